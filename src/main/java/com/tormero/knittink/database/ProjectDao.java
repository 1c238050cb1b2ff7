/*
 * Maps Project objects to and from rows of the projects table through a writable SQLiteDatabase
 * opened once in the constructor. insert and update build ContentValues column by column, and
 * fromCursor turns the current cursor row back into a Project. The finders order results
 * newest-modified first. Column names here must match those created and added by
 * ProjectDatabaseHelper, since fromCursor looks each one up by name among the queried columns.
 */
package com.tormero.knittink.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tormero.knittink.model.Project;

import java.util.ArrayList;
import java.util.List;

public class ProjectDao
{
	// Columns queried from the projects table
	private String[] columns  = { 
								"id", 
								"name", 
								"yarn", 
								"needles", 
								"notes", 
								"created",
								"modified",
								"rowcount",
								"repeatcount",
								"repeatonrows",
								"counterslinked",
								"totalrows",
								"hooks",
								"yarnweight",
								"yarncolor",
								"needlesizestr",
								"hooksizestr",
								"patternfile"
						};
	private ProjectDatabaseHelper dbHelper; 
	private SQLiteDatabase database;
	
	public ProjectDao(Context context)
	{
		// The database is opened at construction, so every method of this object works on the same
		// handle.
		this.dbHelper = DatabaseHelperProvider.getInstance(context);
        this.database = dbHelper.getWritableDatabase();
	}
	
	/**
	 * Reads whatever row the cursor currently points at, so callers must first move it onto a
	 * valid row. needles and hooks are queried but never read back.
	 */
	private Project fromCursor(Cursor cursor)
	{
		Project p = new Project();
		
		p.setProjectId( cursor.getString( cursor.getColumnIndex("id") ));
		p.setProjectName( cursor.getString(cursor.getColumnIndex("name")) );
		p.setYarn( cursor.getString(cursor.getColumnIndex("yarn")) );
		p.setNotes(cursor.getString(cursor.getColumnIndex("notes")));
		p.setCreatedTime( cursor.getLong( cursor.getColumnIndex( "created" ) ) );
		p.setModifiedTime( cursor.getLong( cursor.getColumnIndex( "modified" ) ) );

		p.setRowCount( cursor.getInt( cursor.getColumnIndex( "rowcount" ) ) );
		p.setRepeatCount( cursor.getInt( cursor.getColumnIndex( "repeatcount" ) ) );
		p.setRepeatOnRows( cursor.getInt( cursor.getColumnIndex( "repeatonrows" ) ) );
		// insert and update store counterslinked as 1 or 0; any other stored value reads back as
		// false.
		p.setCountersLinked( cursor.getInt( cursor.getColumnIndex( "counterslinked" ) ) == 1);

		// Total row count and other metadata:
		p.setTotalRows( cursor.getInt( cursor.getColumnIndex("totalrows")) );
		p.setYarnWeight( cursor.getString( cursor.getColumnIndex("yarnweight")) );
		p.setYarnColor( cursor.getString( cursor.getColumnIndex("yarncolor")) );
		
		// Needle and hook sizes are read from their text columns
		p.setNeedleSize( cursor.getString( cursor.getColumnIndex("needlesizestr")) );
		p.setHookSize( cursor.getString ( cursor.getColumnIndex("hooksizestr")) );
		
		// Pattern file reference
		p.setPatternFile( cursor.getString( cursor.getColumnIndex("patternfile")) );
	
		
		return p;
	}
	
	public int insert(Project p)
	{
		ContentValues values = new ContentValues();
		
		values.put( "id", p.getProjectId());
		values.put( "name", p.getProjectName() ); 
		values.put( "yarn", p.getYarn() ); 
		
		// Numeric needle/hook sizes are no longer used and are stored as 0
		values.put("needles", 0.0f);
		values.put( "notes", p.getNotes());
		
		values.put( "created", p.getCreatedTime() ); 
		values.put( "modified", p.getModifiedTime() ); 
		
		values.put( "rowcount", p.getRowCount());
		values.put( "repeatcount", p.getRepeatCount());
		values.put( "repeatonrows", p.getRepeatOnRows());
		values.put( "counterslinked", p.isCountersLinked() ? 1 : 0 );
		
		values.put( "totalrows", p.getTotalRows());
		values.put( "hooks", 0.0f);
		values.put( "yarnweight", p.getYarnWeight());
		values.put( "yarncolor", p.getYarnColor());
		values.put( "needlesizestr", p.getNeedleSize());
		values.put( "hooksizestr", p.getHookSize());
		
		values.put( "patternfile",  p.getPatternFile());
		
		// SQLiteDatabase.insert returns the new row id, or -1 on failure such as a clash on the id
		// primary key; the long is narrowed to int here.
		int id = (int) database.insert("projects", null, values );
		return id;
	}
	
	public Project findById(String projectId)
	{
		// Ids are unique, so at most one row comes back; with no match null is returned.
		Cursor cursor = database.query( "projects", columns, "id = ?", new String[] { String.valueOf(projectId) }, null, null, "modified DESC");
		// moveToFirst returns false on an empty result, which yields null.
		Project p = cursor.moveToFirst() ? fromCursor(cursor) : null;
		cursor.close();

		Log.d("DatabaseWrapper", String.format("Getting project: %s", p));
		return p;
	}
	
	public List<Project>  findAll()
	{
		List<Project> projects = new ArrayList<Project>();
		Cursor cursor = database.query( "projects", columns, null, null, null, null, "modified DESC");
		
		// On an empty table moveToFirst leaves the cursor after the last row, so the loop never
		// runs and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Project p = fromCursor(cursor);
			projects.add(p);
			cursor.moveToNext();
		}
		
		cursor.close();
		
		return projects;
	
	}

	/**
	 * Matches the row by project id and rewrites every other column, including created; the id
	 * itself is never changed. Returns 0 when no row has that id.
	 */
	public int update(Project p)
	{
		ContentValues values = new ContentValues();
		
		values.put( "name", p.getProjectName() ); 
		values.put( "yarn", p.getYarn() ); 
		values.put("needles", 0.0f);
		
		values.put( "notes", p.getNotes());
		values.put( "created", p.getCreatedTime() ); 
		values.put( "modified", p.getModifiedTime() ); 

		values.put( "rowcount", p.getRowCount());
		values.put( "repeatcount", p.getRepeatCount());
		values.put( "repeatonrows", p.getRepeatOnRows());
		values.put( "counterslinked", p.isCountersLinked() ? 1 : 0);
		
		values.put( "totalrows", p.getTotalRows());
		values.put( "hooks", 0.0f);
		values.put( "yarnweight", p.getYarnWeight());
		values.put( "yarncolor", p.getYarnColor());
		
		values.put( "needlesizestr", p.getNeedleSize());
		values.put( "hooksizestr", p.getHookSize());
		
		values.put( "patternfile", p.getPatternFile());
		
		int rowsAffected = database.update( "projects", values, "id = ?", new String[] { String.valueOf(p.getProjectId()) } );
		return rowsAffected;
	}
	
	/**
	 * Returns the number of rows removed, either 0 or 1 since id is the primary key.
	 * String.valueOf turns a null id into the text "null".
	 */
	public int deleteById(String projectId) 
	{
		int rowsDeleted = database.delete("projects", "id = ?", new String[] { String.valueOf(projectId) });
		return rowsDeleted;
	}
	
}
