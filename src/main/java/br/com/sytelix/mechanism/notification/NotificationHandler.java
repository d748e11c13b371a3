/*
 * Posts a notification that opens SplashActivity when tapped, if push is enabled in the default
 * shared preferences. The sound and vibration flags in the same preferences shape the post in two
 * ways: on Android O and later they choose the channel, and on older versions they set defaults
 * bits. Each post uses NOTIFICATION_ID, so it replaces the previous one still shown.
 * cleanNotifications removes every notification the app has posted.
 */
package br.com.sytelix.mechanism.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import br.com.sytelix.metroconecta.R;
import br.com.sytelix.presentation.SplashActivity;

public class NotificationHandler {

    public static final String TAG = NotificationHandler.class.getSimpleName();

    private static final String CHANNEL_ID = "metro_conecta_channel";

    /**
     * Shared by every post, so at most one notification from this class is shown at a time.
     */
    public static final int NOTIFICATION_ID = 1337;

    /**
     * Cancels all of this app's notifications, not only those posted with NOTIFICATION_ID.
     */
    public static void cleanNotifications(Context context){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    public static void sendNotification(Context context, String title, String msg){

        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        // These keys come from the default shared preferences, not the named file in
        // preferences.PreferenceManager. A missing key defaults to true, so push, sound and
        // vibration start enabled.
        boolean isPush = sharedPreferences.getBoolean("settings_push", true);

        if(isPush){

            boolean needToVibrate = sharedPreferences.getBoolean("settings_chat_vibrate", true);

            boolean needToSound = sharedPreferences.getBoolean("settings_chat_sound", true);

            // Title and body are written to the debug log.
            Log.d(TAG, "Notification Received (title): " + title);
            Log.d(TAG, "Notification Received (content): " + msg);
            Log.d(TAG, "Notification Received (needToSound): " + needToSound);
            Log.d(TAG, "Notification Received (needToVibrate): " + needToVibrate);

            NotificationManager notificationManager  =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Android O and later ignore the defaults below and play what the channel holds, and a
            // channel's sound and vibration can't change once it is created, so each setting pair
            // has its own channel; with both on it is CHANNEL_ID itself.
            String channelId = CHANNEL_ID + (needToSound ? "" : "_silent") + (needToVibrate ? "" : "_still");

            // Notification channels are required on Android O and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = context.getString(R.string.app_name);
                String description = context.getString(R.string.app_name);
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                // Creating a channel whose id already exists keeps its sound and vibration, so
                // calling this on every post only refreshes the name and description.
                NotificationChannel channel = new NotificationChannel(channelId, name, importance);
                channel.setDescription(description);
                if (!needToSound) {
                    // A null sound makes the channel silent; the system default sound applies
                    // otherwise.
                    channel.setSound(null, null);
                }
                channel.enableVibration(needToVibrate);
                // Register the channel with the system.
                notificationManager.createNotificationChannel(channel);
            }

            Intent mIntent = new Intent(context, SplashActivity.class);
            // NEW_TASK is needed because the context may not be an Activity.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // CANCEL_CURRENT replaces any earlier pending intent with request code 0.
            // FLAG_IMMUTABLE is added from Android M on, where the constant exists.
            int intentFlags = PendingIntent.FLAG_CANCEL_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                intentFlags = intentFlags | PendingIntent.FLAG_IMMUTABLE;
            }
            PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0,
                    mIntent, intentFlags);

            // The large icon is decoded from the launcher drawable on every post.
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

            // BigTextStyle shows the whole message when expanded, and auto-cancel removes the
            // notification once tapped.
            Notification notif = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(bm)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                    .setContentText(msg)
                    .setContentIntent(mPendingIntent)
                    .setAutoCancel(true)
                    .build();

            // Bits are OR-ed into defaults so sound and vibration can be enabled independently
            // before Android O.
            if(needToSound){
                notif.defaults |= Notification.DEFAULT_SOUND;
            }

            if(needToVibrate){
                notif.defaults |= Notification.DEFAULT_VIBRATE;
            }

            // Send the notification.
            notificationManager.notify(NOTIFICATION_ID, notif);

            Log.d(TAG, "Notification sent successfully.");
        }else{
            Log.d(TAG, "Push Notification is disabled.");
        }
    }
}
