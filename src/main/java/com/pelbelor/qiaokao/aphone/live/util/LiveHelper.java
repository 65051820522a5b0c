/*
 * Builds live-room URLs from a LiveInfoEntity and chooses which screen to open for a live from its
 * status and type. openLive uses buildLiveUrlWithoutSource for the forecast and review pages, and
 * getLiveStatusText maps the same status codes to labels.
 */
package com.pelbelor.qiaokao.aphone.live.util;

import android.content.Context;

import com.pelbelor.qiaokao.aphone.common.activity.CommonWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.helper.UrlConstants;
import com.pelbelor.qiaokao.aphone.common.helper.UrlUtils;
import com.pelbelor.qiaokao.aphone.home.activity.LiveActivity;
import com.pelbelor.qiaokao.aphone.home.entity.LiveSkipEntity;
import com.pelbelor.qiaokao.aphone.live.activity.LiveBDActivity;
import com.pelbelor.qiaokao.aphone.live.entity.LiveInfoEntity;

/**
 * 包含拼接直播间url、根据直播状态打开对应页面等方法
 */
public class LiveHelper {
    /**
     * 通过{@link LiveInfoEntity}对象获取拼接好的直播间url，并带上来源参数。
     */
    public static String buildLiveUrl(String baseUrl, LiveInfoEntity infoEntity) {
        // The id is appended straight after baseUrl, so baseUrl must end with the key for the id:
        // with baseUrl "p?id=", id 5, teacher_uid 7 and subject_id 3 the result is
        // "p?id=5&teacher_uid=7&subject_id=3&from=zhibo".
        return baseUrl + infoEntity.id + "&teacher_uid=" + infoEntity.teacher_uid + "&subject_id=" + infoEntity.subject_id + "&from=zhibo";
    }

    /**
     * 通过{@link LiveInfoEntity}对象获取拼接好的直播间url，不带来源参数。
     */
    public static String buildLiveUrlWithoutSource(String baseUrl, LiveInfoEntity infoEntity) {
        // Same string as buildLiveUrl without the trailing from parameter.
        return baseUrl + infoEntity.id + "&teacher_uid=" + infoEntity.teacher_uid + "&subject_id=" + infoEntity.subject_id;
    }

    public static final String encodedKey = "YOUR_PRIVATE_KEY";

    /**
     * 根据直播状态及直播类型打开对应的页面。
     */
    public static void openLive(LiveInfoEntity entity, Context context) {
        // A null entity, an unknown status, or a live status with a type other than 1 or 2 opens
        // nothing.
        if (entity != null) {
            switch (entity.live_status) {
                case 1://正在直播
                    // Type 1 and type 2 lives go to different activities, and both receive the
                    // same LiveSkipEntity fields.
                    if (entity.type == 1) {
                        LiveBDActivity.start(context,new LiveSkipEntity(entity.id, entity.title, entity.template, entity.subject_id));
                    }
                    if (entity.type == 2) {
                        LiveActivity.start(context,new LiveSkipEntity(entity.id, entity.title, entity.template, entity.subject_id));
                    }

                    break;
                case 2://即将直播
                    // Forecast and review pages open in the common web view after formatUrl.
                    CommonWebViewActivity.start(context, UrlUtils.formatUrl(buildLiveUrlWithoutSource(UrlConstants.LIVE_FORECAST_URL, entity)), true);
                    break;
                case 3://已结束直播
                    CommonWebViewActivity.start(context, UrlUtils.formatUrl(buildLiveUrlWithoutSource(UrlConstants.LIVE_REVIEW_URL, entity)), true);
                    break;
            }
        }
    }

    /**
     * @return 状态2返回“即将直播”，状态3返回“已结束直播”，其他返回“正在直播”
     */
    public static String getLiveStatusText(int liveStatus) {
        switch (liveStatus) {
            case 1:
                return "正在直播";
            case 2:
                return "即将直播";
            case 3:
                return "已结束直播";
            default:
                // Unknown codes get the same label as status 1, though openLive opens nothing for
                // them.
                return "正在直播";
        }
    }
}
