/*
 * Fetches update settings from a fixed endpoint with an HMAC-signed GET and turns the JSON reply
 * into an Update object. GetUpdateObject sets objURL and objBuilder and calls
 * initializaGetConnection, which reads the body into Content; Gson then maps Content onto Update.
 * Instance fields carry each request's state, so one instance should serve one call at a time.
 */
package org.ralvara.megakheir.business.communication.webservice.proxyclasses;

import android.net.Uri;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.ralvara.megakheir.utils.HmacSignature;

public class UpdateInfo {
    /**
     * Body of the latest request, filled by a connection method and read by GetUpdateObject
     * straight afterwards.
     */
    private String Content;
    private String serviceUrl = "https://update.charity.example/mobile/api/update/GetConfigration";
    private final int CALL_READ_TIME_OUT = 15000;
    private final int CALL_CONNECTION_TIME_OUT = 15000;
    BufferedReader objBufferedReader;
    Uri.Builder objBuilder;
    StringBuilder objStringBuilder;
    URL objURL;
    HttpURLConnection objHttpURLConnection;

    /**
     * Returns the parsed Update; network failures and HTTP error statuses surface as exceptions,
     * not as null.
     */
    public Update GetUpdateObject(String strMethodName) throws Exception {
        objBufferedReader = null;
        objURL = new URL(serviceUrl);
        objBuilder = new Uri.Builder();
        initializaGetConnection();
        Gson g = new Gson();
        // Gson matches JSON keys to Update field names exactly and ignores keys that have no
        // matching field.
        return g.fromJson(Content, Update.class);
    }

    /**
     * POST form: writes objBuilder's encoded query as the request body and stores the reply in
     * Content in the same way as the GET path.
     */
    private void initializaConnection() throws JSONException, IOException {

        String query = objBuilder.build().getEncodedQuery();
        objHttpURLConnection = (HttpURLConnection) objURL.openConnection();
        objHttpURLConnection.setReadTimeout(CALL_READ_TIME_OUT);
        objHttpURLConnection.setConnectTimeout(CALL_CONNECTION_TIME_OUT);
        objHttpURLConnection.setRequestMethod("POST");
        objHttpURLConnection.setDoInput(true);
        objHttpURLConnection.setDoOutput(true);
        OutputStreamWriter objOutputStreamWriter = new OutputStreamWriter(objHttpURLConnection
                .getOutputStream());
        objOutputStreamWriter.write(query);
        objOutputStreamWriter.flush();
        objOutputStreamWriter.close();
        objBufferedReader = new BufferedReader(new InputStreamReader(objHttpURLConnection.getInputStream()));
        objStringBuilder = new StringBuilder();
        String line;
        while ((line = objBufferedReader.readLine()) != null) {
            objStringBuilder = objStringBuilder.append(line + "\n");
        }
        Content = objStringBuilder.toString();
        objBufferedReader.close();
        objHttpURLConnection.disconnect();
    }

    // Sends a signed GET request to serviceUrl and stores the response body in Content.
    private void initializaGetConnection() throws IOException, JSONException {
        HmacSignature hmacSignature=new HmacSignature();
        // The signature covers serviceUrl and the verb, so both must match the URL that is opened
        // and the method set below, or the header will not fit the request.
        String authHeader=hmacSignature.getAuthorizationHeader(serviceUrl,"GET");
        objHttpURLConnection = (HttpURLConnection) objURL.openConnection();
        objHttpURLConnection.setRequestProperty("Authorization",authHeader);
        objHttpURLConnection.setReadTimeout(CALL_READ_TIME_OUT);
        objHttpURLConnection.setConnectTimeout(CALL_CONNECTION_TIME_OUT);
        objHttpURLConnection.setRequestMethod("GET");
        // getInputStream sends the request; an error status throws an IOException instead of
        // returning a body.
        objBufferedReader = new BufferedReader(new InputStreamReader(objHttpURLConnection.getInputStream()));
        objStringBuilder = new StringBuilder();
        String line;
        // Lines are rejoined with a newline after each one, which Gson skips as whitespace while
        // parsing.
        while ((line = objBufferedReader.readLine()) != null) {
            objStringBuilder = objStringBuilder.append(line + "\n");
        }
        Content = objStringBuilder.toString();
        objBufferedReader.close();
        objHttpURLConnection.disconnect();
    }

}
