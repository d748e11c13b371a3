/*
 * Lists categories, first from local storage through CategoryBO and then from the web service
 * through CategoryListLoader, and opens ListLineActivity with the chosen one. The local read lets
 * the screen show rows at once. The download then replaces the adapter contents when it succeeds
 * and leaves them untouched when it fails. The progress container stays visible only while no
 * local rows could be shown and the download has not yet answered.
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

import br.com.sytelix.business.BusinessException;
import br.com.sytelix.business.CategoryBO;
import br.com.sytelix.controller.loader.CategoryListLoader;
import br.com.sytelix.controller.loader.LoaderListener;
import br.com.sytelix.mechanism.Util;
import br.com.sytelix.mechanism.ws.gson.WsCategory;
import br.com.sytelix.metroconecta.R;
import br.com.sytelix.presentation.adapter.CategoryListAdapter;

import java.util.List;

public class ListCategoryActivity extends BaseActivity {

    private static final String TAG = "ListCategoryActivity";
    
    /**
     * The layout toolbar.
     */
    private Toolbar mToolbar;
    
    /**
     * The layout's list to show.
     */
    private ListView mCategoryList;
    
    /**
     * The layout's progress.
     */
    private LinearLayout mProgress;
    
    /**
     * The adapter of list.
     */
    private CategoryListAdapter mCategoryListAdapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate");
        
        // set the activity view
        setContentView(R.layout.activity_list_category);
        
        // finds everything
        mToolbar = findViewById(R.id.toolbar);
        mCategoryList = findViewById(R.id.denounce_type_list);
        mProgress = findViewById(R.id.progress_container);
        
        // set adapter
        mCategoryListAdapter = new CategoryListAdapter(this);
        mCategoryList.setAdapter(mCategoryListAdapter);
        
        // click on item
        mCategoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped category is sent as a serializable extra under "WsCategory", the key
                // ListLineActivity reads. No DenounceItem extra is added, so that screen receives
                // null for it on this path.
                WsCategory ws = mCategoryListAdapter.getItem(position);
                Intent type = new Intent(ListCategoryActivity.this, ListLineActivity.class);
                type.putExtra("WsCategory", ws);
                startActivity(type);
            }
        });
        
        // up icon
        initializeActionBar();
        
        // Called once from onCreate, so categories are not refreshed when the screen resumes.
        getCategoryList();
    }
    
    /**
     * Retrieves category list from database, then from web service.
     */
    private void getCategoryList() {
        // Null or empty local data, or an exception while reading it, leaves the progress
        // container showing until the download reports back.
        List<WsCategory> list = null;
        try {
            CategoryBO business = new CategoryBO();
            list = business.getList();
            if (list != null && !list.isEmpty()) {
                mProgress.setVisibility(View.GONE);
                mCategoryListAdapter.updateItems(list);
            } else {
                mProgress.setVisibility(View.VISIBLE);
            }
        } catch (Exception exc) {
            mProgress.setVisibility(View.VISIBLE);
            Log.e(TAG, "Error loaging category from database");
        }
        // The download starts in every case, even when local rows were shown, so a successful
        // server answer always replaces them.
        new CategoryListLoader(new LoaderListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object result) {
                // Hidden in both callbacks, so the spinner never outlives the request.
                mProgress.setVisibility(View.GONE);
                if (result != null && result instanceof List<?>) {
                    List<WsCategory> list = (List<WsCategory>) result;
                    mCategoryListAdapter.updateItems(list);
                } else {
                    // A null or non-list result keeps the rows already shown and only reports the
                    // error.
                    Toast.makeText(ListCategoryActivity.this, R.string.error_category_list, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailed(BusinessException.BusinessErrorCode code) {
                // On failure any local rows stay visible; a blocked user gets a distinct message.
                mProgress.setVisibility(View.GONE);
                if (code.equals(BusinessException.BusinessErrorCode.USER_BLOCKED)) {
                    Toast.makeText(ListCategoryActivity.this, R.string.error_blocked, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ListCategoryActivity.this, R.string.error_category_list, Toast.LENGTH_SHORT).show();
                }
            }
        }).getList();
    }

    protected void initializeActionBar() {
        if (mToolbar != null) {
            TextView textView = mToolbar.findViewById(R.id.toolbar_title);
            textView.setText(R.string.denounce_title);
            Util.changeFont(textView);
            setSupportActionBar(mToolbar);
            // getSupportActionBar is called only after setSupportActionBar, which makes it refer
            // to this toolbar.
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
