package zhl.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

/**
 * Screen sizes and unit conversion, storage paths, and small helpers on strings and files.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 11 dp at density 1.5 is 16.5, plus 0.5 gives 17.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // Measured in the current orientation, so it changes when the screen rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The root of the shared storage, under which the app keeps its folder.
     */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 when the package can't be found.
            return 0;
        }
    }

    /**
     * "true" while a newer version found by the update check waits to be installed.
     */
    public static String getUpdateFlag(Context context) {
        // Returns "false" when the flag was never stored.
        return String.valueOf(SpUtils.getBoolean(context, "KEY_IS_APK_UPDATE", false));
    }

    /**
     * Decodes a Base64 parameter (as a deep link's data carries it) to its text.
     */
    public static String decode(String data) {
        // Input that is not valid Base64 throws IllegalArgumentException.
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static boolean deleteFile(String path, Context context) {
        File file = new File(path);
        // false when the file is missing or the delete fails; a non-empty folder is not deleted.
        return file.exists() && file.delete();
    }

    /**
     * The host of a URL, as a cookie domain.
     */
    public static String getDomain(String url) {
        // null when the URL has no host.
        return Uri.parse(url).getHost();
    }

    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            // Text of only whitespace counts as empty.
            return ((CharSequence) value).toString().trim().length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        // Primitive arrays and all other objects count as non-empty.
        return value instanceof Object[] && ((Object[]) value).length == 0;
    }
}
