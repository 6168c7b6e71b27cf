package org.ralvara.megakheir.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.mail.internet.MimeMessage;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers, all on one HTTPS server on port 443 of the address stubs/hosts
 * gives their names (127.0.0.1; the keystore the build makes is both its key and the app's trust store):
 * the charity API (api.charity.example), the data service (donations.example, services.example,
 * secured.service.example), the settings service (secured.example), the offer and update
 * configurations (config.example, update.charity.example), push registration
 * (secured.service.example) and the images the data names. It serves stubs/data and keeps each
 * user's favourites, subscriptions and donations by MobileUserID. It also stands in for the SMS
 * gateway (receiveSms records a donation from the text the app sends) and, for GMailSender, for
 * Gmail's SMTPS server (GreenMail on 127.0.0.1:465).
 */
@SuppressWarnings("unchecked")
public final class StubServer {

    // Robolectric loads test classes once per sandbox: the server and its state live in the copy
    // the JVM's own class loader holds, and every other copy calls that one.
    private static final Class<?> objHome = home();

    // The tenant's key as the app holds it (utils/HmacSignature).
    private static final String TENANT_ID = "YOUR_TENANT_ID";
    private static final String SECRET_KEY = "YOUR_SECRET_KEY";
    private static final long SIGNATURE_WINDOW_SECONDS = 300;

    private static final Path DATA = Paths.get("stubs", "data");

    private static HttpsServer objServer;
    private static GreenMail objMail;
    private static List<JsonObject> objNgos, objCauses, objNews, objAchievements;
    private static JsonObject objOffer, objUpdate, objSettings;

    private static final Map<String, UserState> objUsers = new HashMap<>();
    private static final List<Map<String, String>> objFeedback = new ArrayList<>();
    private static final Map<String, String> objPushTokens = new HashMap<>();
    private static final Map<String, Map<String, String>> objDevices = new HashMap<>();
    private static final Map<Integer, Map<String, String>> objDonationReports = new HashMap<>();

    private static class UserState {
        final Set<Integer> objNgoIds = new LinkedHashSet<>();
        final Set<Integer> objCauseIds = new LinkedHashSet<>();
        // cause id -> Amount, SubscriptionType, StartDate, NextDate, LastSubscriptionDate
        final Map<Integer, Map<String, String>> objSubscriptions = new LinkedHashMap<>();
        // causeID, Amount, DonationDate, DonationTime; oldest first
        final List<Map<String, String>> objDonations = new ArrayList<>();
    }

    private static class Refused extends RuntimeException {
        final int nStatus;

        Refused(int nStatus, String strMessage) {
            super(strMessage);
            this.nStatus = nStatus;
        }
    }

    private StubServer() {
    }

    /**
     * Binds 127.0.0.1:443 once per JVM, with the keystore named by javax.net.ssl.trustStore.
     */
    public static synchronized void start() {
        if (objHome != StubServer.class) {
            home("start");
            return;
        }
        if (objServer != null) {
            return;
        }
        try {
            JsonObject objCharity = read("charity.json");
            objNgos = objects(objCharity.getAsJsonArray("Ngos"));
            objCauses = objects(objCharity.getAsJsonArray("Causes"));
            objNews = objects(objCharity.getAsJsonArray("News"));
            objAchievements = objects(objCharity.getAsJsonArray("Achievements"));
            objOffer = read("offer.json");
            objUpdate = read("update.json");
            objSettings = read("settings.json");

            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore objKeyStore = KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), password);
            KeyManagerFactory objKeyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            objKeyManagerFactory.init(objKeyStore, password);
            SSLContext objSSLContext = SSLContext.getInstance("TLS");
            objSSLContext.init(objKeyManagerFactory.getKeyManagers(), null, null);

            HttpsServer objHttpsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("api.charity.example"), 443), 0);
            objHttpsServer.setHttpsConfigurator(new HttpsConfigurator(objSSLContext));
            objHttpsServer.createContext("/", StubServer::handle);
            objHttpsServer.start();
            objServer = objHttpsServer;
        } catch (Exception e) {
            throw new IllegalStateException("stub server: " + e, e);
        }
    }

    /** The NGO ids the user keeps as favourites, in the order added. */
    public static synchronized List<Integer> favoriteNgos(String strUser) {
        if (objHome != StubServer.class) {
            return (List<Integer>) home("favoriteNgos", strUser);
        }
        return new ArrayList<>(user(strUser).objNgoIds);
    }

    /** The cause ids the user keeps as favourites, in the order added. */
    public static synchronized List<Integer> favoriteCauses(String strUser) {
        if (objHome != StubServer.class) {
            return (List<Integer>) home("favoriteCauses", strUser);
        }
        return new ArrayList<>(user(strUser).objCauseIds);
    }

    /** The user's subscriptions: causeID, Amount, SubscriptionType, StartDate, NextDate, LastSubscriptionDate. */
    public static synchronized List<Map<String, String>> subscriptions(String strUser) {
        if (objHome != StubServer.class) {
            return (List<Map<String, String>>) home("subscriptions", strUser);
        }
        List<Map<String, String>> objRows = new ArrayList<>();
        for (Map.Entry<Integer, Map<String, String>> objEntry : user(strUser).objSubscriptions.entrySet()) {
            Map<String, String> objRow = new LinkedHashMap<>();
            objRow.put("causeID", objEntry.getKey().toString());
            objRow.putAll(objEntry.getValue());
            objRows.add(objRow);
        }
        return objRows;
    }

    /** The user's donations, oldest first: causeID, Amount, DonationDate, DonationTime. */
    public static synchronized List<Map<String, String>> donations(String strUser) {
        if (objHome != StubServer.class) {
            return (List<Map<String, String>>) home("donations", strUser);
        }
        List<Map<String, String>> objRows = new ArrayList<>();
        for (Map<String, String> objRow : user(strUser).objDonations) {
            objRows.add(new LinkedHashMap<>(objRow));
        }
        return objRows;
    }

    /** Every feedback sent (the form as posted: username, mobile, email, userFeedback). */
    public static synchronized List<Map<String, String>> feedback() {
        if (objHome != StubServer.class) {
            return (List<Map<String, String>>) home("feedback");
        }
        List<Map<String, String>> objRows = new ArrayList<>();
        for (Map<String, String> objRow : objFeedback) {
            objRows.add(new LinkedHashMap<>(objRow));
        }
        return objRows;
    }

    /** The push token registered (AddUser) for a device id, or null. */
    public static synchronized String pushToken(String strDeviceId) {
        if (objHome != StubServer.class) {
            return (String) home("pushToken", strDeviceId);
        }
        return objPushTokens.get(strDeviceId);
    }

    /** The last UpdateDonationMessage report for a message id (the form as posted), or null. */
    public static synchronized Map<String, String> donationReport(int nMessageId) {
        if (objHome != StubServer.class) {
            return (Map<String, String>) home("donationReport", nMessageId);
        }
        Map<String, String> objReport = objDonationReports.get(nMessageId);
        return objReport == null ? null : new LinkedHashMap<>(objReport);
    }

    /** Makes the served update configuration mandatory (the app then prompts) or not. */
    public static synchronized void setMandatoryUpdate(boolean bMandatory) {
        if (objHome != StubServer.class) {
            home("setMandatoryUpdate", bMandatory);
            return;
        }
        objUpdate.addProperty("IsMandatory", bMandatory);
    }

    /**
     * The SMS gateway: an SMS the app sent to a short code, in the app's form
     * "... UID:user;cause id or keyword ("NA": none);sequence;total;language;type" with type "1"
     * for a donation and "2#1" / "2#2" for a weekly / monthly subscription. Records a donation of
     * the cause's ShortCodePrice for the user; the last SMS of a subscription payment moves a due
     * NextDate one period on.
     */
    public static synchronized void receiveSms(String strShortCode, String strText) {
        if (objHome != StubServer.class) {
            home("receiveSms", strShortCode, strText);
            return;
        }
        String[] parts = strText.substring(strText.indexOf("UID:") + 4).split(";");
        JsonObject objCause = null;
        for (JsonObject objCandidate : objCauses) {
            if (!objCandidate.get("ShortCode").getAsString().equals(strShortCode)) {
                continue;
            }
            if (objCandidate.get("ID").getAsString().equals(parts[1])
                    || objCandidate.get("Keyword").getAsString().equalsIgnoreCase(parts[1])
                    || (parts[1].equals("NA") && objCause == null)) {
                objCause = objCandidate;
            }
        }
        if (objCause == null) {
            throw new IllegalArgumentException("no cause at " + strShortCode + " for " + strText);
        }
        UserState objUser = user(parts[0]);
        Map<String, String> objDonation = new LinkedHashMap<>();
        objDonation.put("causeID", objCause.get("ID").getAsString());
        objDonation.put("Amount", objCause.get("ShortCodePrice").getAsString());
        objDonation.put("DonationDate", LocalDate.now().toString());
        objDonation.put("DonationTime", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")));
        objUser.objDonations.add(objDonation);

        Map<String, String> objSubscription = objUser.objSubscriptions.get(objCause.get("ID").getAsInt());
        if (parts.length > 5 && parts[5].startsWith("2#") && parts[2].equals(parts[3]) && objSubscription != null) {
            LocalDate objNext = LocalDate.parse(objSubscription.get("NextDate"));
            if (!objNext.isAfter(LocalDate.now())) {
                objSubscription.put("LastSubscriptionDate", LocalDate.now().toString());
                objSubscription.put("NextDate", next(objNext, objSubscription.get("SubscriptionType")).toString());
            }
        }
    }

    /**
     * Starts GreenMail once per JVM as smtp.gmail.com's SMTPS on port 465 of its address in stubs/hosts, with the same
     * keystore, and opens an account: that user name (the mail address) and password log in.
     */
    public static synchronized void startMail(String strUser, String strPassword) {
        if (objHome != StubServer.class) {
            home("startMail", strUser, strPassword);
            return;
        }
        if (objMail == null) {
            String strStorePassword = System.getProperty("javax.net.ssl.trustStorePassword");
            System.setProperty("greenmail.tls.keystore.file", System.getProperty("javax.net.ssl.trustStore"));
            System.setProperty("greenmail.tls.keystore.password", strStorePassword);
            System.setProperty("greenmail.tls.key.password", strStorePassword);
            GreenMail objGreenMail;
            try {
                objGreenMail = new GreenMail(new ServerSetup(465, InetAddress.getByName("smtp.gmail.com").getHostAddress(), ServerSetup.PROTOCOL_SMTPS));
            } catch (IOException e) {
                throw new IllegalStateException("stub mail server: " + e, e);
            }
            objGreenMail.start();
            objMail = objGreenMail;
        }
        objMail.setUser(strUser, strUser, strPassword);
    }

    /** The mails received so far, each whole (headers and body). */
    public static synchronized List<String> mails() {
        if (objHome != StubServer.class) {
            return (List<String>) home("mails");
        }
        List<String> objRows = new ArrayList<>();
        if (objMail != null) {
            for (MimeMessage objMessage : objMail.getReceivedMessages()) {
                objRows.add(GreenMailUtil.getWholeMessage(objMessage));
            }
        }
        return objRows;
    }

    private static void handle(HttpExchange objExchange) throws IOException {
        int nStatus = 200;
        String strType = "application/json; charset=utf-8";
        byte[] body;
        try {
            String strHost = objExchange.getRequestHeaders().getFirst("Host").replaceFirst(":443$", "").toLowerCase();
            String strPath = objExchange.getRequestURI().getPath();
            String strBody = new String(objExchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (strPath.startsWith("/images/") && (strHost.equals("api.charity.example") || strHost.equals("config.example"))) {
                strType = "image/png";
                body = image(strPath.substring(strPath.lastIndexOf('/') + 1));
            } else {
                synchronized (StubServer.class) {
                    body = route(objExchange, strHost, strPath, strBody).toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Refused e) {
            nStatus = e.nStatus;
            body = e.getMessage().getBytes(StandardCharsets.UTF_8);
            strType = "text/plain; charset=utf-8";
        } catch (RuntimeException e) {
            nStatus = 500;
            body = e.toString().getBytes(StandardCharsets.UTF_8);
            strType = "text/plain; charset=utf-8";
        }
        objExchange.getResponseHeaders().set("Content-Type", strType);
        objExchange.sendResponseHeaders(nStatus, body.length);
        objExchange.getResponseBody().write(body);
        objExchange.close();
    }

    private static Object route(HttpExchange objExchange, String strHost, String strPath, String strBody) {
        String strAt = strHost + strPath;
        String strMethod = strAt.substring(strAt.lastIndexOf('/') + 1);
        if (strAt.startsWith("api.charity.example/CharityAPI/SCManager.asmx/")) {
            return api(strMethod, form(strBody));
        }
        if (strAt.startsWith("donations.example/service/MegaKheirFBServiceV1.asmx/")
                || strAt.startsWith("services.example/MegaKheir/MegaKheirFBServiceV1.asmx/")
                || strAt.startsWith("secured.service.example/MegaKheir/MegaKheirFBServiceV1.asmx/")) {
            return data(strMethod, form(strBody));
        }
        switch (strAt) {
            case "secured.example/MegaKheirSettingsService/ConfigurationService.asmx/UpdateConfigurationSettings":
                return objSettings;
            case "config.example/mobile/api/OfferConfiguration/GetConfigration":
                verify(objExchange, "https://" + strAt);
                return objOffer;
            case "update.charity.example/mobile/api/update/GetConfigration":
                verify(objExchange, "https://" + strAt);
                return objUpdate;
            case "secured.service.example/megakheirservice/api/Notification/AddUser":
                verify(objExchange, "https://" + strAt);
                JsonObject objUser = JsonParser.parseString(strBody).getAsJsonObject();
                objPushTokens.put(objUser.get("DeviceId").getAsString(),
                        objUser.has("Token") ? objUser.get("Token").getAsString() : null);
                return ok();
            default:
                throw new Refused(404, "no such call: " + strAt);
        }
    }

    // SCManager.asmx: the method name is the last path segment, the fields a form.
    private static JsonObject api(String strMethod, Map<String, String> f) {
        switch (strMethod) {
            case "getAllAchievements":
                return list("Achievements Array", ofNgo(objAchievements, 0));
            case "getAchievements":
                return list("Achievements Array", ofNgo(objAchievements, id(f, "NGOID")));
            case "getAllNews":
                return list("News Array", ofNgo(objNews, 0));
            case "getNews":
                return list("News Array", ofNgo(objNews, id(f, "NGOID")));
            case "getAllCauses": {
                List<JsonObject> objRows = new ArrayList<>();
                for (JsonObject objCause : objCauses) {
                    if (active(ngo(objCause.get("NGOID").getAsInt()))) {
                        objRows.add(withNgo(objCause));
                    }
                }
                return list("Causes Array", objRows);
            }
            case "getCauses":
                return list("Causes Array", ofNgo(objCauses, ngo(id(f, "NGOID")).get("ID").getAsInt()));
            case "getRandomCauses": {
                List<JsonObject> objRows = new ArrayList<>();
                for (JsonObject objCause : objCauses) {
                    if (donatable(objCause)) {
                        objRows.add(withNgo(objCause));
                    }
                }
                Collections.shuffle(objRows);
                return list("Causes Array", objRows);
            }
            case "getAllNGOs":
            case "getActiveAndInactiveNGOs": {
                List<JsonObject> objRows = new ArrayList<>();
                for (JsonObject objNgo : objNgos) {
                    if (strMethod.equals("getActiveAndInactiveNGOs") || active(objNgo)) {
                        objRows.add(withCount(objNgo));
                    }
                }
                return list("Ngos Array", objRows);
            }
            case "getAllNGOsByID":
                return list("Ngos Array", Collections.singletonList(withCount(ngo(id(f, "id")))));
            case "getUserFavoriteNGOs": {
                List<JsonObject> objRows = new ArrayList<>();
                for (int nId : user(f).objNgoIds) {
                    objRows.add(withCount(ngo(nId)));
                }
                return list("UserFavoriteNGOs Array", objRows);
            }
            case "getUserFavoriteCauses": {
                List<JsonObject> objRows = new ArrayList<>();
                for (int nId : user(f).objCauseIds) {
                    objRows.add(withNgo(cause(nId)));
                }
                return list("UserFavoriteCauses Array", objRows);
            }
            case "getUserSubscriptions": {
                List<JsonObject> objRows = new ArrayList<>();
                for (Map.Entry<Integer, Map<String, String>> objEntry : user(f).objSubscriptions.entrySet()) {
                    JsonObject objRow = withNgo(cause(objEntry.getKey()));
                    for (Map.Entry<String, String> objField : objEntry.getValue().entrySet()) {
                        objRow.addProperty(objField.getKey(), objField.getValue());
                    }
                    objRows.add(objRow);
                }
                return list("UserSubscriptions Array", objRows);
            }
            case "getUserRecentDonations": {
                Set<Integer> objSeen = new LinkedHashSet<>();
                List<Map<String, String>> objDonations = user(f).objDonations;
                for (int i = objDonations.size() - 1; i >= 0 && objSeen.size() < 10; i--) {
                    objSeen.add(Integer.parseInt(objDonations.get(i).get("causeID")));
                }
                List<JsonObject> objRows = new ArrayList<>();
                for (int nId : objSeen) {
                    objRows.add(withNgo(cause(nId)));
                }
                return list("Causes Array", objRows);
            }
            case "getUserDonationHistory": {
                String strFrom = f.getOrDefault("fromDate", "");
                String strTo = f.getOrDefault("toDate", "");
                List<JsonObject> objRows = new ArrayList<>();
                List<Map<String, String>> objDonations = user(f).objDonations;
                for (int i = objDonations.size() - 1; i >= 0; i--) {
                    Map<String, String> objDonation = objDonations.get(i);
                    String strDate = objDonation.get("DonationDate");
                    if ((!strFrom.isEmpty() && strDate.compareTo(strFrom) < 0) || (!strTo.isEmpty() && strDate.compareTo(strTo) > 0)) {
                        continue;
                    }
                    JsonObject objCause = cause(Integer.parseInt(objDonation.get("causeID")));
                    JsonObject objNgo = ngo(objCause.get("NGOID").getAsInt());
                    JsonObject objRow = new JsonObject();
                    objRow.addProperty("CauseID", objCause.get("ID").getAsInt());
                    objRow.addProperty("Cause_Name_AR", objCause.get("Name_AR").getAsString());
                    objRow.addProperty("Cause_Name_EN", objCause.get("Name_EN").getAsString());
                    objRow.addProperty("NGOID", objNgo.get("ID").getAsInt());
                    objRow.addProperty("NGOName_AR", objNgo.get("Name_AR").getAsString());
                    objRow.addProperty("NGOName_EN", objNgo.get("Name_EN").getAsString());
                    objRow.addProperty("Amount", Integer.parseInt(objDonation.get("Amount")));
                    objRow.addProperty("DonationDate", strDate);
                    objRow.addProperty("DonationTime", objDonation.get("DonationTime"));
                    objRow.addProperty("IsActiveCause", donatable(objCause) ? 1 : 0);
                    objRow.addProperty("IsActiveNGO", active(objNgo) ? "1" : "0");
                    objRows.add(objRow);
                }
                return list("Causes Array", objRows);
            }
            case "getUserDonations": {
                Map<Integer, Integer> objTotals = new LinkedHashMap<>();
                for (Map<String, String> objDonation : user(f).objDonations) {
                    int nNgo = cause(Integer.parseInt(objDonation.get("causeID"))).get("NGOID").getAsInt();
                    objTotals.merge(nNgo, Integer.parseInt(objDonation.get("Amount")), Integer::sum);
                }
                List<JsonObject> objRows = new ArrayList<>();
                for (Map.Entry<Integer, Integer> objTotal : objTotals.entrySet()) {
                    JsonObject objNgo = ngo(objTotal.getKey());
                    JsonObject objRow = new JsonObject();
                    objRow.addProperty("NGOName_AR", objNgo.get("Name_AR").getAsString());
                    objRow.addProperty("NGOName_EN", objNgo.get("Name_EN").getAsString());
                    objRow.addProperty("TotalDonations", objTotal.getValue());
                    objRows.add(objRow);
                }
                return list("Donations Array", objRows);
            }
            case "addToUserFavoriteNGOs":
                user(f).objNgoIds.add(ngo(id(f, "NGOID")).get("ID").getAsInt());
                return ok();
            case "RemoveFromFavoriteNGO":
                user(f).objNgoIds.remove(id(f, "NGOID"));
                return ok();
            case "addToFavoriteCauses":
                user(f).objCauseIds.add(cause(id(f, "causeID")).get("ID").getAsInt());
                return ok();
            case "RemoveFromFavoriteCauses":
                user(f).objCauseIds.remove(id(f, "causeID"));
                return ok();
            case "addToSubscriptions": {
                int nCause = cause(id(f, "causeID")).get("ID").getAsInt();
                String strType = field(f, "type");
                LocalDate objStart = field(f, "startdate").isEmpty() ? LocalDate.now() : date(f.get("startdate"));
                Map<String, String> objSubscription = new LinkedHashMap<>();
                try {
                    objSubscription.put("Amount", new BigDecimal(field(f, "Amount")).setScale(2, RoundingMode.HALF_UP).toPlainString());
                } catch (NumberFormatException e) {
                    throw new Refused(400, "Amount is not a number: " + f.get("Amount"));
                }
                objSubscription.put("SubscriptionType", strType);
                objSubscription.put("StartDate", objStart.toString());
                objSubscription.put("NextDate", next(objStart, strType).toString());
                user(f).objSubscriptions.put(nCause, objSubscription);
                return ok();
            }
            case "RemoveFromSubscriptions":
                user(f).objSubscriptions.remove(id(f, "causeID"));
                return ok();
            case "sendUserFeedback":
                objFeedback.add(f);
                return ok();
            default:
                throw new Refused(404, "no such method: " + strMethod);
        }
    }

    // MegaKheirFBServiceV1.asmx: the reply is a RequestResult.
    private static JsonObject data(String strMethod, Map<String, String> f) {
        JsonObject objResult = new JsonObject();
        switch (strMethod) {
            case "CreateUserFromMobileApp":
                objDevices.put(field(f, "mobileUDID"), f);
                objResult.addProperty("NotificationId", 0);
                objResult.addProperty("OperationStatesEnum", "OK");
                return objResult;
            case "UpdateDonationMessage":
                try {
                    int nId = Integer.parseInt(field(f, "donationMessageId"));
                    objDonationReports.put(nId, f);
                    objResult.addProperty("NotificationId", nId);
                    objResult.addProperty("OperationStatesEnum", "OK");
                } catch (NumberFormatException e) {
                    objResult.addProperty("NotificationId", 0);
                    objResult.addProperty("OperationStatesEnum", "ERROR");
                }
                return objResult;
            default:
                throw new Refused(404, "no such method: " + strMethod);
        }
    }

    // Header "Megakheir tenant:timestamp:base64 signature:nonce", the signature chained over the
    // timestamp, the lowercased URL the client signed, the verb and the nonce.
    private static void verify(HttpExchange objExchange, String strUrl) {
        String strHeader = objExchange.getRequestHeaders().getFirst("Authorization");
        try {
            String[] parts = strHeader.substring("Megakheir ".length()).split(":");
            if (parts.length == 4 && strHeader.startsWith("Megakheir ") && parts[0].equals(TENANT_ID)
                    && Math.abs(System.currentTimeMillis() / 1000L - Long.parseLong(parts[1])) <= SIGNATURE_WINDOW_SECONDS) {
                byte[] key = mac(("Megakheir" + SECRET_KEY).getBytes(StandardCharsets.UTF_8), parts[1]);
                key = mac(key, strUrl.toLowerCase());
                key = mac(key, objExchange.getRequestMethod());
                if (MessageDigest.isEqual(mac(key, parts[3]), Base64.getDecoder().decode(parts[2]))) {
                    return;
                }
            }
        } catch (RuntimeException e) {
            // a missing or malformed header is refused below
        }
        throw new Refused(401, "signature does not verify");
    }

    private static byte[] mac(byte[] key, String strData) {
        try {
            Mac objMac = Mac.getInstance("HmacSHA256");
            objMac.init(new SecretKeySpec(key, "HmacSHA256"));
            return objMac.doFinal(strData.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] image(String strName) {
        try {
            return Files.readAllBytes(DATA.resolve("images").resolve(strName));
        } catch (IOException e) {
            throw new Refused(404, "no image " + strName);
        }
    }

    private static Map<String, String> form(String strBody) {
        Map<String, String> f = new LinkedHashMap<>();
        for (String strPair : strBody.split("&")) {
            if (!strPair.isEmpty()) {
                int i = strPair.indexOf('=');
                f.put(URLDecoder.decode(i < 0 ? strPair : strPair.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(strPair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return f;
    }

    private static String field(Map<String, String> f, String strName) {
        String strValue = f.get(strName);
        if (strValue == null) {
            throw new Refused(400, "missing " + strName);
        }
        return strValue;
    }

    private static int id(Map<String, String> f, String strName) {
        try {
            return Integer.parseInt(field(f, strName));
        } catch (NumberFormatException e) {
            throw new Refused(400, strName + " is not a number: " + f.get(strName));
        }
    }

    private static LocalDate date(String strDate) {
        try {
            return LocalDate.parse(strDate);
        } catch (DateTimeParseException e) {
            throw new Refused(400, "not a yyyy-MM-dd date: " + strDate);
        }
    }

    // SubscriptionType "1" is weekly, "2" monthly.
    private static LocalDate next(LocalDate objDate, String strType) {
        switch (strType) {
            case "1":
                return objDate.plusWeeks(1);
            case "2":
                return objDate.plusMonths(1);
            default:
                throw new Refused(400, "subscription type is not 1 or 2: " + strType);
        }
    }

    private static UserState user(Map<String, String> f) {
        return user(field(f, "MobileUserID"));
    }

    private static UserState user(String strUser) {
        return objUsers.computeIfAbsent(strUser, k -> new UserState());
    }

    private static JsonObject ngo(int nId) {
        for (JsonObject objNgo : objNgos) {
            if (objNgo.get("ID").getAsInt() == nId) {
                return objNgo;
            }
        }
        throw new Refused(404, "no NGO " + nId);
    }

    private static JsonObject cause(int nId) {
        for (JsonObject objCause : objCauses) {
            if (objCause.get("ID").getAsInt() == nId) {
                return objCause;
            }
        }
        throw new Refused(404, "no cause " + nId);
    }

    private static boolean active(JsonObject objNgo) {
        return objNgo.get("Active").getAsBoolean();
    }

    private static boolean donatable(JsonObject objCause) {
        return active(ngo(objCause.get("NGOID").getAsInt())) && "1".equals(objCause.get("AcceptDonations").getAsString());
    }

    // The items of one NGO (0: of all), each carrying its NGO's fields.
    private static List<JsonObject> ofNgo(List<JsonObject> objItems, int nNgo) {
        List<JsonObject> objRows = new ArrayList<>();
        for (JsonObject objItem : objItems) {
            if (nNgo == 0 || objItem.get("NGOID").getAsInt() == nNgo) {
                objRows.add(withNgo(objItem));
            }
        }
        return objRows;
    }

    private static JsonObject withNgo(JsonObject objItem) {
        JsonObject objNgo = ngo(objItem.get("NGOID").getAsInt());
        JsonObject objRow = objItem.deepCopy();
        objRow.addProperty("NGOName_EN", objNgo.get("Name_EN").getAsString());
        objRow.addProperty("NGOName_AR", objNgo.get("Name_AR").getAsString());
        objRow.addProperty("NGOLogoURL", objNgo.get("Logo").getAsString());
        objRow.addProperty("NGOImageURL", objNgo.get("ImageURL").getAsString());
        objRow.addProperty("NGODescription_EN", objNgo.get("Description_EN").getAsString());
        objRow.addProperty("NGODescription_AR", objNgo.get("Description_AR").getAsString());
        return objRow;
    }

    private static JsonObject withCount(JsonObject objNgo) {
        JsonObject objRow = objNgo.deepCopy();
        objRow.addProperty("CausesCount", ofNgo(objCauses, objNgo.get("ID").getAsInt()).size());
        return objRow;
    }

    private static JsonObject list(String strKey, List<JsonObject> objRows) {
        JsonArray objArray = new JsonArray();
        for (JsonObject objRow : objRows) {
            objArray.add(objRow);
        }
        JsonObject objList = new JsonObject();
        objList.add(strKey, objArray);
        return objList;
    }

    private static JsonObject ok() {
        JsonObject objOk = new JsonObject();
        objOk.addProperty("Result", "OK");
        return objOk;
    }

    private static JsonObject read(String strName) throws IOException {
        try (Reader objReader = Files.newBufferedReader(DATA.resolve(strName), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(objReader).getAsJsonObject();
        }
    }

    private static List<JsonObject> objects(JsonArray objArray) {
        List<JsonObject> objRows = new ArrayList<>();
        objArray.forEach(e -> objRows.add(e.getAsJsonObject()));
        return objRows;
    }

    private static Class<?> home() {
        try {
            return Class.forName(StubServer.class.getName(), true, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException e) {
            return StubServer.class;
        }
    }

    private static Object home(String strName, Object... args) {
        try {
            for (Method objMethod : objHome.getMethods()) {
                if (objMethod.getName().equals(strName)) {
                    return objMethod.invoke(null, args);
                }
            }
            throw new NoSuchMethodException(strName);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
