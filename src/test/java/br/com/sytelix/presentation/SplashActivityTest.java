/*
 * Launches the splash screen under Robolectric and checks where it goes next. A fresh install gets
 * the phone-state permission request, then login once the permission is granted. A stored,
 * verified user goes to the terms or to Home, depending on the terms flag. A stored user who is
 * not verified goes to login, and a blocked user gets a toast with no navigation. Preferences and
 * permissions are set before launch, because launch builds the activity and runs its delayed work
 * straight away.
 */
package br.com.sytelix.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import br.com.sytelix.AppTest;
import br.com.sytelix.mechanism.preferences.PreferenceConstants;
import br.com.sytelix.mechanism.preferences.PreferenceManager;
import br.com.sytelix.metroconecta.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 1: the start, from the launcher through the permission request to the next screen. */
public class SplashActivityTest extends AppTest {

    /**
     * Idles the main looper for one simulated second, so work the splash posts with a delay runs
     * before the test checks what was started.
     */
    private SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return splash;
    }

    @Test
    public void freshInstallAsksThePhonePermissionThenOpensLogin() throws Exception {
        SplashActivity splash = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        // Robolectric records the permission request itself as a started activity. Once that entry
        // is consumed, nothing else has been started, so the splash is waiting for the answer.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(app).grantPermissions(request.requestedPermissions);
        // Delivers the grant by calling the result callback directly with PERMISSION_GRANTED.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void storedVerifiedUserGoesToTermsFirstThenHome() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        loggedIn();
        // loggedIn is followed by an explicit false terms flag, so the first launch goes to the
        // terms. Setting the flag to true sends the next launch to Home.
        PreferenceManager.getInstance().saveFlag(PreferenceConstants.KEY_TERMS_ACEPTED, false);
        launch();
        assertEquals(TermsActivity.class.getName(), nextStarted().getComponent().getClassName());

        PreferenceManager.getInstance().saveFlag(PreferenceConstants.KEY_TERMS_ACEPTED, true);
        launch();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void storedUserNotVerifiedGoesToLogin() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Only the phone number and e-mail are stored, with no loggedIn, and that is not enough to
        // skip login.
        PreferenceManager.getInstance().saveString(PreferenceConstants.KEY_PHONE_NUMBER, PHONE);
        PreferenceManager.getInstance().saveString(PreferenceConstants.KEY_USER_MAIL, EMAIL);
        launch();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void blockedUserStaysWithAToastAndOtherFailuresGoHome() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PreferenceManager.getInstance().saveString(PreferenceConstants.KEY_PHONE_NUMBER, PHONE);
        PreferenceManager.getInstance().saveString(PreferenceConstants.KEY_USER_MAIL, "blocked@sample.example");
        SplashActivity splash = launch();
        // The blocked reply arrives after launch, so the toast is awaited. No next screen is
        // started.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(splash.getString(R.string.error_blocked), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // With the backend stopped and the terms accepted, the failed check still lets the user
        // through to Home.
        backend.stop();
        PreferenceManager.getInstance().saveFlag(PreferenceConstants.KEY_TERMS_ACEPTED, true);
        launch();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
