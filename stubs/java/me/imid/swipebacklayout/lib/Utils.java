// Stand-in for SwipeBackLayout's Utils: lets the activity below show through while this one is swiped.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.os.Build;

public class Utils {
    private Utils() {
    }

    public static void convertActivityToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Below API 30 this stub does nothing, unlike the library, which uses reflection.
            activity.setTranslucent(true);
        }
    }
}
