package com.pelbelor.qiaokao.aphone.common.helper;

/**
 * Web pages of the lives and their teachers on the app's server; each ends where the live id is
 * appended (LiveHelper.buildLiveUrl).
 */
public class UrlConstants {
    /**
     * Relative paths that end in "live_id=", so the id is appended as is: id 42 gives
     * "...liveEnd.html?live_id=42".
     */
    public static final String LIVE_END_URL = "views/pages/live/liveEnd.html?live_id=";
    public static final String LIVE_FORECAST_URL = "views/pages/live/liveForecast.html?live_id=";
    public static final String LIVE_REVIEW_URL = "views/pages/live/liveReview.html?live_id=";
    public static final String TEACHER_PAGE_URL = "views/pages/live/teacherPage.html?live_id=";
    public static final String TEACHER_PROFILE_URL = "views/pages/live/teacherProfile.html?live_id=";
    public static final String TEACHER_CARD_URL = "views/pages/live/teacherCard.html?live_id=";
}
