/*
 * Fetches the offer configuration from a fixed address with a signed GET and parses the JSON reply
 * into an OfferConfigurator with Gson. GetConfigurationObject points objURL at serviceUrl.
 * initializaGetConnection then adds the Authorization header and reads the whole reply into
 * Content, and control returns for parsing. initializaConnection is a form-POST variant driven by
 * objBuilder. Connection, reader and Content are instance fields shared by these methods, so calls
 * on one instance must not overlap.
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
import org.ralvara.megakheir.utils.HmacSignature;

public class ConfiguratorInfo
{

	public MegaKheirClientListener objMegaKheirClientListener;
	/**
	 * Holds the whole response body from the last request. GetConfigurationObject parses it right
	 * after the helper fills it.
	 */
	private String Content;
    HttpURLConnection objHttpURLConnection;
    BufferedReader objBufferedReader;
    StringBuilder objStringBuilder;
    URL objURL;
    Uri.Builder objBuilder;
	/**
	 * Both timeouts are in milliseconds, so each is 15 seconds. A slower connect or read throws an
	 * exception that reaches the caller.
	 */
	private final int CALL_READ_TIME_OUT = 15000;
	private final int CALL_CONNECTION_TIME_OUT = 15000;
	private String serviceUrl = "https://config.example/mobile/api/OfferConfiguration/GetConfigration";
	
	/**
	 * The method name is not sent; the request carries only the signature header.
	 */
	public OfferConfigurator GetConfigurationObject(String strMethodName) throws Exception
    {
    	objBufferedReader = null;
    	objURL = new URL(serviceUrl);
    	objBuilder = new Uri.Builder();
		
        // Must run before parsing, because it is what fills Content. Any connection or read
        // failure throws here, and parsing never happens.
        this.initializaGetConnection();
		Gson objGson = new Gson();
		OfferConfigurator objOfferConfigurator = objGson.fromJson(Content, OfferConfigurator.class);
    	
    	return objOfferConfigurator;
    }
    
    /**
     * Sends objBuilder's parameters as a form-encoded POST body and stores the reply in Content,
     * so the builder must be filled before the call.
     */
    private void initializaConnection() throws JSONException, IOException
    {
  	  //convert the parameters into a string
  	  //-----------------------------------------
  	  String strParam = objBuilder.build().getEncodedQuery();
  	  //-----------------------------------------
  	  
  	  //open connection to the remote service
  	  //-----------------------------------------
  	  objHttpURLConnection= (HttpURLConnection)objURL.openConnection();
	  objHttpURLConnection.setReadTimeout(CALL_READ_TIME_OUT);
	  objHttpURLConnection.setConnectTimeout(CALL_CONNECTION_TIME_OUT);
  	  //set the http request method
  	  objHttpURLConnection.setRequestMethod("POST");
  	  //SetDoInput(true) - the application will receive and read data from web service <<IMPORTANT>>
  	  objHttpURLConnection.setDoInput(true);  
  	  //SetDoOutput(true) - to send the parameters which are already built <<IMPORTANT>>
  	  objHttpURLConnection.setDoOutput(true);
  	  //-----------------------------------------
  	  
  	  //send parameter to the URL
  	  //-----------------------------------------
  	  OutputStreamWriter objOutputStreamWriter = new OutputStreamWriter(objHttpURLConnection.getOutputStream());
  	  // The encoded query is percent-escaped ASCII, such as a=1&b=x%20y, so the writer's default
  	  // charset does not change it. It is written and flushed before getInputStream, which
  	  // completes the request and waits for the reply.
  	  objOutputStreamWriter.write(strParam);
  	  objOutputStreamWriter.flush();
  	  objOutputStreamWriter.close();
  	  //-----------------------------------------
    	
	  //Read the response from our service using BufferedReader
  	  //-----------------------------------------
  	  objBufferedReader = new BufferedReader(new InputStreamReader(objHttpURLConnection.getInputStream()));
  	  objStringBuilder = new StringBuilder();
  	  String strLine = null;
  	  while((strLine = objBufferedReader.readLine()) != null)
  	  {
  	    // readLine drops line endings, so one \n is put back after each line. A reply a\r\nb is
  	    // stored as a\nb\n.
  	    objStringBuilder.append(strLine + "\n");
  	  }
  	  Content =  objStringBuilder.toString();
  	  objBufferedReader.close();
  	  objHttpURLConnection.disconnect();
  	  //-----------------------------------------	
    }
    
	/**
	 * Sends a GET with the signature header and no body, then reads the reply into Content.
	 */
	private void initializaGetConnection() throws IOException, JSONException 
	{
		
		  // The value is built from serviceUrl and "GET", which match the URL opened through
		  // objURL and the method set below. A change to one of these must be made to the others
		  // as well.
		  String Signature = new HmacSignature().getAuthorizationHeader(serviceUrl, "GET");
		  objHttpURLConnection= (HttpURLConnection)objURL.openConnection();
		  // Request properties have to be set before getInputStream opens the connection.
		  objHttpURLConnection.setRequestProperty("Authorization", Signature);
		  objHttpURLConnection.setReadTimeout(CALL_READ_TIME_OUT);
		  objHttpURLConnection.setConnectTimeout(CALL_CONNECTION_TIME_OUT);
		  //set the http request method
		  objHttpURLConnection.setRequestMethod("GET");
		  //-----------------------------------------
	    	
		  //Read the response from our service using BufferedReader
		  //-----------------------------------------
		  objBufferedReader = new BufferedReader(new InputStreamReader(objHttpURLConnection.getInputStream()));
		  objStringBuilder = new StringBuilder();
		  String strLine = null;
		  while((strLine = objBufferedReader.readLine()) != null)
		  {
		    objStringBuilder.append(strLine + "\n");
		  }
		  Content =  objStringBuilder.toString();
		  objBufferedReader.close();
		  objHttpURLConnection.disconnect();
		  //-----------------------------------------	
		
	}

   }
