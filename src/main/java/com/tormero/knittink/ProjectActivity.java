/*
 * Shows a project's row and repeat counters and saves them each time the user taps. onResume loads
 * the project named by the "projectId" extra from App.dataSource, copies its counts into rowCount
 * and repeatCount, sets which repeat and header views are visible and attaches the button
 * listeners. Each counter change or link toggle updates the Project object and passes it to
 * UpdateProjectTask, which sets the modified time and writes it back off the UI thread. The menu
 * opens NewProjectActivity to edit the settings, or resets both counters after a confirmation.
 */
package com.tormero.knittink;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormero.knittink.model.Project;
import com.tormero.knittink.prefs.ActivityOverlays;
import com.tormero.knittink.prefs.AppPreferences;

import java.util.Date;

/**
 * Activity that handles the row and repeat counter views for a project.
 */
public class ProjectActivity extends Activity
{
  private App app;
  private Project project;
  
  /**
   * Working copies of the project's counters; onResume replaces these starting values with the
   * stored ones.
   */
  private int repeatCount = 0;
  private int rowCount = 1;
  
  private TextView rowCountView;
  private TextView repeatCountView;
  private ImageButton addRowButton;
  private ImageButton minusRowButton;
  private ImageButton linkCountersButton;
  
  private LinearLayout repeatContainer;
  private LinearLayout rowContainer;
  private ImageView headerImageView;
  
  /**
   * Called after each change so the displayed text matches the two fields.
   */
  private void updateCounterViews()
  {
    rowCountView.setText(String.valueOf(rowCount));
    repeatCountView.setText(String.valueOf(repeatCount));
  }

  /**
   * Only binds views; the project and listeners are set up in onResume so that returning from the
   * settings screen reloads the edited project.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
        
    getActionBar().setHomeButtonEnabled(true);
    getActionBar().setDisplayHomeAsUpEnabled(true);
    
    setContentView(R.layout.project);
    app = (App) this.getApplicationContext();
    
    addRowButton = (ImageButton) findViewById(R.id.btnAddRow);
    minusRowButton = (ImageButton) findViewById(R.id.btnMinusRow);
    rowCountView = (TextView) findViewById(R.id.txtRowCount);
    repeatCountView = (TextView) findViewById(R.id.txtRepeatCount);
    linkCountersButton = (ImageButton) findViewById(R.id.btnLinkCounters);
    
    repeatContainer = (LinearLayout) findViewById(R.id.llRepeatContainer);
    rowContainer = (LinearLayout) findViewById(R.id.llRowContainer);
    headerImageView = (ImageView) findViewById(R.id.ivHeaderImage);
    
    ActivityOverlays.addContentOverlay(this);
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.menu_project, menu);
    return super.onCreateOptionsMenu(menu);
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

      switch (item.getItemId()) {
              case android.R.id.home:
                      finish();
                      break;
              case R.id.btnProjectSettings: {
                  Intent settingsIntent = new Intent(this,
                          NewProjectActivity.class);
                  // Both menu actions do nothing until onResume has loaded a project.
                  if (project == null) break;
                  settingsIntent.putExtra("editProjectId", project.getProjectId());
                  startActivity(settingsIntent);
              }
                  break;
              case R.id.btnResetCounters: {
                  if (project == null) break;
                  AlertDialog.Builder builder = new AlertDialog.Builder(this);
                  builder.setTitle(R.string.are_you_sure);
                  builder.setMessage(R.string.are_you_sure_reset_counters);
                  builder.setPositiveButton(R.string.yes,
                          new DialogInterface.OnClickListener() {
                              public void onClick(DialogInterface dialog, int which) {
                                  dialog.dismiss();

                                  // Both counters go back to 1, and the reset is shown and saved
                                  // at once.
                                  rowCount = 1;
                                  repeatCount = 1;
                                  project.setRowCount(rowCount);
                                  project.setRepeatCount(repeatCount);
                                  updateCounterViews();
                                  UpdateProjectTask updateTask = new UpdateProjectTask();
                                  updateTask.execute(project);
                              }
                          });
                  builder.setNegativeButton(R.string.no,
                          new DialogInterface.OnClickListener() {
                              public void onClick(DialogInterface dialog, int which) {
                                  dialog.dismiss();
                              }
                          });
                  AlertDialog confirmDialog = builder.create();
                  confirmDialog.show();
              }
                  break;
      }

      return super.onOptionsItemSelected(item);
  }
  
  /**
   * Saves in the background; only the first project passed is used, and its modified time is set
   * to now before the update.
   */
  class UpdateProjectTask extends AsyncTask<Project, Integer, Void> {

	  protected Void doInBackground(Project... projects) {
		    if (projects.length > 0) {
		    	Project p = projects[0];
		    	p.setModifiedTime(new Date().getTime());
		    	App.dataSource.update(p);
		    	Log.d("UpdateProjectTask", String.format("Updated project %s", p));
		    }
		    return null;
		  }
	  
	  protected void onPostExecute(Void result) {
		  super.onPostExecute(result);
	  }
  }
  
  @Override
  protected void onPause() {
    super.onPause();
    
    // Lets the screen lock again once the project is no longer in front.
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  @Override
  protected void onResume() {
    super.onResume();
    
    // Don't allow the screen to lock when viewing a project
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    
    // Read on every resume, so the project, with any settings edited since, is fetched again.
    String projectId = getIntent().getStringExtra("projectId");
    
    if (projectId != null && !projectId.isEmpty())
    {
      project = App.dataSource.findById(projectId);

      rowCount = project.getRowCount();
      repeatCount = project.getRepeatCount();
      
      boolean hasPatternFile = false;
      
      // Give the Pro user that ability
      if (AppPreferences.isPurchasedPro(this)) {
          hasPatternFile = (project.getPatternFile() != null && !project.getPatternFile().isEmpty());
          if (hasPatternFile) {
        	  if (headerImageView != null) {
                  headerImageView.setVisibility(View.GONE);
        	  }
          }
          else {
        	  if (headerImageView != null) {
                  headerImageView.setVisibility(View.VISIBLE);
        	  }
          }
      }
      
      // A repeat length of zero or less (-1 is saved for an empty field) hides the repeat counter
      // and shows the link button unselected.
      if (project.getRepeatOnRows() <= 0)
      {
          linkCountersButton.setSelected(false);
          repeatContainer.setVisibility(View.GONE);
      }
      else
      {
          linkCountersButton.setSelected(project.isCountersLinked());
          repeatContainer.setVisibility(View.VISIBLE);
      }
      
      this.setTitle(project.getProjectName());
      
      // These listeners are set again on each resume and replace the earlier ones.
      linkCountersButton.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v)
        {
          if (project.getRepeatOnRows() <= 0)
          {
            Toast.makeText(ProjectActivity.this, R.string.no_repeat_on_rows, Toast.LENGTH_LONG)
                .show();
          }
          else
          {
            linkCountersButton.setSelected(!linkCountersButton.isSelected());
            project.setCountersLinked(linkCountersButton.isSelected());
            
    	    UpdateProjectTask updateTask = new UpdateProjectTask();
            updateTask.execute(project);
          }
        }
      });

      addRowButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v)
        {
          rowCount++;
          
          // When linked, the row count wraps after the repeat length and the repeat count rises:
          // with 8 rows per repeat, adding a row at row 8 gives row 1 of the next repeat.
          // Unlinked, rows keep counting.
          if (project.getRepeatOnRows() > 0 && linkCountersButton.isSelected() && rowCount > project.getRepeatOnRows()) {
        	  rowCount = 1;
        	  repeatCount += 1;
          }
          
          project.setRowCount(rowCount);
          project.setRepeatCount(repeatCount);
          
          updateCounterViews();
          
          UpdateProjectTask updateTask = new UpdateProjectTask();
          updateTask.execute(project);
        }

      });

      minusRowButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v)
        {
          // Row 1 is the lowest count this button lowers from; a count below 1 is left alone.
          if (rowCount < 1)
          {
            return;
          }
          
          rowCount--;
          
          // Linked and past the first repeat, stepping back from row 1 moves to the last row of
          // the previous repeat: with 8 rows, repeat 3 row 1 becomes repeat 2 row 8.
          if (project.getRepeatOnRows() > 0 && linkCountersButton.isSelected() && rowCount < 1 && repeatCount > 1) {
        	  repeatCount -= 1;
        	  rowCount = project.getRepeatOnRows();
          }
          
          // Sanity check
          if (rowCount <= 0) {
        	  // At repeat 1, or when unlinked, stepping back from row 1 stays at row 1.
        	  rowCount = 1;
          }
          
          project.setRowCount(rowCount);
          project.setRepeatCount(repeatCount);
          
          updateCounterViews();
          
          UpdateProjectTask updateTask = new UpdateProjectTask();
          updateTask.execute(project);
        }

      });

      updateCounterViews();
      
    }
    else
    {
      // Without a project id nothing is loaded and the buttons get no listeners.
      Toast.makeText(this, "Error!", Toast.LENGTH_LONG).show();
    }

  }
}
