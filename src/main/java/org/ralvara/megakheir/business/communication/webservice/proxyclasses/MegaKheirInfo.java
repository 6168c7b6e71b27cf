/*
 * Calls a remote service over HTTP POST and turns its JSON replies into typed lists, or hands back
 * the raw reply text. Every public method first sets objURL to serviceUrl plus the caller's method
 * name and fills objBuilder with form parameters. It then calls initializaConnection, which posts
 * the encoded query and leaves the response body in content. Read methods wrap content in a
 * JSONObject, take one named array and let Gson map it onto a list; write methods return content
 * unparsed. These steps pass data through instance fields, so calls on one instance must run one
 * at a time.
 */
package org.ralvara.megakheir.business.communication.webservice.proxyclasses;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields below carry each call's URL, parameters and reply from a public method into
 * initializaConnection and back, instead of passing them as arguments.
 */
public final class MegaKheirInfo {
    /**
     * The method name given to each call is appended after the trailing slash, so names are passed
     * without a leading slash; for example, method GetNews yields this prefix followed by GetNews.
     */
    private String serviceUrl = "https://api.charity.example/CharityAPI/SCManager.asmx/";
    /**
     * Form parameters for the current call; each public method replaces it with a fresh builder
     * before initializaConnection encodes it.
     */
    Uri.Builder objBuilder;

    /**
     * Checked by the read methods after the request; when it is not null they return null instead
     * of parsing content.
     */
    private String error = null;

    /**
     * Raw response body of the latest request, written by initializaConnection and read right
     * afterwards by the calling method.
     */
    private String content;
    /**
     * Milliseconds, so a read that stalls for 15 seconds ends in a SocketTimeoutException thrown
     * out of the public method rather than a null result.
     */
    private final int CALL_READ_TIME_OUT = 15000;

    /**
     * Connect limit in milliseconds; as with the read limit, going over it throws instead of
     * returning null.
     */
    private final int CALL_CONNECTION_TIME_OUT = 15000;

    /**
     * Reader over the current response; reset to null at the start of each call and closed once
     * the body has been read.
     */
    BufferedReader objBufferedReader;

    /**
     * Target of the current request, rebuilt by each public method from serviceUrl and its method
     * argument.
     */
    URL objURL;

    StringBuilder objStringBuilder;

    /**
     * Connection for the current request, opened and disconnected within initializaConnection.
     */
    HttpURLConnection objHttpURLConnection;

    /**
     * Posts MobileUserID only and reads the "Achievements Array" key; a reply without that key
     * makes getJSONArray throw a JSONException, while an empty array yields an empty list.
     */
    public ArrayList<Achievement> getAllAchievements(String method, String mobileUserId)
            throws Exception {
        objBufferedReader = null;
        // objURL and objBuilder must both be set before initializaConnection runs, because it
        // reads both fields.
        objURL = new URL(serviceUrl + method);
        objBuilder = new Uri.Builder().appendQueryParameter("MobileUserID", mobileUserId);
        initializaConnection();
        ArrayList<Achievement> list = new ArrayList<>();
        if (error == null) {
            // The reply is a JSON object that wraps the array under a named key, so it is parsed
            // as an object first and the array is taken out of it.
            JSONObject o = new JSONObject(content);
            JSONArray arr = o.getJSONArray("Achievements Array");
            Gson g = new Gson();
            // The array is turned back into text so Gson can parse it; the anonymous TypeToken
            // subclass keeps the element type that generic erasure would otherwise drop.
            String s = arr.toString();
            Type listType = new TypeToken<List<Achievement>>() {
            }.getType();
            // For a List type Gson builds an ArrayList, so the result fits the ArrayList return
            // type; each JSON object's keys are matched to Achievement fields by exact name.
            list = g.fromJson(s, listType);
        } else {
            // A non-null error skips parsing, so callers get null rather than an empty list.
            return null;
        }
        return list;
    }

    /**
     * Same steps as getAllAchievements: sends MobileUserID and reads "Causes Array" into Cause
     * objects.
     */
    public ArrayList<Cause> getAllCauses(String method, String mobileUserId)
            throws Exception {
        objBufferedReader = null;
        objURL = new URL(serviceUrl + method);
        objBuilder = new Uri.Builder().appendQueryParameter("MobileUserID", mobileUserId);
        initializaConnection();
        ArrayList<Cause> list = new ArrayList<>();
        if (error == null) {
            JSONObject o = new JSONObject(content);
            JSONArray arr = o.getJSONArray("Causes Array");
            Gson g = new Gson();
            String s = arr.toString();
            Type listType = new TypeToken<List<Cause>>() {
            }.getType();
            list = g.fromJson(s, listType);
        } else {
            return null;
        }
        return list;
    }

    /**
     * Sends MobileUserID and maps "Ngos Array" onto Ngo objects; Gson fills only those public
     * fields whose names match the reply's keys exactly.
     */
    public ArrayList<Ngo> getAllNGOs(String method, String mobileUserId) throws Exception {
        objBufferedReader = null;
        objURL = new URL(serviceUrl + method);
        objBuilder = new Uri.Builder().appendQueryParameter("MobileUserID", mobileUserId);
        initializaConnection();
        ArrayList<Ngo> list = new ArrayList<>();
        if (error == null) {
            JSONObject o = new JSONObject(content);
            JSONArray arr = o.getJSONArray("Ngos Array");
            Gson g = new Gson();
            String s = arr.toString();
            Type listType = new TypeToken<List<Ngo>>() {
            }.getType();
            list = g.fromJson(s, listType);
        } else {
            return null;
        }
        return list;
    }

    /**
     * Reads "News Array" into News objects; a field missing from an entry keeps its default, which
     * is 0 for ints and null for strings.
     */
    public ArrayList<News> getAllNews(String method, String mobileUserId)
            throws Exception {
        objBufferedReader = null;
        objURL = new URL(serviceUrl + method);
        objBuilder = new Uri.Builder().appendQueryParameter("MobileUserID", mobileUserId);
        initializaConnection();
        ArrayList<News> list = new ArrayList<>();
        if (error == null) {
            JSONObject o = new JSONObject(content);
            JSONArray arr = o.getJSONArray("News Array");
            Gson g = new Gson();
            String s = arr.toString();
            Type listType = new TypeToken<List<News>>() {
            }.getType();
            list = g.fromJson(s, listType);
        } else {
            return null;
        }
        return list;
    }

    /**
     * Reads "Donations Array" for the given MobileUserID into Donation objects.
     */
    public ArrayList<Donation> getUserDonations(String method, String mobileUserId)
            throws Exception {
        objBufferedReader = null;
        objURL = new URL(serviceUrl + method);
        objBuilder = new Uri.Builder().appendQueryParameter("MobileUserID", mobileUserId);
        initializaConnection();
        ArrayList<Donation> list = new ArrayList<>();
        if (error == null) {
            JSONObject o = new JSONObject(content);
            JSONArray arr = o.getJSONArray("Donations Array");
            Gson g = new Gson();
            String s = arr.toString();
            Type listType = new TypeToken<List<Donation>>() {
            }.getType();
            list = g.fromJson(s, listType);
        } else {
            return null;
        }
        return list;
    }

    /**
     * Sends NGOID and then MobileUserID, so the posted body looks like NGOID=3&MobileUserID=42,
     * and reads "Achievements Array" in the same way as getAllAchievements.
     */
    public ArrayList<Achievement> getAchievements(String method, String ngoID, String mobileUserId)
            throws Exception {
        objBufferedReader = null;
        objURL = new URL(serviceUrl + method);
        // A fresh builder for each call keeps parameters from an earlier call out of this request.
        objBuilder = new Uri.Builder();
        objBuilder.appendQueryParameter("NGOID", ngoID);
        objBuilder.appendQueryParameter("MobileUserID", mobileUserId);
        initializaConnection();
        ArrayList<Achievement> list = new ArrayList<>();
        if (error == null) {
            JSONObject o = new JSONObject(content);
            JSONArray arr = o.getJSONArray("Achievements Array");
            Gson g = new Gson();
            String s = arr.toString();
            Type listType = new TypeToken<List<Achievement>>() {
            }.getType();
            list = g.fromJson(s, listType);
        } else {
            return null;
        }
        return list;
    }

    /**
     * Posts the same single parameter and reads the same "Ngos Array" key as getAllNGOs; only the
     * method name the caller supplies tells the two apart.
     */
    public ArrayList<Ngo> getActiveAndInactiveNGOs(String method, String mobileUserId)
            throws Exception {
        objBufferedReader = null;
        objURL = new URL(serviceUrl + method);
        objBuilder = new Uri.Builder().appendQueryParameter("MobileUserID", mobileUserId);
        initializaConnection();
        ArrayList<Ngo> list = new ArrayList<>();
        if (error == null) {
            JSONObject o = new JSONObject(content);
            JSONArray arr = o.getJSONArray("Ngos Array");
            Gson g = new Gson();
            String s = arr.toString();
            Type listType = new TypeToken<List<Ngo>>() {
            }.getType();
            list = g.fromJson(s, listType);
        } else {
            return null;
        }
        return list;
    }

    /**
     * Sends a lowercase id parameter ahead of MobileUserID; the server receives these exact key
     * spellings.
     */
    public ArrayList<Ngo> getAllNGOsByID(String method, String id, String mobileUserId)
            throws Exception {
        objBufferedReader = null;
        objURL = new URL(serviceUrl + method);
        objBuilder = new Uri.Builder();
        objBuilder.appendQueryParameter("id", id);
        objBuilder.appendQueryParameter("MobileUserID", mobileUserId);
        initializaConnection();
        ArrayList<Ngo> list = new ArrayList<>();
        if (error == null) {
            JSONObject o = new JSONObject(content);
            JSONArray arr = o.getJSONArray("Ngos Array");
            Gson g = new Gson();
            String s = arr.toString();
            Type listType = new TypeToken<List<Ngo>>() {
            }.getType();
            list = g.fromJson(s, listType);
        } else {
            return null;
        }
        return list;
    }

    /**
     * Returns a list even for a single cause, because the reply carries the cause inside "Causes
     * Array".
     */
    public ArrayList<Cause> getCauseById(String method, String causeId, String mobileUserId)
            throws Exception {
        objBufferedReader = null;
        objURL = new URL(serviceUrl + method);
        objBuilder = new Uri.Builder();
        objBuilder.appendQueryParameter("CauseID", causeId);
        objBuilder.appendQueryParameter("MobileUserID", mobileUserId);
        initializaConnection();
        ArrayList<Cause> list = new ArrayList<>();
        if (error == null) {
            JSONObject o = new JSONObject(content);
            JSONArray arr = o.getJSONArray("Causes Array");
            Gson g = new Gson();
            String s = arr.toString();
            Type listType = new TypeToken<List<Cause>>() {
            }.getType();
            list = g.fromJson(s, listType);
        } else {
            return null;
        }
        return list;
    }

    /**
     * Sends NGOID and MobileUserID and reads "Causes Array" into Cause objects.
     */
    public ArrayList<Cause> getCauses(String method, String ngoID, String mobileUserId)
            throws Exception {
        objBufferedReader = null;
        objURL = new URL(serviceUrl + method);
        objBuilder = new Uri.Builder();
        objBuilder.appendQueryParameter("NGOID", ngoID);
        objBuilder.appendQueryParameter("MobileUserID", mobileUserId);
        initializaConnection();
        ArrayList<Cause> list = new ArrayList<>();
        if (error == null) {
            JSONObject o = new JSONObject(content);
            JSONArray arr = o.getJSONArray("Causes Array");
            Gson g = new Gson();
            String s = arr.toString();
            Type listType = new TypeToken<List<Cause>>() {
            }.getType();
            list = g.fromJson(s, listType);
        } else {
            return null;
        }
        return list;
    }

    /**
     * NGO-scoped form of getAllNews: sends NGOID and then MobileUserID, and reads "News Array".
     */
    public ArrayList<News> getNews(String method, String ngoID, String mobileUserId)
            throws Exception {
        objBufferedReader = null;
        objURL = new URL(serviceUrl + method);
        objBuilder = new Uri.Builder();
        objBuilder.appendQueryParameter("NGOID", ngoID);
        objBuilder.appendQueryParameter("MobileUserID", mobileUserId);
        initializaConnection();
        ArrayList<News> list = new ArrayList<>();
        if (error == null) {
            JSONObject o = new JSONObject(content);
            JSONArray arr = o.getJSONArray("News Array");
            Gson g = new Gson();
            String s = arr.toString();
            Type listType = new TypeToken<List<News>>() {
            }.getType();
            list = g.fromJson(s, listType);
        } else {
            return null;
        }
        return list;
    }

    /**
     * Same request and parsing as getAllCauses; only the method name passed in differs.
     */
    public ArrayList<Cause> getRandomCauses(String method, String mobileUserId)
            throws Exception {
        objBufferedReader = null;
        objURL = new URL(serviceUrl + method);
        objBuilder = new Uri.Builder().appendQueryParameter("MobileUserID", mobileUserId);
        initializaConnection();
        ArrayList<Cause> list = new ArrayList<>();
        if (error == null) {
            JSONObject o = new JSONObject(content);
            JSONArray arr = o.getJSONArray("Causes Array");
            Gson g = new Gson();
            String s = arr.toString();
            Type listType = new TypeToken<List<Cause>>() {
            }.getType();
            list = g.fromJson(s, listType);
        } else {
            return null;
        }
        return list;
    }

    /**
     * Sends MobileUserID, fromDate and toDate exactly as given and maps the "Causes Array" key
     * onto DonationHistory objects.
     */
    public ArrayList<DonationHistory> getUserDonationHistory(String method, String mobileUserId, String fromDate, String toDate)
            throws Exception {
        objBufferedReader = null;
        objURL = new URL(serviceUrl + method);
        objBuilder = new Uri.Builder();
        objBuilder.appendQueryParameter("MobileUserID", mobileUserId);
        // The dates get no formatting here; Uri.Builder only percent-encodes them, so a space
        // becomes %20 and a colon becomes %3A.
        objBuilder.appendQueryParameter("fromDate", fromDate);
        objBuilder.appendQueryParameter("toDate", toDate);
        initializaConnection();
        ArrayList<DonationHistory> list = new ArrayList<>();
        if (error == null) {
            JSONObject o = new JSONObject(content);
            JSONArray arr = o.getJSONArray("Causes Array");
            Gson g = new Gson();
            String s = arr.toString();
            Type listType = new TypeToken<List<DonationHistory>>() {
            }.getType();
            list = g.fromJson(s, listType);

        } else {
            return null;
        }
        return list;
    }

    /**
     * Reads "UserFavoriteNGOs Array" into Ngo objects.
     */
    public ArrayList<Ngo> getUserFavoriteNGOs(String method, String mobileUserId)
            throws Exception {
        objBufferedReader = null;
        objURL = new URL(serviceUrl + method);
        objBuilder = new Uri.Builder().appendQueryParameter("MobileUserID", mobileUserId);
        initializaConnection();
        ArrayList<Ngo> list = new ArrayList<>();
        if (error == null) {
            JSONObject o = new JSONObject(content);
            JSONArray arr = o.getJSONArray("UserFavoriteNGOs Array");
            Gson g = new Gson();
            String s = arr.toString();
            Type listType = new TypeToken<List<Ngo>>() {
            }.getType();
            list = g.fromJson(s, listType);
        } else {
            return null;
        }
        return list;
    }

    /**
     * Reads "UserFavoriteCauses Array" into Cause objects.
     */
    public ArrayList<Cause> getUserFavoriteCauses(String method, String mobileUserId)
            throws Exception {
        objBufferedReader = null;
        objURL = new URL(serviceUrl + method);
        objBuilder = new Uri.Builder().appendQueryParameter("MobileUserID", mobileUserId);
        initializaConnection();
        ArrayList<Cause> list = new ArrayList<>();
        if (error == null) {
            JSONObject o = new JSONObject(content);
            JSONArray arr = o.getJSONArray("UserFavoriteCauses Array");
            Gson g = new Gson();
            String s = arr.toString();
            Type listType = new TypeToken<List<Cause>>() {
            }.getType();
            list = g.fromJson(s, listType);
        } else {
            return null;
        }
        return list;
    }

    /**
     * Parses "Causes Array" into Cause objects rather than Donation objects, so each entry carries
     * Cause fields.
     */
    public ArrayList<Cause> getUserRecentDonations(String method, String mobileUserId)
            throws Exception {
        objBufferedReader = null;
        objURL = new URL(serviceUrl + method);
        objBuilder = new Uri.Builder().appendQueryParameter("MobileUserID", mobileUserId);
        initializaConnection();
        ArrayList<Cause> list = new ArrayList<>();
        if (error == null) {
            JSONObject o = new JSONObject(content);
            JSONArray arr = o.getJSONArray("Causes Array");
            Gson g = new Gson();
            String s = arr.toString();
            Type listType = new TypeToken<List<Cause>>() {
            }.getType();
            list = g.fromJson(s, listType);
        } else {
            return null;
        }
        return list;
    }

    /**
     * Reads "UserSubscriptions Array" into Cause objects.
     */
    public ArrayList<Cause> getUserSubscriptions(String method, String mobileUserId)
            throws Exception {
        objBufferedReader = null;
        objURL = new URL(serviceUrl + method);
        objBuilder = new Uri.Builder().appendQueryParameter("MobileUserID", mobileUserId);
        initializaConnection();
        ArrayList<Cause> list = new ArrayList<>();
        if (error == null) {
            JSONObject o = new JSONObject(content);
            JSONArray arr = o.getJSONArray("UserSubscriptions Array");
            Gson g = new Gson();
            String s = arr.toString();
            Type listType = new TypeToken<List<Cause>>() {
            }.getType();
            list = g.fromJson(s, listType);
        } else {
            return null;
        }
        return list;
    }

    /**
     * The write calls skip both the error check and parsing, and return the raw body. Because of
     * the read loop in initializaConnection, a non-empty body always ends in a newline, so
     * comparing it with a bare literal fails unless it is trimmed.
     */
    public String removeFromFavoriteCauses(String method, String causeId, String mobileUserId)
            throws Exception {
        objBufferedReader = null;
        objURL = new URL(serviceUrl + method);
        objBuilder = new Uri.Builder();
        // This group of calls uses causeID with a lowercase c, whereas getCauseById sends CauseID.
        objBuilder.appendQueryParameter("causeID", causeId);
        objBuilder.appendQueryParameter("MobileUserID", mobileUserId);
        initializaConnection();
        return content;
    }

    /**
     * Sends NGOID and MobileUserID and returns the reply text unparsed.
     */
    public String removeFromFavoriteNGO(String method, String NGOID, String mobileUserId)
            throws Exception {
        objBufferedReader = null;
        objURL = new URL(serviceUrl + method);
        objBuilder = new Uri.Builder();
        objBuilder.appendQueryParameter("NGOID", NGOID);
        objBuilder.appendQueryParameter("MobileUserID", mobileUserId);
        initializaConnection();
        return content;
    }

    /**
     * Posts the same causeID and MobileUserID pair as removeFromFavoriteCauses; only the method
     * name differs.
     */
    public String removeFromSubscriptions(String method, String causeId, String mobileUserId)
            throws Exception {
        objBufferedReader = null;
        objURL = new URL(serviceUrl + method);
        objBuilder = new Uri.Builder();
        objBuilder.appendQueryParameter("causeID", causeId);
        objBuilder.appendQueryParameter("MobileUserID", mobileUserId);
        initializaConnection();
        return content;
    }

    /**
     * Posts causeID and MobileUserID and hands back the raw reply.
     */
    public String addToFavoriteCauses(String method, String causeId, String mobileUserId)
            throws Exception {
        objBufferedReader = null;
        objURL = new URL(serviceUrl + method);
        objBuilder = new Uri.Builder();
        objBuilder.appendQueryParameter("causeID", causeId);
        objBuilder.appendQueryParameter("MobileUserID", mobileUserId);
        initializaConnection();
        return content;
    }

    /**
     * Posts NGOID and MobileUserID and returns the raw reply.
     */
    public String addToUserFavoriteNGOs(String method, String NGOID, String mobileUserId)
            throws Exception {
        objBufferedReader = null;
        objURL = new URL(serviceUrl + method);
        objBuilder = new Uri.Builder();
        objBuilder.appendQueryParameter("NGOID", NGOID);
        objBuilder.appendQueryParameter("MobileUserID", mobileUserId);
        initializaConnection();
        return content;
    }

    /**
     * Posts causeID and MobileUserID and returns the raw reply unparsed.
     */
    public String removeFromFavoriteNGOs(String method, String causeId, String mobileUserId)
            throws Exception {
        objBufferedReader = null;
        objURL = new URL(serviceUrl + method);
        objBuilder = new Uri.Builder();
        objBuilder.appendQueryParameter("causeID", causeId);
        objBuilder.appendQueryParameter("MobileUserID", mobileUserId);
        initializaConnection();
        return content;
    }

    /**
     * Posts four fields and no MobileUserID. The free text in userFeedback is percent-encoded by
     * Uri.Builder, so characters such as & or = in it cannot split it into extra parameters.
     */
    public String sendUserFeedback(String method, String username, String mobileNumber, String email, String userFeedback)
            throws Exception {
        objBufferedReader = null;
        objURL = new URL(serviceUrl + method);
        objBuilder = new Uri.Builder();
        objBuilder.appendQueryParameter("username", username);
        objBuilder.appendQueryParameter("mobile", mobileNumber);
        objBuilder.appendQueryParameter("email", email);
        objBuilder.appendQueryParameter("userFeedback", userFeedback);
        initializaConnection();
        return content;
    }

    /**
     * Posts causeID, MobileUserID and NextDate, with the date passed through unchanged, and
     * returns the raw reply.
     */
    public String updateSubscriptions(String method, String causeId, String mobileUserId, String nextDate)
            throws Exception {
        objBufferedReader = null;
        objURL = new URL(serviceUrl + method);
        objBuilder = new Uri.Builder();
        objBuilder.appendQueryParameter("causeID", causeId);
        objBuilder.appendQueryParameter("MobileUserID", mobileUserId);
        objBuilder.appendQueryParameter("NextDate", nextDate);
        initializaConnection();
        return content;
    }

    /**
     * Posts five parameters. donationPeriod goes out under the key type and startDate under
     * lowercase startdate, so renaming the Java arguments leaves the keys sent to the server
     * unchanged.
     */
    public String addToSubscriptions(String method, String causeId, String mobileUserId, String amount, String donationPeriod, String startDate)
            throws Exception {
        objBufferedReader = null;
        objURL = new URL(serviceUrl + method);
        objBuilder = new Uri.Builder();
        objBuilder.appendQueryParameter("causeID", causeId);
        objBuilder.appendQueryParameter("MobileUserID", mobileUserId);
        objBuilder.appendQueryParameter("Amount", amount);
        objBuilder.appendQueryParameter("type", donationPeriod);
        objBuilder.appendQueryParameter("startdate", startDate);
        initializaConnection();
        return content;
    }

    // Posts the query built in objBuilder to objURL and stores the response body in content.
    private void initializaConnection() throws IOException {
        // getEncodedQuery joins the parameters in the order they were appended, separated by &;
        // for example, causeID=7&MobileUserID=42.
        String query = objBuilder.build().getEncodedQuery();
        // openConnection does not connect yet; the settings below must come before
        // getOutputStream, which opens the connection.
        objHttpURLConnection = (HttpURLConnection) objURL.openConnection();
        objHttpURLConnection.setReadTimeout(CALL_READ_TIME_OUT);
        objHttpURLConnection.setConnectTimeout(CALL_CONNECTION_TIME_OUT);
        objHttpURLConnection.setRequestMethod("POST");
        objHttpURLConnection.setDoInput(true);
        // setDoOutput allows the request body that carries the form query.
        objHttpURLConnection.setDoOutput(true);
        // The writer uses the platform default charset, but the query is already percent-encoded
        // ASCII, so the charset does not change the bytes sent.
        OutputStreamWriter objOutputStreamWriter = new OutputStreamWriter(objHttpURLConnection
                .getOutputStream());
        objOutputStreamWriter.write(query);
        objOutputStreamWriter.flush();
        // Closing the writer finishes the body before the response is asked for.
        objOutputStreamWriter.close();
        // getInputStream sends the request and waits for the status; a 4xx or 5xx status makes it
        // throw an IOException, which leaves the public method.
        objBufferedReader = new BufferedReader(new InputStreamReader(objHttpURLConnection.getInputStream()));
        objStringBuilder = new StringBuilder();
        String line;
        // A newline is added back after each line, so a body of a, CRLF, b becomes a, newline, b,
        // newline: line endings are normalised and a trailing one is always added.
        while ((line = objBufferedReader.readLine()) != null) {
            objStringBuilder = objStringBuilder.append(line + "\n");
        }
        content = objStringBuilder.toString();
        objBufferedReader.close();
        objHttpURLConnection.disconnect();
    }
}
