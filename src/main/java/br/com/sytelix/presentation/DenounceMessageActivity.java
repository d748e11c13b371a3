/*
 * Shows the chat for one occurrence, taken from the intent extra "Occurrence", and keeps it
 * current by polling its message list through a Handler. Each poll message makes
 * IncomingHandlerCallback load the list and post the next poll 5000 ms later. Scrolling, sending
 * and onStop remove pending polls; onResume, an idle list, a successful send or a cancelled error
 * dialog post a new one. Text or images go out through AppMessageController. Camera or gallery
 * images are re-saved as JPEG in the external cache, Base64-encoded and sent with their path. When
 * the loaded list shows the chat closed, the input views are disabled and the finish menu item
 * just returns to HomeActivity.
 */
package br.com.sytelix.presentation;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;

import br.com.fenlerel.storage.vo.Message;
import br.com.fenlerel.storage.vo.Occurrence;
import br.com.sytelix.AppApplication;
import br.com.sytelix.business.BusinessException;
import br.com.sytelix.business.types.MessageType;
import br.com.sytelix.controller.AppMessageController;
import br.com.sytelix.controller.loader.ControllerListener;
import br.com.sytelix.controller.loader.LoaderListener;
import br.com.sytelix.controller.loader.OccurrenceMessageFinishLoader;
import br.com.sytelix.controller.loader.OccurrenceMessageListLoader;
import br.com.sytelix.mechanism.Util;
import br.com.sytelix.mechanism.preferences.PreferenceConstants;
import br.com.sytelix.mechanism.preferences.PreferenceManager;
import br.com.sytelix.metroconecta.R;
import br.com.sytelix.presentation.adapter.MessageListAdapter;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DenounceMessageActivity extends BaseActivity {

    private static final String TAG = DenounceMessageActivity.class.getSimpleName();

    /**
     * The what value of every poll message; removeMessages with it cancels all pending polls at
     * once, whichever path posted them.
     */
    private static int MESSAGE_CODE = 1;

    /**
     * JPEG quality on Bitmap.compress's 0 to 100 scale, applied to every outgoing image before it
     * is Base64-encoded.
     */
    private static final int IMAGE_COMPRESS_QUALITY = 60;
    /**
     * Subdirectory of the app's external cache directory where getOutputMediaFile places outgoing
     * images.
     */
    private static final String DIRECTORY_IMAGE = "images";
    /**
     * Bundle key under which mCurrentPhotoPath is saved in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String KEY_PHOTO_PATH = "photoPath";

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to choose how
     * the image is read.
     */
    public static final int IMAGE_PHOTO_CAPTURE = 300;
    public static final int IMAGE_GALERY_CAPTURE = 301;

    private Toolbar mToolbar;
    private ListView mListView;
    private MessageListAdapter mMessageListAdapter;
    private EditText mTextMessage;
    private ImageView mImageCamera;
    private ImageView mMessageSend;
    private Occurrence mOccurrence;
    /**
     * Created at the end of onCreate and used by every path that schedules or cancels a poll.
     */
    private Handler mIncomingHandler;
    /**
     * Written by each successful non-empty poll; decides whether the finish menu item asks for
     * confirmation or leaves at once.
     */
    private boolean mIsFinished;
    /**
     * Set by createImageFile before the camera starts; onActivityResult decodes it when the camera
     * returns no thumbnail.
     */
    private String mCurrentPhotoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate");
        setContentView(R.layout.activity_denounce_message);

        // Initializing
        mToolbar = findViewById(R.id.toolbar);
        mListView = findViewById(R.id.list_message);
        mTextMessage = findViewById(R.id.footer_message_text);
        mImageCamera = findViewById(R.id.footer_picture);
        mMessageSend = findViewById(R.id.footer_message_send);

        // Setup
        mMessageSend.setOnClickListener(v -> DenounceMessageActivity.this.sendMessage());
        mImageCamera.setOnClickListener(v -> DenounceMessageActivity.this.sendPicture());

        // Every load, send and finish reads this occurrence's id, so callers must put it in the
        // intent under this key.
        mOccurrence = (Occurrence) getIntent().getSerializableExtra("Occurrence");
        // The camera app may outlive this activity; the path it writes to comes back here.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString(KEY_PHOTO_PATH);
        }
        PreferenceManager.getInstance().saveObject(PreferenceConstants.KEY_LAST_MESSAGE_OCCURRENCE, mOccurrence);

        initializeActionBar();
        mMessageListAdapter = new MessageListAdapter(this);
        mListView.setOnItemClickListener(null);
        mListView.setAdapter(mMessageListAdapter);
        // ALWAYS_SCROLL makes the list jump to its end whenever updateList adds items, so the
        // newest message stays visible after each poll.
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

        // While the user drags or flings, pending polls are removed so the list is not refreshed
        // under their finger; once scrolling stops, the next poll is due 5000 ms later.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {

                    case OnScrollListener.SCROLL_STATE_FLING:
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        mIncomingHandler.removeMessages(MESSAGE_CODE);
                        break;

                    case OnScrollListener.SCROLL_STATE_IDLE:
                        // Removing first makes this path replace a pending poll instead of adding
                        // a second one.
                        mIncomingHandler.removeMessages(MESSAGE_CODE);
                        mIncomingHandler.sendMessageDelayed(mIncomingHandler.obtainMessage(MESSAGE_CODE), 5000);
                        break;

                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
        });

        // The scroll listener reads this field only when it fires, after onCreate returns, and
        // onResume posts to it, so it must be set by the end of onCreate.
        mIncomingHandler = new Handler(new IncomingHandlerCallback());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A poll 100 ms after each resume refreshes the list soon after the screen returns and
        // restarts the polling that onStop cancelled.
        mIncomingHandler.sendMessageDelayed(mIncomingHandler.obtainMessage(MESSAGE_CODE), 100);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_PHOTO_PATH, mCurrentPhotoPath);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mIncomingHandler != null) {
            // Pending polls are dropped while the screen is not visible. A load still running may
            // post one later, and the callback ignores it until the activity is started again.
            mIncomingHandler.removeMessages(MESSAGE_CODE);
        }
    }

    /**
     * Method that handle check if the occurrence is finished
     * 
     * @param lList
     * @return
     */
    private boolean isOccurrenceFinished(List<Message> lList) {
        // One match is enough. A message whose content equals this string ignoring case, or one
        // with either finish flag set, marks the whole chat finished. An empty list returns false.
        String exitMessage = getString(R.string.denounce_message_exit_message);

        for (Message message : lList) {
            if (message.getContent().equalsIgnoreCase(exitMessage) || message.getIsFinished()
                    || message.getIsFinishedChat()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Method handle that send message if the posted text isn't empty
     */
    void sendMessage() {
        // Only an empty field is skipped; the text is sent exactly as typed, whitespace included.
        if (!mTextMessage.getText().toString().isEmpty()) {
            sendMessage(MessageType.TEXT, mTextMessage.getText().toString(), null);
        }
    }

    /**
     * Method that handle save image on disk
     * 
     * @param image
     * @return
     */
    private String saveOnDisk(Bitmap image) throws Exception {
        // Compresses into memory first, so when getOutputMediaFile returns null nothing is written
        // and null is returned.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, IMAGE_COMPRESS_QUALITY, bytes);

        File pictureFile = getOutputMediaFile();
        if (pictureFile == null) {
            return null;
        }

        // try-with-resources closes the stream even when write throws; the exception propagates to
        // onActivityResult's catch.
        try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
            fos.write(bytes.toByteArray());
        }

        // The returned path is used both to build the File that is Base64-encoded and as the
        // message's fileUrl.
        return pictureFile.toString();
    }

    /**
     * Create a File for saving an image or video
     * 
     * @return
     */
    public File getOutputMediaFile() {
        // The external storage must be mounted
        String state = Environment.getExternalStorageState();
        // Returns null when external storage is not mounted; saveOnDisk passes that null on.
        if (!state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return null;
        }

        // Create the storage directory if it does not exist
        File mediaStorageDir = new File(AppApplication.getContext().getExternalCacheDir(),
                DIRECTORY_IMAGE);
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(TAG, "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File mediaFile;
        String imageName = "IMG_" + timeStamp + ".jpg";
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + imageName);
        return mediaFile;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stays null for a cancelled result or an unknown request code, so nothing is saved or
        // sent.
        Bitmap imageBitmap = null;
        switch (requestCode) {
        // If the returned Intent has a "data" bitmap, that is used. Otherwise, Intent or not, the
        // full image written to mCurrentPhotoPath through EXTRA_OUTPUT is decoded.
        case IMAGE_PHOTO_CAPTURE:
            if (resultCode == RESULT_OK) {
                Bundle extras = data != null ? data.getExtras() : null;
                if (extras != null && extras.get("data") != null) {
                    imageBitmap = (Bitmap) extras.get("data");
                } else {
                    // When decoding fails, imageBitmap stays null and the capture is silently
                    // dropped.
                    imageBitmap = BitmapFactory.decodeFile(mCurrentPhotoPath);
                }
            }
            break;

        case IMAGE_GALERY_CAPTURE:
            if (resultCode == RESULT_OK) {
                Uri selectedImageUri = data.getData();
                // Resolves the picked URI to a file path through the MediaStore DATA column, then
                // decodes that file. Without a cursor, a row or a readable file, the picked URI
                // itself is read.
                String[] projection = { MediaStore.Images.Media.DATA };

                Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null,
                        null);
                String filePath = null;
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        filePath = cursor.getString(0);
                    }
                    // Closed whether or not a row was found.
                    cursor.close();
                }

                imageBitmap = filePath != null ? BitmapFactory.decodeFile(filePath) : null;
                if (imageBitmap == null) {
                    try (InputStream in = getContentResolver().openInputStream(selectedImageUri)) {
                        imageBitmap = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        Log.e(TAG, "Error reading image");
                    }
                }
            }
            break;

        default:
            break;
        }

        // Both sources end up re-encoded as a fresh JPEG in the cache directory, so the sent file
        // never is the original camera or gallery file.
        if (imageBitmap != null) {
            try {
                // A null path from saveOnDisk makes new File throw; like a failed write or encode,
                // it ends in the error toast below.
                String imageFilePath = saveOnDisk(imageBitmap);
                File file = new File(imageFilePath);

                // The file's bytes travel as Base64 text in content, with the local path alongside
                // as fileUrl.
                String contentBase64 = Util.encodeFileToBase64(file);
                sendMessage(MessageType.IMAGE, contentBase64, imageFilePath);

            } catch (Exception e) {

                Log.e(TAG, "Error saving image");
                Toast.makeText(this, R.string.denounce_message_error_message, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Method that handle send picture to chat
     */
    void sendPicture() {

        // The positive button opens the camera and the negative one the gallery; dismissing the
        // dialog starts neither.
        mAlertDialog = new MaterialDialog.Builder(this)
                .title(R.string.denounce_chooser_title)
                .positiveText(R.string.denounce_chooser_camera)
                .negativeText(R.string.denounce_chooser_gallery)
                .onPositive((dialog, which) -> {
                    dispatchTakePictureIntent();
                })
                .onNegative((dialog, which) -> {
                    startGalleryForResult();
                }).build();
        mAlertDialog.show();
    }

    /**
     * Creates an empty file in the public Pictures directory; createTempFile inserts random
     * characters between prefix and suffix, so names do not collide. It also sets
     * mCurrentPhotoPath, which must happen before the camera starts, or onActivityResult cannot
     * find the full image.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        String suffix = ".jpg";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, suffix, storageDir);

        // Save a file: path for use with ACTION_VIEW intents
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Toast.makeText(this, R.string.denounce_message_error_message, Toast.LENGTH_SHORT).show();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // A FileProvider content URI lets the camera app write into this app's file; the
                // authority must match a provider the app declares.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "br.com.sytelix.metroconecta.provider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, IMAGE_PHOTO_CAPTURE);
            }
        }
    }

    private void startGalleryForResult() {
        // Picks from external images; onActivityResult resolves the returned URI to a file path or
        // reads it as a stream.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, IMAGE_GALERY_CAPTURE);
    }

    /**
     * Send message to chat
     * 
     * @param messageType
     * @param content
     * @param fileUrl
     */
    private void sendMessage(final MessageType messageType, final String content,
            final String fileUrl) {
        // Polling pauses while a send is in flight, so no refresh runs against a half-sent state;
        // each outcome below decides when polling resumes.
        mIncomingHandler.removeMessages(MESSAGE_CODE);
        showProgressDialog(R.string.denounce_message_sending);

        new AppMessageController().requestSendMessage(mOccurrence.getId(),
                messageType, content, fileUrl,
                new ControllerListener<Message>() {

                    @Override
                    public void onSuccess(Message response) {
                        mTextMessage.setText("");
                        dismissDialog();
                        // Polls 100 ms after success so the sent message appears almost at once.
                        mIncomingHandler.sendMessageDelayed(
                                mIncomingHandler.obtainMessage(MESSAGE_CODE), 100);
                    }

                    @Override
                    public void onError(BusinessException.BusinessErrorCode errorCode) {
                        // When the activity is finishing, no dialog is shown and polling is not
                        // restarted.
                        if (isFinishing()) {
                            return;
                        }

                        dismissDialog();
                        mAlertDialog = new MaterialDialog.Builder(DenounceMessageActivity.this)
                                .title(R.string.denounce_message_error_title)
                                .content(R.string.denounce_message_error_message)
                                .positiveText(R.string.denounce_message_error_settings)
                                .negativeText(R.string.denounce_message_error_try)
                                .onPositive((dialog, which) -> {
                                    // Going to Settings does not post a poll here; onResume does
                                    // when the user comes back.
                                    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                    DenounceMessageActivity.this.startActivity(intent);
                                })
                                .onNegative((dialog, which) -> {
                                    // Retry reuses the same type, content and fileUrl, so an image
                                    // is resent from its stored Base64 without re-reading the
                                    // file.
                                    DenounceMessageActivity.this.sendMessage(messageType, content, fileUrl);
                                })
                                .cancelListener(dialog -> {
                                    mIncomingHandler.sendMessageDelayed(
                                            mIncomingHandler.obtainMessage(MESSAGE_CODE), 100);
                                }).build();
                        mAlertDialog.show();

                    }
                });
    }

    protected void initializeActionBar() {
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            // getSupportActionBar returns the toolbar just installed, so it is non-null here.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        // NEW_TASK with CLEAR_TASK makes HomeActivity the only activity in a new task, so Back
        // from home cannot return to this chat.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_home supplies the action_finish item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_home, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // R's ids are not constants, so the item is told apart with if, not switch.
        if (item.getItemId() == R.id.action_finish) {
            // An open chat asks for confirmation first; a finished one just returns to
            // HomeActivity.
            if (!mIsFinished) {
                showFinishDialog();
            } else {
                Intent intent = new Intent(this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return true;

        } else {
            return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Method that handle shows alert dialog to finish the message chat
     */
    private void showFinishDialog() {
        mAlertDialog = new MaterialDialog.Builder(this).title(R.string.denounce_alert_exit)
                .content(R.string.denounce_alert_exit_message)
                .positiveText(R.string.denounce_alert_exit_finish)
                .negativeText(R.string.denounce_alert_exit_cancel)
                .onPositive((dialog, which) -> {
                    // Built with a null listener, so the finish result is neither awaited nor
                    // reported; navigation home follows immediately. The negative button only
                    // dismisses.
                    OccurrenceMessageFinishLoader loader = new OccurrenceMessageFinishLoader(null);
                    loader.finish(mOccurrence.getId());
                    Intent intent = new Intent(DenounceMessageActivity.this, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                })
                .build();
        mAlertDialog.show();
    }

    /**
     * Each poll loads the occurrence's messages. A List response or any failure other than
     * USER_BLOCKED posts the next poll 5000 ms later. USER_BLOCKED or a non-List response posts
     * nothing, so polling waits for the next resume, idle scroll or send.
     */
    private class IncomingHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(android.os.Message msg) {
            // A poll posted by a load that ended after onStop starts nothing, so polling stays
            // stopped until onResume.
            if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                return true;
            }
            OccurrenceMessageListLoader loader
                    = new OccurrenceMessageListLoader(new LoaderListener() {

                @SuppressWarnings("unchecked")
                @Override
                public void onSuccess(Object response) {
                    if (response instanceof List<?>) {

                        List<Message> lList = (List<Message>) response;
                        // An empty list leaves the adapter and the enabled state untouched but
                        // still schedules the next poll.
                        if (!lList.isEmpty()) {
                            if (isOccurrenceFinished(lList)) {
                                mTextMessage.setEnabled(false);
                                mImageCamera.setEnabled(false);
                                mMessageSend.setEnabled(false);
                                mIsFinished = true;
                            } else {
                                // The occurrence chat was reopen.
                                mTextMessage.setEnabled(true);
                                mImageCamera.setEnabled(true);
                                mMessageSend.setEnabled(true);
                                mIsFinished = false;
                            }

                            // A closed chat gets a local notice appended after the loaded
                            // messages. It is dated like the last one, which exists because the
                            // list is non-empty, and is shown as an answer.
                            if (isOccurrenceFinished(lList)) {
                                Message creationMessage = new Message();
                                creationMessage.setContent(getResources().getString(
                                        R.string.denounce_message_closed));
                                creationMessage.setId(mOccurrence.getId());
                                creationMessage.setOccurrenceId(mOccurrence.getId());
                                creationMessage.setIsFinished(false);
                                creationMessage.setIsFinishedChat(false);
                                creationMessage.setMessageType(MessageType.TEXT.getValue());
                                creationMessage.setCreationDate(lList.get(lList.size() - 1).getCreationDate());
                                creationMessage.setIsAnswer(true);
                                lList.add(creationMessage);
                            }

                            mMessageListAdapter.updateList(lList);

                        }

                        // Removing first makes this reschedule replace any poll posted meanwhile,
                        // for example by onResume or a scroll stopping.
                        mIncomingHandler.removeMessages(MESSAGE_CODE);
                        mIncomingHandler.sendMessageDelayed(
                                mIncomingHandler.obtainMessage(MESSAGE_CODE), 5000);
                    }

                }

                @Override
                public void onFailed(BusinessException.BusinessErrorCode error) {
                    // A blocked user sees a toast and polling is not rescheduled.
                    if (error.equals(BusinessException.BusinessErrorCode.USER_BLOCKED)) {
                        Toast.makeText(
                                DenounceMessageActivity.this,
                                R.string.error_blocked, Toast.LENGTH_SHORT).show();
                    } else {
                        mIncomingHandler.removeMessages(MESSAGE_CODE);
                        mIncomingHandler.sendMessageDelayed(
                                mIncomingHandler.obtainMessage(MESSAGE_CODE), 5000);
                    }
                }
            });
            loader.getList(mOccurrence.getId());

            // Returning true marks every poll message handled, including those skipped before
            // start.
            return true;
        }

    }

}
