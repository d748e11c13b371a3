/*
 * Walks the report flow from Home to the details screen: category, line, place type, and for a
 * station also the station list. It then checks what accepting does. An automatic answer is shown
 * in a dialog and stored, a chat answer opens the chat screen, and a report inside a train demands
 * a train number. When there is no network or the send fails, an SMS fallback is offered. The list
 * helper waits for each list to reach its expected row count before a row is clicked. The last
 * test checks that categories and lines still show when their download fails.
 */
package br.com.sytelix.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.fenlerel.storage.persistence.dao.DaoManager;
import br.com.fenlerel.storage.vo.Message;
import br.com.fenlerel.storage.vo.Occurrence;
import br.com.sytelix.AppTest;
import br.com.sytelix.business.MessageBO;
import br.com.sytelix.business.OccurrenceBO;
import br.com.sytelix.metroconecta.R;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Jobs 4, 5 and 6: a report at a station or inside a train, sent online or by SMS. */
public class ReportTest extends AppTest {

    /**
     * These are row positions. CHAT and AUTOMATIC index the category list, where row 0 is
     * "Assédio". STATION and TRAIN index the place-type list.
     */
    private static final int CHAT = 0;
    private static final int AUTOMATIC = 1;
    private static final int STATION = 0;
    private static final int TRAIN = 1;

    /**
     * Polls until the adapter holds exactly the given number of rows, so no click lands on a list
     * that is still being filled.
     */
    private static ListView list(android.app.Activity activity, int id, int rows) throws InterruptedException {
        ListView list = activity.findViewById(id);
        await(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    /** From Home: category, line Azul, place, and at a station Santana. */
    private DenounceDetailsActivity details(int category, int place) throws Exception {
        // Each walk logs in first and builds its own Home, so a test calls details once, at its
        // start.
        loggedIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.home_button_denounce);
        ListCategoryActivity categories = follow(ListCategoryActivity.class);
        clickRow(list(categories, R.id.denounce_type_list, 3), category);
        ListLineActivity lines = follow(ListLineActivity.class);
        clickRow(list(lines, R.id.line_list, 3), 0);
        TypePlaceActivity type = follow(TypePlaceActivity.class);
        clickRow(list(type, R.id.denounce_type_list, 2), place);
        // Only the station path has a station list. Inside a train, the place choice leads
        // straight to the details screen.
        if (place == STATION) {
            ListStationActivity stations = follow(ListStationActivity.class);
            clickRow(list(stations, R.id.station_list, 3), 1);
        }
        return follow(DenounceDetailsActivity.class);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void automaticAnswerAtAStationShowsItsMessageStoresItAndFinishesTheReport() throws Exception {
        DenounceDetailsActivity details = details(AUTOMATIC, STATION);
        assertEquals("Assunto: Comércio irregular", text(details, R.id.register_assunto));
        assertEquals("Estação Santana, linha Azul", text(details, R.id.register_station));
        ((EditText) details.findViewById(R.id.register_description)).setText("Vendedor no vagão");
        click(details, R.id.home_button_accept);

        // The same answer text must appear in the dialog and be the first stored message, flagged
        // as an answer.
        String answer = "Recebemos sua denúncia de comércio irregular. A equipe de segurança foi avisada.";
        await(() -> dialogText().equals(answer));
        List<Occurrence> history = new OccurrenceBO().getOccurrences();
        assertEquals(1, history.size());
        assertEquals("Estação Santana da linha Azul", history.get(0).getDetail());
        assertEquals("Vendedor no vagão", history.get(0).getObservation());
        assertEquals("Comércio irregular", history.get(0).getOccurrenceTypeTitle());
        List<Message> stored = new MessageBO().getMessageList(history.get(0).getId());
        assertEquals(answer, stored.get(0).getContent());
        assertTrue(stored.get(0).getIsAnswer());

        // Confirming the answer dialog returns to Home.
        press(DialogAction.POSITIVE);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void chatAnswerOpensTheChat() throws Exception {
        DenounceDetailsActivity details = details(CHAT, STATION);
        click(details, R.id.home_button_accept);
        Intent chat = nextStarted();
        assertEquals(DenounceMessageActivity.class.getName(), chat.getComponent().getClassName());
        Occurrence occurrence = (Occurrence) chat.getSerializableExtra("Occurrence");
        // The chat report carries answer type 1 in its "Occurrence" extra.
        assertEquals(Integer.valueOf(1), occurrence.getAnswerType());
        assertEquals("Assédio", occurrence.getOccurrenceTypeTitle());
    }

    @Test
    public void insideATrainNeedsTheTrainNumber() throws Exception {
        DenounceDetailsActivity details = details(AUTOMATIC, TRAIN);
        assertEquals("Linha Azul", text(details, R.id.register_station));
        // Without a train number, accept is refused with a toast. After "T-204" is typed, the
        // stored detail becomes "Trem T-204 da linha Azul".
        click(details, R.id.home_button_accept);
        assertEquals(details.getString(R.string.denounce_desc_invalid_traim), ShadowToast.getTextOfLatestToast());

        ((EditText) details.findViewById(R.id.register_location)).setText("T-204");
        click(details, R.id.home_button_accept);
        await(() -> dialogText().startsWith("Recebemos"));
        assertEquals("Trem T-204 da linha Azul", new OccurrenceBO().getOccurrences().get(0).getDetail());
    }

    @Test
    public void offlineTheSmsAppGetsTheReportAndItIsStoredOnReturn() throws Exception {
        DenounceDetailsActivity details = details(AUTOMATIC, STATION);
        ((EditText) details.findViewById(R.id.register_description)).setText("Vendedor");
        // With a null active network, accept offers the SMS dialog instead of sending the report.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(details, R.id.home_button_accept);
        assertEquals(details.getString(R.string.denouce_sms_message), dialogText());
        press(DialogAction.POSITIVE);

        ShadowActivity.IntentForResult sms = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SENDTO, sms.intent.getAction());
        assertEquals("smsto:97333", sms.intent.getDataString());
        // The body joins the "[Conecta]" tag, the category, the place and the description. The
        // double space after the tag is part of the expected text.
        assertEquals("[Conecta]  Comércio irregular na estação Santana da linha Azul. Vendedor",
                sms.intent.getStringExtra("sms_body"));

        // Once RESULT_OK comes back, the success toast shows, Home opens, and the report is found
        // by reading the DAO directly. The report has location type 1 for this station report.
        shadowOf(details).receiveResult(sms.intent, android.app.Activity.RESULT_OK, null);
        assertEquals(details.getString(R.string.denouce_sms_result_success), ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        List<Occurrence> stored = DaoManager.getInstance(app).getDaoSession().getOccurrenceDao().loadAll();
        assertEquals(1, stored.size());
        assertEquals("Estação Santana da linha Azul", stored.get(0).getDetail());
        assertEquals(Integer.valueOf(1), stored.get(0).getLocationType());
    }

    @Test
    public void aFailedSendAlsoOffersTheSms() throws Exception {
        DenounceDetailsActivity details = details(AUTOMATIC, TRAIN);
        ((EditText) details.findViewById(R.id.register_location)).setText("T-204");
        // Stopping the backend makes the send fail, which leads to the same SMS dialog as being
        // offline.
        backend.stop();
        click(details, R.id.home_button_accept);
        await(() -> dialogText().equals(details.getString(R.string.denouce_sms_message)));
        press(DialogAction.POSITIVE);
        // Inside a train, the body names the line and then the train. The empty description leaves
        // only a trailing space after the period.
        assertEquals("[Conecta]  Comércio irregular na linha Azul, trem T-204. ",
                shadowOf(details).getNextStartedActivityForResult().intent.getStringExtra("sms_body"));
    }

    @Test
    public void categoriesAndLinesShowTheCacheWhenTheDownloadFails() throws Exception {
        // details is run only so that categories and lines are loaded once while the backend is
        // up. The checks below expect those rows back with the backend stopped.
        details(AUTOMATIC, STATION);
        backend.stop();
        ListCategoryActivity categories = Robolectric.buildActivity(ListCategoryActivity.class).setup().get();
        ListView list = categories.findViewById(R.id.denounce_type_list);
        // The first row is already present when the activity is built, before the toast for the
        // failed download appears.
        assertEquals("Assédio", ((br.com.sytelix.mechanism.ws.gson.WsCategory) list.getAdapter().getItem(0)).getName());
        await(() -> categories.getString(R.string.error_category_list).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, list.getAdapter().getCount());

        ListLineActivity lines = Robolectric.buildActivity(ListLineActivity.class).setup().get();
        assertEquals(3, ((ListView) lines.findViewById(R.id.line_list)).getAdapter().getCount());
        await(() -> lines.getString(R.string.error_line_list).equals(ShadowToast.getTextOfLatestToast()));
        // The progress view is hidden once the download has failed.
        assertFalse(lines.findViewById(R.id.progress_container).isShown());
    }
}
