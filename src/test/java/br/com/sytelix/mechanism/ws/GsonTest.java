/*
 * Plain JUnit with no Robolectric runner: parses envelopes and replies with an unconfigured Gson,
 * checks the status predicates of GsonBase, the JSON built by the request helpers, the reply
 * dates, and the string splice that WebService.insert performs.
 */
package br.com.sytelix.mechanism.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.sytelix.business.types.DeviceType;
import br.com.sytelix.mechanism.ws.gson.GsonBase;
import br.com.sytelix.mechanism.ws.gson.GsonOccurrenceMessage;
import br.com.sytelix.mechanism.ws.gson.GsonOccurrenceRegister;
import br.com.sytelix.mechanism.ws.gson.GsonRegister;
import br.com.sytelix.mechanism.ws.gson.WsMessage;
import br.com.sytelix.mechanism.ws.gson.WsOccurrence;
import br.com.sytelix.mechanism.ws.impl.WebService;

import com.google.gson.Gson;

import org.junit.Test;

import java.text.SimpleDateFormat;

/** The envelope's status rules, the request bodies, the reply dates and the token splice. */
public class GsonTest {

    /**
     * An unconfigured Gson, so the checks hold for any caller that parses an envelope without
     * extra setup.
     */
    private static GsonBase reply(String json) {
        return new Gson().fromJson(json, GsonBase.class);
    }

    @Test
    public void statusIgnoresCaseButTheBlockedMessageMustMatchExactly() {
        // The status is compared ignoring case, but blocked also needs an error status and the
        // message in its exact case.
        assertTrue(reply("{\"ResultStatus\":\"success\"}").isRequestSuccessful());
        assertTrue(reply("{\"ResultStatus\":\"Error\"}").isRequestError());
        assertTrue(reply("{\"ResultStatus\":\"ERROR\",\"ResultStatusMessage\":\"You are blocked\"}").isRequestErrorBlocked());
        assertFalse(reply("{\"ResultStatus\":\"ERROR\",\"ResultStatusMessage\":\"you are blocked\"}").isRequestErrorBlocked());
        assertFalse(reply("{\"ResultStatus\":\"SUCCESS\",\"ResultStatusMessage\":\"You are blocked\"}").isRequestErrorBlocked());
        // An empty object leaves the status null, which is neither success nor error.
        GsonBase none = reply("{}");
        assertFalse(none.isRequestSuccessful());
        assertFalse(none.isRequestError());
    }

    @Test
    public void requestBodiesCarryOnlyTheirFieldsAndStationOnlyAtAStation() {
        // The null second argument produces no key at all, not a null value.
        assertEquals("{\"UniqueId\":\"u\",\"DeviceType\":1,\"Email\":\"m@x.example\"}",
                GsonRegister.getJson("u", null, DeviceType.ANDROID, "m@x.example"));
        // Location type 1 with a station keeps StationId and drops the null Observation; type 2
        // with station -1 omits StationId.
        assertEquals("{\"OccurrenceType\":10,\"LocationType\":1,\"Detail\":\"d\",\"LineId\":1,\"StationId\":101,\"TrainName\":\"\"}",
                GsonOccurrenceRegister.getJson(10, 1, "d", null, 1, 101, ""));
        assertEquals("{\"OccurrenceType\":10,\"LocationType\":2,\"Detail\":\"d\",\"Observation\":\"o\",\"LineId\":1,\"TrainName\":\"T-1\"}",
                GsonOccurrenceRegister.getJson(10, 2, "d", "o", 1, -1, "T-1"));
        assertEquals("{\"OccurrenceId\":7,\"MessageType\":2,\"Content\":\"QUJD\"}", GsonOccurrenceMessage.getJson(7, 2, "QUJD"));
    }

    @Test
    public void replyDatesParseToTheSecondAndBadOnesGiveNull() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Fractional seconds are dropped so the date matches to the second; other formats and an
        // empty string give null instead of throwing.
        WsMessage message = new Gson().fromJson("{\"CreationDate\":\"2026-12-17T10:20:30.123\"}", WsMessage.class);
        assertEquals(format.parse("2026-12-17 10:20:30"), message.getCreationDate());
        assertNull(new Gson().fromJson("{\"CreationDate\":\"17/12/2026\"}", WsMessage.class).getCreationDate());
        assertNull(new Gson().fromJson("{\"CreationDate\":\"\"}", WsOccurrence.class).getCreationDate());
        assertEquals(format.parse("2026-01-02 03:04:05"),
                new Gson().fromJson("{\"CreationDate\":\"2026-01-02T03:04:05\"}", WsOccurrence.class).getCreationDate());
    }

    @Test
    public void insertSplicesAtTheIndex() {
        // The second string goes before the character at the index: 0 prepends, the length
        // appends.
        assertEquals("aXYbc", WebService.insert("abc", "XY", 1));
        assertEquals("XYabc", WebService.insert("abc", "XY", 0));
        assertEquals("abcXY", WebService.insert("abc", "XY", 3));
    }
}
