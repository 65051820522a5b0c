package testsupport;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.soloader.SoLoader;
import com.pelbelor.eyeshield.EyeShieldManager;
import com.pelbelor.qiaokao.aphone.QKTinkerApplication;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * The app's own application, pointed at the stand-in server through its server switch before the
 * app's start-up reads it. Robolectric runs it for every test (robolectric.properties). Also
 * before start-up: Fresco's native-library loader goes into its JVM mode (the host has no native
 * library folder), and what start-up sets up once per process (the default EventBus, the eye
 * shield's activity count) is dropped, since Robolectric starts the application again for each
 * test in the same JVM. After start-up, Fresco's pipeline is set up again without native code.
 */
public class TestApplication extends QKTinkerApplication {
    @Override
    public void onCreate() {
        StandIn.pointAt(this);
        SoLoader.setInTestMode();
        try {
            // When this field is null, EventBus.getDefault builds a fresh bus, so subscribers left
            // from an earlier test's objects miss this test's events.
            Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
            defaultBus.setAccessible(true);
            defaultBus.set(null, null);
            Field eyeShield = EyeShieldManager.class.getDeclaredField("instance");
            eyeShield.setAccessible(true);
            eyeShield.set(null, null);
            Field needCheck = EyeShieldManager.class.getDeclaredField("needCheck");
            needCheck.setAccessible(true);
            needCheck.set(null, true);
        } catch (ReflectiveOperationException e) {
            // A field renamed in either library stops start-up here rather than letting state leak
            // between tests.
            throw new IllegalStateException(e);
        }
        super.onCreate();
        // Fresco's native memory and transcoder need its native libraries, which the host lacks
        Fresco.shutDown();
        ImagePipelineConfig.Builder fresco = ImagePipelineConfig.newBuilder(this);
        fresco.experiment().setNativeCodeDisabled(true);
        Fresco.initialize(this, fresco.build());
    }
}
