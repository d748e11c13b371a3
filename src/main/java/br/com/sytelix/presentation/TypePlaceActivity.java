/*
 * Lets the user say whether the reported event happened at a station or inside a train. Two
 * DenounceItem rows are built from parallel arrays, and each carries the category received from
 * the caller. Choosing the station row sends the line and the item to ListStationActivity so a
 * station can be picked. Choosing the train row attaches a station with id -1 and opens
 * DenounceDetailsActivity directly. Up navigation finishes the screen.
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

import br.com.fenlerel.storage.vo.Line;
import br.com.fenlerel.storage.vo.Station;
import br.com.sytelix.business.types.PlaceType;
import br.com.sytelix.mechanism.Util;
import br.com.sytelix.mechanism.ws.gson.WsCategory;
import br.com.sytelix.metroconecta.R;
import br.com.sytelix.presentation.adapter.DenounceItem;
import br.com.sytelix.presentation.adapter.DenounceItemListAdapter;

import java.util.ArrayList;
import java.util.List;

public class TypePlaceActivity extends BaseActivity {
    private static final String TAG = TypePlaceActivity.class.getSimpleName();

    private Toolbar mToolbar;
    private ListView mPlaceList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e(TAG, "onCreate");

        setContentView(R.layout.activity_denounce_place);

        mToolbar = findViewById(R.id.toolbar);
        mPlaceList = findViewById(R.id.denounce_type_list);
        // Both extras are only passed along: the category goes into each row, and the line goes
        // into the next screen's intent.
        final WsCategory category = (WsCategory) getIntent().getSerializableExtra("WsCategory");
        final Line line = (Line) getIntent().getSerializableExtra("Line");

        final DenounceItemListAdapter denounceItemListAdapter = new DenounceItemListAdapter(this);
        mPlaceList.setAdapter(denounceItemListAdapter);

        mPlaceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                DenounceItem selectedItem = denounceItemListAdapter.getItem(i);

                // Each row carries its own PlaceType, so this branch depends on the type set in
                // the loop below, not on the row's position.
                if (selectedItem.placeType.equals(PlaceType.AT_STATION)) {
                    Intent it = new Intent(TypePlaceActivity.this, ListStationActivity.class);
                    it.putExtra("Line", line);
                    it.putExtra("DenounceItem", selectedItem);
                    startActivity(it);

                } else {
                    Intent it = new Intent(TypePlaceActivity.this, DenounceDetailsActivity.class);
                    // The train row is not tied to a listed station, so a Station with id -1 is
                    // attached before the item is forwarded. Here the line travels as a separate
                    // extra rather than inside the item.
                    Station station = new Station(-1L);
                    selectedItem.station = station;
                    it.putExtra("Line", line);
                    it.putExtra("DenounceItem", selectedItem);
                    startActivity(it);
                }
            }
        });

        // The three arrays are read with the same index, so they must keep equal length and
        // matching order. Index 0 is the station row and index 1 is the train row.
        String[] placeTitles = new String[]{
                getString(R.string.denounce_place_station),
                getString(R.string.denounce_place_traim)
        };

        int[] iconRes = new int[]{
                R.drawable.ic_station,
                R.drawable.ic_train
        };

        PlaceType[] types = new PlaceType[] {
                PlaceType.AT_STATION,
                PlaceType.INSIDE_TRAIN
        };

        List<DenounceItem> list = new ArrayList<>();

        for (int i = 0; i < placeTitles.length; i++) {
            // Each row gets a new item, so each selection forwards its own object with its own
            // station field.
            DenounceItem item = new DenounceItem();
            item.imageRes = iconRes[i];
            item.text = placeTitles[i];
            item.placeType = types[i];
            item.category = category;
            list.add(item);
        }

        denounceItemListAdapter.updateItems(list);

        initializeActionBar();
    }

    protected void initializeActionBar() {
        if (mToolbar != null) {
            TextView textView = mToolbar.findViewById(R.id.toolbar_title);
            textView.setText(R.string.denounce_title);
            Util.changeFont(textView);
            setSupportActionBar(mToolbar);

            // This must come after setSupportActionBar; the up arrow it shows is handled in
            // onOptionsItemSelected, which finishes the screen.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
