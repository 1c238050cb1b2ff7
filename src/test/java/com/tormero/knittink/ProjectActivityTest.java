/*
 * Checks the row and repeat counters of ProjectActivity. They never go below one. When linked, the
 * row count wraps at the project's repeat length and the repeat counter counts the wraps. The link
 * and reset controls work as shown, and every change is saved to App.dataSource as well as shown
 * on screen. The project is named by the "projectId" extra; without it the screen toasts "Error!".
 */
package com.tormero.knittink;

import static com.tormero.knittink.AppScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tormero.knittink.model.Project;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProjectActivityTest
{
  @Before
  public void runSavesAtOnce()
  {
    // UpdateProjectTask's writes run in order as they are started, so the test needs no timing.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
  }

  /**
   * Stores a project with linked counters and the given repeat length, where -1 means no repeat
   * length.
   */
  private static String saveProject(String name, int repeatOnRows)
  {
    Project p = AppScreens.saveProject(name, System.currentTimeMillis());
    p.setRepeatOnRows(repeatOnRows);
    p.setCountersLinked(true);
    App.dataSource.update(p);
    return p.getProjectId();
  }

  private static ProjectActivity open(String projectId)
  {
    return openProject(projectId).get();
  }

  /**
   * Clicks the given number of times, then idles the main looper so posted work finishes before
   * any assertion.
   */
  private static void click(ProjectActivity activity, int buttonId, int times)
  {
    for (int i = 0; i < times; i++)
    {
      activity.findViewById(buttonId).performClick();
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static String text(ProjectActivity activity, int viewId)
  {
    return ((TextView) activity.findViewById(viewId)).getText().toString();
  }

  /**
   * Checks both the shown numbers and the saved ones, so a count that is shown but not saved
   * fails.
   */
  private static void assertCounters(ProjectActivity activity, String projectId, int rows, int repeats)
  {
    assertEquals(String.valueOf(rows), text(activity, R.id.txtRowCount));
    assertEquals(String.valueOf(repeats), text(activity, R.id.txtRepeatCount));
    Project saved = App.dataSource.findById(projectId);
    assertEquals(rows, saved.getRowCount());
    assertEquals(repeats, saved.getRepeatCount());
  }

  @Test
  public void openingShowsTheProjectAndItsRepeatCounterOnlyWithRepeatLength()
  {
    ProjectActivity activity = open(saveProject("Cardigan", 8));
    assertEquals("Cardigan", activity.getTitle().toString());
    // A freshly saved project opens with both counters at 1.
    assertEquals("1", text(activity, R.id.txtRowCount));
    assertEquals("1", text(activity, R.id.txtRepeatCount));
    assertEquals(View.VISIBLE, activity.findViewById(R.id.llRepeatContainer).getVisibility());
    assertTrue(activity.findViewById(R.id.btnLinkCounters).isSelected());

    activity = open(saveProject("Blanket", -1));
    assertEquals(View.GONE, activity.findViewById(R.id.llRepeatContainer).getVisibility());
    // With no repeat length, the repeat counter is hidden and linking is refused with a toast,
    // which leaves the button unselected.
    click(activity, R.id.btnLinkCounters, 1);
    assertEquals(activity.getString(R.string.no_repeat_on_rows), ShadowToast.getTextOfLatestToast());
    assertFalse(activity.findViewById(R.id.btnLinkCounters).isSelected());

    start(ProjectActivity.class, intent(ProjectActivity.class));
    assertEquals("Error!", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void rowButtonsCountNeverBelowOneAndSave()
  {
    String id = saveProject("Blanket", -1);
    ProjectActivity activity = open(id);
    click(activity, R.id.btnAddRow, 3);
    assertCounters(activity, id, 4, 1);
    click(activity, R.id.btnMinusRow, 5);
    assertCounters(activity, id, 1, 1);
    click(activity, R.id.btnAddRow, 1);

    // Reopening reads 2, so the last click was saved and not only shown.
    assertEquals("2", text(open(id), R.id.txtRowCount));
  }

  @Test
  public void linkedCountersWrapAtTheRepeatLengthAndTheLinkButtonSaves()
  {
    String id = saveProject("Cardigan", 3);
    ProjectActivity activity = open(id);
    // With repeat length 3 and starting at row 1, the rows go 2, 3, then wrap to 1 while the
    // repeat count rises to 2.
    click(activity, R.id.btnAddRow, 3);
    assertCounters(activity, id, 1, 2);
    // Going down from row 1 wraps back to row 3 and takes the repeat count back to 1.
    click(activity, R.id.btnMinusRow, 1);
    assertCounters(activity, id, 3, 1);
    // Three more go to 2, then 1, then stay at 1, since the repeat count is already 1.
    click(activity, R.id.btnMinusRow, 3);
    assertCounters(activity, id, 1, 1);

    click(activity, R.id.btnLinkCounters, 1);
    assertFalse(App.dataSource.findById(id).isCountersLinked());
    // Unlinked, the rows pass the repeat length to 4 and the repeat count stays put.
    click(activity, R.id.btnAddRow, 3);
    assertCounters(activity, id, 4, 1);
    click(activity, R.id.btnLinkCounters, 1);
    assertTrue(App.dataSource.findById(id).isCountersLinked());
  }

  @Test
  public void resetAsksAndSetsBothCountersToOneOnYesOnly()
  {
    String id = saveProject("Cardigan", 2);
    ProjectActivity activity = open(id);
    // With repeat length 2, the rows go to 2, then wrap to 1 with repeat 2, then go to 2, which
    // leaves 2 and 2.
    click(activity, R.id.btnAddRow, 3);

    shadowOf(activity).clickMenuItem(R.id.btnResetCounters);
    // No leaves the counters as they were; only yes resets them.
    answer(AlertDialog.BUTTON_NEGATIVE);
    assertCounters(activity, id, 2, 2);

    shadowOf(activity).clickMenuItem(R.id.btnResetCounters);
    answer(AlertDialog.BUTTON_POSITIVE);
    assertCounters(activity, id, 1, 1);
  }
}
