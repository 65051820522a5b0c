package testsupport;

import com.pelbelor.qiaokao.aphone.QKTinkerApplication;

/**
 * The app's own application, pointed at the stand-in server through its server switch before the
 * app's start-up reads it.
 */
public class TestApplication extends QKTinkerApplication {
    @Override
    public void onCreate() {
        StandIn.pointAt(this);
        super.onCreate();
    }
}
