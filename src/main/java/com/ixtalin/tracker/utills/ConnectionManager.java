/*
 * Makes HTTP GET calls, maps JSON bodies onto a class chosen by the caller, and wraps every
 * outcome in a ServiceResponse whose message is a localized string. A call first checks the
 * network, then builds a fresh DefaultHttpClient with a 45-second connect timeout and executes the
 * request. readServerResponse returns null for status 200, which tells the caller to parse the
 * body; any other status yields an error response. parseServiceResponse runs Jackson, and
 * createServiceResponse resolves string resources through the stored context. One shared instance
 * keeps the context it was first given.
 */
package com.ixtalin.tracker.utills;

import android.content.Context;

import com.ixtalin.tracker.R;
import com.ixtalin.tracker.model.ServiceResponse;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class ConnectionManager
{
	/**
	 * Used for the connectivity check and for resolving message resource ids in
	 * createServiceResponse.
	 */
	private Context context = null;
	private static ConnectionManager instance = null;
	
	private ConnectionManager(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Returns one process-wide instance; the context from the first call is kept, and contexts
	 * passed on later calls are ignored.
	 */
	public static synchronized ConnectionManager getInstance(Context _context)
	{
		if (instance == null)
		{		
			synchronized(ConnectionManager.class)
			{
				if(instance==null)
					instance = new ConnectionManager(_context);
			}			
		}
		return instance;
	}
		
	/**
	 * Built fresh for every client. The limit of 45000 ms (45 s) covers only establishing the
	 * connection; no read timeout is set here.
	 */
	private HttpParams getConnectionParams()
	{
		HttpParams httpParams = new BasicHttpParams();
		int connectionTimeOut = 45000;
		HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeOut);
		return httpParams;
	}
	
	/**
	 * A null result means "status 200, go on and read the body". Status 403 maps to the session
	 * error and any other status, including a different 2xx such as 204, maps to the generic
	 * response error.
	 */
	private ServiceResponse readServerResponse(HttpResponse response)
	{
		ServiceResponse serviceResponse = null;
		if(response!=null)
		{
			int responseCode = response.getStatusLine().getStatusCode();
			if(Constants.HTTP_OK == responseCode)
			{
				serviceResponse = null;
			}
			else if (Constants.HTTP_SESSION_TIMEOUT==responseCode)
			{
				serviceResponse = createServiceResponse(true, R.string.server_session_error, null);
			}
			else
			{
				serviceResponse = createServiceResponse(true, R.string.server_response_error, null);
			}
		}
		else
		{
			serviceResponse = createServiceResponse(true, R.string.server_response_error, null);
		}
		return serviceResponse;
	}
	
	/**
	 * Same flow as the header-less overload, plus the given header. Only ClientProtocolException
	 * and IOException are caught; for example, an IllegalArgumentException from HttpGet on a
	 * malformed URL reaches the caller.
	 */
	public ServiceResponse callServiceViaGet(String serviceUrl,Class<?> classObject,Header header)
	{
		ServiceResponse serviceResponse;
		try
		{
			if(VTSUtills.isNetworkAvailable(context))
			{
				DefaultHttpClient httpClient = getHttpclient();
				HttpGet getRequest = new HttpGet(serviceUrl);
				getRequest.setHeader(header);
				HttpResponse response = httpClient.execute(getRequest);
				serviceResponse = readServerResponse(response);
				if(null==serviceResponse)
				{
					InputStream responseStream = response.getEntity().getContent();
					serviceResponse = parseServiceResponse(responseStream, classObject);					
				}			
				// Comes after parsing, because the response stream belongs to this client's
				// connection and shutting down first would cut it off.
				httpClient.getConnectionManager().shutdown();
			}
			else
			{
				serviceResponse = createServiceResponse(true, R.string.no_internet_found, null);
			}
			
		}
		catch (ClientProtocolException e)
		{
			serviceResponse = createServiceResponse(true, R.string.error_connection, null);
		}
		catch (IOException e)
		{
			serviceResponse = createServiceResponse(true, R.string.error_connection, null);
		}
		return serviceResponse;
	}
	
	
	/**
	 * Also sets the 45000 ms connect timeout on the client's own params, repeating the value from
	 * getConnectionParams; both places need changing to alter it.
	 */
	public ServiceResponse callServiceViaGet(String serviceUrl,Class<?> classObject)
	{
		ServiceResponse serviceResponse;
		try
		{
			if(VTSUtills.isNetworkAvailable(context))
			{
				DefaultHttpClient httpClient = getHttpclient();
				HttpGet getRequest = new HttpGet(serviceUrl);
				int connectionTimeOut = 45000;
				HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), connectionTimeOut);
				HttpResponse response = httpClient.execute(getRequest);
				serviceResponse = readServerResponse(response);
				if(null==serviceResponse)
				{
					InputStream responseStream = response.getEntity().getContent();
					serviceResponse = parseServiceResponse(responseStream, classObject);					
				}			
				httpClient.getConnectionManager().shutdown();
			}
			else
			{
				serviceResponse = createServiceResponse(true, R.string.no_internet_found, null);
			}
			
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
			serviceResponse = createServiceResponse(true, R.string.error_connection, null);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			serviceResponse = createServiceResponse(true, R.string.error_connection, null);
		}
		return serviceResponse;
	}
	
	
	private ServiceResponse parseServiceResponse(InputStream responseStream,Class<?> classObject)
	{
		ServiceResponse serviceResponse;
		try
		{
			ObjectMapper objectMapper = new ObjectMapper();
			// With this feature off, JSON fields that have no match in classObject are skipped. A
			// body {"a":1,"extra":2} still maps onto a class with only field a.
			objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	         // The object is stored as Object, so callers cast it back to the class they passed.
	         Object responseObj =  objectMapper.readValue(responseStream, classObject);	         
	         serviceResponse = createServiceResponse(false, R.string.successful_response, responseObj);
			
		}
		catch (JsonParseException e)
		{
			e.printStackTrace();
			serviceResponse = createServiceResponse(true, R.string.error_parsing_response, null);
		}
		catch (JsonMappingException e)
		{
			e.printStackTrace();
			serviceResponse = createServiceResponse(true, R.string.error_parsing_response, null);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			serviceResponse = createServiceResponse(true, R.string.error_parsing_response, null);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			serviceResponse = createServiceResponse(true, R.string.error_parsing_response, null);
		}
		return serviceResponse;
	}
	
	private ServiceResponse createServiceResponse(boolean havingException,int responseMessage,Object responseObject)
	{
		ServiceResponse serviceResponse = new ServiceResponse();
		serviceResponse.setHavingException(havingException);
		// The resource id is turned into text here, so responseMessage always holds display text,
		// never an id.
		serviceResponse.setResponseMessage(context.getString(responseMessage));
		serviceResponse.setResponseObject(responseObject);
		return serviceResponse;
	}
	
	/**
	 * Each call gets its own client, so no connections are pooled between calls.
	 */
	public DefaultHttpClient getHttpclient() {
	    return new DefaultHttpClient(getConnectionParams());
	}
	
}
