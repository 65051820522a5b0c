package com.pelbelor.live.ui.bean;

import java.util.List;

/**
 * A quiz ranking: the top entries, and either the user's own answer counts or the user's own rank.
 */
public class RankingInfo {
    public List<RankItem> rankList;
    public AnswerCount answerCount;
    /**
     * Fields stay null until set; a ranking may fill only some of them.
     */
    public RankItem myRank;

    public static class RankItem {
        public String name;
        public String avatarUrl;
        public String rankText;
    }

    public static class AnswerCount {
        public int rightCount;
        public int errorCount;
    }
}
