/*
 * The ranking of a timed question, as a list of entries.
 */
package com.pelbelor.qiaokao.aphone.home.entity;

import java.util.List;

public class LiveTimeLimitedRankingList {
    public List<LiveTimeLimitedRankInfo> rank_info_list;
}
