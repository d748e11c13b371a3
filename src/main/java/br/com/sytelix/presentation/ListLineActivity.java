/*
 * Lists lines, first from local storage through LineBO and then from the web service through
 * LineListLoader.downloadList, and passes the chosen line on to TypePlaceActivity. The category
 * and the optional DenounceItem from the starting Intent are not used here. They are only
 * forwarded together with the chosen line. Local rows, if any, appear at once and hide the
 * progress container. A successful download replaces them, and a failed one leaves them in place
 * with a toast.
 */
package br.com.sytelix.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import br.com.fenlerel.storage.vo.Line;
import br.com.sytelix.business.BusinessException;
import br.com.sytelix.business.LineBO;
import br.com.sytelix.controller.loader.LineListLoader;
import br.com.sytelix.controller.loader.LoaderListener;
import br.com.sytelix.mechanism.Util;
import br.com.sytelix.mechanism.ws.gson.WsCategory;
import br.com.sytelix.metroconecta.R;
import br.com.sytelix.presentation.adapter.DenounceItem;
import br.com.sytelix.presentation.adapter.LineListAdapter;

import java.util.List;

public class ListLineActivity extends BaseActivity {

    private static final String TAG = "ListLineActivity";
    
    /**
     * The layout toolbar.
     */
    private Toolbar mToolbar;
    
    /**
     * The layout's list to show.
     */
    private ListView mLineList;
    
    /**
     * The layout's progress.
     */
    private LinearLayout mProgress;
    
    /**
     * The adapter of list.
     */
    private LineListAdapter mListAdapter;
    
    /**
     * The denounce item received from the caller.
     */
    private DenounceItem mDenounceItem;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate");
        
        // set the activity view
        setContentView(R.layout.activity_list_line);
        
        // finds everything
        mToolbar = findViewById(R.id.toolbar);
        mProgress = findViewById(R.id.progress_container);
        mLineList = findViewById(R.id.line_list);
        
        // type selected
        final WsCategory category = (WsCategory) getIntent().getSerializableExtra("WsCategory");
        // Both extras are read by key, and getSerializableExtra returns null for a missing key;
        // DenounceItem is missing when this screen is opened from ListCategoryActivity.
        mDenounceItem = (DenounceItem) getIntent().getSerializableExtra("DenounceItem");
        
        // set adapter
        mListAdapter = new LineListAdapter(this);
        mLineList.setAdapter(mListAdapter);
        
        // click on item
        mLineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Three extras go on: the category captured in onCreate, the tapped line, and the
                // denounce item, which may be null.
                Line item = mListAdapter.getItem(position);
                Intent intent = new Intent(ListLineActivity.this, TypePlaceActivity.class);
                intent.putExtra("WsCategory", category);
                intent.putExtra("Line", item);
                intent.putExtra("DenounceItem", mDenounceItem);
                startActivity(intent);
            }
        });
        
        // up icon
        initializeActionBar();
        
        // Runs once from onCreate, so lines are not reloaded on resume.
        retrieveLineList();
    }
    
    /**
     * Retrieves line list from database, then from web service.
     */
    private void retrieveLineList() {
        // Null or empty local data, or an exception while reading it, keeps the progress container
        // visible until the download answers.
        List<Line> listLine = null;
        try {
            listLine = new LineBO().getList();
            if (listLine != null && !listLine.isEmpty()) {
                mProgress.setVisibility(View.GONE);
                mListAdapter.updateItems(listLine);
            } else {
                mProgress.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            mProgress.setVisibility(View.VISIBLE);
            Log.e(TAG, "Error loaging category from database");
        }
        
        // The download starts whether or not local lines were shown, so the server copy replaces
        // them when it succeeds.
        new LineListLoader(new LoaderListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object result) {
                // Hidden in both callbacks, so the spinner never outlives the request.
                mProgress.setVisibility(View.GONE);
                if (result != null && result instanceof List<?>) {
                    List<Line> list = (List<Line>) result;
                    mListAdapter.updateItems(list);
                } else {
                    // A null or non-list result keeps the rows already shown and only reports the
                    // error.
                    Toast.makeText(ListLineActivity.this, R.string.error_line_list, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailed(BusinessException.BusinessErrorCode code) {
                // A failed download keeps any local lines; a blocked user gets its own message.
                mProgress.setVisibility(View.GONE);
                if (code.equals(BusinessException.BusinessErrorCode.USER_BLOCKED)) {
                    Toast.makeText(ListLineActivity.this, R.string.error_blocked, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ListLineActivity.this, R.string.error_line_list, Toast.LENGTH_SHORT).show();
                }
            }
        }).downloadList();
    }

    protected void initializeActionBar() {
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
            // The up arrow just closes this screen, going back to the one below it on the back
            // stack.
            finish();
            return Boolean.TRUE;
        }
        return super.onOptionsItemSelected(item);
    }
}
