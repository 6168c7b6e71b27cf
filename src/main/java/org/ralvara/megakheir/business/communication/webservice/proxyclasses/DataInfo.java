/*
 * Makes blocking HTTP calls to the backend services and returns their replies, either as raw text
 * or as objects parsed by Gson. Each public method points objURL at a service page plus the method
 * name, and fills objBuilder for POST calls. It then calls initializaConnection (form POST) or
 * initializaGetConnection (plain GET); both helpers leave the full reply in Content, which the
 * method returns or parses. Errors from opening, writing or reading reach the caller as
 * exceptions. The URL, builder, connection, reader and Content are shared instance fields, so
 * calls on one instance must not overlap.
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
import org.ralvara.megakheir.business.communication.webservice.client.MegaKheirClientListener;
import org.ralvara.megakheir.business.globals.Globals;

public class DataInfo {

	public MegaKheirClientListener objMegaKheirClientListener;

	private String Content;
	Uri.Builder objBuilder;
	URL objURL;
	HttpURLConnection objHttpURLConnection;
	BufferedReader objBufferedReader;
	StringBuilder objStringBuilder;

	private final int CALL_READ_TIME_OUT = 15000;
	private final int CALL_CONNECTION_TIME_OUT = 15000;

	public DataInfo() {
	}

	/**
	 * Posts the login ids, access tokens and device id to the named method and returns the raw
	 * reply text.
	 */
	public String createUserFromMobileApp(String strMethodName,
			String strFacebookUserId, String strFacebookAccessToken,
			String strMobileUDID, String strGoogleAccessToken)
			throws Exception {

		objBufferedReader = null;
		// The address is Globals.SERVICE_URL followed by the service page and the method name, so
		// SERVICE_URL must end with a slash.
		objURL = new URL(Globals.SERVICE_URL + "MegaKheirFBServiceV1.asmx/"
				+ strMethodName);
		objBuilder = new Uri.Builder();

		objBuilder.appendQueryParameter("facebookId", strFacebookUserId);
		objBuilder.appendQueryParameter("accessToken", strFacebookAccessToken);
		objBuilder.appendQueryParameter("mobileUDID", strMobileUDID);
		objBuilder.appendQueryParameter("googleAccessToken",
				strGoogleAccessToken);

		this.initializaConnection();
		return Content;
	}

	/**
	 * Posts a donation message's id, SMS-sent flag and state to the named method and returns the
	 * raw reply.
	 */
	public String updateDonationMessage(String strMethodName,
			String strdonationMessageId, String strsentSMS,
			String strdonationStateEnum) throws Exception {

		objBufferedReader = null;
		objURL = new URL(Globals.SERVICE_URL + "MegaKheirFBServiceV1.asmx/"
				+ strMethodName);
		objBuilder = new Uri.Builder();

		// The order of the appendQueryParameter calls sets the order in the body. With values 7,
		// true and 2, the body becomes donationMessageId=7&sentSMS=true&donationStateEnum=2.
		objBuilder.appendQueryParameter("donationMessageId",
				strdonationMessageId);
		objBuilder.appendQueryParameter("sentSMS", strsentSMS);
		objBuilder.appendQueryParameter("donationStateEnum",
				strdonationStateEnum);

		this.initializaConnection();
		return Content;
	}

	/**
	 * Sends a GET with no parameters to the configuration service's named method and parses the
	 * JSON reply into a ConfigurationResponse.
	 */
	public ConfigurationResponse updateConfigurationSettings(
			String strMethodName) throws Exception {

		objBufferedReader = null;
		objURL = new URL("https://secured.example/MegaKheirSettingsService/ConfigurationService.asmx/"
				+ strMethodName);
		objBuilder = new Uri.Builder();

		this.initializaGetConnection();

		Gson objGson = new Gson();
		// Reply keys that match no field are skipped. Fields with no matching key keep their
		// defaults: null for the strings and 0 for VersionUpdateState.
		ConfigurationResponse objConfigurationResponse = objGson.fromJson(
				Content, ConfigurationResponse.class);
		return objConfigurationResponse;
	}

	// GetPromotionCode
	// -----------------------------------------------------------------------------------------------------------------
	public PromotionResponse GetPromotionCode(String strMethodName)
			throws Exception {
		// Fetches a promotion code with a GET to the named method on the promotions page and
		// parses the reply into a PromotionResponse.
		objBufferedReader = null;
		objURL = new URL(Globals.SERVICE_URL + "MegaKheirPromotions.asmx/"
				+ strMethodName);
		objBuilder = new Uri.Builder();

		this.initializaGetConnection();

		Gson objGson = new Gson();
		PromotionResponse objPromotionResponse = objGson.fromJson(Content,
				PromotionResponse.class);
		return objPromotionResponse;
	}

	/**
	 * Builds the form body from objBuilder, posts it to objURL and stores the reply in Content, so
	 * callers must set both fields first.
	 */
	private void initializaConnection() throws JSONException, IOException {
		// convert the parameters into a string
		// -----------------------------------------
		String strParam = objBuilder.build().getEncodedQuery();
		// -----------------------------------------

		// open connection to the remote service
		// -----------------------------------------
		objHttpURLConnection = (HttpURLConnection) objURL.openConnection();
		objHttpURLConnection.setReadTimeout(CALL_READ_TIME_OUT);
		objHttpURLConnection.setConnectTimeout(CALL_CONNECTION_TIME_OUT);
		// set the http request method
		objHttpURLConnection.setRequestMethod("POST");
		// SetDoInput(true) - the application will receive and read data from
		// web service <<IMPORTANT>>
		objHttpURLConnection.setDoInput(true);
		// SetDoOutput(true) - to send the parameters which are already built
		// <<IMPORTANT>>
		objHttpURLConnection.setDoOutput(true);
		// -----------------------------------------

		// send parameter to the URL
		// -----------------------------------------
		OutputStreamWriter objOutputStreamWriter = new OutputStreamWriter(
				objHttpURLConnection.getOutputStream());
		// Writing and flushing come before getInputStream, which completes the request and waits
		// for the reply.
		objOutputStreamWriter.write(strParam);
		objOutputStreamWriter.flush();
		objOutputStreamWriter.close();
		// -----------------------------------------

		// Read the response from our service using BufferedReader
		// -----------------------------------------
		objBufferedReader = new BufferedReader(new InputStreamReader(
				objHttpURLConnection.getInputStream()));
		objStringBuilder = new StringBuilder();
		String strLine = null;
		while ((strLine = objBufferedReader.readLine()) != null) {
			// readLine drops line endings, so \n is appended after each line. A two-line reply a
			// and b is stored as a\nb\n.
			objStringBuilder.append(strLine + "\n");
		}
		Content = objStringBuilder.toString();
		objBufferedReader.close();
		objHttpURLConnection.disconnect();
		// -----------------------------------------
	}

	/**
	 * Uses the same read loop as the POST helper but sends no body, so neither doOutput nor a
	 * parameter string is set.
	 */
	private void initializaGetConnection() throws IOException, JSONException {

		objHttpURLConnection = (HttpURLConnection) objURL.openConnection();
		objHttpURLConnection.setReadTimeout(CALL_READ_TIME_OUT);
		objHttpURLConnection.setConnectTimeout(CALL_CONNECTION_TIME_OUT);
		objHttpURLConnection.setRequestMethod("GET");

		objBufferedReader = new BufferedReader(new InputStreamReader(
				objHttpURLConnection.getInputStream()));
		objStringBuilder = new StringBuilder();
		String strLine = null;
		while ((strLine = objBufferedReader.readLine()) != null) {
			objStringBuilder.append(strLine + "\n");
		}
		Content = objStringBuilder.toString();
		objBufferedReader.close();
		objHttpURLConnection.disconnect();

	}
}
