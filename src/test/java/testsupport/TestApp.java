package testsupport;

import android.content.Context;

import com.facebook.soloader.SoLoader;
import com.pelbelor.qiaokao.aphone.QKTinkerApplication;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * The manifest's application as tests run it (robolectric.properties): before start-up, Fresco's
 * native-library loader is put in its JVM mode (the host has no native library folder) and the
 * server switch is pointed at the stand-in server. Robolectric starts the application again for
 * each test in the same JVM, so the default EventBus that start-up installs once per process is
 * dropped first.
 */
public class TestApp extends QKTinkerApplication {

    @Override
    protected void attachBaseContext(Context base) {
        SoLoader.setInTestMode();
        try {
            Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
            defaultBus.setAccessible(true);
            defaultBus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        StandIn.pointAt(base);
        super.attachBaseContext(base);
    }
}
