/*
 * Shared steps for the Robolectric tests: seeding projects straight into App.dataSource, starting
 * activities through their lifecycle, pressing the form's create item and answering confirmation
 * dialogs. Every start and answer drains the main looper before returning, so callers can assert
 * at once.
 */
package com.tormero.knittink;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.tormero.knittink.model.Project;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app's screens as the system and the app itself do, for the tests.
 */
class AppScreens
{
  /**
   * Inserts a project whose id is its name plus "-id" ("Hat" gets "Hat-id"), with created and
   * modified both set to the given time and empty needle and hook sizes.
   */
  static Project saveProject(String name, long modified)
  {
    Project p = new Project();
    p.setProjectId(name + "-id");
    p.setProjectName(name);
    p.setCreatedTime(modified);
    p.setModifiedTime(modified);
    p.setNeedleSize("");
    p.setHookSize("");
    App.dataSource.insert(p);
    return p;
  }

  static <T extends android.app.Activity> ActivityController<T> start(Class<T> activity, Intent intent)
  {
    // setup() takes the activity through create, start and resume; idling the main looper
    // afterwards runs whatever those steps posted.
    ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
    shadowOf(Looper.getMainLooper()).idle();
    return controller;
  }

  static Intent intent(Class<?> activity)
  {
    return new Intent(RuntimeEnvironment.getApplication(), activity);
  }

  static ActivityController<ProjectListActivity> startApp()
  {
    // Uses the MAIN action with the LAUNCHER category, the same intent the home screen sends.
    return start(ProjectListActivity.class,
        intent(ProjectListActivity.class).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
  }

  static ListView projectList(ProjectListActivity activity)
  {
    return (ListView) activity.findViewById(R.id.lvProjects);
  }

  static ActivityController<ProjectActivity> openProject(String projectId)
  {
    return start(ProjectActivity.class, intent(ProjectActivity.class).putExtra("projectId", projectId));
  }

  static NewProjectActivity newProjectForm()
  {
    return start(NewProjectActivity.class, intent(NewProjectActivity.class).putExtra("generateNewUuid", true)).get();
  }

  static NewProjectActivity editForm(String projectId)
  {
    return start(NewProjectActivity.class, intent(NewProjectActivity.class).putExtra("editProjectId", projectId)).get();
  }

  /** Presses the form's create/save item; returns the id of the project it opens. */
  static String create(NewProjectActivity form)
  {
    shadowOf(form).clickMenuItem(R.id.btnCreate);
    Intent opened = shadowOf(form).getNextStartedActivity();
    // Fails if the form opened anything but ProjectActivity, so the returned id is the one that
    // screen will load.
    assertEquals(ProjectActivity.class.getName(), opened.getComponent().getClassName());
    return opened.getStringExtra("projectId");
  }

  /** Answers the "are you sure" dialog shown last. */
  static void answer(int button)
  {
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    // Checks the title first so a test cannot answer some other dialog by mistake; idling after
    // the click lets the listener's work finish.
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.are_you_sure), shadowOf(dialog).getTitle().toString());
    dialog.getButton(button).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }
}
