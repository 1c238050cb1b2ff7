/*
 * Keeps the app-start count and the Pro purchase flag in one private SharedPreferences file, which
 * each getter and setter opens by name. ProjectListAdapter reads the Pro flag to decide whether to
 * load thumbnails. Each setter writes a single key and leaves the other untouched.
 */
package com.tormero.knittink.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Utility functions / keys for app-based preferences
 *
 */
public class AppPreferences
{
	private static final String PREFS_KEY = "kt_prefs";
	private static final String STARTS_KEY = "starts";
	private static final String PURCHASEDPRO_KEY = "purchasedPro";
	
	public static void setStarts(Context c, int starts)
	{
		SharedPreferences prefs = c.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putInt(STARTS_KEY, starts);
		// commit writes to disk before returning and reports success as a boolean, which is
		// ignored here.
		editor.commit();
	}
	
	public static void setPurchasedPro(Context c, boolean purchasedPro)
	{
		SharedPreferences prefs = c.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putBoolean(PURCHASEDPRO_KEY, purchasedPro);
		editor.commit();
	}
	
	public static boolean isPurchasedPro(Context c)
	{
		SharedPreferences prefs = c.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
		// Returns false until setPurchasedPro has stored a value.
		return  prefs.getBoolean(PURCHASEDPRO_KEY, false);
	}

	public static int getStarts(Context c)
	{
		SharedPreferences prefs = c.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
		// Returns 0 until setStarts has stored a count.
		return prefs.getInt(STARTS_KEY, 0);
	}
}
