package com.pelbelor.qiaokao.aphone.assistant.view.emotion;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The emotions a comment may hold: each bracketed key, such as "[微笑]", and the name of its
 * drawable, in the order the emotion panel shows them.
 */
public class EmotionManager {
    private static final EmotionManager INSTANCE = new EmotionManager();
    /**
     * LinkedHashMap keeps insertion order, which is the panel order. Add new emotions where they
     * should appear.
     */
    private final Map<String, String> emotionMap = new LinkedHashMap<>();

    private EmotionManager() {
        emotionMap.put("[微笑]", "emotion_smile");
        emotionMap.put("[大笑]", "emotion_laugh");
        emotionMap.put("[赞]", "emotion_good");
        emotionMap.put("[加油]", "emotion_cheer");
    }

    /**
     * The single instance is built once, when the class loads.
     */
    public static EmotionManager getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getEmotionMap() {
        return emotionMap;
    }
}
