/*
 * Stands in for the company's Holmes document server, which cannot be had here. It answers every
 * call the app makes under /holmes/api/ on 127.0.0.1, working on the data of holmes-server.json
 * (kept in memory) and on what the app uploads. Not app code.
 */
package io.ralvaro.holmes.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class HolmesServer {
    private static final String API = "/holmes/api/";
    /** The fields starting with _ that _all searches, besides every classification field. */
    private static final List<String> ALL = Arrays.asList("_name", "_nature", "_author", "_publishedby");

    /** A stored document: its file (or, for a seed, its page images), classification and history. */
    public static class Document {
        public long id;
        public long versionId;
        public String name;
        public String type;
        public String status = "ready";
        public String author;
        public String publishedBy;
        public long uploadDate;
        public int pages;
        public int thumbPage;
        public Long natureId;
        /** Classification values by property id. */
        public Map<Long, List<String>> values = new LinkedHashMap<>();
        public String workflowStatus;
        public String workflowStep;
        public byte[] file;
        public List<byte[]> pageImages;
        /** History entries, oldest first, as the app reverses them to show the newest on top. */
        public final ArrayNode log = JsonNodeFactory.instance.arrayNode();
    }

    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class Session {
        JsonNode user;
        String clientId;
    }

    private final ObjectMapper mapper = new ObjectMapper();
    private final JsonNode data;
    private final List<Document> documents = new ArrayList<>();
    private final Map<String, Session> tokens = new HashMap<>();
    private final Map<String, List<String>> externalTokens = new HashMap<>();
    private final Map<String, String> shortUrls = new HashMap<>();
    private long nextDocumentId = 1;
    private HttpServer http;
    private ExecutorService executor;

    private HolmesServer(File dataFile) throws IOException {
        data = mapper.readTree(dataFile);
        for (JsonNode seed : data.path("documents")) {
            Document doc = newDocument(user(seed.path("author").asText()));
            doc.name = seed.path("name").asText();
            doc.type = "PDF";
            doc.uploadDate = parseUtc(seed.path("uploadDate").asText());
            doc.pages = seed.path("pages").asInt(1);
            doc.pageImages = new ArrayList<>();
            for (int i = 0; i < doc.pages; i++) {
                doc.pageImages.add(png(blankPage(i)));
            }
            if (seed.has("natureId")) {
                doc.natureId = seed.get("natureId").asLong();
                Iterator<Map.Entry<String, JsonNode>> it = seed.path("values").fields();
                while (it.hasNext()) {
                    Map.Entry<String, JsonNode> e = it.next();
                    List<String> vals = new ArrayList<>();
                    for (JsonNode v : e.getValue()) vals.add(v.asText());
                    doc.values.put(Long.valueOf(e.getKey()), vals);
                }
            }
            if (seed.has("step")) {
                doc.workflowStatus = "approving";
                doc.workflowStep = seed.get("step").asText();
            }
            log(doc, user(seed.path("author").asText()), "UPLOAD").put("date", doc.uploadDate);
        }
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static HolmesServer start(int port, File dataFile) throws IOException {
        System.setProperty("java.awt.headless", "true");
        final HolmesServer server = new HolmesServer(dataFile);
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.executor = Executors.newCachedThreadPool();
        server.http.setExecutor(server.executor);
        server.http.createContext(API, ex -> server.handle(ex));
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The stored documents, seeds first, then uploads in order. */
    public synchronized List<Document> documents() {
        return new ArrayList<>(documents);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File file = new File(args.length > 1 ? args[1] : "stubs/server/holmes-server.json");
        HolmesServer server = start(port, file);
        System.out.println("Holmes server: http://127.0.0.1:" + server.port() + " (company "
                + server.data.path("company").asText() + ")");
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body = new byte[0];
        try {
            Map<String, List<String>> params = new LinkedHashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                // Percent-decoding only: a '+' in a query is Solr's "required", not a space.
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    add(params, decode(k.replace("+", "%2B")), eq < 0 ? "" : decode(pair.substring(eq + 1).replace("+", "%2B")));
                }
            }
            readBody(ex, params, files);
            String path = ex.getRequestURI().getPath().substring(API.length());
            Object answer;
            synchronized (this) {
                answer = route(ex.getRequestMethod(), path.split("/"), params, files, ex);
            }
            if (answer instanceof byte[]) {
                body = (byte[]) answer;
                type = body.length > 4 && body[0] == '%' && body[1] == 'P' ? "application/pdf"
                        : body.length > 2 && (body[0] & 0xff) == 0xff ? "image/jpeg"
                        : body.length > 4 && body[1] == 'P' && body[2] == 'N' ? "image/png"
                        : body.length > 8 && body[4] == 'f' && body[5] == 't' ? "video/mp4" : "application/octet-stream";
            } else if (answer instanceof String && ((String) answer).startsWith("redirect:")) {
                code = 302;
                ex.getResponseHeaders().set("Location", ((String) answer).substring(9));
            } else if (answer != null) {
                body = mapper.writeValueAsBytes(answer);
            }
        } catch (Fail f) {
            code = f.code;
            type = "text/plain; charset=utf-8";
            body = f.getMessage().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            code = 500;
            type = "text/plain; charset=utf-8";
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        ex.close();
    }

    private static void readBody(HttpExchange ex, Map<String, List<String>> params, Map<String, byte[]> files) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null || body.length == 0) return;
        String charset = match("charset=\"?([^;\"\\s]+)", contentType, "UTF-8");
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(body, charset).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) add(params, URLDecoder.decode(pair.substring(0, eq), charset), URLDecoder.decode(pair.substring(eq + 1), charset));
            }
        } else if (contentType.startsWith("multipart/form-data")) {
            byte[] delimiter = ("\r\n--" + match("boundary=\"?([^;\"]+)", contentType, "")).getBytes(StandardCharsets.ISO_8859_1);
            byte[] all = new byte[body.length + 2];
            all[0] = '\r';
            all[1] = '\n';
            System.arraycopy(body, 0, all, 2, body.length);
            int pos = indexOf(all, delimiter, 0);
            while (pos >= 0 && all.length > pos + delimiter.length + 1 && all[pos + delimiter.length] != '-') {
                int start = pos + delimiter.length + 2;
                int end = indexOf(all, delimiter, start);
                if (end < 0) break;
                int split = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String headers = new String(all, start, split - start, StandardCharsets.UTF_8);
                byte[] content = new byte[end - split - 4];
                System.arraycopy(all, split + 4, content, 0, content.length);
                String name = match("(?i)[; ]name=\"([^\"]*)\"", headers, "");
                if (match("(?i)filename=\"([^\"]*)\"", headers, null) != null) {
                    files.put(name, content);
                } else {
                    add(params, name, new String(content, match("(?i)charset=([^;\\s]+)", headers, "UTF-8")));
                }
                pos = end;
            }
        }
    }

    private Object route(String method, String[] p, Map<String, List<String>> params, Map<String, byte[]> files,
                         HttpExchange ex) throws Exception {
        String company = data.path("company").asText();
        if (is(method, p, "GET public/company/*")) {
            if (!p[2].equalsIgnoreCase(company)) throw new Fail(404, "no such company");
            return null;
        }
        if (is(method, p, "POST public/oauth/autogenAccessToken")) {
            String login = first(params, "username", "");
            int at = login.lastIndexOf('@');
            JsonNode user = at < 0 ? null : user(login.substring(0, at));
            if (user == null || !login.substring(at + 1).equalsIgnoreCase(company)
                    || !user.path("password").asText().equals(first(params, "password", null))) {
                throw new Fail(401, "wrong user or password");
            }
            Session session = new Session();
            session.user = user;
            session.clientId = first(params, "clientId", null);
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, session);
            return token;
        }
        if (is(method, p, "POST public/forgotPassword")) {
            if (first(params, "companyName", "").equalsIgnoreCase(company)) {
                for (JsonNode user : data.path("users")) {
                    if (user.path("email").asText().equalsIgnoreCase(first(params, "userEmail", ""))) return null;
                }
            }
            throw new Fail(404, "no user with that e-mail");
        }
        if (is(method, p, "GET public/s/*") && shortUrls.containsKey(p[2])) {
            return "redirect:" + shortUrls.get(p[2]);
        }

        Session session = tokens.get(first(params, "accessToken", ""));
        if (session == null || !first(params, "companyName", "").equalsIgnoreCase(company)
                || !String.valueOf(session.clientId).equals(String.valueOf(first(params, "clientId", null)))) {
            throw new Fail(401, "a valid access token is required");
        }
        JsonNode me = session.user;

        if (is(method, p, "GET users/*/info")) {
            JsonNode user = user(p[1]);
            if (user == null) throw new Fail(404, "no such user");
            ObjectNode info = user.deepCopy();
            info.remove("password");
            return info;
        }
        if (is(method, p, "GET natures/v2/simple")) {
            ObjectNode answer = mapper.createObjectNode();
            answer.set("natures", data.path("natures"));
            answer.set("properties", data.path("properties"));
            return answer;
        }
        if (is(method, p, "POST classification/validate")) {
            checkClassification(params);
            return null;
        }
        if (is(method, p, "POST upload")) {
            return upload(me, params, files);
        }
        if (is(method, p, "GET quickAccess")) {
            ArrayNode folders = mapper.createArrayNode();
            for (JsonNode folder : data.path("folders")) {
                ObjectNode f = folder.deepCopy();
                f.put("query", folder.path("query").asText().replace("{user}", me.path("username").asText()));
                f.put("total", search(f.get("query").asText()).size());
                folders.add(f);
            }
            return folders;
        }
        if (is(method, p, "GET search")) {
            List<Document> found = search(first(params, "query", ""));
            int start = Integer.parseInt(first(params, "start", "0"));
            int rows = Integer.parseInt(first(params, "rows", "10"));
            ArrayNode docs = mapper.createArrayNode();
            for (int i = start; i < found.size() && i < start + rows; i++) docs.add(toJson(found.get(i)));
            ObjectNode response = mapper.createObjectNode();
            response.put("numFound", found.size());
            response.put("start", start);
            response.set("docs", docs);
            return mapper.createObjectNode().set("response", response);
        }
        if (is(method, p, "GET thumb/*")) {
            Document doc = byVersion(p[1].replace(".png", ""));
            return page(doc, Math.min(doc.thumbPage, doc.pages - 1));
        }
        if (is(method, p, "GET preview/*/page/*")) {
            Document doc = byVersion(p[1]);
            int n = Integer.parseInt(p[3]);
            if (n == 0) log(doc, me, "PREVIEW");
            return "VIDEO".equals(doc.type) && params.containsKey("mp4") ? doc.file : page(doc, n);
        }
        if (is(method, p, "GET download/pdfPreview/*")) {
            Document doc = byVersion(p[2]);
            log(doc, me, "PREVIEW");
            return pdf(doc);
        }
        if (is(method, p, "GET classification/readClassification/*")) {
            return readClassification(byId(p[2]));
        }
        if (is(method, p, "POST classification/classifyDocument")) {
            Document doc = byId(first(params, "documentId", ""));
            doc.values = checkClassification(params);
            doc.natureId = Long.valueOf(first(params, "natureId", ""));
            enterWorkflow(doc);
            log(doc, me, "CLASSIFICATION");
            return null;
        }
        if (is(method, p, "GET document/*/log")) {
            return byId(p[1]).log;
        }
        if (is(method, p, "POST document/*/comment")) {
            String comment = first(params, "value", "");
            if (comment.trim().isEmpty()) throw new Fail(400, "empty comment");
            log(byId(p[1]), me, "COMMENT").with("details").put("comment", comment);
            return null;
        }
        if (is(method, p, "POST document/externalToken")) {
            List<String> versions = params.containsKey("versionIds") ? params.get("versionIds") : new ArrayList<String>();
            if (versions.isEmpty()) throw new Fail(400, "no versionIds");
            for (String v : versions) log(byVersion(v), me, "EXTERNAL_LINK");
            String token = UUID.randomUUID().toString().replace("-", "");
            externalTokens.put(token, versions);
            return token;
        }
        if (is(method, p, "POST urlShortener")) {
            String url = first(params, "url", "");
            if (url.isEmpty()) throw new Fail(400, "no url");
            String code = Long.toString(shortUrls.size() + 1000, 36);
            shortUrls.put(code, url);
            return "http://" + ex.getRequestHeaders().getFirst("Host") + API + "public/s/" + code;
        }
        if (is(method, p, "GET workflows/document/*/actions")) {
            ArrayNode actions = mapper.createArrayNode();
            JsonNode step = step(byId(p[2]).workflowStep);
            for (JsonNode action : step.path("actions")) {
                ObjectNode a = mapper.createObjectNode();
                a.set("id", action.get("id"));
                a.set("name", action.get("name"));
                a.set("comment", action.get("comment"));
                ArrayNode props = a.putArray("properties");
                for (JsonNode id : action.path("properties")) {
                    JsonNode prop = property(id.asLong());
                    props.addObject().put("id", id.asLong()).put("name", prop.path("name").asText())
                            .put("propertyType", prop.path("type").asText());
                }
                actions.add(a);
            }
            return actions;
        }
        if (is(method, p, "PUT workflows/process")) {
            return process(me, params);
        }
        throw new Fail(404, "no such call: " + method + " " + String.join("/", p));
    }

    // ---------------------------------------------------------------- calls

    private Object upload(JsonNode me, Map<String, List<String>> params, Map<String, byte[]> files) throws Exception {
        byte[] file = files.get("file");
        if (file == null) throw new Fail(400, "no file");
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(file)) md5.append(String.format("%02x", b));
        if (!md5.toString().equalsIgnoreCase(first(params, "MD5", ""))) throw new Fail(400, "MD5 does not match the file");
        Map<Long, List<String>> values = params.containsKey("natureId") ? checkClassification(params) : null;

        Document doc = newDocument(me);
        doc.file = file;
        doc.name = first(params, "name", "documento");
        doc.uploadDate = System.currentTimeMillis();
        doc.thumbPage = Integer.parseInt(first(params, "thumbPage", "0"));
        doc.pages = 1;
        if (file.length > 4 && new String(file, 0, 4, StandardCharsets.ISO_8859_1).equals("%PDF")) {
            doc.type = "PDF";
            try (PDDocument pdf = PDDocument.load(file)) {
                doc.pages = pdf.getNumberOfPages();
            }
        } else if (ImageIO.read(new ByteArrayInputStream(file)) != null) {
            doc.type = "IMAGE";
        } else {
            doc.type = doc.name.toLowerCase(Locale.ROOT).matches(".*\\.(mp4|3gp|mov|webm|mkv)") ? "VIDEO" : "FILE";
        }
        if (values != null) {
            doc.natureId = Long.valueOf(first(params, "natureId", ""));
            doc.values = values;
            enterWorkflow(doc);
        }
        log(doc, me, "UPLOAD");
        ObjectNode answer = toJson(doc);
        answer.put("_documentversionid", doc.versionId);
        return answer;
    }

    private ObjectNode readClassification(Document doc) {
        ObjectNode dp = mapper.createObjectNode();
        dp.put("documentId", String.valueOf(doc.id));
        dp.put("documentName", doc.name);
        JsonNode nature = doc.natureId == null ? null : nature(doc.natureId);
        dp.put("natureName", nature == null ? null : nature.path("name").asText());
        dp.put("natureId", doc.natureId);
        ArrayNode values = dp.putArray("values");
        if (nature != null) {
            for (JsonNode np : nature.path("properties")) {
                List<String> vals = doc.values.get(np.path("propertyId").asLong());
                if (vals == null || vals.isEmpty()) continue;
                JsonNode prop = property(np.path("propertyId").asLong());
                String type = prop.path("type").asText();
                values.addObject().put("propertyName", prop.path("name").asText()).put("propertyType", type)
                        .put("propertyValue", type.equals("MULTI") ? vals.toString() : vals.get(0));
            }
        }
        dp.put("author", doc.author);
        dp.put("uploadDate", utc(doc.uploadDate));
        dp.put("publishedBy", doc.publishedBy);
        JsonNode step = step(doc.workflowStep);
        dp.put("workflowStatus", step.has("name") ? step.get("name").asText() : doc.workflowStatus);
        return dp;
    }

    private Object process(JsonNode me, Map<String, List<String>> params) {
        Document doc = byId(first(params, "documentId", ""));
        JsonNode action = null;
        for (JsonNode a : step(doc.workflowStep).path("actions")) {
            if (a.path("id").asText().equals(first(params, "actionId", ""))) action = a;
        }
        if (action == null) throw new Fail(400, "the action is not one of the document's current step");
        Map<Long, List<String>> values = new LinkedHashMap<>(doc.values);
        for (JsonNode id : action.path("properties")) {
            List<String> vals = nonEmpty(params.get(id.asText()));
            if (vals.isEmpty()) throw new Fail(400, "missing field " + id.asText());
            values.put(id.asLong(), vals);
        }
        for (JsonNode id : action.path("properties")) {
            checkValues(property(id.asLong()), values.get(id.asLong()), null, values);
        }
        doc.values = values;
        if (action.has("next")) {
            doc.workflowStep = action.get("next").asText();
        } else {
            doc.workflowStep = null;
            doc.workflowStatus = action.path("status").asText();
        }
        ObjectNode details = log(doc, me, "WORKFLOW_ACTION").with("details");
        details.put("name", action.path("name").asText());
        String message = first(params, "message", "");
        if (!message.isEmpty()) details.put("comment", message);
        return null;
    }

    /** The checks of classification/validate; returns the values by property id, or fails with 400. */
    private Map<Long, List<String>> checkClassification(Map<String, List<String>> params) {
        JsonNode nature;
        try {
            nature = nature(Long.parseLong(first(params, "natureId", "")));
        } catch (NumberFormatException e) {
            nature = null;
        }
        if (nature == null) throw new Fail(400, "unknown nature");
        Map<Long, List<String>> values = new LinkedHashMap<>();
        for (JsonNode np : nature.path("properties")) {
            List<String> vals = nonEmpty(params.get(np.path("propertyId").asText()));
            if (vals.isEmpty() && np.path("required").asBoolean()) {
                throw new Fail(400, "required property " + np.path("propertyId").asText() + " has no value");
            }
            if (!vals.isEmpty()) values.put(np.path("propertyId").asLong(), vals);
        }
        for (JsonNode np : nature.path("properties")) {
            long id = np.path("propertyId").asLong();
            if (values.containsKey(id)) checkValues(property(id), values.get(id), np.get("filter"), values);
        }
        return values;
    }

    private void checkValues(JsonNode prop, List<String> vals, JsonNode filter, Map<Long, List<String>> all) {
        String type = prop.path("type").asText();
        String name = prop.path("name").asText();
        if (!type.equals("MULTI") && vals.size() > 1) throw new Fail(400, name + " takes one value");
        for (int i = 0; i < vals.size(); i++) {
            String v = vals.get(i);
            boolean ok;
            if (type.equals("DATE")) {
                SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
                f.setLenient(false);
                try {
                    ok = v.length() == 8 && f.parse(v) != null;
                } catch (ParseException e) {
                    ok = false;
                }
            } else if (type.equals("NUMBER")) {
                ok = v.matches("-?\\d+([.,]\\d+)?");
            } else if (type.equals("CURRENCY")) {
                ok = v.matches("-?\\d+(\\.\\d+)?");
            } else if (type.equals("LIST") || type.equals("MULTI")) {
                ok = false;
                List<String> parent = prop.has("parentId") ? all.get(prop.get("parentId").asLong()) : null;
                for (JsonNode allowed : prop.path("values")) {
                    // Matched ignoring case (the app sends back list values as it shows them,
                    // capitalized); the stored value keeps the server's spelling.
                    if (allowed.path("value").asText().equalsIgnoreCase(v)) {
                        v = allowed.path("value").asText();
                        vals.set(i, v);
                        ok = parent == null || has(allowed.path("parents"), parent.get(0));
                    }
                }
                if (filter != null && filter.size() > 0 && !has(filter, v)) ok = false;
            } else {
                ok = true;
            }
            if (!ok) throw new Fail(400, "value not allowed for " + name + ": " + v);
        }
    }

    private void enterWorkflow(Document doc) {
        if (doc.workflowStatus != null) return;
        for (JsonNode n : data.path("workflow").path("natures")) {
            if (n.asLong() == doc.natureId) {
                doc.workflowStatus = "approving";
                doc.workflowStep = data.path("workflow").path("steps").path(0).path("id").asText();
            }
        }
    }

    // ---------------------------------------------------------------- search

    /** Solr-like: clauses field:value or field:"phrase", + required, - prohibited, _all any field. */
    private List<Document> search(String query) {
        // Only part of Solr's query syntax is read here. AND, OR, NOT, parentheses, ranges and
        // boosts are not operators but become plain terms. A value is never split into words, so
        // acme corp unquoted gives two clauses, while "acme corp" in quotes is one clause matched
        // as a single piece of text.
        Matcher m = Pattern.compile("([+-]?)(?:([^\\s:\"]+):)?(\"[^\"]*\"|\\S+)").matcher(query);
        List<String[]> clauses = new ArrayList<>();
        boolean required = false;
        while (m.find()) {
            String value = m.group(3).replace("\"", "").toLowerCase(Locale.ROOT);
            String field = m.group(2) == null ? "_all" : m.group(2);
            if (field.equals("*") && value.equals("*")) continue;
            clauses.add(new String[]{m.group(1), field, value});
            required |= m.group(1).equals("+");
        }
        List<Document> found = new ArrayList<>();
        for (Document doc : documents) {
            ObjectNode node = toJson(doc);
            boolean any = false, optional = false, ok = true;
            for (String[] c : clauses) {
                boolean hit = matches(node, c[1], c[2]);
                if (c[0].equals("+") && !hit || c[0].equals("-") && hit) ok = false;
                if (c[0].isEmpty()) {
                    optional = true;
                    any |= hit;
                }
            }
            if (ok && (required || !optional || any)) found.add(doc);
        }
        // Solr orders results by relevance score unless told otherwise. Here the found documents
        // always come newest upload first, and on equal dates the higher id comes first. The
        // search call reads no sort parameter.
        Collections.sort(found, (a, b) -> Long.compare(b.uploadDate, a.uploadDate) != 0
                ? Long.compare(b.uploadDate, a.uploadDate) : Long.compare(b.id, a.id));
        return found;
    }

    private static boolean matches(ObjectNode node, String field, String value) {
        Iterator<Map.Entry<String, JsonNode>> it = node.fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> e = it.next();
            String key = e.getKey();
            // Field names are compared ignoring case here, whereas Solr field names are
            // case-sensitive.
            if (field.equals("_all") ? key.startsWith("_") && !ALL.contains(key) || key.equals("thumbLink")
                    : !key.equalsIgnoreCase(field)) continue;
            // Text matches inside; ids, states and names of things (other fields starting with _) match whole.
            boolean whole = field.startsWith("_") && !field.equals("_all") && !field.equals("_name");
            List<JsonNode> vals = new ArrayList<>();
            if (e.getValue().isArray()) {
                for (JsonNode v : e.getValue()) vals.add(v);
            } else {
                vals.add(e.getValue());
            }
            for (JsonNode v : vals) {
                String s = v.asText().toLowerCase(Locale.ROOT);
                if (v.isNull() || s.isEmpty()) continue;
                // A value holding * or ? inside it is not a wildcard pattern, as it would be in
                // Solr. Only a whole * matches, and it matches any non-empty value of the field.
                if (value.equals("*") || (whole ? s.equals(value) : s.contains(value))) return true;
            }
        }
        return false;
    }

    private ObjectNode toJson(Document doc) {
        ObjectNode n = mapper.createObjectNode();
        n.put("_document", doc.id);
        n.put("_documentversionid", String.valueOf(doc.versionId));
        n.put("_docversion", 1);
        n.put("_name", doc.name);
        n.put("_type", doc.type);
        n.put("_pages", doc.pages);
        n.put("_status", doc.status);
        n.put("_author", doc.author);
        n.put("_publishedby", doc.publishedBy);
        n.put("_uploaddate", utc(doc.uploadDate));
        SimpleDateFormat sortBy = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sortBy.setTimeZone(TimeZone.getTimeZone("GMT"));
        n.put("_sortBy", sortBy.format(new Date(doc.uploadDate)));
        n.put("thumbLink", doc.versionId + ".png");
        if (doc.natureId != null) n.put("_nature", nature(doc.natureId).path("name").asText());
        if (doc.workflowStatus != null) n.put("_workflowstatus", doc.workflowStatus);
        if (doc.workflowStep != null) n.put("_workflow_step", doc.workflowStep);
        for (Map.Entry<Long, List<String>> e : doc.values.entrySet()) {
            JsonNode prop = property(e.getKey());
            if (prop.path("type").asText().equals("MULTI")) {
                ArrayNode a = n.putArray(prop.path("name").asText());
                for (String v : e.getValue()) a.add(v);
            } else {
                n.put(prop.path("name").asText(), e.getValue().get(0));
            }
        }
        return n;
    }

    // ---------------------------------------------------------------- pages and PDFs

    private byte[] page(Document doc, int n) throws IOException {
        if (n < 0 || n >= doc.pages) throw new Fail(404, "no such page");
        if (doc.pageImages != null) return doc.pageImages.get(n);
        if (doc.type.equals("IMAGE")) return doc.file;
        if (doc.type.equals("PDF")) {
            try (PDDocument pdf = PDDocument.load(doc.file)) {
                return png(new PDFRenderer(pdf).renderImageWithDPI(n, 96));
            }
        }
        return png(blankPage(n));
    }

    private byte[] pdf(Document doc) throws IOException {
        if ("PDF".equals(doc.type) && doc.file != null) return doc.file;
        List<BufferedImage> images = new ArrayList<>();
        if (doc.pageImages != null) {
            for (byte[] png : doc.pageImages) images.add(ImageIO.read(new ByteArrayInputStream(png)));
        } else if (doc.type.equals("IMAGE")) {
            images.add(ImageIO.read(new ByteArrayInputStream(doc.file)));
        } else {
            throw new Fail(404, "no PDF for a document of type " + doc.type);
        }
        try (PDDocument pdf = new PDDocument()) {
            for (BufferedImage image : images) {
                PDPage page = new PDPage(new PDRectangle(image.getWidth(), image.getHeight()));
                pdf.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(pdf, page)) {
                    content.drawImage(LosslessFactory.createFromImage(pdf, image), 0, 0);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            pdf.save(out);
            return out.toByteArray();
        }
    }

    /** A plain A4-shaped page (at 72 dpi) with a coloured band, the band's place showing the page. */
    private static BufferedImage blankPage(int n) {
        BufferedImage image = new BufferedImage(595, 842, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 595, 842);
        g.setColor(new Color(0x1E88E5));
        g.fillRect(40, 40 + (n % 10) * 76, 515, 60);
        g.dispose();
        return image;
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- lookups and helpers

    private Document newDocument(JsonNode user) {
        Document doc = new Document();
        doc.id = nextDocumentId++;
        doc.versionId = 1000 + doc.id;
        doc.author = user.path("name").asText();
        doc.publishedBy = user.path("username").asText();
        documents.add(doc);
        return doc;
    }

    private ObjectNode log(Document doc, JsonNode user, String action) {
        ObjectNode entry = mapper.createObjectNode();
        entry.put("date", System.currentTimeMillis());
        entry.put("action", action);
        entry.putObject("details");
        entry.put("user", user.path("name").asText());
        entry.put("username", user.path("username").asText());
        doc.log.add(entry);
        return entry;
    }

    private JsonNode user(String username) {
        for (JsonNode u : data.path("users")) {
            if (u.path("username").asText().equals(username)) return u;
        }
        return null;
    }

    private JsonNode nature(long id) {
        for (JsonNode n : data.path("natures")) {
            if (n.path("id").asLong() == id) return n;
        }
        return null;
    }

    private JsonNode property(long id) {
        for (JsonNode p : data.path("properties")) {
            if (p.path("id").asLong() == id) return p;
        }
        throw new Fail(500, "no property " + id);
    }

    private JsonNode step(String id) {
        for (JsonNode s : data.path("workflow").path("steps")) {
            if (s.path("id").asText().equals(id)) return s;
        }
        return mapper.createObjectNode();
    }

    private Document byId(String id) {
        for (Document d : documents) {
            if (String.valueOf(d.id).equals(id)) return d;
        }
        throw new Fail(404, "no document " + id);
    }

    private Document byVersion(String versionId) {
        for (Document d : documents) {
            if (String.valueOf(d.versionId).equals(versionId)) return d;
        }
        throw new Fail(404, "no version " + versionId);
    }

    /** A request path p (split at /) against "METHOD a/b/*"; * stands for any one segment. */
    private static boolean is(String method, String[] p, String pattern) {
        String[] q = pattern.split("[ /]");
        if (!q[0].equals(method) || q.length - 1 != p.length) return false;
        for (int i = 1; i < q.length; i++) {
            if (!q[i].equals("*") && !q[i].equals(p[i - 1])) return false;
        }
        return true;
    }

    private static boolean has(JsonNode array, String value) {
        for (JsonNode v : array) {
            if (v.asText().equals(value)) return true;
        }
        return false;
    }

    private static List<String> nonEmpty(List<String> vals) {
        List<String> out = new ArrayList<>();
        if (vals != null) {
            for (String v : vals) if (v != null && !v.trim().isEmpty()) out.add(v.trim());
        }
        return out;
    }

    private static String first(Map<String, List<String>> params, String key, String fallback) {
        List<String> vals = params.get(key);
        return vals == null || vals.isEmpty() ? fallback : vals.get(0);
    }

    private static void add(Map<String, List<String>> params, String key, String value) {
        if (!params.containsKey(key)) params.put(key, new ArrayList<String>());
        params.get(key).add(value);
    }

    private static String decode(String s) throws IOException {
        return URLDecoder.decode(s, "UTF-8");
    }

    private static String match(String regex, String text, String fallback) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : fallback;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int r; (r = in.read(buffer)) > 0; ) out.write(buffer, 0, r);
        return out.toByteArray();
    }

    private static String utc(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    private static long parseUtc(String text) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return f.parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad date in data file: " + text);
        }
    }
}
