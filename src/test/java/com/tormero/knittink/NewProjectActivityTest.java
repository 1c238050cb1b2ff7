/*
 * Checks NewProjectActivity in both of its modes. With "generateNewUuid" it creates a new project.
 * With "editProjectId", which ProjectActivity's settings item sends, it fills the form from the
 * saved project and saves it back under the same id. Saving finishes the form and opens
 * ProjectActivity, and the home item finishes it without saving.
 */
package com.tormero.knittink;

import static com.tormero.knittink.AppScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.widget.EditText;

import com.tormero.knittink.model.Project;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class NewProjectActivityTest
{
  /**
   * Fills a fresh menu by calling onCreateOptionsMenu directly; the first item reads "Create" for
   * a new project and "Save" when editing.
   */
  private static String firstMenuTitle(NewProjectActivity form)
  {
    Menu menu = new RoboMenu(form);
    form.onCreateOptionsMenu(menu);
    return menu.getItem(0).getTitle().toString();
  }

  private static EditText field(NewProjectActivity form, int id)
  {
    return (EditText) form.findViewById(id);
  }

  @Test
  public void createSavesAFreshProjectWithDefaultsAndOpensIt()
  {
    NewProjectActivity form = newProjectForm();
    assertEquals("Create", firstMenuTitle(form));
    // A repeat length of "0" and an empty total are both stored as -1, the value for none.
    field(form, R.id.txtRepeatOnRows).setText("0");
    String firstId = create(form);
    assertTrue(form.isFinishing());
    Project saved = App.dataSource.findById(firstId);
    assertEquals(form.getString(R.string.default_project_name), saved.getProjectName());
    assertEquals(-1, saved.getRepeatOnRows());
    assertEquals(-1, saved.getTotalRows());

    form = newProjectForm();
    field(form, R.id.txtProjectName).setText("Shawl");
    field(form, R.id.txtRepeatOnRows).setText("12");
    String secondId = create(form);
    // Each generateNewUuid start makes its own id, so the second form does not overwrite the first
    // project.
    assertNotEquals(firstId, secondId);
    assertEquals(12, App.dataSource.findById(secondId).getRepeatOnRows());

    form = newProjectForm();
    shadowOf(form).clickMenuItem(android.R.id.home);
    assertTrue(form.isFinishing());
    // Still two, because leaving through home saves nothing.
    assertEquals(2, App.dataSource.findAll().size());
  }

  @Test
  public void editingFillsTheFormAndSavesTheSameProject()
  {
    Project p = saveProject("Jumper", System.currentTimeMillis());
    // A needle size of "-1.0" and a total of -1 must show as empty fields, while real values show
    // as stored.
    p.setNeedleSize("-1.0");
    p.setHookSize("3.5");
    p.setRepeatOnRows(8);
    p.setTotalRows(-1);
    p.setRowCount(5);
    App.dataSource.update(p);

    ActivityController<ProjectActivity> counter = openProject(p.getProjectId());
    shadowOf(counter.get()).clickMenuItem(R.id.btnProjectSettings);
    // Replays the intent that ProjectActivity's settings item started, so the form gets exactly
    // the extras that screen sends.
    NewProjectActivity form = start(NewProjectActivity.class, shadowOf(counter.get()).getNextStartedActivity()).get();

    assertEquals("Save", firstMenuTitle(form));
    assertEquals("Jumper", field(form, R.id.txtProjectName).getText().toString());
    assertEquals("", field(form, R.id.txtNeedleSize).getText().toString());
    assertEquals("3.5", field(form, R.id.txtHookSize).getText().toString());
    assertEquals("8", field(form, R.id.txtRepeatOnRows).getText().toString());
    assertEquals("", field(form, R.id.txtTotalRows).getText().toString());

    field(form, R.id.txtProjectName).setText("Pullover");
    assertEquals(p.getProjectId(), create(form));
    assertEquals(1, App.dataSource.findAll().size());
    Project saved = App.dataSource.findById(p.getProjectId());
    assertEquals("Pullover", saved.getProjectName());
    // The row count, which the form does not show, survives the edit.
    assertEquals(5, saved.getRowCount());

    // Pausing and resuming the counter screen makes it reload the project and show the new name as
    // its title.
    counter.pause().resume();
    assertEquals("Pullover", counter.get().getTitle().toString());
  }
}
