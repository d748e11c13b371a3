/*
 * Home screen with four buttons: open the latest occurrence's conversation, view history, start a
 * new denounce, and show the about screen. The last and denounce paths both read the last sent
 * occurrence from PreferenceManager. If one exists, they show a progress dialog and fetch its
 * messages with OccurrenceMessageListLoader. Each path has its own LoaderListener. The last path
 * opens DenounceMessageActivity while the conversation is still open. The denounce path refuses to
 * start a new denounce until that conversation is over, which isOccurrenceFinished decides for
 * both.
 */
package br.com.sytelix.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import br.com.fenlerel.storage.vo.Message;
import br.com.fenlerel.storage.vo.Occurrence;
import br.com.sytelix.business.BusinessException;
import br.com.sytelix.controller.loader.LoaderListener;
import br.com.sytelix.controller.loader.OccurrenceMessageListLoader;
import br.com.sytelix.mechanism.Util;
import br.com.sytelix.mechanism.preferences.PreferenceConstants;
import br.com.sytelix.mechanism.preferences.PreferenceManager;
import br.com.sytelix.metroconecta.R;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;
import java.util.Random;

/**
 * The main activity on application.
 * It is the home.
 */
public class HomeActivity extends BaseActivity {

    private static final String TAG = "HomeActivity";
    
    /**
     * The layout toolbar.
     */
    private Toolbar mToolbar;
    
    /**
     * The home text.
     */
    private TextView mHomeText;
    
    private ImageView mHomeImage;
    
    /**
     * Result handler for last(): an empty or finished conversation shows the no-active-denounce
     * dialog, otherwise its chat screen opens.
     */
    private LoaderListener mOnLastOccurrenceMessageListListener = new LoaderListener() {
        @Override
        public void onSuccess(Object result) {
            // The progress dialog shown by last() is closed first, so no outcome leaves a spinner
            // behind, including a result that is not a List and so does nothing else.
            dismissDialog();
            // The occurrence is read again from preferences rather than passed along, so the chat
            // opens with whatever is stored when the callback runs.
            final Occurrence lastOccurrence = getLastOccurrenceSent();
            if (result instanceof List<?>) {
                List<Message> messageList = (List<Message>) result;
                if (messageList.isEmpty() || isOccurrenceFinished(messageList)) {
                    showWithoutActiveDenounceDialog();
                } else {
                    Intent goToLast = new Intent(HomeActivity.this, DenounceMessageActivity.class);
                    goToLast.putExtra("Occurrence", lastOccurrence);
                    startActivity(goToLast);
                }
            }
        }
        @Override
        public void onFailed(BusinessException.BusinessErrorCode code) {
            dismissDialog();
            if (code.equals(BusinessException.BusinessErrorCode.USER_BLOCKED)) {
                Toast.makeText(HomeActivity.this, R.string.error_blocked, Toast.LENGTH_SHORT).show();
            } else {
                // Any failure other than a blocked user leads to the category list, the same
                // screen a new denounce starts on.
                startCategoryList();
            }
        }
    };
    
    /**
     * Result handler for denounce(): a new denounce is allowed only when the last conversation is
     * empty or finished.
     */
    private LoaderListener mOnOccurrenceMessageListListener = new LoaderListener() {
        
        @Override
        public void onSuccess(Object result) {
            dismissDialog();
            if (result instanceof List<?>) {
                List<Message> messageList = (List<Message>) result;
                if (messageList.isEmpty() || isOccurrenceFinished(messageList)) {
                    startCategoryList();
                } else {
                    // An unfinished conversation blocks a new denounce; this dialog's only button
                    // takes the user to that conversation instead.
                    showDenounceOpenDialog();
                }
            }
        }
        
        @Override
        public void onFailed(BusinessException.BusinessErrorCode code) {
            dismissDialog();
            if (code.equals(BusinessException.BusinessErrorCode.USER_BLOCKED)) {
                Toast.makeText(HomeActivity.this, R.string.error_blocked, Toast.LENGTH_SHORT).show();
            } else {
                startCategoryList();
            }
        }
    };
    
    protected void last() {
        final Occurrence lastOccurrence = getLastOccurrenceSent();
        if (lastOccurrence != null) {
            showProgressDialog();
            // The answer arrives later in mOnLastOccurrenceMessageListListener, which dismisses
            // the progress dialog shown just above.
            new OccurrenceMessageListLoader(mOnLastOccurrenceMessageListListener).getList(lastOccurrence.getId());
        } else {
            showWithoutActiveDenounceDialog();
        }
    }
    
    /**
     * Returns null when nothing is stored, when the stored value is not an Occurrence, or when
     * reading it throws; callers take null to mean there is no previous occurrence.
     */
    private Occurrence getLastOccurrenceSent() {
        try {
            Object object = PreferenceManager.getInstance().getObject(PreferenceConstants.KEY_LAST_MESSAGE_OCCURRENCE, Occurrence.class);
            if (object != null && object instanceof Occurrence) {
                return (Occurrence) object;
            }
        } catch (Exception e) {
            Log.e(TAG, "Error getting last occurrence");
        }
        return null;
    }
    
    /**
     * Goes to history.
     */
    protected void history() {
        Intent history = new Intent(HomeActivity.this, HistoryListActivity.class);
        startActivity(history);
    }

    /**
     * Starts a new denounce, or warns when one is still open.
     */
    protected void denounce() {
        final Occurrence lastOccurrence = getLastOccurrenceSent();
        // With no stored occurrence there is nothing to check, so the category list opens at once
        // without a network call.
        if (lastOccurrence != null) {
            showProgressDialog();
            new OccurrenceMessageListLoader(mOnOccurrenceMessageListListener).getList(lastOccurrence.getId());
        } else {
            startCategoryList();
        }
    }

    private void startCategoryList() {
        Intent type = new Intent(HomeActivity.this, ListCategoryActivity.class);
        startActivity(type);
    }
    
    /**
     * A conversation counts as finished if any message matches the localized exit text, ignoring
     * case, or carries either finished flag. For example, with three messages where only the
     * second has getIsFinished true, the loop returns true at the second and never reads the
     * third. An empty list returns false here, which is why both listeners test isEmpty
     * themselves.
     */
    private boolean isOccurrenceFinished(List<Message> messageList) {
        String message = getString(R.string.denounce_message_exit_message);
        for (Message item : messageList) {
            if (item.getContent().equalsIgnoreCase(message) || item.getIsFinished() || item.getIsFinishedChat()) {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }
    
    private void showDenounceOpenDialog() {
        // This dialog is shown from an asynchronous callback, so it is skipped if the activity is
        // already finishing by then.
        if (!isFinishing()) {
            mAlertDialog = new MaterialDialog.Builder(HomeActivity.this).title(R.string.denounce_alert_opened).content(R.string.denounce_alert_opened_message)
                    .positiveText(R.string.denounce_alert_opened_finish).onPositive((dialog, action) -> {
                // The occurrence is read again at click time; if the stored one has been cleared
                // meanwhile, no screen is opened.
                final Occurrence lastOccurrence = getLastOccurrenceSent();
                if (lastOccurrence != null) {
                    Intent goToLast = new Intent(HomeActivity.this, DenounceMessageActivity.class);
                    goToLast.putExtra("Occurrence", lastOccurrence);
                    startActivity(goToLast);
                }
            }).build();
            mAlertDialog.show();
        }
    }
    
    private void showWithoutActiveDenounceDialog() {
        if (!isFinishing()) {
            mAlertDialog = new MaterialDialog.Builder(HomeActivity.this).title(R.string.denounce_alert_no_opened).content(R.string.denounce_alert_no_opened_message)
                    .positiveText(R.string.denounce_alert_no_opened_ok).callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            dialog.dismiss();
                        }
                    }).build();
            mAlertDialog.show();
        }
    }
    
    /**
     * Shows about application.
     */
    protected void info() {
        Intent about = new Intent(HomeActivity.this, AboutActivity.class);
        startActivity(about);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate");
        
        // set the activity view
        setContentView(R.layout.activity_home);
        
        // finds everything
        mToolbar = findViewById(R.id.toolbar);
        mHomeText = findViewById(R.id.home_text);
        mHomeImage = findViewById(R.id.home_image);
        
        findViewById(R.id.home_button_last).setOnClickListener(view -> last());
        findViewById(R.id.home_button_history).setOnClickListener(view -> history());
        findViewById(R.id.home_button_denounce).setOnClickListener(view -> denounce());
        findViewById(R.id.home_button_info).setOnClickListener(view -> info());

        // toolbar
        initializeActionBar();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    public static int randResource() {
        // nextInt(3) yields 0 to 2, so after adding 1 the value is 1, 2 or 3. The check below
        // turns 3 into 0, so the method returns 0, 1 or 2.
        int resource = new Random().nextInt(2 + 1) + 1;
        if (resource < 0 || resource > 2) {
            resource = 0;
        }
        return resource;
    }

    /**
     * Initialize menu action bar.
     */
    protected void initializeActionBar() {
        // Unlike the other screens, no up arrow is enabled here; only the title is set and the
        // toolbar installed.
        if (mToolbar != null) {
            TextView textView = mToolbar.findViewById(R.id.toolbar_title);
            textView.setText(R.string.home_title);
            Util.changeFont(textView);
            setSupportActionBar(mToolbar);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return Boolean.TRUE;
        }
        return super.onOptionsItemSelected(item);
    }
}
