/*
 * Shows every saved project in a ListView and reloads the list from App.dataSource whenever the
 * screen resumes or a project is deleted. A tap opens ProjectActivity for that project by its id.
 * A long press asks before deleting the project. The menu starts NewProjectActivity and asks it
 * for a fresh id, and each onCreate adds one to the stored start count.
 */
package com.tormero.knittink;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tormero.knittink.adapter.ProjectListAdapter;
import com.tormero.knittink.model.Project;
import com.tormero.knittink.prefs.ActivityOverlays;
import com.tormero.knittink.prefs.AppPreferences;

/**
 * Launcher activity: lists the saved projects, newest-modified first.
 */
public class ProjectListActivity extends Activity
{
  private ListView projectListView;

  /**
   * Lists the projects afresh from the database.
   */
  private void listProjects()
  {
    // A new adapter over a fresh findAll result replaces the old one each time, so the rows match
    // the database in whatever order findAll returns.
    projectListView.setAdapter(new ProjectListAdapter(this, R.layout.project_row, App.dataSource.findAll()));
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Counted in onCreate, not onResume, so coming back from another screen adds no start, while a
    // rebuild of the activity does.
    AppPreferences.setStarts(this, AppPreferences.getStarts(this) + 1);

    setContentView(R.layout.project_list);
    projectListView = (ListView) findViewById(R.id.lvProjects);

    projectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        Project project = (Project) parent.getItemAtPosition(position);
        Intent projectIntent = new Intent(ProjectListActivity.this, ProjectActivity.class);
        // ProjectActivity loads its project by this "projectId" extra, so the key must match on
        // both sides.
        projectIntent.putExtra("projectId", project.getProjectId());
        startActivity(projectIntent);
      }
    });

    projectListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
      {
        // Final so the yes-button listener, which runs after this method has returned, can still
        // reach the pressed project.
        final Project project = (Project) parent.getItemAtPosition(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(ProjectListActivity.this);
        builder.setTitle(R.string.are_you_sure);
        builder.setMessage(R.string.are_you_sure_delete_project);
        builder.setPositiveButton(R.string.yes,
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which)
              {
                dialog.dismiss();
                // Deletes by id and then relists, because the adapter holds its own list and would
                // otherwise keep the deleted row.
                App.dataSource.deleteById(project.getProjectId());
                listProjects();
              }
            });
        builder.setNegativeButton(R.string.no,
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which)
              {
                dialog.dismiss();
              }
            });
        builder.create().show();
        // Returning true consumes the long press, so the plain item click does not also fire and
        // open the project.
        return true;
      }
    });

    ActivityOverlays.addContentOverlay(this);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Lists afresh, so a project created, counted or renamed shows on return.
    listProjects();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.project_list, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() == R.id.btnNewProject)
    {
      Intent newProjectIntent = new Intent(this, NewProjectActivity.class);
      // Each new project gets a fresh id.
      newProjectIntent.putExtra("generateNewUuid", true);
      startActivity(newProjectIntent);
    }
    return super.onOptionsItemSelected(item);
  }
}
