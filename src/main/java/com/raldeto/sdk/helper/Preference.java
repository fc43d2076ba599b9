/*
 * Reads and writes int and boolean values in one private SharedPreferences file named by
 * PREFERENCE; DEBUG and ORIENTATION are key names callers can pass.
 */
package com.raldeto.sdk.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class Preference 
{
	private static final String PREFERENCE = "U8SDK";
	public static final String DEBUG = "DEBUG";
	public static final String ORIENTATION = "ORIENTATION";

	public static int getIntValue(Context context, String key, int defValue) {
		return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).getInt(key, defValue);
	}

	public static boolean getValue(Context context, String key)
	{
		// A missing key reads as false.
		return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).getBoolean(key, false);
	}

	public static void setIntValue(Context context, String key, int value) {
		SharedPreferences.Editor e = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).edit();
		e.putInt(key, value);
		// commit writes synchronously and its success flag is ignored here.
		e.commit();
	}

	public static void setValue(Context context, String key, boolean value)
	{
		SharedPreferences.Editor e = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).edit();
		e.putBoolean(key, value);
		e.commit();
	}
}
