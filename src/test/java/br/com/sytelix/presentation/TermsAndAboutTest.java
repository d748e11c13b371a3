/*
 * Checks the terms screen and the about screen. The terms screen loads a bundled HTML asset,
 * stores the acceptance flag, and either opens Home or closes on refusal. Its refuse button is
 * shown before acceptance and hidden after it. The about screen, reached from Home, shows the
 * version, links to the terms and closes on up.
 */
package br.com.sytelix.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import br.com.sytelix.AppTest;
import br.com.sytelix.mechanism.preferences.PreferenceConstants;
import br.com.sytelix.mechanism.preferences.PreferenceManager;
import br.com.sytelix.metroconecta.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

/** Jobs 3 and 11: the terms, accepted or refused, and the about screen. */
public class TermsAndAboutTest extends AppTest {

    @Test
    public void termsShowTheAssetAndAcceptOpensHome() throws Exception {
        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class).setup().get();
        assertEquals("file:///android_asset/terms.html", shadowOf((WebView) terms.findViewById(R.id.terms_content)).getLastLoadedUrl());
        // Besides checking the loaded URL, the test reads the asset's own text to confirm it holds
        // the terms heading.
        assertTrue(new String(app.getAssets().open("terms.html").readAllBytes()).contains("Termos de uso"));
        assertEquals(terms.getString(R.string.terms_title), ((TextView) terms.findViewById(R.id.toolbar_title)).getText().toString());
        // The title lives in the custom toolbar text view, and the action bar title is left empty.
        assertEquals("", terms.getSupportActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, terms.findViewById(R.id.home_button_refuse).getVisibility());

        click(terms, R.id.home_button_accept);
        assertTrue(PreferenceManager.getInstance().getFlag(PreferenceConstants.KEY_TERMS_ACEPTED, false));
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(terms.isFinishing());

        // A second terms screen, opened after acceptance, hides the refuse button.
        TermsActivity again = Robolectric.buildActivity(TermsActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.home_button_refuse).getVisibility());
    }

    @Test
    public void refuseSavesFalseAndCloses() {
        // Starting from true leaves the refuse button hidden, so the test makes it visible in
        // order to click it. Reading the flag back with a default of true then proves that false
        // was written.
        PreferenceManager.getInstance().saveFlag(PreferenceConstants.KEY_TERMS_ACEPTED, true);
        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class).setup().get();
        terms.findViewById(R.id.home_button_refuse).setVisibility(View.VISIBLE);
        click(terms, R.id.home_button_refuse);
        assertFalse(PreferenceManager.getInstance().getFlag(PreferenceConstants.KEY_TERMS_ACEPTED, true));
        assertTrue(terms.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionLinksTheTermsAndUpCloses() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.home_button_info);
        AboutActivity about = follow(AboutActivity.class);
        // The version label is expected to read "Versão 2.7.2".
        assertEquals("Versão 2.7.2", ((TextView) about.findViewById(R.id.about_version)).getText().toString());

        click(about, R.id.about_terms);
        assertEquals(TermsActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Selecting the home menu item, as the toolbar's up arrow does, finishes the about screen.
        about.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(about.isFinishing());
    }
}
