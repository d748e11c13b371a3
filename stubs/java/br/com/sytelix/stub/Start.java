/*
 * The start: plays the host's part, and no more. It starts the backend stand-in, gives the phone
 * an ANDROID_ID, launches the launcher SplashActivity in Robolectric (which stands in for the phone
 * and creates AppApplication from the manifest), answers "allow" to the permission request, lets
 * the 1-second splash run and prints which screen opened.
 * Run: mvn -q test -Dtest=Start (see README).
 */
package br.com.sytelix.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import br.com.sytelix.presentation.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        BackendStub backend = new BackendStub(BackendStub.PORT, "stubs/data.json");
        try {
            Application app = RuntimeEnvironment.getApplication();
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0c7d9b3f4e21");

            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
            if (request != null) {
                shadowOf(app).grantPermissions(request.requestedPermissions);
                splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[]{PackageManager.PERMISSION_GRANTED});
            }

            Intent next = null;
            for (int i = 0; i < 500 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(app).getNextStartedActivity();
                Thread.sleep(20);
            }
            System.out.println("Screen opened: " + (next == null ? "none (still on Splash)" : next.getComponent().getShortClassName()));
        } finally {
            backend.stop();
        }
    }
}
