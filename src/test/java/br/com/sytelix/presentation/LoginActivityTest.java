/*
 * Exercises the login screen against the test backend. A phone number and an e-mail are typed, and
 * send then asks for a mailed code, goes straight to the terms, or shows a toast naming the
 * refusal. The code mailed to an address is read from backend.outbox, and retry returns the form
 * to its first step. Fields are filled through type, so input arrives one character at a time.
 */
package br.com.sytelix.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import br.com.sytelix.AppTest;
import br.com.sytelix.mechanism.preferences.PreferenceConstants;
import br.com.sytelix.mechanism.preferences.PreferenceManager;
import br.com.sytelix.metroconecta.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 2: login with phone and e-mail, the mailed code, and each refusal. */
public class LoginActivityTest extends AppTest {

    private LoginActivity login;

    private LoginActivity open() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return login;
    }

    private EditText field(int id) {
        return login.findViewById(id);
    }

    /**
     * Clears the field, then appends one character at a time. Any text listener on the field then
     * runs once per keystroke, as with real typing, rather than once for the whole text.
     */
    private void type(int id, String text) {
        field(id).setText("");
        for (char c : text.toCharArray()) {
            field(id).append(String.valueOf(c));
        }
    }

    /**
     * Resetting first makes the await wait for the toast this click raises, not one left over from
     * an earlier step.
     */
    private String toastAfterSend() throws Exception {
        ShadowToast.reset();
        click(login, R.id.login_button_send);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registerThenTheMailedCodeOpensTerms() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The SIM number carries the +55 country prefix. The screen shows it as "(11) 91234-5678",
        // dropping the prefix and adding brackets around the area code and a dash.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+5511912345678");
        open();
        assertEquals("(11) 91234-5678", field(R.id.login_phone).getText().toString());
        type(R.id.login_email, EMAIL);

        assertEquals("Por favor, insira o código enviado no seu e-mail", toastAfterSend());
        assertEquals(View.VISIBLE, field(R.id.login_code).getVisibility());
        assertFalse(field(R.id.login_phone).isEnabled());

        String code = backend.outbox.get(EMAIL);
        // Picks a code that differs from the mailed one: "0000", unless the mailed code is "0000",
        // in which case "1111".
        String wrong = code.equals("0000") ? "1111" : "0000";
        type(R.id.login_code, wrong);
        assertEquals(login.getString(R.string.error_invalid_code), toastAfterSend());

        // The correct code opens the terms and stores the phone number and e-mail in preferences.
        type(R.id.login_code, code);
        click(login, R.id.login_button_send);
        assertEquals(TermsActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(PHONE, PreferenceManager.getInstance().getString(PreferenceConstants.KEY_PHONE_NUMBER));
        assertEquals(EMAIL, PreferenceManager.getInstance().getString(PreferenceConstants.KEY_USER_MAIL));
    }

    @Test
    public void verifiedPhoneSkipsTheCode() throws Exception {
        // After loggedIn, the same phone number and e-mail pass send without a code step.
        loggedIn();
        open();
        type(R.id.login_phone, "11912345678");
        type(R.id.login_email, EMAIL);
        click(login, R.id.login_button_send);
        assertEquals(TermsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void badPhoneBadEmailBlockedAndRegisterErrorEachGiveTheirToast() throws Exception {
        open();
        // Seven digits, "1191234", are refused as a cell phone number even with a valid e-mail.
        type(R.id.login_phone, "1191234");
        type(R.id.login_email, EMAIL);
        assertEquals(login.getString(R.string.error_invalid_cellphone), toastAfterSend());

        type(R.id.login_phone, "11912345678");
        type(R.id.login_email, "rider@");
        assertEquals(login.getString(R.string.error_invalid_email), toastAfterSend());
        type(R.id.login_email, "rider@metro-sp.example");
        assertEquals("Por favor, insira o código enviado no seu e-mail", toastAfterSend());
        // Retry undoes the code step, so the next address is sent as a fresh first step.
        click(login, R.id.login_retry);

        // A blocked address gets its own toast, and the code field stays hidden.
        type(R.id.login_email, "blocked@sample.example");
        assertEquals(login.getString(R.string.error_blocked), toastAfterSend());
        assertEquals(View.GONE, field(R.id.login_code).getVisibility());

        // With the backend down, send fails with the register error toast and no screen is opened.
        // Retry first re-enables the phone field.
        backend.stop();
        click(login, R.id.login_retry);
        assertTrue(field(R.id.login_phone).isEnabled());
        type(R.id.login_email, EMAIL);
        assertEquals(login.getString(R.string.error_register), toastAfterSend());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void retryGoesBackToStepOne() throws Exception {
        open();
        type(R.id.login_phone, "11912345678");
        type(R.id.login_email, EMAIL);
        toastAfterSend();
        // Only two digits are typed, so the test can see that retry clears a partly typed code.
        type(R.id.login_code, "12");
        click(login, R.id.login_retry);
        assertEquals(View.GONE, field(R.id.login_code).getVisibility());
        assertEquals("", field(R.id.login_code).getText().toString());
        assertTrue(field(R.id.login_email).isEnabled());
        assertEquals(login.getString(R.string.login_send_number), ((android.widget.Button) login.findViewById(R.id.login_button_send)).getText().toString());
        // The first code is saved before resending. Both it and the newly mailed code are four
        // digits long.
        String first = backend.outbox.get(EMAIL);
        toastAfterSend();
        assertNotEquals(View.GONE, field(R.id.login_code).getVisibility());
        assertEquals(4, backend.outbox.get(EMAIL).length());
        assertTrue(first.matches("\\d{4}"));
    }

    @Test
    public void demoPairsGoStraightToTerms() throws Exception {
        // This phone number and e-mail pair reaches the terms without any mail being sent, as the
        // empty outbox shows.
        open();
        type(R.id.login_phone, "11999999999");
        type(R.id.login_email, "demo@sample.example");
        click(login, R.id.login_button_send);
        assertEquals(TermsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(backend.outbox.isEmpty());
    }
}
