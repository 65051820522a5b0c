/*
 * Gives every caller the same Gson, built once when the class loads.
 */
package zhl.common.utils;

import com.google.gson.Gson;

/**
 * The shared Gson instance.
 */
public class JsonHp {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
