/*
 * Creates the db and apk folders under zhlyhqkstu on the storage root and records in AppConfig
 * whether both exist.
 */
package com.pelbelor.qiaokao.aphone.common.helper;

import android.content.Context;

import com.pelbelor.qiaokao.aphone.common.config.AppConfig;

import java.io.File;

import zhl.common.utils.DensityUtils;

/**
 * Makes the app's folders on storage (database, downloaded packages) at start-up.
 */
public class ToolsHelper {

    public static void init(Context context) {
        File root = new File(DensityUtils.getRootPath(), "zhlyhqkstu");
        File db = new File(root, "db");
        File apk = new File(root, "apk");
        db.mkdirs();
        apk.mkdirs();
        // mkdirs returns false for a folder that already exists, so isDirectory is checked
        // instead; that check also holds on later starts.
        AppConfig.dirsCreated = db.isDirectory() && apk.isDirectory();
    }
}
