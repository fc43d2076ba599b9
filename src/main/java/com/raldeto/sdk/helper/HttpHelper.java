/*
 * Static entry points that hand each form POST, blocking or callback-based, to a fresh HttpEntity.
 */
package com.raldeto.sdk.helper;

import com.raldeto.sdk.helper.http.HttpEntity;
import com.raldeto.sdk.helper.http.HttpResult;

import java.util.Map;

public class HttpHelper 
{
	/**
	 * Returns null when the blocking call throws.
	 */
	public static HttpResult Post(String url,Map<String, String> map)
	{
		HttpEntity entity = new HttpEntity();
		return entity.Post(url, map);
	}
	
	public static void PostAsync(String url,Map<String, String> map,HttpResult.IHttpResponse r)
	{
		HttpEntity entity = new HttpEntity();
		entity.PostAsync(url, map, r);
	}
	
}
