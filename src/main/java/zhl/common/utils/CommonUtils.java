package zhl.common.utils;

import android.content.Context;

/**
 * Holds the application context for the common helpers.
 */
public class CommonUtils {
    private static Context context;

    public static void init(Context ctx) {
        // Keeps the application context, so no activity is held; the context is null until init.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
