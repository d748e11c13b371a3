/*
 * Posts notifications through NotificationHandler into Robolectric's NotificationManager and reads
 * them back by NOTIFICATION_ID to check the channel, the big text, the defaults and the Splash tap
 * target. The switches come from the default shared preferences; the second test turns sound,
 * vibration and push off one after another, so each later post sees all earlier changes.
 */
package br.com.sytelix.mechanism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;

import br.com.sytelix.AppTest;
import br.com.sytelix.mechanism.notification.NotificationHandler;
import br.com.sytelix.presentation.SplashActivity;

import org.junit.Test;

/** Job 12: notifications follow the default-preference switches and open Splash. */
public class NotificationHandlerTest extends AppTest {

    /**
     * Looked up on each call so every check reads the current shadow state.
     */
    private NotificationManager manager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void postsOneBigTextNotificationThatOpensSplashAndCleanRemovesIt() {
        // With no switch saved, both sound and vibration are on, so the defaults carry both flags.
        NotificationHandler.sendNotification(app, "Denúncia", "O operador respondeu");
        Notification posted = shadowOf(manager()).getNotification(NotificationHandler.NOTIFICATION_ID);
        assertEquals("metro_conecta_channel", posted.getChannelId());
        assertEquals("O operador respondeu", posted.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, posted.defaults);
        assertEquals(SplashActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        // A single channel shows the handler creates it once and reuses it.
        assertEquals(1, shadowOf(manager()).getNotificationChannels().size());

        NotificationHandler.cleanNotifications(app);
        assertTrue(shadowOf(manager()).getAllNotifications().isEmpty());
    }

    @Test
    public void theSwitchesTurnSoundVibrationAndPushOff() {
        // Sound off: the defaults keep only vibration and the channel gets no sound.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("settings_chat_sound", false).commit();
        NotificationHandler.sendNotification(app, "a", "b");
        Notification posted = shadowOf(manager()).getNotification(NotificationHandler.NOTIFICATION_ID);
        assertEquals(Notification.DEFAULT_VIBRATE, posted.defaults);
        // From Android O on, the channel plays the sound, not the defaults.
        assertNull(manager().getNotificationChannel(posted.getChannelId()).getSound());
        assertTrue(manager().getNotificationChannel(posted.getChannelId()).shouldVibrate());

        // Vibration off as well: the defaults drop to 0 and the channel stops vibrating.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("settings_chat_vibrate", false).commit();
        NotificationHandler.sendNotification(app, "a", "b");
        posted = shadowOf(manager()).getNotification(NotificationHandler.NOTIFICATION_ID);
        assertEquals(0, posted.defaults);
        assertFalse(manager().getNotificationChannel(posted.getChannelId()).shouldVibrate());

        // The tray is cleared first, so the empty check below proves nothing was posted with push
        // off rather than that an older notification remained.
        NotificationHandler.cleanNotifications(app);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("settings_push", false).commit();
        NotificationHandler.sendNotification(app, "a", "b");
        assertTrue(shadowOf(manager()).getAllNotifications().isEmpty());
    }
}
