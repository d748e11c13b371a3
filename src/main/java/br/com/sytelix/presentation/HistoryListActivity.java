/*
 * Shows the stored occurrences as a list. A tap opens one in HistoryDetailsActivity, a long press
 * deletes one, and a remove-all button deletes every occurrence, each delete after a confirmation
 * dialog. Every read and delete goes through a new OccurrenceBO. Each delete that does not throw
 * is followed by loadHistory, so the adapter and the empty-state message stay in step with
 * storage. The list is loaded in onResume rather than onCreate, so it is rebuilt each time the
 * screen comes back into view, including on return from the details screen.
 */
package br.com.sytelix.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import br.com.fenlerel.storage.vo.Occurrence;
import br.com.sytelix.business.OccurrenceBO;
import br.com.sytelix.mechanism.Util;
import br.com.sytelix.metroconecta.R;
import br.com.sytelix.presentation.adapter.HistoryListAdapter;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

public class HistoryListActivity extends BaseActivity {

    private static final String TAG = "HistoryListActivity";
    
    /**
     * The layout toolbar.
     */
    private Toolbar mToolbar;
    
    /**
     * The history list.
     */
    private ListView mHistoryList;
    
    /**
     * The history empty message.
     */
    private TextView mHistoryEmpty;
    
    /**
     * The adapter of list.
     */
    private HistoryListAdapter mHistoryListAdapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate");
        
        // set the activity view
        setContentView(R.layout.activity_denounce_history);
        
        // finds everything
        mToolbar = findViewById(R.id.toolbar);
        mHistoryList = findViewById(R.id.history_list);
        mHistoryEmpty = findViewById(R.id.history_empty);
        
        // This view is wired directly rather than through the options menu; onClickRemoveAll
        // ignores taps while the adapter is empty.
        findViewById(R.id.history_remove_all).setOnClickListener(view -> onClickRemoveAll());
        
        // set adapter
        mHistoryListAdapter = new HistoryListAdapter(this);
        // The adapter starts empty and is first filled by loadHistory from onResume, which runs
        // after onCreate.
        mHistoryList.setAdapter(mHistoryListAdapter);
        
        // click on item, goes to detail
        mHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Occurrence occurrence = mHistoryListAdapter.getItem(position);
                Intent details = new Intent(HistoryListActivity.this, HistoryDetailsActivity.class);
                details.putExtra("Occurrence", occurrence);
                startActivity(details);
            }
        });

        // long click, remove single occurrence
        mHistoryList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The occurrence is captured when the dialog is built, so the id to delete is
                // fixed even if the list reloads before the user confirms.
                final Occurrence occurrence = mHistoryListAdapter.getItem(position);
                // Kept in the inherited mAlertDialog field; the positive button deletes by id and
                // reloads, the negative one only dismisses.
                mAlertDialog = new MaterialDialog.Builder(HistoryListActivity.this).title(R.string.denounce_remove_title).content(R.string.denounce_remove_message).positiveText(R.string.denounce_remove_positive)
                        .negativeText(R.string.denounce_remove_negative).onPositive((dialog, action) -> removeSingleHistory(occurrence.getId())).onNegative((dialog, action) -> dialog.dismiss()).build();
                mAlertDialog.show();
                // Returning true marks the long press as consumed, so it is not also handled as an
                // ordinary click that would open the details screen.
                return true;
            }
        });
        
        // up icon
        initializeActionBar();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up deletions made here and occurrences added on other
        // screens.
        loadHistory();
    }
    
    protected void onClickRemoveAll() {
        // With nothing listed, the tap does nothing and no dialog appears.
        if (mHistoryListAdapter.getCount() > 0) {
            mAlertDialog = new MaterialDialog.Builder(this).title(R.string.denounce_remove_all_title).content(R.string.denounce_remove_all_message).positiveText(R.string.denounce_remove_all_positive).negativeText(R.string.denounce_remove_all_negative)
                    .onPositive((dialog, action) -> removeAllHistory())
                    .build();
            mAlertDialog.show();
        }
    }
    
    /**
     * Removes all occurrences.
     */
    private void removeAllHistory() {
        try {
            // If removeAll throws, loadHistory is skipped and the old rows stay on screen; the
            // error is only logged.
            new OccurrenceBO().removeAll();
            loadHistory();
        } catch (Exception exc) {
            Log.e(TAG, "Error removing occurrences");
        }
    }

    /**
     * Removes a single occurrence.
     */
    private void removeSingleHistory(long occurrenceId) {
        try {
            // As in removeAllHistory, the list is reloaded only after a delete that did not throw.
            new OccurrenceBO().removeOccurrence(occurrenceId);
            loadHistory();
        } catch (Exception exc) {
            Log.e(TAG, "Error removing occurrences");
        }
    }

    /**
     * Loads the history from occurrences list.
     */
    private void loadHistory() {
        // Stays null if getOccurrences throws, which leads to the empty-state branch below even
        // though the adapter keeps whatever it showed before.
        List<Occurrence> list = null;
        try {
            list = new OccurrenceBO().getOccurrences();
            mHistoryListAdapter.updateItems(list);
        } catch (Exception exc) {
            Log.e(TAG, "Error loading occurrences");
        }
        // Exactly one of the two views is visible: a null or empty list shows the message, and one
        // or more items shows the list.
        if (list == null || list.isEmpty()) {
            mHistoryEmpty.setVisibility(View.VISIBLE);
            mHistoryList.setVisibility(View.GONE);
        } else {
            mHistoryEmpty.setVisibility(View.GONE);
            mHistoryList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Initialize menu action bar.
     */
    protected void initializeActionBar() {
        // Without a toolbar in the layout nothing is set, so no title or up arrow appears.
        if (mToolbar != null) {
            TextView textView = mToolbar.findViewById(R.id.toolbar_title);
            textView.setText(R.string.denounce_title);
            Util.changeFont(textView);
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(Boolean.TRUE);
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
