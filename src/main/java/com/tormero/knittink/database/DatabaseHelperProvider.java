/*
 * Keeps one ProjectDatabaseHelper tied to the application context and builds a new one only on the
 * first call or when a different application context asks; synchronized so racing callers share
 * one helper.
 */
package com.tormero.knittink.database;

import android.content.Context;

/**
 * Hands out the one ProjectDatabaseHelper of the application.
 */
public class DatabaseHelperProvider
{
	private static ProjectDatabaseHelper instance;
	private static Context instanceContext;

	public static synchronized ProjectDatabaseHelper getInstance(Context context)
	{
		Context appContext = context.getApplicationContext();
		if (instance == null || instanceContext != appContext)
		{
			instance = new ProjectDatabaseHelper(appContext);
			instanceContext = appContext;
		}
		return instance;
	}
}
