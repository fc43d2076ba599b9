package com.raldeto.sdk.helper.http;

import android.util.Log;

import com.poolsdk.okhttpp.Callback;
import com.poolsdk.okhttpp.FormEncodingBuilder;
import com.poolsdk.okhttpp.OkHttpClient;
import com.poolsdk.okhttpp.Request;
import com.poolsdk.okhttpp.RequestBody;
import com.poolsdk.okhttpp.Response;

import java.io.IOException;
import java.util.Map;

public class HttpEntity 
{

	private Request BuildRequest(String url, Map<String, String> params,boolean post) 
	{
		com.poolsdk.okhttpp.FormEncodingBuilder b = new FormEncodingBuilder();
		for (Map.Entry<String, String> en : params.entrySet()) {
			b.add(en.getKey(), en.getValue());
		}
		com.poolsdk.okhttpp.RequestBody body = b.build();
		Log("build request,url:" + url + "  body:" + body.toString());
		if (post) {
			return new com.poolsdk.okhttpp.Request.Builder().url(url).post(body)
					.build();
		}
		
		throw new UnsupportedOperationException("get method is not complete,do it");
	}

	private void Log(String msg) {
		Log.d("http_", msg);
	}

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

	public void PostSync(String url, Map<String, String> params,HttpResult.IHttpResponse r)
	{
		Request req = BuildRequest(url, params, true);
		try 
		{
			OkHttpClient cli = new OkHttpClient();
			cli.newCall(req).enqueue(new Callback() 
			{
				
				@Override
				public void onResponse(com.poolsdk.okhttpp.Response response) throws IOException 
				{
					OnResponse(response, r);
				}
				
				@Override
				public void onFailure(Request request, IOException e) 
				{
					OnResponse(null, r);
				}
			});
		} catch (Exception e) {
			OnResponse(null, r);
		}
	}
}
