/*
 * Stand-in for the metro's backend, the server behind IWebService, which can't be had here. It
 * serves the nine paths that the app calls, over HTTP on this machine (the address that the app's
 * service_base_URL names), from its own state and from stubs/data.json: the lines with their
 * stations, the categories with their answer, and the blocked e-mails. It "mails" each
 * verification code by writing it to its log and keeping it in its outbox.
 * Alone: mvn -q test-compile exec:java (see README).
 */
package br.com.sytelix.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BackendStub {

    public static final int PORT = 8089;
    private static final long TOKEN_LIFETIME_MS = 60 * 60 * 1000L;
    /** WebService puts the server's date, MMHHyyyymmddss, after the token's first character. */
    private static final int TOKEN_DATE_LENGTH = 14;

    private final JsonObject data;
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();

    /** Users by phone number: e-mail, pending code and whether the phone is verified. */
    private final Map<String, JsonObject> users = new HashMap<>();
    /** Issued tokens and their expiry, in milliseconds. */
    private final Map<String, Long> tokens = new HashMap<>();
    /** Messages of each report, by report id. */
    private final Map<Long, JsonArray> messages = new HashMap<>();
    private long lastOccurrenceId;
    private long lastMessageId;

    /** The last code mailed to each address. */
    public final Map<String, String> outbox = new ConcurrentHashMap<>();

    public BackendStub(int port, String dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new BackendStub(args.length > 0 ? Integer.parseInt(args[0]) : PORT, "stubs/data.json");
        System.out.println("Backend stand-in listening on http://localhost:" + (args.length > 0 ? args[0] : PORT));
    }

    private static class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        JsonObject reply = new JsonObject();
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply.add("ReturnData", route(exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery()),
                    body, exchange.getRequestHeaders().getFirst("Token")));
            reply.addProperty("ResultStatus", "SUCCESS");
        } catch (Refused | RuntimeException e) {
            reply.addProperty("ResultStatus", "ERROR");
            reply.addProperty("ResultStatusMessage", e.getMessage());
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement route(String path, Map<String, String> query, String body, String token) throws Refused {
        switch (path) {
            case "/DateTime/GetCurrentDateTime":
                return new Gson().toJsonTree(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
            case "/UserMobile/register":
                return register(JsonParser.parseString(body).getAsJsonObject());
            case "/UserMobile/CheckCellphoneCode":
                return checkCode(query.get("cellphone"), query.get("code"));
        }
        checkToken(token);
        switch (path) {
            case "/Line/GetAll":
                return data.get("Lines");
            case "/OccurrenceCategory/GetAll":
                return data.get("Categories");
            case "/Occurrence/Register":
                return registerOccurrence(JsonParser.parseString(body).getAsJsonObject());
            case "/OccurrenceMessage/GetMessages":
                return messagesOf(Long.parseLong(query.get("occurrenceId")));
            case "/OccurrenceMessage/SendMessage": {
                JsonObject request = JsonParser.parseString(body).getAsJsonObject();
                long occurrenceId = request.get("OccurrenceId").getAsLong();
                messagesOf(occurrenceId);
                return addMessage(occurrenceId, request.get("MessageType").getAsInt(), request.get("Content").getAsString(), false, false);
            }
            case "/Occurrence/FinishChat": {
                long occurrenceId = Long.parseLong(query.get("occurrenceId"));
                messagesOf(occurrenceId);
                return addMessage(occurrenceId, 1, "Conversa encerrada.", true, true);
            }
        }
        throw new Refused("Unknown path " + path);
    }

    private JsonObject register(JsonObject request) throws Refused {
        String email = request.get("Email").getAsString();
        for (JsonElement blocked : data.getAsJsonArray("BlockedEmails")) {
            if (blocked.getAsString().equalsIgnoreCase(email)) {
                throw new Refused("You are blocked");
            }
        }
        String phone = request.get("PhoneNumber").getAsString();
        JsonObject user = users.computeIfAbsent(phone, p -> new JsonObject());
        user.addProperty("Email", email);
        if (!user.has("Verified")) {
            String code = String.format("%04d", random.nextInt(10000));
            user.addProperty("Code", code);
            outbox.put(email, code);
            System.out.println("Mail to " + email + ": your verification code is " + code);
        }
        return newToken(user.has("Verified"));
    }

    private JsonObject checkCode(String phone, String code) throws Refused {
        JsonObject user = users.get(phone);
        if (user == null) {
            throw new Refused("Unknown phone number");
        }
        if (!user.has("Verified") && user.get("Code").getAsString().equals(code)) {
            user.addProperty("Verified", true);
        }
        return newToken(user.has("Verified"));
    }

    private JsonObject newToken(boolean verified) {
        String token = UUID.randomUUID().toString().replace("-", "");
        long expiry = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
        tokens.put(token, expiry);
        JsonObject wsToken = new JsonObject();
        wsToken.addProperty("Token", token);
        wsToken.addProperty("TokenExpirationDate", iso(new Date(expiry)));
        wsToken.addProperty("IsPhoneNumberCodeVerify", verified);
        return wsToken;
    }

    private void checkToken(String token) throws Refused {
        String issued = token == null || token.length() <= TOKEN_DATE_LENGTH ? null
                : token.charAt(0) + token.substring(1 + TOKEN_DATE_LENGTH);
        Long expiry = tokens.get(issued);
        if (expiry == null || expiry < System.currentTimeMillis()) {
            throw new Refused("Invalid token");
        }
    }

    private JsonObject registerOccurrence(JsonObject request) throws Refused {
        JsonObject category = null;
        for (JsonElement item : data.getAsJsonArray("Categories")) {
            if (item.getAsJsonObject().get("Id").getAsLong() == request.get("OccurrenceType").getAsLong()) {
                category = item.getAsJsonObject();
            }
        }
        if (category == null) {
            throw new Refused("Unknown category");
        }
        long id = ++lastOccurrenceId;
        messages.put(id, new JsonArray());
        JsonObject occurrence = new JsonObject();
        occurrence.addProperty("Id", id);
        occurrence.add("OccurrenceType", request.get("OccurrenceType"));
        occurrence.add("LocationType", request.get("LocationType"));
        occurrence.add("Detail", request.get("Detail"));
        occurrence.add("Observation", request.get("Observation"));
        occurrence.addProperty("CreationDate", iso(new Date()));
        occurrence.add("AnswerType", category.get("AnswerType"));
        occurrence.add("DefaultMessage", category.get("DefaultMessage"));
        // A chat opens with the operator's greeting.
        if (category.get("AnswerType").getAsInt() == 1) {
            addMessage(id, 1, category.get("DefaultMessage").getAsString(), true, false);
        }
        return occurrence;
    }

    private JsonArray messagesOf(long occurrenceId) throws Refused {
        JsonArray list = messages.get(occurrenceId);
        if (list == null) {
            throw new Refused("Unknown occurrence");
        }
        return list;
    }

    private JsonObject addMessage(long occurrenceId, int type, String content, boolean answer, boolean finishesChat) {
        JsonObject message = new JsonObject();
        message.addProperty("Id", ++lastMessageId);
        message.addProperty("OccurrenceId", occurrenceId);
        message.addProperty("CreationDate", iso(new Date()));
        message.addProperty("Content", content);
        message.addProperty("MessageType", type);
        message.addProperty("IsFinished", false);
        message.addProperty("IsFinishedChat", finishesChat);
        message.addProperty("IsAnswer", answer);
        messages.get(occurrenceId).add(message);
        return message;
    }

    /** Dates in replies, as WsMessage and WsOccurrence read them. */
    private static String iso(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(date);
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }
}
