/*
 * Appends three common query parameters, business_id, edition_id and user_id, to share URLs in
 * three forms: on one share entity, on a plain string, and on each entity of a list. All three
 * apply the same rule and take the user id from App.getUserInfo() on each call.
 */
package com.pelbelor.qiaokao.aphone.live.util;

import com.pelbelor.qiaokao.aphone.App;

import java.util.List;

import zhl.common.share.SocializeShareEntity;

/**
 * 直播功能中使用到的分享url拼接相关方法集合
 */
public class ShareUrlUtils {

    public static void appendCommonParamsToEntity(SocializeShareEntity socializeShareEntity) {
        // Concatenation with "" turns the user id into text; App.getUserInfo() must not return
        // null here.
        String userId = "" + App.getUserInfo().user_id;
        // With an existing query, each parameter is appended only if its name appears nowhere in
        // the URL; this is a plain substring test, so "a?user_id=5" keeps its own user_id. Without
        // a query all three are added after a new '?': "a" becomes
        // "a?business_id=100003&edition_id=0&user_id=42" for user 42.
        if (socializeShareEntity.share_url.contains("?")) {
            if (!socializeShareEntity.share_url.contains("business_id"))
                socializeShareEntity.share_url += "&business_id=100003";
            if (!socializeShareEntity.share_url.contains("edition_id"))
                socializeShareEntity.share_url += "&edition_id=" + 0;
            if (!socializeShareEntity.share_url.contains("user_id"))
                socializeShareEntity.share_url += "&user_id=" + userId;
        } else {
            socializeShareEntity.share_url += "?business_id=100003" + "&edition_id=" + 0 + "&user_id=" + userId;
        }
    }

    /**
     * Returns the extended string; the caller's string is unchanged because Java strings are
     * immutable.
     */
    public static String appendCommonParamsToUrl(String url) {
        String userId = "" + App.getUserInfo().user_id;
        if (url.contains("?")) {
            if (!url.contains("business_id"))
                url += "&business_id=100003";
            if (!url.contains("edition_id"))
                url += "&edition_id=" + 0;
            if (!url.contains("user_id"))
                url += "&user_id=" + userId;
        } else {
            url += "?business_id=100003" + "&edition_id=" + 0 + "&user_id=" + userId;
        }
        return url;
    }

    public static void appendCommonParams(List<SocializeShareEntity> socializeShareEntities) {
        String userId = "" + App.getUserInfo().user_id;
        // Each entity's share_url is changed in place; an empty list changes nothing.
        for(int i = 0 ; i < socializeShareEntities.size() ; i++) {
            if (socializeShareEntities.get(i).share_url.contains("?")) {
                if (!socializeShareEntities.get(i).share_url.contains("business_id"))
                    socializeShareEntities.get(i).share_url += "&business_id=100003";
                if (!socializeShareEntities.get(i).share_url.contains("edition_id"))
                    socializeShareEntities.get(i).share_url += "&edition_id=" + 0;
                if (!socializeShareEntities.get(i).share_url.contains("user_id"))
                    socializeShareEntities.get(i).share_url += "&user_id=" + userId;
            } else {
                socializeShareEntities.get(i).share_url += "?business_id=100003" + "&edition_id=" + 0 + "&user_id=" + userId;
            }
        }

    }
}
