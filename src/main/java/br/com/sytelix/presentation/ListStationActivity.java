/*
 * Shows the stations of one line so the user can pick where a report happened. The caller passes a
 * DenounceItem and a Line as serializable extras, and the line's id drives StationListLoader. The
 * loader's callback either fills the adapter or closes the screen when the list comes back empty.
 * Tapping a row writes the chosen station and the line into that same DenounceItem and forwards it
 * to DenounceDetailsActivity. The toolbar's up arrow just finishes the activity.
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
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import br.com.fenlerel.storage.vo.Line;
import br.com.fenlerel.storage.vo.Station;
import br.com.sytelix.business.BusinessException;
import br.com.sytelix.controller.loader.LoaderListener;
import br.com.sytelix.controller.loader.StationListLoader;
import br.com.sytelix.mechanism.Util;
import br.com.sytelix.metroconecta.R;
import br.com.sytelix.presentation.adapter.DenounceItem;
import br.com.sytelix.presentation.adapter.StationListAdapter;

import java.util.List;

public class ListStationActivity extends BaseActivity {
    private static final String TAG = ListStationActivity.class.getSimpleName();

    private Toolbar mToolbar;
    private ListView mStationList;
    private StationListAdapter mListAdapter;
    /**
     * Received from the caller and reused for every tap, so a later selection overwrites the
     * station and line set by an earlier one before it is sent on.
     */
    private DenounceItem mDenounceItem;
    private Line mCurrentLine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e(TAG, "onCreate");

        setContentView(R.layout.activity_list_station);

        mToolbar = findViewById(R.id.toolbar);
        mStationList = findViewById(R.id.station_list);
        // Both extras are required: mDenounceItem is written on each click, and mCurrentLine
        // supplies the id used in retrieveStationList.
        mDenounceItem = (DenounceItem) getIntent().getSerializableExtra("DenounceItem");
        mCurrentLine = (Line) getIntent().getSerializableExtra("Line");

        // The adapter starts with no rows; they arrive later through updateItems once the loader
        // succeeds.
        mListAdapter = new StationListAdapter(this);
        mStationList.setAdapter(mListAdapter);

        mStationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes the adapter's current list, so the station comes from what
                // the loader last delivered.
                Station selectedItem = mListAdapter.getItem(i);
                mDenounceItem.station = selectedItem;
                mDenounceItem.line = mCurrentLine;

                Intent it = new Intent(ListStationActivity.this, DenounceDetailsActivity.class);
                it.putExtra("DenounceItem", mDenounceItem);

                startActivity(it);
            }
        });

        // Loading starts only after the adapter is attached, so the success callback always has a
        // list view to fill.
        initializeActionBar();
        retrieveStationList();
    }

    private void retrieveStationList() {
        StationListLoader loader = new StationListLoader(new LoaderListener() {
            @Override
            public void onSuccess(Object result) {
                // A null result or one that is not a List is ignored, which leaves the list
                // unchanged. The element type is not checked, so the cast assumes the loader
                // returns Station items.
                if (result != null && result instanceof List) {
                    List<Station> list = (List<Station>) result;

                    // An empty result means the line has nothing to pick, so the user is told and
                    // taken back to the previous screen.
                    if (list.isEmpty()) {
                        Toast.makeText(ListStationActivity.this, R.string.error_station_list_empty, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // Atualiza os itens da lista com os resultados
                        mListAdapter.updateItems(list);
                    }
                }
            }

            @Override
            public void onFailed(BusinessException.BusinessErrorCode errorCode) {
                // On failure the screen stays open with an empty list; only the message differs
                // between a blocked user and any other error.
                if (errorCode.equals(BusinessException.BusinessErrorCode.USER_BLOCKED)) {
                    Toast.makeText(ListStationActivity.this, R.string.error_blocked, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ListStationActivity.this, R.string.error_station_list, Toast.LENGTH_SHORT).show();
                }
            }
        });

        loader.getList(mCurrentLine.getId());
    }

    protected void initializeActionBar() {
        if (mToolbar != null) {
            TextView textView = mToolbar.findViewById(R.id.toolbar_title);
            textView.setText(R.string.denounce_title);
            Util.changeFont(textView);
            setSupportActionBar(mToolbar);

            // This must come after setSupportActionBar, since getSupportActionBar reads the
            // toolbar just installed; the up arrow it enables is handled in onOptionsItemSelected.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen rather than opening a parent, which returns the user to
        // whichever screen launched it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
