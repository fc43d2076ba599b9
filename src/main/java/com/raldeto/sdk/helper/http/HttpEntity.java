/*
 * Sends form-encoded POST requests with OkHttp, either blocking or enqueued, and turns each
 * response body into an HttpResult. Both paths build the request the same way and funnel the
 * outcome through OnResponse, which also notifies an optional callback.
 */
package com.raldeto.sdk.helper.http;

import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;

public class HttpEntity 
{

	private Request BuildRequest(String url, Map<String, String> params,boolean post) 
	{
		FormEncodingBuilder b = new FormEncodingBuilder();
		for (Map.Entry<String, String> en : params.entrySet()) {
			b.add(en.getKey(), en.getValue());
		}
		RequestBody body = b.build();
		Log("build request,url:" + url + "  body:" + body.toString());
		if (post) {
			return new Request.Builder().url(url).post(body)
					.build();
		}
		
		// Every caller here passes post as true, so this line is reached only with a false flag.
		throw new UnsupportedOperationException("get method is not complete,do it");
	}

	private void Log(String msg) {
		Log.d("http_", msg);
	}

	/**
	 * A null response fails at res.body(), leaving succ false and response empty; the callback
	 * runs in finally, so it fires on success and failure alike.
	 */
	private HttpResult OnResponse(Response res,HttpResult.IHttpResponse r)
	{
		HttpResult result = new HttpResult(false,"");
		try
		{
			String responseStr = res.body().string();
			result.succ = true;
			result.response = responseStr;
		} catch (Exception ex) {
			Log("response error:" + ex);
			result.succ = false;
		} finally
		{
			if(r != null)
			{
				r.OnResponse(result);
			}
			return result;
		}
	}
	
	public HttpResult Post(String url, Map<String, String> params) 
	{
		// Built outside the try, so an exception while building reaches the caller; a failed
		// execute leaves result null and OnResponse is skipped.
		Request req = BuildRequest(url, params, true);
		HttpResult result = null;
		try {
			OkHttpClient cli = new OkHttpClient();
			Response response = cli.newCall(req).execute();
			result = OnResponse(response,null);
		} catch (Exception e) {
			Log("http error: " + e);
		}
		return result;
	}

	public void PostAsync(String url, Map<String, String> params,HttpResult.IHttpResponse r)
	{
		Request req = BuildRequest(url, params, true);
		try 
		{
			OkHttpClient cli = new OkHttpClient();
			cli.newCall(req).enqueue(new Callback() 
			{
				
				@Override
				public void onResponse(Response response) throws IOException 
				{
					OnResponse(response, r);
				}
				
				@Override
				public void onFailure(Request request, IOException e) 
				{
					// Transport failures reach the callback as a failed result through the null
					// response.
					OnResponse(null, r);
				}
			});
		} catch (Exception e) {
			OnResponse(null, r);
		}
	}
}
