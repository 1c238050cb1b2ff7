/*
 * Builds the projects table by hand at schema versions 2 and 5, each with one project, then starts
 * the app on it to check that the helper upgrades the file in place. The project must still list
 * with its name and row count. A version 2 REAL needle size must read back as the text "4.5", and
 * the file must end at version 6.
 */
package com.tormero.knittink;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.tormero.knittink.database.DatabaseHelperProvider;
import com.tormero.knittink.model.Project;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest
{
  /**
   * The version 2 table, in which needles is a REAL column, not text.
   */
  private static final String VERSION_2_COLUMNS = "id TEXT PRIMARY KEY, name TEXT, yarn TEXT, needles REAL, "
      + "notes TEXT, created BIGINT, modified BIGINT, rowcount INTEGER, repeatcount INTEGER, repeatonrows INTEGER";
  /**
   * Version 5 adds seven columns, among them the text needle and hook sizes.
   */
  private static final String VERSION_5_COLUMNS = VERSION_2_COLUMNS + ", counterslinked INTEGER, totalrows INTEGER, "
      + "hooks REAL, yarnweight TEXT, yarncolor TEXT, needlesizestr TEXT, hooksizestr TEXT";

  /** Leaves a "knittinkdb" of an older version with one project, then starts the app on it. */
  private static Project startOnOldDatabase(int version, String columns)
  {
    Application app = RuntimeEnvironment.getApplication();
    // Closes the shared helper first so the file can be deleted and rebuilt underneath it.
    DatabaseHelperProvider.getInstance(app).close();
    app.deleteDatabase("knittinkdb");
    SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("knittinkdb"), null);
    db.execSQL("CREATE TABLE projects (" + columns + ");");
    ContentValues values = new ContentValues();
    values.put("id", "old-" + version);
    values.put("name", "Version " + version);
    values.put("needles", 4.5);
    values.put("modified", System.currentTimeMillis());
    values.put("rowcount", 7);
    db.insert("projects", null, values);
    // Stamping the older version makes the helper run its upgrade when it next opens the file.
    db.setVersion(version);
    db.close();

    // Rerunning onCreate replaces App.dataSource, so the DAO works on the rebuilt file.
    app.onCreate();
    ListView rows = AppScreens.projectList(AppScreens.startApp().get());
    assertEquals(1, rows.getCount());
    Project listed = (Project) rows.getItemAtPosition(0);
    assertEquals("Version " + version, listed.getProjectName());
    assertEquals(7, listed.getRowCount());
    return App.dataSource.findById("old-" + version);
  }

  @Test
  public void olderDatabasesAreUpgradedWithTheirProjectsKept()
  {
    assertEquals("4.5", startOnOldDatabase(2, VERSION_2_COLUMNS).getNeedleSize());
    // Version 2 had no hooks column, so the edit form's hook field must stay empty.
    assertEquals("", ((TextView) AppScreens.editForm("old-2").findViewById(R.id.txtHookSize)).getText().toString());
    startOnOldDatabase(5, VERSION_5_COLUMNS);
    assertEquals(6, DatabaseHelperProvider.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase().getVersion());
  }
}
