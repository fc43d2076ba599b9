/*
 * Static helpers that build a user id from an openId, XOR a string against a repeating key, hash
 * text to a 32-character lowercase MD5 hex string, and form two signatures by hashing query-style
 * strings with that MD5 helper.
 */
package com.raldeto.sdk.helper;

import java.math.BigInteger;
import java.security.MessageDigest;

public class GameUtil {

	/**
	 * For openId "abc_x_y", userType "t" and appId "9" the result is "tabc9"; an openId containing
	 * "_share" drops the userType, and one with fewer than three underscore-separated parts yields
	 * "".
	 */
	public static String CalcUserId(String yly_appId, String userType, String openId) {
		String uid = "";
		StringBuilder userName= new StringBuilder();
		if (!openId.contains("_share")){
			userName.append(userType);
		}
		try
		{
			if (!openId.contains("_"))
			{
				throw new Exception("cH format error!");
			}
			String[] tmpcHArr = openId.split("_");
			if (tmpcHArr.length < 3)
			{
				throw new Exception("cH len error:" + tmpcHArr.length);
			}
			userName.append( tmpcHArr[0])	;
			userName.append(yly_appId);
			uid = userName.toString();
		}
		catch (Exception e)
		{
			return uid;
		}
		return uid;
	}

	public static String Encrypt(String s, String appKey) {
		char[] key = appKey.toCharArray();
		char[] srcChars = s.toCharArray();
		StringBuilder newStr = new StringBuilder();
		int len = srcChars.length;
		int tl = key.length;
		for (int i = 0; i < len; i++) {
			char c = srcChars[i];
			// The key repeats cyclically; an empty appKey makes i % tl throw for any non-empty s.
			c = (char) (c ^ key[i % tl]);
			newStr.append(c);
		}
		return newStr.toString();
	}

	public static String MD5(String string) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("md5").digest(string.getBytes());
		} catch (Exception e) {
			throw new RuntimeException("没有这个md5算法！");
		}
		// BigInteger drops leading zero digits, so a digest starting with byte 0x0f prints 31
		// characters and the loop pads it back to 32.
		String hex = (new BigInteger(1, hash)).toString(16);
		if (hex.length() < 32) {
			for (int i = hex.length(); i < 32; i++) {
				hex = "0" + hex;
			}
		}

		return hex;
	}

	public static void Log(String s) {
		System.out.print(s + "\n");
	}

	public static String SwitchSign(String account, String appId, String ts, String appKey) {
		String data = String.format("account=%s&ch=%s&ts=%s&appkey=%s", account, appId, ts, appKey);
		return MD5(data);
	}

	public static String CalcServerSign(String gameAppkey, String userType, String openId, String timestamp) {
		String sdata = String.format("gameAppkey=%s&userType=%s&openId=%s&timestamp=%s",
				gameAppkey, userType, openId, timestamp);
		return MD5(sdata);
	}

}
