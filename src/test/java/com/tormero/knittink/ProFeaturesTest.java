/*
 * Covers what the pro flag in AppPreferences turns on. The user picks a project photo from the
 * camera or the gallery, and the app saves it as a half image and a thumbnail in the files
 * directory. The photo then shows in the form, the list and the edit form. A pattern file name is
 * also kept. Without the flag, the form hides the photo button and the list shows the generic
 * drawable.
 */
package com.tormero.knittink;

import static com.tormero.knittink.AppScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormero.knittink.model.Project;
import com.tormero.knittink.prefs.AppPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProFeaturesTest
{
  private final Application app = RuntimeEnvironment.getApplication();

  /** Taps the image button, picks a choice and returns the request it starts. */
  private static ShadowActivity.IntentForResult pick(NewProjectActivity form, int choice)
  {
    form.findViewById(R.id.btnChooseProjectImage).performClick();
    shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(choice);
    return shadowOf(form).getNextStartedActivityForResult();
  }

  private Bitmap savedImage(String prefix, String projectId)
  {
    // Saved images sit in the files directory as prefix, project id and ".jpg"; decodeFile gives
    // null when the file is missing.
    return BitmapFactory.decodeFile(new File(app.getFilesDir(), prefix + projectId + ".jpg").getPath());
  }

  private static Bitmap shownBitmap(ImageView view)
  {
    return ((BitmapDrawable) view.getDrawable()).getBitmap();
  }

  /**
   * getCreatedFromResId is -1 when the row's drawable was not loaded from a resource, that is,
   * when a photo bitmap is shown.
   */
  private static int rowImageResource(ListView list, int position)
  {
    ImageView thumbnail = (ImageView) list.getChildAt(position).findViewById(R.id.ivProjectThumbnail);
    return shadowOf(thumbnail.getDrawable()).getCreatedFromResId();
  }

  @Test
  public void proPhotoFromCameraOrGalleryIsCroppedSavedAndShown()
  {
    // Each Robolectric test gets fresh preferences, so the flag is off until a test sets it, as
    // the test without pro relies on.
    AppPreferences.setPurchasedPro(app, true);

    NewProjectActivity form = newProjectForm();
    ImageView button = (ImageView) form.findViewById(R.id.btnChooseProjectImage);
    assertEquals(View.VISIBLE, button.getVisibility());
    assertEquals(View.GONE, form.findViewById(R.id.ivGeneric).getVisibility());
    ShadowActivity.IntentForResult camera = pick(form, 0);
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
    // The camera hands its bitmap back in the "data" extra, 640 by 480 here.
    shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK,
        new Intent().putExtra("data", Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)));
    // The form's preview is scaled to 100 pixels wide.
    assertEquals(100, shownBitmap(button).getWidth());
    String cameraId = create(form);
    // Saved as a 2:1 half image of 480 by 240 and a thumbnail 100 pixels high.
    assertEquals(480, savedImage("half_", cameraId).getWidth());
    assertEquals(240, savedImage("half_", cameraId).getHeight());
    assertEquals(100, savedImage("thumbnail_", cameraId).getHeight());

    // A 300 by 600 portrait photo, PNG-encoded and registered under a content URI so that the
    // form's ContentResolver can read it as it would a gallery pick.
    Bitmap photo = Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888);
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    photo.compress(Bitmap.CompressFormat.PNG, 100, png);
    Uri uri = Uri.parse("content://media/external/images/media/7");
    shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
    form = newProjectForm();
    ShadowActivity.IntentForResult gallery = pick(form, 1);
    assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
    shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(uri));
    String galleryId = create(form);
    Bitmap half = savedImage("half_", galleryId);
    // Even from a portrait source, the half image is twice as wide as it is high.
    assertEquals(half.getWidth(), 2 * half.getHeight());
    assertEquals(100, savedImage("thumbnail_", galleryId).getWidth());

    ListView list = projectList(startApp().get());
    assertEquals(2, list.getCount());
    // Both rows show a photo bitmap rather than a drawable resource.
    assertEquals(-1, rowImageResource(list, 0));
    assertEquals(-1, rowImageResource(list, 1));

    // Opening the edit form loads the saved thumbnail back into the button.
    button = (ImageView) editForm(cameraId).findViewById(R.id.btnChooseProjectImage);
    assertEquals(100, shownBitmap(button).getWidth());
  }

  @Test
  public void withoutProTheFormAndTheListShowTheGenericImage()
  {
    NewProjectActivity form = newProjectForm();
    View button = form.findViewById(R.id.btnChooseProjectImage);
    assertEquals(View.GONE, button.getVisibility());
    // Hidden and with no click listener, so the photo dialog cannot be reached.
    assertFalse(button.hasOnClickListeners());
    assertEquals(View.VISIBLE, form.findViewById(R.id.ivGeneric).getVisibility());
    create(form);

    assertEquals(R.drawable.ic_generic_project, rowImageResource(projectList(startApp().get()), 0));
  }

  @Test
  public void anUnreadablePhotoToastsAnError()
  {
    AppPreferences.setPurchasedPro(app, true);
    NewProjectActivity form = newProjectForm();
    ShadowActivity.IntentForResult camera = pick(form, 0);
    // A camera result with no "data" extra cannot be read, and the form toasts a message beginning
    // "Error: ".
    shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: "));
  }

  @Test
  public void patternFileHidesTheHeaderAndShowsInTheEditForm()
  {
    AppPreferences.setPurchasedPro(app, true);
    Project lace = saveProject("Lace", System.currentTimeMillis());
    lace.setPatternFile("lace.pdf");
    App.dataSource.update(lace);
    Project plain = saveProject("Plain", System.currentTimeMillis());

    // The project screen hides its header image when a pattern file is set.
    assertEquals(View.GONE, headerVisibility(lace.getProjectId()));
    assertEquals(View.VISIBLE, headerVisibility(plain.getProjectId()));

    NewProjectActivity form = editForm(lace.getProjectId());
    assertEquals("lace.pdf", ((TextView) form.findViewById(R.id.txtPatternFilename)).getText().toString());
    create(form);
    assertEquals("lace.pdf", App.dataSource.findById(lace.getProjectId()).getPatternFile());

    form = editForm(plain.getProjectId());
    assertEquals("", ((TextView) form.findViewById(R.id.txtPatternFilename)).getText().toString());
    create(form);
    // An empty pattern field is stored as null, not as an empty string.
    assertNull(App.dataSource.findById(plain.getProjectId()).getPatternFile());

    // With pro off again, saving the edit form keeps the stored pattern file.
    AppPreferences.setPurchasedPro(app, false);
    create(editForm(lace.getProjectId()));
    assertEquals("lace.pdf", App.dataSource.findById(lace.getProjectId()).getPatternFile());
  }

  /**
   * Opens the project screen and returns the visibility of its header image.
   */
  private static int headerVisibility(String projectId)
  {
    return openProject(projectId).get().findViewById(R.id.ivHeaderImage).getVisibility();
  }
}
