/*
 * Runs the chat screen against the backend: openChat logs in, files a chat-category report, opens
 * DenounceMessageActivity with it as the Occurrence extra and waits for the operator's greeting.
 * Polls are driven by advancing the main looper five seconds and then waiting on the list count,
 * because each load answers from a background thread. Sends are confirmed both in the list and by
 * reading the server's message list with the saved token. The photo test fakes a gallery cursor, a
 * camera activity and external storage so picked and captured images reach the server as JPEG.
 */
package br.com.sytelix.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import br.com.fenlerel.storage.vo.Message;
import br.com.fenlerel.storage.vo.Occurrence;
import br.com.sytelix.AppTest;
import br.com.sytelix.business.MessageBO;
import br.com.sytelix.business.OccurrenceBO;
import br.com.sytelix.business.types.MessageType;
import br.com.sytelix.controller.loader.OccurrenceMessageListLoader;
import br.com.sytelix.mechanism.preferences.PreferenceConstants;
import br.com.sytelix.mechanism.preferences.PreferenceManager;
import br.com.sytelix.mechanism.ws.gson.WsMessage;
import br.com.sytelix.mechanism.ws.impl.WebService;
import br.com.sytelix.metroconecta.R;
import br.com.sytelix.presentation.adapter.MessageListAdapter;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

/** Job 7: the chat on an open report. */
public class ChatTest extends AppTest {

    /**
     * Set by openChat; the finish test rebuilds chat and messages for a second screen.
     */
    private Occurrence occurrence;
    private ActivityController<DenounceMessageActivity> controller;
    private DenounceMessageActivity chat;
    private ListView messages;

    /** A chat report, then its chat screen opened. */
    private void openChat() throws Exception {
        loggedIn();
        occurrence = report(CHAT_CATEGORY);
        controller = Robolectric.buildActivity(DenounceMessageActivity.class,
                new Intent(app, DenounceMessageActivity.class).putExtra("Occurrence", occurrence)).setup();
        chat = controller.get();
        messages = chat.findViewById(R.id.list_message);
        // The greeting is the only row at first, so openChat returns once the first poll has
        // landed.
        poll(1);
    }

    /** Lets the next poll run and waits until the list shows that many rows. */
    private void poll(int rows) throws InterruptedException {
        // Advancing five seconds runs any poll scheduled within that window; the list fills later
        // from the load's answer, hence the await.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> messages.getAdapter().getCount() == rows);
    }

    private Message row(int position) {
        return (Message) messages.getAdapter().getItem(position);
    }

    /**
     * Read straight from the server with the current token, independent of what the screen has
     * stored.
     */
    private List<WsMessage> onServer() throws Exception {
        return new WebService().getMessageList(PreferenceManager.getInstance().getString(PreferenceConstants.KEY_LAST_TOKEN), occurrence.getId());
    }

    private void sendPicture(DialogAction source, Intent result) throws Exception {
        // Storage is mounted and its root placed at the parent of Pictures, so the paths the
        // screen builds for camera output lie inside it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // On a phone the public Pictures folder lies in the external storage.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // The picture button opens the source dialog; the NEGATIVE action leads to the gallery and
        // POSITIVE to the camera, and the started request is then answered with RESULT_OK and the
        // given data.
        click(chat, R.id.footer_picture);
        press(source);
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).receiveResult(request.intent, Activity.RESULT_OK, result);
    }

    private byte[] assertLastIsAJpeg(int count) throws Exception {
        // Waits until the send button is enabled again and the server holds count messages; -1
        // from a failed read keeps the wait going.
        await(() -> chat.findViewById(R.id.footer_message_send).isEnabled() && count == onServerCount());
        WsMessage sent = onServer().get(count - 1);
        assertEquals(Integer.valueOf(MessageType.IMAGE.getValue()), sent.getMessageType());
        byte[] jpeg = Base64.decode(sent.getContent(), Base64.DEFAULT);
        // FF D8 is the JPEG start marker, so even the PNG inputs are re-encoded before sending.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        Message stored = new MessageBO().getMessageList(occurrence.getId()).get(count - 1);
        // The local copy keeps a file path as its content, which must exist on disk.
        assertTrue(new File(stored.getContent()).exists());
        return jpeg;
    }

    /**
     * Swallowing the exception lets await keep retrying through a failed read instead of aborting.
     */
    private int onServerCount() {
        try {
            return onServer().size();
        } catch (Exception e) {
            return -1;
        }
    }

    @Test
    public void pollsSendsTextAndShowsTheReplies() throws Exception {
        openChat();
        // The greeting is marked as an answer, and opening the chat saved this occurrence as the
        // last one with messages.
        assertTrue(row(0).getIsAnswer());
        assertEquals("Olá, sou o operador do centro de controle. Conte-nos mais sobre o ocorrido.", row(0).getContent());
        assertEquals(occurrence.getId(),
                ((Occurrence) PreferenceManager.getInstance().getObject(PreferenceConstants.KEY_LAST_MESSAGE_OCCURRENCE, Occurrence.class)).getId());

        EditText text = chat.findViewById(R.id.footer_message_text);
        text.setText("Estou no vagão 3");
        click(chat, R.id.footer_message_send);
        // The send's answer clears the field and sets the next poll 100 ms later.
        await(() -> text.getText().length() == 0);
        poll(2);
        assertFalse(row(1).getIsAnswer());
        assertEquals("Estou no vagão 3", row(1).getContent());
        // Measured at an exact width of 320 px, the time sits below the title instead of
        // overlapping it.
        View sent = messages.getAdapter().getView(1, null, messages);
        sent.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        sent.layout(0, 0, 320, sent.getMeasuredHeight());
        assertTrue(sent.findViewById(R.id.message_row_time_right).getTop() >= sent.findViewById(R.id.message_row_title_right).getBottom());
    }

    @Test
    public void sendsAPhotoFromTheGalleryAndFromTheCamera() throws Exception {
        openChat();
        // An 8 by 8 PNG serves as the picked image; the cursor below returns its path for any
        // column.
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.parse("content://gallery.example/images/7");
        shadowOf(app.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public String getString(int column) {
                return picked.getAbsolutePath();
            }

            // Overridden so closing the cursor does nothing.
            @Override
            public void close() {
            }
        });
        sendPicture(DialogAction.NEGATIVE, new Intent().setData(uri));
        assertLastIsAJpeg(2);

        // Registered so an activity resolves for the capture intent.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // This camera result carries its image as the data extra.
        sendPicture(DialogAction.POSITIVE, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertLastIsAJpeg(3);

        // The camera writes to its output and returns no thumbnail, after the chat was recreated.
        click(chat, R.id.footer_picture);
        press(DialogAction.POSITIVE);
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        // The capture intent names its output; the test writes a 13 by 13 PNG there, recreates the
        // screen and delivers an empty result, so a width of 13 proves the saved file was read
        // rather than a thumbnail, as the earlier images are 8 wide.
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()))) {
            Bitmap.createBitmap(13, 13, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        chat = controller.recreate().get();
        shadowOf(chat).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        assertEquals(13, ImageIO.read(new ByteArrayInputStream(assertLastIsAJpeg(4))).getWidth());

        // A gallery whose provider gives no cursor: the picked URI itself is read.
        Uri noCursor = Uri.parse("content://gallery.example/images/8");
        // No cursor is set for this URI, only a stream, so the image must be read from the URI
        // itself.
        shadowOf(app.getContentResolver()).registerInputStream(noCursor, new FileInputStream(picked));
        sendPicture(DialogAction.NEGATIVE, new Intent().setData(noCursor));
        assertLastIsAJpeg(5);
    }

    @Test
    public void leavingTheScreenStopsThePollingUntilItReturns() throws Exception {
        openChat();
        // Reflection reaches the screen's poll handler and the loader's static running flag.
        Field handler = DenounceMessageActivity.class.getDeclaredField("mIncomingHandler");
        handler.setAccessible(true);
        Handler polls = (Handler) handler.get(chat);
        Field running = OccurrenceMessageListLoader.class.getDeclaredField("mIsRunningRequest");
        running.setAccessible(true);
        // The next poll starts its load, and the screen stops before the load's answer arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        controller.pause().stop();
        // Each pass advances five seconds so any queued poll would run; the loop ends once no
        // message with what 1 is queued and the loader has finished.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            try {
                return !polls.hasMessages(1) && !running.getBoolean(null);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        controller.start().resume();
        // Resuming queues the poll again.
        assertTrue(polls.hasMessages(1));
    }

    @Test
    public void finishClosesTheChatOnTheServerAndAClosedChatIsDisabled() throws Exception {
        openChat();
        // Finishing asks for confirmation; the positive answer goes Home and the server records a
        // second message marked as finishing the chat.
        shadowOf(chat).clickMenuItem(R.id.action_finish);
        assertEquals(chat.getString(R.string.denounce_alert_exit_message), dialogText());
        press(DialogAction.POSITIVE);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        await(() -> onServerCount() == 2);
        assertTrue(onServer().get(1).getIsFinishedChat());

        // Reopening the finished chat shows a closing row third and disables the field and the
        // send button; the stored occurrence is marked finished too.
        chat = Robolectric.buildActivity(DenounceMessageActivity.class,
                new Intent(app, DenounceMessageActivity.class).putExtra("Occurrence", occurrence)).setup().get();
        messages = chat.findViewById(R.id.list_message);
        poll(3);
        assertEquals(chat.getString(R.string.denounce_message_closed), row(2).getContent());
        assertFalse(chat.findViewById(R.id.footer_message_text).isEnabled());
        assertFalse(chat.findViewById(R.id.footer_message_send).isEnabled());
        assertTrue(new OccurrenceBO().getOccurrences().get(0).getIsFinished());

        // Back leaves a closed chat for Home.
        chat.onBackPressed();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theListIsSortedOldestFirstAndAListOfTheSameSizeIsIgnored() {
        // updateList sorts by date, oldest first; a later list of the same size is ignored, so the
        // newer message stays at position 1, and null empties the adapter.
        MessageListAdapter adapter = new MessageListAdapter(app);
        Message newer = new Message(2L, 1, new Date(2000), "b", false, false, false, 1L);
        Message older = new Message(1L, 1, new Date(1000), "a", true, false, false, 1L);
        adapter.updateList(new ArrayList<>(Arrays.asList(newer, older)));
        assertEquals(older, adapter.getItem(0));
        assertEquals(newer, adapter.getItem(1));
        adapter.updateList(Arrays.asList(older, older));
        assertEquals(newer, adapter.getItem(1));
        adapter.updateList(null);
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void aFailedSendOffersSettingsOrRetry() throws Exception {
        openChat();
        // With the backend stopped the send fails and shows the error dialog, whose positive
        // action opens the system settings.
        backend.stop();
        ((EditText) chat.findViewById(R.id.footer_message_text)).setText("Alô");
        click(chat, R.id.footer_message_send);
        await(() -> chat.getString(R.string.denounce_message_error_message).equals(dialogText()));
        press(DialogAction.POSITIVE);
        assertEquals(android.provider.Settings.ACTION_SETTINGS, nextStarted().getAction());
    }
}
