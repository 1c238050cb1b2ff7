/*
 * Runs the launcher screen once through AppScreens.startApp and prints its title, the row count
 * and each listed project's name, asserting nothing.
 */
package com.tormero.knittink;

import android.widget.ListView;

import com.tormero.knittink.model.Project;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, which plays the device: launches the launcher activity
 * as the system does, lets it draw, and prints the project names the list shows. Not a test; the
 * test command does not run it (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher
{
  @Test
  public void launch()
  {
    ProjectListActivity activity = AppScreens.startApp().get();
    ListView list = AppScreens.projectList(activity);
    System.out.println(activity.getTitle() + ": " + list.getCount() + " project(s)");
    // Items come from the adapter, so every project prints, even those whose rows are not drawn.
    for (int i = 0; i < list.getCount(); i++)
    {
      System.out.println(((Project) list.getItemAtPosition(i)).getProjectName());
    }
  }
}
