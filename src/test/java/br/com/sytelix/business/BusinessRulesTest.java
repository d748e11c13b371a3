/*
 * Calls the business objects directly against the local backend and checks what the jobs rest on:
 * how a refused token is recovered, which BusinessErrorCode each failure maps to, how the token
 * carries the server's time, and how downloads fill the local line and category caches. Most tests
 * begin with loggedIn, so a user and a valid token exist before the call under test. assertFails
 * wraps one call and accepts only a BusinessException with the expected code.
 */
package br.com.sytelix.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import br.com.fenlerel.storage.persistence.dao.DaoManager;
import br.com.fenlerel.storage.vo.Line;
import br.com.fenlerel.storage.vo.Message;
import br.com.fenlerel.storage.vo.Occurrence;
import br.com.fenlerel.storage.vo.Station;
import br.com.sytelix.AppTest;
import br.com.sytelix.business.BusinessException.BusinessErrorCode;
import br.com.sytelix.business.types.MessageType;
import br.com.sytelix.mechanism.preferences.PreferenceConstants;
import br.com.sytelix.mechanism.preferences.PreferenceManager;
import br.com.sytelix.mechanism.ws.gson.WsCategory;
import br.com.sytelix.mechanism.ws.WebServiceException;
import br.com.sytelix.mechanism.ws.gson.WsToken;
import br.com.sytelix.mechanism.ws.impl.WebService;
import br.com.sytelix.stub.BackendStub;

import org.junit.Test;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** The business rules the jobs rest on: token retries, failure codes, the token layout, the caches. */
public class BusinessRulesTest extends AppTest {

    /**
     * Like Runnable but allowed to throw checked exceptions, so lambdas that call BO methods can
     * be passed to assertFails.
     */
    interface Call {
        void run() throws Exception;
    }

    /**
     * Passes only if the call throws BusinessException with exactly this code; a normal return
     * reaches fail, and its AssertionError is not caught here, so the test fails, while any other
     * exception type propagates and errors the test.
     */
    private static void assertFails(BusinessErrorCode code, Call call) throws Exception {
        try {
            call.run();
            fail("expected " + code);
        } catch (BusinessException e) {
            assertEquals(code, e.getErrorCode());
        }
    }

    /**
     * Overwrites the saved token with one of the same shape, a leading character, fourteen
     * characters where the insertion date sits and a trailing part, which the backend does not
     * accept, so the next call must recover by itself.
     */
    private static void refusedToken() {
        PreferenceManager.getInstance().saveString(PreferenceConstants.KEY_LAST_TOKEN, "x" + "12171620261530" + "forged");
    }

    /**
     * The refused token is planted again before each of the six calls, so every BO method has to
     * detect the refusal, register again and repeat the request on its own; a pass on the first
     * call alone would not prove the rest.
     */
    @Test
    public void eachCallReRegistersAndRetriesWhenTheServerRefusesTheToken() throws Exception {
        loggedIn();
        refusedToken();
        List<WsCategory> categories = new CategoryBO().getDownloadList();
        assertEquals(Long.valueOf(11), categories.get(0).getId());
        // The recovery saved the new token to preferences, not only used it for the one request.
        assertNotEquals("x12171620261530forged", PreferenceManager.getInstance().getString(PreferenceConstants.KEY_LAST_TOKEN));
        refusedToken();
        assertEquals(3, new LineBO().downloadLineList().size());
        refusedToken();
        // Even the report is filed with a refused token; its id is then reused for the message
        // calls below.
        Occurrence occurrence = report(CHAT_CATEGORY);
        refusedToken();
        assertEquals(1, new MessageBO().retrieveMessageList(occurrence.getId()).size());
        refusedToken();
        assertEquals("texto", new MessageBO().sendMessage(occurrence.getId(), MessageType.TEXT, "texto", "texto").getContent());
        refusedToken();
        assertTrue(new MessageBO().finishOccurrenceChat(occurrence.getId()).getIsFinishedChat());
    }

    /**
     * Occurrence 999 is refused on every try, so the retries run out; sending and finishing each
     * end in their own code instead of looping.
     */
    @Test
    public void aCallTheServerKeepsRefusingFailsAfterThreeTries() throws Exception {
        loggedIn();
        assertFails(BusinessErrorCode.OCCURRENCE_ERROR, () -> new MessageBO().sendMessage(999, MessageType.TEXT, "a", "a"));
        assertFails(BusinessErrorCode.OCCURRENCE_FINISH, () -> new MessageBO().finishOccurrenceChat(999));
    }

    @Test
    public void blockedOfflineAndOtherFailuresHaveTheirOwnCodes() throws Exception {
        // A register the backend answers with the blocked status maps to USER_BLOCKED, apart from
        // an ordinary invalid login.
        assertFails(BusinessErrorCode.USER_BLOCKED, () -> new UserBO().register(PHONE, "blocked@sample.example"));
        assertFails(BusinessErrorCode.USER_LOGIN_INVALID, () -> new UserBO().checkCode("5511000000000", EMAIL, "1234"));
        // With the backend down but the network still reported up, a refused connection surfaces
        // as USER_LOGIN_INVALID, not as a missing connection.
        backend.stop();
        assertFails(BusinessErrorCode.USER_LOGIN_INVALID, () -> new UserBO().register(PHONE, EMAIL));
        // A server that never answers: the call gives up after the service's own timeout.
        try (ServerSocket silent = new ServerSocket(BackendStub.PORT)) {
            // The ServerSocket accepts connections but never reads or replies, so only the
            // service's timeout can end checkCode; the five-second bound shows the call does not
            // hang.
            long start = System.currentTimeMillis();
            try {
                new WebService(1).checkCode(PHONE, "1234");
                fail();
            } catch (WebServiceException expected) {
                assertTrue(System.currentTimeMillis() - start < 5_000);
            }
        }

        // Clearing the active network makes the calls that throw report
        // INTERNET_CONNECTION_UNAVAILABLE, while the category download returns null and the line
        // download an empty list instead of throwing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFails(BusinessErrorCode.INTERNET_CONNECTION_UNAVAILABLE, () -> new UserBO().register(PHONE, EMAIL));
        assertFails(BusinessErrorCode.INTERNET_CONNECTION_UNAVAILABLE, () -> new MessageBO().sendMessage(1, MessageType.TEXT, "a", "a"));
        assertFails(BusinessErrorCode.INTERNET_CONNECTION_UNAVAILABLE, () -> report(CHAT_CATEGORY));
        assertEquals(null, new CategoryBO().getDownloadList());
        assertTrue(new LineBO().downloadLineList().isEmpty());
    }

    /**
     * register alone saves the token but leaves the phone unsaved while the user is unverified;
     * only checkCode with the mailed code stores phone and mail.
     */
    @Test
    public void onlyAVerifiedUserIsStoredAndTheTokenCarriesTheServerDate() throws Exception {
        WsToken token = new UserBO().register(PHONE, EMAIL);
        assertEquals(Boolean.FALSE, token.getIsVerified());
        assertEquals(null, PreferenceManager.getInstance().getString(PreferenceConstants.KEY_PHONE_NUMBER));
        assertEquals(token.getToken(), PreferenceManager.getInstance().getString(PreferenceConstants.KEY_LAST_TOKEN));

        // The fourteen characters after the first hold the server's insertion time in the month,
        // hour, year, minute, day, second order of the pattern; the one-minute window ties that
        // time to now.
        Date inserted = new SimpleDateFormat("MMHHyyyymmddss").parse(token.getToken().substring(1, 15));
        assertTrue(Math.abs(inserted.getTime() - System.currentTimeMillis()) < 60_000);

        new UserBO().checkCode(PHONE, EMAIL, backend.outbox.get(EMAIL));
        assertEquals(PHONE, PreferenceManager.getInstance().getString(PreferenceConstants.KEY_PHONE_NUMBER));
        assertEquals(EMAIL, PreferenceManager.getInstance().getString(PreferenceConstants.KEY_USER_MAIL));
    }

    /**
     * A line inserted locally with id 99 is gone after the download and exactly the three served
     * lines remain, so the download replaces the table rather than merging into it.
     */
    @Test
    public void aDownloadReplacesTheCacheAndStationsBelongToTheirLine() throws Exception {
        loggedIn();
        Line dropped = new Line();
        dropped.setId(99L);
        DaoManager.getInstance(app).getDaoSession().getLineDao().insert(dropped);
        new LineBO().downloadLineList();
        List<Line> lines = new LineBO().getList();
        assertEquals(3, lines.size());
        List<Station> green = new LineBO().loadStationsByLine(2);
        assertEquals(2, green.size());
        assertEquals(Long.valueOf(2), green.get(1).getLineId());
        assertEquals("Paraíso", green.get(1).getName());
        assertTrue(new LineBO().loadStationsByLine(3).isEmpty());

        // removeAll empties the line cache; the category cache filled by getDownloadList is then
        // read back through getList.
        new LineBO().removeAll();
        assertTrue(new LineBO().getList().isEmpty());
        new CategoryBO().getDownloadList();
        assertEquals("Manutenção", new CategoryBO().getList().get(2).getName());
    }

    /**
     * finishOccurrence on an id with no stored occurrence raises OCCURRENCE_ERROR; saveMessage
     * assigns the id on insert, and removing by occurrence id leaves occurrence 5 with no
     * messages.
     */
    @Test
    public void finishingAMissingOccurrenceAndRemovingMessagesByOccurrence() throws Exception {
        assertFails(BusinessErrorCode.OCCURRENCE_ERROR, () -> new OccurrenceBO().finishOccurrence(404));
        Message message = new Message();
        message.setOccurrenceId(5L);
        message.setContent("a");
        new MessageBO().saveMessage(message);
        assertTrue(message.getId() != null);
        new MessageBO().removeAllByOccurrenceId(5);
        assertTrue(new MessageBO().getMessageList(5).isEmpty());
    }
}
