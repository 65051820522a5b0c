package com.pelbelor.qiaokao.aphone.common.helper;

import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.qiyukf.unicorn.api.YSFOptions;

/**
 * Options of the customer-service SDK (Unicorn) for the current user.
 */
public class UnicornHelper {

    public static YSFOptions buildOptions(UserEntity user) {
        // Returns a new options object on every call.
        return new YSFOptions();
    }
}
