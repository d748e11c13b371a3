/*
 * Shows the terms of use from a bundled HTML asset and records the user's answer in preferences.
 * Accepting stores the flag, opens HomeActivity and closes this screen; refusing stores false and
 * closes it. Once the terms have been accepted, the refuse button is hidden on later visits.
 */
package br.com.sytelix.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import br.com.sytelix.mechanism.Util;
import br.com.sytelix.mechanism.preferences.PreferenceConstants;
import br.com.sytelix.mechanism.preferences.PreferenceManager;
import br.com.sytelix.metroconecta.R;

public class TermsActivity extends BaseActivity {
    private static final String TAG = TermsActivity.class.getSimpleName();

    private Toolbar mToolbar;
    private WebView mTermsContent;
    private ImageView mRefuseButton;

    /**
     * Calling finish after startActivity removes the terms screen from the back stack, so pressing
     * back from home does not return here.
     */
    void accept() {
        PreferenceManager.getInstance().saveFlag(PreferenceConstants.KEY_TERMS_ACEPTED, true);

        Intent it = new Intent(this, HomeActivity.class);
        startActivity(it);
        finish();
    }

    /**
     * Clears the flag even if it was set before, then returns to the caller without opening home.
     */
    void reject() {
        PreferenceManager.getInstance().saveFlag(PreferenceConstants.KEY_TERMS_ACEPTED, false);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e(TAG, "onCreate");

        setContentView(R.layout.activity_terms);

        mToolbar = findViewById(R.id.toolbar);
        mTermsContent = findViewById(R.id.terms_content);
        mRefuseButton = findViewById(R.id.home_button_refuse);

        View acceptButton = findViewById(R.id.home_button_accept);

        acceptButton.setOnClickListener(v -> accept());
        mRefuseButton.setOnClickListener(v -> reject());

        // Defaults to false, so a first visit shows the refuse button; after acceptance it is
        // hidden and only accept remains.
        boolean hideRefuse = PreferenceManager.getInstance().getFlag(PreferenceConstants.KEY_TERMS_ACEPTED, false);

        mRefuseButton.setVisibility(hideRefuse ? View.GONE : View.VISIBLE);

        initializeActionBar();

        mTermsContent.loadUrl("file:///android_asset/terms.html");
    }

    protected void initializeActionBar() {
        if (mToolbar != null) {
            TextView textView = mToolbar.findViewById(R.id.toolbar_title);
            textView.setText(R.string.terms_title);
            Util.changeFont(textView);
            setSupportActionBar(mToolbar);
        }
    }
}
