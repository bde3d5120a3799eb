package com.welrevo.json;

import com.welrevo.exception.WebServiceException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * Classe per il recupero de codice HTML o RSS da internet o Web Services
 * 
 * 
 */
public abstract class BaseJson
{
	private static final boolean isLogEnabled = false;

	private static String tag = "BaseJson";

	/**
	 * Utilizza il Web Service per recuperare un Json secondo un oggetto getList<br/>
	 * Utilizza lo strumento multithreading, quindi deve essere utilizzato da dentro un thread
	 * 
	 * @return JSonObject recuperato dal Web Service
	 * @throws WebServiceException
	 *             In caso di errore, viene restituita la motivazione
	 */
	public static synchronized JSONObject getJSonObject(String url)
			throws WebServiceException
	{
		InputStream is = null;
		JSONObject result = null;

		try
		{
			// The same params carry the connection timeout to both the client and the request.
			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is established. The default value is zero, that means the timeout is not used.
			int timeoutConnection = getTimeoutInMs();
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);

			HttpGet request = new HttpGet(new URI(url));
			request.setParams(httpParameters);
			HttpResponse response = httpclient.execute(request);

			HttpEntity entity = response.getEntity();
			is = entity.getContent();

			// Every line gets a trailing newline appended, so the text handed to JSONObject keeps
			// its line breaks.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,
					"UTF-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null)
				sb.append(line + "\n");
			String json = sb.toString();

			result = new JSONObject(json);

			reader.close();
		}
		catch (Exception e)
		{
			// Any failure, including a bad URI, a network error or invalid JSON, is rethrown as
			// WebServiceException carrying the url.
			e.printStackTrace();

			throw new WebServiceException(e, url);
		}

		// The stream is only closed here on success; on the exception path above this block is not
		// reached.
		try
		{
			if (is != null)
				is.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();

			throw new WebServiceException(e, url);
		}
		return result;
	}

	/**
	 * Form-encodes the pairs as the POST body and returns the raw response; the caller reads and
	 * releases the entity.
	 */
	public static HttpResponse sendPostRequest(final String url,
			ArrayList<BasicNameValuePair> nameValuePairs)
			throws WebServiceException
	{
		try
		{

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			return httpclient.execute(httppost);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();

			throw new WebServiceException(ex, url);
		}

	}

	/**
	 * Restituisce il timeout assegnato alla chiamata al JSON Service
	 * 
	 * @return
	 */
	public static int getTimeoutInMs()
	{
		// 5 sec
		return 5000;
	}
}
