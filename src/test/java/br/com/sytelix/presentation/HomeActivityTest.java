/*
 * Checks what Home's last-report and denounce buttons do with the occurrence stored under the
 * last-message preference key. An open chat report leads to the chat screen. A missing, automatic
 * or finished report leads to a no-active-report dialog, and a failed check leads to the category
 * list. Each test seeds the preference through lastReportIs, which then builds a fresh Home, so
 * the report must be stored before any click.
 */
package br.com.sytelix.presentation;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import br.com.fenlerel.storage.vo.Occurrence;
import br.com.sytelix.AppTest;
import br.com.sytelix.business.MessageBO;
import br.com.sytelix.business.types.MessageType;
import br.com.sytelix.mechanism.preferences.PreferenceConstants;
import br.com.sytelix.mechanism.preferences.PreferenceManager;
import br.com.sytelix.metroconecta.R;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 8 and 9: the last report from Home, and the guard on a still-open report. */
public class HomeActivityTest extends AppTest {

    private HomeActivity home;

    /**
     * Saving the report before building the activity gives each new Home the wanted last report.
     * The home field is replaced on every call.
     */
    private void lastReportIs(Occurrence occurrence) {
        PreferenceManager.getInstance().saveObject(PreferenceConstants.KEY_LAST_MESSAGE_OCCURRENCE, occurrence);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Polls with await, so the check also passes when the dialog appears only after the click has
     * returned.
     */
    private void awaitNoActiveDialog() throws InterruptedException {
        await(() -> home.getString(R.string.denounce_alert_no_opened_message).equals(dialogText()));
    }

    @Test
    public void lastOpensTheStillOpenChat() throws Exception {
        loggedIn();
        Occurrence open = report(CHAT_CATEGORY);
        lastReportIs(open);
        click(home, R.id.home_button_last);
        Intent chat = nextStarted();
        assertEquals(DenounceMessageActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen receives the report under the "Occurrence" extra, matched here by id.
        assertEquals(open.getId(), ((Occurrence) chat.getSerializableExtra("Occurrence")).getId());
    }

    @Test
    public void lastWithNoneEmptyOrFinishedReportSaysNoActiveReport() throws Exception {
        // Runs before loggedIn, covering the case where no report is stored at all.
        lastReportIs(null);
        click(home, R.id.home_button_last);
        awaitNoActiveDialog();

        loggedIn();
        lastReportIs(report(AUTOMATIC_CATEGORY));
        click(home, R.id.home_button_last);
        awaitNoActiveDialog();

        Occurrence finished = report(CHAT_CATEGORY);
        new MessageBO().finishOccurrenceChat(finished.getId());
        lastReportIs(finished);
        click(home, R.id.home_button_last);
        awaitNoActiveDialog();
    }

    @Test
    public void aChatEndedByTheExitTextCountsAsFinished() throws Exception {
        loggedIn();
        Occurrence open = report(CHAT_CATEGORY);
        // Sending this exact text as a plain text message is enough for the report to count as
        // finished, without calling finishOccurrenceChat.
        new MessageBO().sendMessage(open.getId(), MessageType.TEXT, "CONVERSA ENCERRADA PELO USUÁRIO", null);
        lastReportIs(open);
        click(home, R.id.home_button_last);
        awaitNoActiveDialog();
    }

    @Test
    public void lastStartsANewReportWhenTheCheckFails() throws Exception {
        loggedIn();
        lastReportIs(report(CHAT_CATEGORY));
        // Stopping the backend makes the status check fail. The button then falls back to starting
        // a new report.
        backend.stop();
        click(home, R.id.home_button_last);
        assertEquals(ListCategoryActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void denounceWithAnOpenReportWarnsAndItsButtonOpensTheChat() throws Exception {
        loggedIn();
        lastReportIs(report(CHAT_CATEGORY));
        click(home, R.id.home_button_denounce);
        await(() -> home.getString(R.string.denounce_alert_opened_message).equals(dialogText()));
        press(DialogAction.POSITIVE);
        assertEquals(DenounceMessageActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Once the last report is finished, denounce opens the category list at once, with no
        // warning dialog.
        Occurrence finished = report(CHAT_CATEGORY);
        new MessageBO().finishOccurrenceChat(finished.getId());
        lastReportIs(finished);
        click(home, R.id.home_button_denounce);
        assertEquals(ListCategoryActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
