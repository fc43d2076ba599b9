/*
 * Holds a request's success flag and body text, with a callback interface for async delivery.
 */
package com.raldeto.sdk.helper.http;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResult 
{
	public boolean succ;
	public String response;
	public HttpResult(boolean succ,String response)
	{
		this.succ = succ;
		this.response = response;
	}
	
	/**
	 * Returns null when the body is not valid JSON.
	 */
	public JSONObject GetResponse()
	{
		JSONObject json = null;
		try {
			json = new JSONObject(response);
		} catch (JSONException e) {
		}
		
		return json;
	}
	
	public interface IHttpResponse
	{
		HttpResult OnResponse(HttpResult result);
	}
}
