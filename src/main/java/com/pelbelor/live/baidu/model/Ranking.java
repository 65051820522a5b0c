package com.pelbelor.live.baidu.model;

import java.util.List;

/**
 * A quiz ranking: the viewer's own entry, the top entries, and the viewer's answer counts.
 */
public class Ranking {

    /**
     * rankText is ready-made text, not a number.
     */
    public static class RankItem {
        public String avatar;
        public String rankText;
        public String name;
    }

    public static class AnswerCount {
        public int rightCount;
        public int errorCount;
    }

    /**
     * Any of these may be null when not filled.
     */
    public RankItem myRank;
    public List<RankItem> rankList;
    public AnswerCount answerCount;
}
