/*
 * Shows the about screen. It fills the version label from Util.getVersionName, opens TermsActivity
 * when the terms view is tapped, and sets up a toolbar whose up button closes the screen.
 */
package br.com.sytelix.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import br.com.sytelix.mechanism.Util;
import br.com.sytelix.metroconecta.R;

public class AboutActivity extends BaseActivity {

    private static final String TAG = AboutActivity.class.getSimpleName();

    private Toolbar mToolbar;
    private TextView mTextVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e(TAG, "onCreate");

        setContentView(R.layout.activity_about);

        mToolbar = findViewById(R.id.toolbar);
        mTextVersion = findViewById(R.id.about_version);

        findViewById(R.id.about_terms).setOnClickListener(view -> onAboutTerms());

        String version = Util.getVersionName(this);
        // The version name is inserted as the format argument of the about_version string
        // resource, so the wording comes from resources and only the version varies.
        mTextVersion.setText(getString(R.string.about_version, version));

        initializeActionBar();
    }

    protected void onAboutTerms() {
        startActivity(new Intent(this, TermsActivity.class));
    }

    protected void initializeActionBar() {
        // The toolbar is only set up if the layout provides one with this id; the title view
        // inside it must also exist, or setText throws.
        if (mToolbar != null) {
            TextView title = mToolbar.findViewById(R.id.toolbar_title);
            title.setText(R.string.denounce_title);

            Util.changeFont(title);
            setSupportActionBar(mToolbar);

            // getSupportActionBar is non-null here because setSupportActionBar has just installed
            // the toolbar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow just finishes this activity, returning to whatever screen is below it on
        // the back stack.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
