/*
 * Checks that Robolectric builds the manifest's application as QKTinkerApplication, and that
 * starting Tinker's patch service from it queues an intent naming ZHLTinkerResultService as the
 * receiver of patch results.
 */
package com.pelbelor.qiaokao.aphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.pelbelor.qiaokao.aphone.common.service.ZHLTinkerResultService;
import com.tencent.tinker.lib.service.TinkerPatchService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartupTest {

    /** The manifest's application starts Tinker, whose patch results go to the app's service. */
    @Test
    public void manifestApplicationRunsItsStartUp() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof QKTinkerApplication);
        // No patch is applied: the shadow application only records the started service, whose
        // intent is read back below.
        TinkerPatchService.runPatchService(app, "patch.apk");
        assertEquals(ZHLTinkerResultService.class.getName(),
                TinkerPatchService.getPatchResultExtra(shadowOf(app).getNextStartedService()));
    }
}
