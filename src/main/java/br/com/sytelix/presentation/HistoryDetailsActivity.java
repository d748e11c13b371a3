/*
 * Shows a past occurrence read-only: a header with its type title, detail, observation and
 * creation date, then its messages loaded once through MessageBO. For a finished occurrence a
 * local "closed" notice follows the messages. Nothing is polled or sent, and Up returns to
 * HomeActivity in a fresh task.
 */
package br.com.sytelix.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import br.com.fenlerel.storage.vo.Message;
import br.com.fenlerel.storage.vo.Occurrence;
import br.com.sytelix.business.MessageBO;
import br.com.sytelix.business.types.MessageType;
import br.com.sytelix.mechanism.Util;
import br.com.sytelix.metroconecta.R;
import br.com.sytelix.presentation.adapter.MessageListAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HistoryDetailsActivity extends BaseActivity {

    private static final String TAG = HistoryDetailsActivity.class.getSimpleName();
    private String status = "Aberto";
    private Occurrence mOccurrence;
    private TextView mHistoryTitle;
    private TextView mHistoryLocation;
    private TextView mHistoryObservation;
    private TextView mHistoryDate;
    private Toolbar mToolbar;
    private ListView mMessageHistoryList;
    private MessageListAdapter mMessageListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate");
        setContentView(R.layout.activity_denounce_history_details);

        // Initializing
        mToolbar = findViewById(R.id.toolbar);
        mMessageHistoryList = findViewById(R.id.history_list_message);

        // The occurrence is required: onCreate dereferences it right away for the date and header
        // texts.
        mOccurrence = (Occurrence) getIntent().getSerializableExtra("Occurrence");

        // Formats as day/month/year, the literal word "as", then 24-hour hours and minutes, in the
        // device locale.
        SimpleDateFormat formatoData = new SimpleDateFormat("dd/MM/yyyy 'as' HH:mm", Locale.getDefault());
        Date creationDate = mOccurrence.getCreationDate();
        if (creationDate == null) {
            // A missing creation date is shown as the current time, so the header always has a
            // date.
            creationDate = new Date();
        }
        String data = formatoData.format(creationDate);

        // Inflated without a parent and added as a header before setAdapter, an order older
        // platform versions require for header views.
        LinearLayout header = (LinearLayout) getLayoutInflater().inflate(R.layout.view_history_header, null);
        mHistoryTitle = header.findViewById(R.id.history_details_title);
        mHistoryLocation = header.findViewById(R.id.history_details_location);
        mHistoryDate = header.findViewById(R.id.history_details_date);
        mHistoryObservation = header.findViewById(R.id.history_details_observation);
        mHistoryTitle.setText(mOccurrence.getOccurrenceTypeTitle());
        mHistoryLocation.setText(mOccurrence.getDetail());
        mHistoryObservation.setText(mOccurrence.getObservation());
        mHistoryDate.setText(data);

        mMessageHistoryList.addHeaderView(header);
        mMessageListAdapter = new MessageListAdapter(this);
        mMessageHistoryList.setAdapter(mMessageListAdapter);

        initializeMessageList();
        initializeActionBar();
    }

    /**
     * For a finished occurrence, appends a local "closed" notice dated like the last message, or like
     * the occurrence when it has no messages.
     */
    protected void initializeMessageList() {
        try {
            // If loading or building the list throws, the catch logs it and the adapter keeps its
            // empty initial contents.
            List<Message> list = new MessageBO().getMessageList(mOccurrence.getId());
            if (mOccurrence.getIsFinished()) {
                Message creationMessage = new Message();
                creationMessage.setContent(getResources().getString(R.string.denounce_message_closed));
                creationMessage.setId(mOccurrence.getId());
                creationMessage.setOccurrenceId(mOccurrence.getId());
                creationMessage.setIsFinished(false);
                creationMessage.setIsFinishedChat(false);
                creationMessage.setMessageType(MessageType.TEXT.getValue());
                creationMessage.setCreationDate(list.isEmpty() ? mOccurrence.getCreationDate()
                        : list.get(list.size() - 1).getCreationDate());
                creationMessage.setIsAnswer(true);
                list.add(creationMessage);
            }

            mMessageListAdapter.updateList(list);
        } catch (Exception e) {
            Log.e(TAG, "Error loading messages", e);
        }
    }

    protected void initializeActionBar() {
        if (mToolbar != null) {
            // Expects the toolbar layout to contain a toolbar_title view; its text is set and its
            // font changed before the toolbar becomes the action bar.
            TextView title = mToolbar.findViewById(R.id.toolbar_title);
            title.setText(R.string.denounce_title);
            Util.changeFont(title);

            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Same navigation as the chat screen: HomeActivity becomes the only activity in a new
            // task.
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
