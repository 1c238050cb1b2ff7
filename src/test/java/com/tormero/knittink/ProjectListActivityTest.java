/*
 * Checks the launcher list. It shows projects from App.dataSource newest-modified first, with a
 * relative-time subtitle. Each onCreate counts a start. The new-project menu leads to a form whose
 * project then lists and opens. A long press deletes only after a yes.
 */
package com.tormero.knittink;

import static com.tormero.knittink.AppScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tormero.knittink.prefs.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ProjectListActivityTest
{
  /**
   * Reads from the drawn row view at that position, so it works only for rows the list has laid
   * out.
   */
  private static String rowText(ListView list, int position, int viewId)
  {
    return ((TextView) list.getChildAt(position).findViewById(viewId)).getText().toString();
  }

  @Test
  public void startListsSavedProjectsNewestModifiedFirstAndCountsStarts()
  {
    // Each test starts with an empty database and no recorded starts, so the first launch lists
    // nothing and counts 1.
    assertEquals(0, projectList(startApp().get()).getCount());
    assertEquals(1, AppPreferences.getStarts(RuntimeEnvironment.getApplication()));

    long now = System.currentTimeMillis();
    // Scarf was modified 3 hours ago and Hat 5 minutes ago, so Hat lists first and each subtitle
    // gives its age.
    saveProject("Scarf", now - 3 * 60 * 60 * 1000L);
    saveProject("Hat", now - 5 * 60 * 1000L);

    ListView list = projectList(startApp().get());
    assertEquals(2, list.getCount());
    assertEquals("Hat", rowText(list, 0, R.id.lblProjectName));
    assertEquals("5 minutes ago", rowText(list, 0, R.id.lblProjectSubtitle));
    assertEquals("Scarf", rowText(list, 1, R.id.lblProjectName));
    assertEquals("3 hours ago", rowText(list, 1, R.id.lblProjectSubtitle));
    assertEquals(2, AppPreferences.getStarts(RuntimeEnvironment.getApplication()));
  }

  @Test
  public void newProjectFromTheListIsCreatedListedAndOpened()
  {
    ActivityController<ProjectListActivity> listController = startApp();
    ProjectListActivity listActivity = listController.get();
    shadowOf(listActivity).clickMenuItem(R.id.btnNewProject);
    Intent formIntent = shadowOf(listActivity).getNextStartedActivity();
    assertTrue(formIntent.getBooleanExtra("generateNewUuid", false));

    NewProjectActivity form = start(NewProjectActivity.class, formIntent).get();
    ((EditText) form.findViewById(R.id.txtProjectName)).setText("Socks");
    String projectId = create(form);
    assertEquals("Socks", App.dataSource.findById(projectId).getProjectName());

    // Pausing and resuming runs onResume, which relists, so the new project shows without
    // restarting the screen.
    listController.pause().resume();
    shadowOf(Looper.getMainLooper()).idle();
    ListView list = projectList(listActivity);
    assertEquals(1, list.getCount());
    assertEquals("Socks", rowText(list, 0, R.id.lblProjectName));

    // A tap on the row starts ProjectActivity with that project's id.
    list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
    Intent opened = shadowOf(listActivity).getNextStartedActivity();
    assertEquals(ProjectActivity.class.getName(), opened.getComponent().getClassName());
    assertEquals(projectId, opened.getStringExtra("projectId"));
  }

  @Test
  public void longPressDeletesTheProjectOnYesOnly()
  {
    saveProject("Mittens", System.currentTimeMillis());
    ListView list = projectList(startApp().get());

    // Calls the long-press listener directly, as a long touch on the first row would.
    list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
    answer(AlertDialog.BUTTON_NEGATIVE);
    assertEquals(1, App.dataSource.findAll().size());
    // No dismisses the dialog and leaves both the database and the list unchanged.
    assertEquals(1, list.getCount());

    list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
    answer(AlertDialog.BUTTON_POSITIVE);
    assertTrue(App.dataSource.findAll().isEmpty());
    // Yes deletes the project and relists, which empties the list.
    assertEquals(0, list.getCount());
  }
}
