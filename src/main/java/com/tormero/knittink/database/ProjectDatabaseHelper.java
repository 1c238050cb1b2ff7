/*
 * Creates and migrates the SQLite schema for the projects table in the database named knittinkdb.
 * onCreate builds the full current table in one statement. onUpgrade instead adds columns step by
 * step from the stored version, so both paths must end with the same column set. ProjectDao reads
 * and writes these columns by name.
 */
package com.tormero.knittink.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ProjectDatabaseHelper extends SQLiteOpenHelper
{
	private static final String logTag = ProjectDatabaseHelper.class.getName();
	
	public ProjectDatabaseHelper(Context context)
	{
		// Version 6 is the schema version; raising it makes SQLiteOpenHelper call onUpgrade on
		// existing databases, so a new column must go into both onCreate and onUpgrade.
		super(context, "knittinkdb", null, 6);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		
		// REAL is used for decimal numbers
		db.execSQL("CREATE TABLE projects (" + 
				"id TEXT PRIMARY KEY, " +
				"name TEXT, " + 
				"yarn TEXT, " + 
				"needles REAL, " + 
				"notes TEXT, " + 
				"created BIGINT, " +
				"modified BIGINT, " + 
				"rowcount INTEGER, " + 
				"repeatcount INTEGER, " + 
				"repeatonrows INTEGER, " + 
				"counterslinked INTEGER, " + 
				"totalrows INTEGER, " +
				"hooks REAL, " + 
				"yarnweight TEXT, " +
				"yarncolor TEXT, " +
				"needlesizestr TEXT, " + 
				"hooksizestr TEXT, " +
				"patternfile TEXT" + 
				");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

		String sqlCmd = null;
		if (newVersion > oldVersion)
		{
			Log.i(logTag, String.format("Upgrading DB from version %d to version %d", oldVersion, newVersion));
			// Each case adds the columns of its version and falls through to the later ones
			switch (oldVersion + 1)
			{
			case 2:
				// Repeating counters
				sqlCmd = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER;", "projects", "rowcount");
				db.execSQL(sqlCmd);
				
				sqlCmd = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER;", "projects", "repeatcount");
				db.execSQL(sqlCmd);
				
				sqlCmd = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER;", "projects", "repeatonrows");
				db.execSQL(sqlCmd);
			case 3:
				// Linked counters
				sqlCmd = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER;", "projects", "counterslinked");
				db.execSQL(sqlCmd);
			case 4:
				// Total rows and extra metadata
				sqlCmd = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER;",
						"projects", "totalrows");
				db.execSQL(sqlCmd);
				
				sqlCmd = String.format("ALTER TABLE %s ADD COLUMN %s REAL;",
						"projects", "hooks");
				db.execSQL(sqlCmd);
				
				sqlCmd = String.format("ALTER TABLE %s ADD COLUMN %s TEXT;",
						"projects", "yarnweight");
				db.execSQL(sqlCmd);
				
				sqlCmd = String.format("ALTER TABLE %s ADD COLUMN %s TEXT;",
						"projects", "yarncolor");
				db.execSQL(sqlCmd);
			case 5:
				// TEXT versions of needle and hook sizes:
				sqlCmd =  String.format("ALTER TABLE %s ADD COLUMN %s TEXT;",
										"projects", "needlesizestr");
				db.execSQL(sqlCmd);
			
				sqlCmd =  String.format("ALTER TABLE %s ADD COLUMN %s TEXT;",
										"projects", "hooksizestr");
				db.execSQL(sqlCmd);
				
				// Copy the existing numeric sizes into the new text columns
				sqlCmd = "UPDATE projects SET needlesizestr = round(needles, 2), hooksizestr = round(hooks, 2);";
				db.execSQL(sqlCmd);
				break;
			// A version 5 database lacks only patternfile, which is added after the switch.
			case 6:
				break;
			// Reached when oldVersion + 1 is outside 2 to 6. Dropping the table loses every saved
			// project, and the return skips the patternfile step because onCreate already includes
			// that column.
			default:	
				// Unknown version: recreate the table
				Log.w(logTag, "Unknown version "  + oldVersion + ". Creating new database.");
				String dropTableCmd = "DROP TABLE IF EXISTS projects;";
				db.execSQL(dropTableCmd);
				onCreate(db);
				return;
			}
			
			// Pattern file column:
			sqlCmd = String.format("ALTER TABLE %s ADD COLUMN %s TEXT;", 
									"projects", "patternfile");
			db.execSQL(sqlCmd);
		}
		else
		{
			// We've got a downgrade request, what to do? For now, do nothing
			Log.w(logTag, String.format("DB downgrade from version %d to version %d requested. Not sure what to do. Doing nothing.",
					oldVersion, newVersion));
		}

	}

}
