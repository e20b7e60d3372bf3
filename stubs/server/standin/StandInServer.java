/*
 * Answers the app's http and https calls with one shared handler. The first start opens both
 * listeners, and every start, including the first, reloads data.json and clears the recorded
 * requests and the paid answer. handle unzips gzip bodies and merges query and body form fields,
 * then answers while holding the instance lock. Answers follow the request path. received hands
 * out copies of the recorded requests under that same lock.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.GZIPInputStream;

import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the app's own server and the Gmail API, neither of which can be had here. It
 * serves only the endpoints the app calls, from data.json beside it, and keeps what it receives.
 * stubs/hosts (given to the JVM as -Djdk.net.hosts.file) points the app's hosts at 127.0.0.1,
 * where this listens on port 80 and, with a self-signed certificate made at start that this JVM
 * is told to trust, on 443.
 */
public class StandInServer implements HttpHandler {
    private static final String DATA = "stubs/server/data.json";
    private static StandInServer running;

    /** What each path received, in order: the form fields, or the mail for the Gmail API. */
    private final Map<String, List<Map<String, String>>> received = new LinkedHashMap<>();
    public JSONObject data;
    private boolean paid;

    public static synchronized StandInServer start() throws Exception {
        if (running == null) {
            running = new StandInServer();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", running);
            http.start();
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(trustedContext()));
            https.createContext("/", running);
            https.start();
        }
        running.reset();
        return running;
    }

    /** Back to data.json, with nothing received and validity answered unpaid. */
    public synchronized void reset() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
        received.clear();
        paid = false;
    }

    /** Only a test calls this: the validity check then answers paid. */
    public synchronized void setPaidForTest(boolean answerPaid) {
        paid = answerPaid;
    }

    public synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = received.get(path);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        String answer;
        int status = 200;
        try {
            synchronized (this) {
                answer = answer(path, exchange.getRequestURI().getRawQuery(), body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = "{\"Message\":\"" + e.getClass().getSimpleName() + "\"}";
            status = 500;
        }
        if (answer == null) {
            answer = "{\"Message\":\"No such endpoint\"}";
            status = 404;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, String query, String body) throws Exception {
        // Takes any send without looking at the Authorization header, whereas the Gmail API
        // refuses one without a valid OAuth token. The reply also lacks the threadId that Gmail
        // returns, and its id only counts the mails stored so far.
        if (path.equals("/gmail/v1/users/me/messages/send")) {
            store(path, mail(new JSONObject(body).getString("raw")));
            return new JSONObject().put("id", "message-" + received(path).size()).put("labelIds", new JSONArray().put("SENT")).toString();
        }
        Map<String, String> form = form(query);
        form.putAll(form(body));
        JSONObject ok = new JSONObject().put("Code", 0);
        switch (path) {
            case "/api/SpringSMS/GetInitialDetail_Get_GetAll":
                return new JSONObject().put("DisplayMessage", new JSONArray().put(data.getJSONObject("config"))).toString();
            case "/api/SpringSMS/GetUser_Block_Unblock":
                JSONArray blockedIds = data.getJSONArray("blocked");
                boolean blocked = false;
                for (int i = 0; i < blockedIds.length(); i++) {
                    blocked |= blockedIds.getString(i).equals(form.get("AndroidID"));
                }
                return ok.put("DisplayMessage", new JSONArray().put(new JSONObject().put("IsBlock", blocked ? 1 : 0))).toString();
            case "/api/SpringSMS/CheckValidity":
                store(path, form);
                return ok.put("Message", paid ? 1 : 0).toString();
            case "/api/sms/Register":
                if (isEmpty(form.get("Name")) || isEmpty(form.get("Email"))) {
                    return new JSONObject().put("Code", 1).put("DisplayMessage", "Name and Email are required").toString();
                }
                boolean registeredBefore = false;
                for (Map<String, String> earlier : received(path)) {
                    registeredBefore |= earlier.get("AndroidID").equals(form.get("AndroidID"));
                }
                store(path, form);
                return ok.put("DisplayMessage", registeredBefore ? 1 : 0).toString();
            case "/api/SpringSMS/Support_Insert_Update":
                if (!form.getOrDefault("Email", "").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    return new JSONObject().put("Code", 1).put("DisplayMessage", "Please enter a valid email").toString();
                }
                store(path, form);
                return ok.put("DisplayMessage", "Thank you, we will contact you soon").toString();
            case "/api/SpringSMS/YouTubeLink_Get_GetAll":
                return ok.put("DisplayMessage", data.getJSONArray("videos")).toString();
            case "/api/SpringSMS/FreeTrialOver":
            case "/api/SpringSMS/Registration_Rules_SMS_Count":
            case "/Error/Notify":
                store(path, form);
                return ok.toString();
            default:
                return null;
        }
    }

    private void store(String path, Map<String, String> fields) {
        if (!received.containsKey(path)) {
            received.put(path, new ArrayList<Map<String, String>>());
        }
        received.get(path).add(fields);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static Map<String, String> form(String encoded) throws Exception {
        Map<String, String> fields = new LinkedHashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                fields.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    /** Reads the raw MIME message the Gmail API is sent. */
    private static Map<String, String> mail(String raw) throws Exception {
        MimeMessage message = new MimeMessage(Session.getInstance(new Properties()),
                new ByteArrayInputStream(Base64.getUrlDecoder().decode(raw)));
        Object content = message.getContent();
        Map<String, String> mail = new LinkedHashMap<>();
        mail.put("from", InternetAddress.toString(message.getFrom()));
        mail.put("to", InternetAddress.toString(message.getRecipients(MimeMessage.RecipientType.TO)));
        mail.put("subject", message.getSubject());
        mail.put("text", String.valueOf(content instanceof Multipart ? ((Multipart) content).getBodyPart(0).getContent() : content));
        return mail;
    }

    /**
     * Makes a self-signed certificate for the https hosts with the JDK's keytool, serves it, and
     * makes this JVM's https connections trust it.
     */
    private static SSLContext trustedContext() throws Exception {
        File store = File.createTempFile("standin", ".p12");
        store.delete();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "2", "-dname", "CN=support.example", "-ext", "SAN=dns:support.example,dns:sms-api.example,dns:gmail.googleapis.com,dns:localhost",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "standin", "-keypass", "standin")
                .inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keyStore.load(in, "standin".toCharArray());
        }
        store.delete();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "standin".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        SSLContext.setDefault(context);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        return context;
    }
}
