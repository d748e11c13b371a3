/*
 * Drives the history screen end to end under Robolectric. Reports are made and finished through
 * the business objects, and then HistoryListActivity is built. The test checks which reports the
 * screen lists and in what order, what the detail screen shows, and how removing one report or all
 * of them changes both the screen and storage. The history and list fields are set inside each
 * test and read by title, so title works only after the activity is built.
 */
package br.com.sytelix.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.fenlerel.storage.vo.Message;
import br.com.fenlerel.storage.vo.Occurrence;
import br.com.sytelix.AppTest;
import br.com.sytelix.business.MessageBO;
import br.com.sytelix.business.OccurrenceBO;
import br.com.sytelix.metroconecta.R;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 10: the history of finished reports, their details, and removing them. */
public class HistoryTest extends AppTest {

    private HistoryListActivity history;
    private ListView list;

    /**
     * Reads the adapter at call time, so after a removal it returns the rows still shown.
     */
    private String title(int row) {
        return ((Occurrence) list.getAdapter().getItem(row)).getOccurrenceTypeTitle();
    }

    @Test
    public void finishedReportsNewestFirstWithTheirDetailsAndRemoval() throws Exception {
        loggedIn();
        Occurrence chat = report(CHAT_CATEGORY);
        new MessageBO().retrieveMessageList(chat.getId());
        new MessageBO().finishOccurrenceChat(chat.getId());
        // Spaces the first and second reports apart in time, so the newest-first order checked
        // below does not rest on equal timestamps.
        Thread.sleep(20);
        Occurrence automatic = report(AUTOMATIC_CATEGORY);
        new OccurrenceBO().finishOccurrence(automatic.getId());
        // This third chat report is left open, and the count of two below shows that only the
        // finished reports are listed.
        report(CHAT_CATEGORY);

        history = Robolectric.buildActivity(HistoryListActivity.class).setup().get();
        list = history.findViewById(R.id.history_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Categoria 10", title(0));
        assertEquals("Categoria 11", title(1));

        // Row 1 is the older chat report. Its details are expected to hold four messages, with the
        // closing text at index 2 and the closed-report notice last, at index 3.
        clickRow(list, 1);
        HistoryDetailsActivity details = follow(HistoryDetailsActivity.class);
        assertEquals("Categoria 11", ((TextView) details.findViewById(R.id.history_details_title)).getText().toString());
        assertEquals("Estação Tucuruvi da linha Azul", ((TextView) details.findViewById(R.id.history_details_location)).getText().toString());
        ListView messages = details.findViewById(R.id.history_list_message);
        assertEquals(1 + 3, messages.getAdapter().getCount());
        assertEquals("Conversa encerrada.", ((Message) messages.getAdapter().getItem(2)).getContent());
        assertEquals(details.getString(R.string.denounce_message_closed), ((Message) messages.getAdapter().getItem(3)).getContent());

        // The listener is called directly, with a null view and position 0, the newest row.
        // Confirming the dialog leaves only the chat report.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals(history.getString(R.string.denounce_remove_message), dialogText());
        press(DialogAction.POSITIVE);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Categoria 11", title(0));

        // Removing all reports empties storage as well as the screen, as the final check against
        // OccurrenceBO shows.
        click(history, R.id.history_remove_all);
        assertEquals(history.getString(R.string.denounce_remove_all_message), dialogText());
        press(DialogAction.POSITIVE);
        assertEquals(View.VISIBLE, history.findViewById(R.id.history_empty).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(new OccurrenceBO().getOccurrences().isEmpty());
    }

    /**
     * With no login and no report made, the empty view is shown and carries the empty-history
     * text.
     */
    @Test
    public void noFinishedReportShowsTheEmptyMessage() {
        history = Robolectric.buildActivity(HistoryListActivity.class).setup().get();
        assertEquals(View.VISIBLE, history.findViewById(R.id.history_empty).getVisibility());
        assertEquals(history.getString(R.string.denounce_history_empty), ((TextView) history.findViewById(R.id.history_empty)).getText().toString());
    }
}
