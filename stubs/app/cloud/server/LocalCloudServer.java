package app.cloud.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the cloud sync server the app talks to (BookariServiceUrl.CLOUD, paths under
 * /cloud/sync/...), which can't be had. A small in-memory server on the JDK's HttpServer: it keeps
 * the accounts, the synced items and the files it is sent and answers from them.
 * Start: java -cp target/classes:GSON_JAR app.cloud.server.LocalCloudServer [port]  (default 8080).
 */
public class LocalCloudServer {
    /** Chunk array names by SynchroType id (METADATA_BOOK 0 ... COMMENT 8). */
    static final String[] ARRAYS = {"bookMetadatas", "books", "bookMetadataLinks", "annotationMetadatas",
            "annotations", "annotationMetadataLinks", "files", "discussions", "comments"};

    static class Account {
        int uuid, usn, nextUuid = 1;
        String login, email, passwordSha1, key;
        boolean premiumReader;     // the plan unlocks the premium reader: only a test's call gives it
        final Map<String, JsonObject> items = new LinkedHashMap<>();   // "type:uuid" -> item with its "usn"
        final List<JsonObject> expunged = new ArrayList<>();
        final Map<String, byte[]> files = new HashMap<>();              // "type:uuid" -> content
        final List<Account> contacts = new ArrayList<>();               // the accounts it shares with
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();     // by login
    /** The book shares made: sharer, recipient, the sharer's book and the recipient's copy. */
    final List<JsonObject> sharings = new ArrayList<>();
    /** The tokens handed out; one no longer here is answered with HTTP 401. */
    public final Map<String, Account> tokens = new HashMap<>();
    /** The one-time tokens of the sign-in links answered, until used. */
    final Map<String, Account> tempTokens = new HashMap<>();
    /** The paths asked, in order. */
    public final List<String> asked = new CopyOnWriteArrayList<>();
    final HttpServer server;

    public LocalCloudServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public LocalCloudServer start() {
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Gives the account's plan the premium reader (no request can); its answers carry it from then on. */
    public synchronized void unlockPremiumReader(String login) {
        accounts.get(login).premiumReader = true;
    }

    public static void main(String[] args) throws IOException {
        LocalCloudServer cloud = new LocalCloudServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("Cloud at http://127.0.0.1:" + cloud.port() + "/cloud");
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        asked.add(path);
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), params);
        }
        byte[] answer;
        String type = "application/json";
        int status = 200;
        synchronized (this) {
            if (path.contains("/files/")) {
                Account account = tokens.get(params.get("token"));
                String key = path.substring(path.lastIndexOf('/') + 1);
                if (account == null) {
                    answer = error(9, "Invalid token", 2).toString().getBytes(StandardCharsets.UTF_8);
                } else if ("GET".equals(exchange.getRequestMethod())) {
                    answer = account.files.get(key);
                    type = "application/octet-stream";
                    if (answer == null) {
                        exchange.sendResponseHeaders(404, -1);
                        exchange.close();
                        return;
                    }
                } else {
                    account.files.put(key, body);
                    answer = "{}".getBytes(StandardCharsets.UTF_8);
                }
            } else if (path.endsWith("/sync/book/pendingShares") && tokens.containsKey(params.get("token"))) {
                answer = pendingShares(tokens.get(params.get("token")), "http://" + exchange.getRequestHeaders().getFirst("Host") + "/cloud/sync/book/",
                        params.get("token"), intParam(params, "max", Integer.MAX_VALUE)).getBytes(StandardCharsets.UTF_8);
                type = "application/atom+xml";
            } else {
                String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
                JsonElement json = reply(path.substring(path.indexOf("/sync/") + 1), params, host);
                status = json == null ? 401 : 200;
                answer = (json == null ? error(9, "Invalid token", 2) : json).toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** The JSON answer to path; null when the path needs a token and the one sent is unknown. */
    JsonElement reply(String path, Map<String, String> params, String host) {
        if (path.equals("sync/user/clientSignup")) {
            String login = params.get("login");
            if (accounts.containsKey(login)) {
                return error(2, "Login already used", 201);
            }
            Account account = new Account();
            account.uuid = accounts.size() + 1;
            account.login = login;
            account.email = params.get("email");
            account.passwordSha1 = sha1Hex(params.get("password"));
            account.key = UUID.randomUUID().toString();
            account.usn = 1;     // the account itself is the first change
            accounts.put(login, account);
            return accountJson(account);
        }
        if (path.equals("sync/user/checkAccount")) {
            Account account = accounts.get(params.get("login"));
            for (Account a : accounts.values()) {
                if (account == null && a.email != null && a.email.equals(params.get("email"))) {
                    account = a;
                }
            }
            if (account == null) {
                return error(2, "No such login", 101);
            }
            if (!account.passwordSha1.equals(params.get("password"))) {
                return error(3, "Incorrect credentials", 102);
            }
            return accountJson(account);
        }
        if (path.equals("sync/user/token")) {
            Account account = accounts.get(params.get("login"));
            if (account == null || !account.key.equals(params.get("key"))) {
                return error(3, "Incorrect credentials", 102);
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, account);
            JsonObject json = new JsonObject();
            json.addProperty("accountUuid", account.uuid);
            json.addProperty("accountName", account.login);
            json.addProperty("accountToken", token);
            json.addProperty("duration", 3600000);
            return json;
        }
        if (path.equals("sync/api/status") || path.equals("/connectivity")) {    // the app's connectivity checks, unsigned
            return new JsonObject();
        }
        if (path.startsWith("sync/loyalizr/token/")) {      // a sign-in link: its token is one handed to an account, answered with a one-time token
            Account invited = tokens.get(path.substring(path.lastIndexOf('/') + 1));
            if (invited == null) {
                return error(9, "Invalid token", 2);
            }
            JsonObject user = new JsonObject(), json = new JsonObject();
            user.addProperty("email", invited.email);
            user.addProperty("cloudToken", UUID.randomUUID().toString());
            tempTokens.put(user.get("cloudToken").getAsString(), invited);
            json.add("user", user);
            return json;
        }
        if (path.endsWith("appsapi/customer/signin")) {     // (under the DW root) signs in with the link's one-time token
            Account invited = tempTokens.remove(String.valueOf(params.get("tempToken")));
            return invited == null ? error(3, "Incorrect credentials", 102) : accountJson(invited);
        }
        Account account = tokens.get(params.get("token"));
        if (account == null) {
            return null;
        }
        if (path.equals("sync/user/usage")) {
            JsonObject json = accountJson(account), books = new JsonObject();
            books.addProperty("id", "books");
            books.addProperty("value", account.items.keySet().stream().filter(key -> key.startsWith("1:")).count());
            json.add("data", single(books));
            return json;
        }
        if (path.equals("sync/sync/status")) {
            JsonObject api = new JsonObject();
            api.addProperty("suggestedProtocol", 8);
            api.addProperty("neededProtocol", 8);
            JsonObject json = new JsonObject();
            json.add("api", api);
            json.addProperty("updateCount", account.usn);
            return json;
        }
        if (path.equals("sync/sync/chunk")) {
            int after = intParam(params, "afterUSN", 0);
            int max = intParam(params, "maxEntries", Integer.MAX_VALUE);
            JsonObject json = new JsonObject();
            int high = after, count = 0;
            List<JsonObject> changes = new ArrayList<>(account.items.values());
            if (params.keySet().stream().anyMatch(name -> name.startsWith("targetBook"))) {       // a chunk for one book: that book and its notes only
                List<Integer> target = new ArrayList<>();
                for (JsonObject item : changes) {
                    if (item.get("type").getAsInt() == 1 && (item.get("uuid").getAsInt() == intParam(params, "targetBookUuid", 0)
                            || sameText(item, "fileIdentifier", params.get("targetBookFileIdentifier")) || sameText(item, "isbn", params.get("targetBookIsbn")))) {
                        target.add(item.get("uuid").getAsInt());
                    }
                }
                changes.removeIf(item -> item.get("type").getAsInt() == 1 ? !target.contains(item.get("uuid").getAsInt())
                        : item.has("bookUuid") && !target.contains(item.get("bookUuid").getAsInt()));
            }
            changes.addAll(account.expunged);
            changes.sort((a, b) -> a.get("usn").getAsInt() - b.get("usn").getAsInt());
            for (JsonObject change : changes) {
                int usn = change.get("usn").getAsInt();
                if (usn > after && count++ < max) {
                    String array = account.expunged.contains(change) ? "expunged" : ARRAYS[change.get("type").getAsInt()];
                    if (!json.has(array)) {
                        json.add(array, new JsonArray());
                    }
                    json.getAsJsonArray(array).add(change);
                    high = usn;
                }
            }
            json.addProperty("chunkHighUSN", count <= max ? account.usn : high);
            json.addProperty("updateCount", account.usn);
            return json;
        }
        if (path.endsWith("/batchSaveSync") || path.endsWith("/updateSync")) {
            Account owner = account;
            for (Account contact : account.contacts) {     // comments and discussions sent for a contact go to the contact's account
                owner = contact.uuid == intParam(params, "accountUuid", 0) ? contact : owner;
            }
            int type = intParam(params, "type", 0);
            JsonElement content = JsonParser.parseString(params.get("content"));
            JsonArray revisions = new JsonArray();
            for (JsonElement item : content.isJsonArray() ? content.getAsJsonArray() : single(content)) {
                revisions.add(save(owner, type, item.getAsJsonObject()));
            }
            if (path.endsWith("/updateSync")) {
                return revisions.get(0);
            }
            JsonObject json = new JsonObject();
            json.add("revisions", revisions);
            return json;
        }
        if (path.equals("sync/sync/deleteSync")) {
            JsonObject guid = JsonParser.parseString(params.get("content")).getAsJsonObject();
            int type = guid.get("type").getAsInt(), uuid = guid.get("uuid").getAsInt();
            account.items.remove(type + ":" + uuid);
            account.files.keySet().removeIf(key -> key.endsWith(":" + uuid));   // item uuids are unique in an account
            guid.addProperty("usn", ++account.usn);
            account.expunged.add(guid);
            JsonObject json = new JsonObject();
            json.addProperty("type", type);
            json.addProperty("guid", uuid);
            json.addProperty("revision", account.usn);
            json.add("action", guid.get("action"));
            return json;
        }
        if (path.equals("sync/share/sharedBooks")) {     // the account's books in the shares made, each with its sharings
            Map<Integer, JsonObject> books = new LinkedHashMap<>();
            for (JsonObject sharing : sharings) {
                boolean byMe = sharing.get("sharedBy").getAsInt() == account.uuid;
                if ((byMe || sharing.get("sharedTo").getAsInt() == account.uuid) && !(sharing.has("answer") && sharing.get("answer").getAsString().equals("declined"))) {
                    int bookId = sharing.get(byMe ? "originalUuid" : "copyUuid").getAsInt();
                    JsonObject book = books.computeIfAbsent(bookId, id -> new JsonObject());
                    book.addProperty("bookId", bookId);
                    book.add("uniqueBookId", sharing.get("originalUuid"));
                    if (!book.has("sharings")) {
                        book.add("sharings", new JsonArray());
                    }
                    JsonObject mine = sharing.deepCopy();
                    mine.addProperty("relation", byMe ? "SharedByMe" : "SharedWithMe");
                    book.getAsJsonArray("sharings").add(mine);
                }
            }
            JsonArray list = new JsonArray();
            books.values().forEach(list::add);
            JsonObject json = new JsonObject();
            json.add("sharedBooks", list);
            return json;
        }
        if (path.equals("sync/book/acceptShare") || path.equals("sync/book/declineShare")) {     // the recipient's answer to a pending share
            for (JsonObject sharing : sharings) {
                if (sharing.get("uuid").getAsInt() == intParam(params, "id", 0) && sharing.get("sharedTo").getAsInt() == account.uuid && !sharing.has("answer")) {
                    boolean accepted = path.endsWith("acceptShare");
                    sharing.addProperty("answer", accepted ? "accepted" : "declined");
                    if (!accepted) {      // a declined share takes its copy away from the recipient
                        JsonObject guid = new JsonObject();
                        guid.addProperty("type", 1);
                        guid.add("uuid", sharing.get("copyUuid"));
                        guid.addProperty("usn", ++account.usn);
                        account.items.remove("1:" + sharing.get("copyUuid").getAsInt());
                        account.expunged.add(guid);
                    }
                    return new JsonPrimitive(true);
                }
            }
            return new JsonPrimitive(false);
        }
        if (path.equals("sync/share/shareBook")) {       // the accounts shared with become contacts of each other and get a copy of a stored book
            JsonObject content = JsonParser.parseString(params.get("content")).getAsJsonObject();
            int bookId = content.get("bookId").getAsInt();
            for (JsonElement user : content.getAsJsonArray("shareWith")) {
                for (Account other : accounts.values()) {
                    JsonObject with = user.getAsJsonObject();
                    if (other != account && (with.has("userId") ? with.get("userId").getAsInt() == other.uuid
                            : other.email != null && other.email.equalsIgnoreCase(with.get("email").getAsString()))) {
                        if (!account.contacts.contains(other)) {
                            account.contacts.add(other);
                            other.contacts.add(account);
                        }
                        if (account.items.containsKey("1:" + bookId)) {
                            JsonObject copy = account.items.get("1:" + bookId).deepCopy(), sharing = new JsonObject();
                            copy.remove("uuid");
                            sharing.addProperty("uuid", sharings.size() + 1);
                            sharing.addProperty("sharedBy", account.uuid);
                            sharing.addProperty("sharedTo", other.uuid);
                            sharing.addProperty("sharedToEmail", other.email);
                            sharing.addProperty("originalUuid", bookId);
                            sharing.add("copyUuid", save(other, 1, copy).get("guid"));
                            sharing.addProperty("type", 1);
                            sharings.add(sharing);
                        }
                    }
                }
            }
            return new JsonObject();
        }
        if (path.equals("sync/share/getAnnotationsFromContactsForOneBook")) {
            // per contact asked: its notes in its book userBookId changed after userRevision, with their
            // discussions and comments, the notes carried over to the asking book and marked with their owner
            int bookId = intParam(params, "bookId", 0);
            JsonArray chunks = new JsonArray();
            for (JsonElement element : JsonParser.parseString(params.get("content")).getAsJsonArray()) {
                JsonObject status = element.getAsJsonObject(), chunk = new JsonObject();
                for (Account contact : account.contacts) {
                    if (contact.uuid == status.get("userId").getAsInt()) {
                        List<Integer> notes = new ArrayList<>();
                        for (JsonObject item : contact.items.values()) {
                            if (item.get("type").getAsInt() == 4 && item.has("bookUuid") && item.get("bookUuid").getAsInt() == status.get("userBookId").getAsInt()) {
                                notes.add(item.get("uuid").getAsInt());
                            }
                        }
                        for (JsonObject item : contact.items.values()) {
                            int type = item.get("type").getAsInt();
                            if ((type == 4 ? notes.contains(item.get("uuid").getAsInt()) : type >= 7 && notes.contains(item.get("documentUuid").getAsInt()))
                                    && item.get("usn").getAsInt() > status.get("userRevision").getAsInt()) {
                                JsonObject change = item.deepCopy();
                                if (type == 4) {
                                    change.addProperty("bookUuid", bookId);
                                    change.addProperty("ownerUuid", contact.uuid);
                                }
                                if (!chunk.has(ARRAYS[type])) {
                                    chunk.add(ARRAYS[type], new JsonArray());
                                }
                                chunk.getAsJsonArray(ARRAYS[type]).add(change);
                            }
                        }
                        chunk.addProperty("chunkHighUSN", contact.usn);
                        chunk.addProperty("updateCount", contact.usn);
                        chunks.add(chunk);
                    }
                }
            }
            JsonObject json = new JsonObject();
            json.add("chunks", chunks);
            return json;
        }
        if (path.equals("sync/share/contacts")) {
            JsonArray contacts = new JsonArray();
            for (Account contact : account.contacts.subList(Math.min(intParam(params, "offset", 0), account.contacts.size()), account.contacts.size())) {
                contacts.add(accountJson(contact).get("user"));
            }
            JsonObject json = new JsonObject();
            json.add("contacts", contacts);
            json.addProperty("isLast", true);
            return json;
        }
        if (path.equals("sync/share/getContactsSyncStatus")) {
            JsonArray statuses = new JsonArray();
            for (Account contact : account.contacts) {
                JsonObject status = new JsonObject();
                status.addProperty("userId", contact.uuid);
                status.addProperty("userRevision", contact.usn);
                statuses.add(status);
            }
            return statuses;
        }
        if (path.equals("sync/storage/uploadUrl") || path.equals("sync/storage/downloadUrl")) {
            String key = params.get("type") + ":" + params.get("uuid");
            JsonObject json = new JsonObject();
            json.addProperty("url", host + "/cloud/files/" + key + "?token=" + params.get("token"));
            boolean present = account.files.containsKey(key);
            if (path.endsWith("uploadUrl")) {
                json.addProperty("content-type", params.getOrDefault("mimetype", "application/octet-stream"));
                json.addProperty("upload", !present);
                json.addProperty("cloudFileStatus", present ? 2 : 0);
            } else {
                json.addProperty("status", present ? 2 : 0);
            }
            return json;
        }
        return error(12, "Unknown path " + path, 13);
    }

    /** The Atom feed of the shares made to the account and not answered yet (at most max), each with its accept and decline links. */
    String pendingShares(Account account, String links, String token, int max) {
        StringBuilder entries = new StringBuilder();
        int total = 0;
        for (JsonObject sharing : sharings) {
            if (sharing.get("sharedTo").getAsInt() == account.uuid && !sharing.has("answer") && total++ < max) {
                JsonObject copy = account.items.get("1:" + sharing.get("copyUuid").getAsInt());
                String sharer = accounts.values().stream().filter(a -> a.uuid == sharing.get("sharedBy").getAsInt()).findFirst().get().login;
                String query = "?id=" + sharing.get("uuid").getAsInt() + "&amp;token=" + token;
                entries.append("<entry><id>share-").append(sharing.get("uuid").getAsInt()).append("</id><title>")
                        .append(xml(copy != null && copy.has("title") ? copy.get("title").getAsString() : "")).append("</title><author><name>").append(xml(sharer))
                        .append("</name></author><viewType>3</viewType><link rel=\"http://example.org/share/accept\" type=\"text/plain\" href=\"")
                        .append(links).append("acceptShare").append(query).append("\"/><link rel=\"http://example.org/share/decline\" type=\"text/plain\" href=\"")
                        .append(links).append("declineShare").append(query).append("\"/></entry>");
            }
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed xmlns=\"http://www.w3.org/2005/Atom\"><id>pending</id><title>Pending shares</title><totalResults>"
                + total + "</totalResults>" + entries + "</feed>";
    }

    static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Stores one item (a new server uuid when it has none) as the account's next change; answers its revision. */
    JsonObject save(Account account, int type, JsonObject item) {
        int uuid = item.has("uuid") && item.get("uuid").getAsInt() > 0 ? item.get("uuid").getAsInt() : account.nextUuid++;
        JsonObject old = account.items.get(type + ":" + uuid);
        int revision = old != null && old.has("revision") ? old.get("revision").getAsInt() + 1 : 1;
        item.addProperty("uuid", uuid);
        item.addProperty("type", type);
        item.addProperty("revision", revision);
        item.addProperty("usn", ++account.usn);
        account.items.put(type + ":" + uuid, item);
        JsonObject json = new JsonObject();
        json.addProperty("type", type);
        json.add("localId", item.get("localId"));
        json.addProperty("guid", uuid);
        json.addProperty("revision", revision);
        return json;
    }

    static JsonObject accountJson(Account account) {
        JsonObject features = new JsonObject();
        features.addProperty("sync", true);
        features.addProperty("syncNotes", true);
        features.addProperty("unlockPremiumReader", account.premiumReader);
        JsonObject user = new JsonObject();
        user.addProperty("uuid", account.uuid);
        user.addProperty("pseudo", account.login);
        user.addProperty("email", account.email);
        JsonObject json = new JsonObject();
        json.addProperty("accountUuid", account.uuid);
        json.addProperty("accountName", account.login);
        json.add("user", user);
        json.addProperty("key", account.key);
        json.add("features", features);
        return json;
    }

    static JsonObject error(int code, String name, int uniqueCode) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("name", name);
        error.addProperty("uniqueCode", uniqueCode);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject json = new JsonObject();
        json.add("errors", errors);
        return json;
    }

    /** Whether the item's field holds the given text (neither empty). */
    static boolean sameText(JsonObject item, String field, String text) {
        return text != null && !text.isEmpty() && item.has(field) && !item.get(field).isJsonNull() && text.equals(item.get(field).getAsString());
    }

    static JsonArray single(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    static int intParam(Map<String, String> params, String name, int fallback) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }

    static void parse(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static String sha1Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
