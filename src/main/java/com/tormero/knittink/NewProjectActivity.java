/*
 * Shows a form for creating a project or, when started with an "editProjectId" extra, editing a
 * stored one, and saves it through App.dataSource when the create/save menu item is chosen. Pro
 * users can also take or pick a picture; the bitmap is center-cropped, written as half_ and
 * thumbnail_ JPEG files named by the project id, and shown on the image button. The project id,
 * thumbnail bitmap and pattern filename are static fields, so every instance shares them and they
 * outlive a single activity. onCreate sets them, the image handlers and the save handler read
 * them, and a save clears the thumbnail before opening ProjectActivity for that id.
 */
package com.tormero.knittink;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormero.knittink.model.Project;
import com.tormero.knittink.prefs.ActivityOverlays;
import com.tormero.knittink.prefs.AppPreferences;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.UUID;

/**
 * Activity to capture a new project.
 */
public class NewProjectActivity extends Activity
{
  /** Logging tag */
  private final String tag = getClass().getName();
  
  /**
   * Bound in onCreate after setContentView; on save each one is read, and empty text becomes a
   * default value.
   */
  private EditText projectNameField;
  private EditText yarnField;
  private EditText needleSizeField;
  private EditText notesField;
  private EditText hookSizeField;
  private EditText yarnWeightField;
  private EditText yarnColorField;
  private EditText repeatRowsField;
  private EditText totalRowsField;
  
  /**
   * Visible only for Pro users; genericImageView is shown in its place otherwise.
   */
  private ImageButton chooseImageButton;
  private ImageView genericImageView;
  
  private TextView patternFilenameView;
  
  /**
   * Static, so the id set in onCreate is the one saveCroppedImage and the save handler use; it
   * also stays set for a later instance started with neither "editProjectId" nor
   * "generateNewUuid".
   */
  private static String projectId;
  /**
   * Last chosen or loaded thumbnail; onCreate puts it on the button when not null, and a save sets
   * it back to null.
   */
  private static Bitmap thumbnailBitmap = null;
  /**
   * Written into the project on every create or update; only onCreate changes it.
   */
  private static String patternFilename;
  
  /**
   * True when started with an "editProjectId" extra; it selects update over insert and the Save
   * menu title.
   */
  private boolean editing = false;
  /**
   * The stored project being edited, or null when creating or when no project matches the id.
   */
  private Project project = null;
  
  private App app;
  
  /**
   * Performs a center-crop operation on an image before saving it to a file and resizing.
   * 
   * @param bitmap The bitmap to save
   * @param destWidth The final width of the bitmap
   * @param destHeight The final height of the bitmap
   * @throws IOException Thrown on failure
   */
  private void saveCroppedImage(Bitmap bitmap, int destWidth, int destHeight) throws IOException {
	  
	  // Crop it
	  int cropDimension = (bitmap.getWidth() >= bitmap.getHeight()) ? bitmap.getHeight() : bitmap.getWidth();
	  Log.d(NewProjectActivity.class.getName(), "Cropping image...");
	  // extractThumbnail center-crops to the target aspect ratio and then scales, so a square
	  // whose side is the shorter edge gives a 1200x800 photo an 800x800 center square.
	  Bitmap cropped = ThumbnailUtils.extractThumbnail(bitmap, cropDimension, cropDimension);
      // Same crop at a 2:1 ratio: the 1200x800 photo gives an 800x400 band from its middle.
      Bitmap half_version = ThumbnailUtils.extractThumbnail(bitmap, cropDimension, cropDimension/2);

      // Both image files are keyed by the static projectId, which onCreate must have set before a
      // picture is chosen.
      String filename = String.format("half_%s.jpg", projectId);
      // MODE_PRIVATE overwrites a file with the same name for this project.
      FileOutputStream outStream = openFileOutput(filename, MODE_PRIVATE);
      half_version.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
      outStream.close();
      	      
      // Resize it
	  Log.d(NewProjectActivity.class.getName(), "Resizing image...");
      // Scales to the size worked out in onActivityResult; createScaledBitmap needs both sizes
      // above zero, and any exception here reaches the catch in onActivityResult, which shows it
      // in a toast.
      thumbnailBitmap = Bitmap.createScaledBitmap(cropped, destWidth, destHeight, false);
      chooseImageButton.setImageBitmap(thumbnailBitmap);
      
      // Save the thumbnail
      outStream = openFileOutput(String.format("thumbnail_%s.jpg", projectId), MODE_PRIVATE);
      // This is the file onCreate reads back when a Pro user edits the project later.
      thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
      outStream.close();
      Log.d(NewProjectActivity.class.getName(), "Done saving image.");
  }
  
  /**
   * Receives the result of the request started by ChooseImageListener: request code 0 carries a
   * bitmap in the "data" extra, code 1 a content Uri; any other code or a result other than
   * RESULT_OK changes nothing.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    super.onActivityResult(requestCode, resultCode, intent);
    
    Log.d(tag, String.format("On Activity Result (%d, %d)", requestCode, resultCode));
    
    // Leaves 10 pixels on each side of the button: a 200x160 button gives a 180x140 thumbnail.
    int destHeight = chooseImageButton.getHeight() - 20;
    int destWidth = chooseImageButton.getWidth() - 20;
    if (resultCode == RESULT_OK) {
      try
      {
        if (requestCode == 0)
        {
          Bitmap bitmap = (Bitmap) intent.getExtras().get("data");
          saveCroppedImage(bitmap, destWidth, destHeight);
        }
        else if (requestCode == 1)
        {
          Uri photoUri = intent.getData();
          Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(),
            photoUri);
          saveCroppedImage(bitmap, destWidth, destHeight);
        }
      }
      catch (Exception e)
      {
        // Any failure, such as a missing extra or an unreadable Uri, is reported in a long toast
        // rather than ending the activity.
        e.printStackTrace();
        Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
      }
    }
  }

  /**
   * Binds the views, chooses between editing and creating, and fills the form; the static fields
   * set here are what the image handlers and the save handler use.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    setTitle(R.string.project_settings);
    getActionBar().setHomeButtonEnabled(true);
    getActionBar().setDisplayHomeAsUpEnabled(true);
          
    setContentView(R.layout.new_project);
    
    app = (App) this.getApplicationContext();
    patternFilenameView = (TextView) findViewById(R.id.txtPatternFilename);
    
    String editProjectId = getIntent().getStringExtra("editProjectId");
    if (editProjectId != null)
    {
        editing = true;
        projectId = editProjectId;
        // findById may return null; each later use of project below checks for that first.
        project = App.dataSource.findById(projectId);
        // Every save writes the pattern file back, so it is loaded for every user.
        patternFilename = (project != null) ? project.getPatternFile() : null;
        
        // Load the project thumbnail
     	// Give Pro users that ability
    	if (AppPreferences.isPurchasedPro(this) && project != null) {
    		// The pattern filename is shown only to Pro users; on the create path with a new UUID
    		// it is blanked.
    		patternFilenameView.setText(patternFilename);
    		try {
    			// A missing or unreadable thumbnail file sets the static thumbnail to null, so the
    			// button keeps its layout image.
    			FileInputStream thumbnailStream = openFileInput(String.format("thumbnail_%s.jpg", project.getProjectId()));
    	    	thumbnailBitmap = BitmapFactory.decodeStream(thumbnailStream);
    	    	thumbnailStream.close();
    		}
    		catch (Exception e) {
    			thumbnailBitmap = null;
    		}
    	}
    	
    }
    else
    {
      // Without "generateNewUuid" the id, pattern filename and thumbnail left by the previous use
      // of this activity stay as they are.
      editing = false;
      
      boolean generateNewUuid = getIntent().getBooleanExtra("generateNewUuid", false);
      if (generateNewUuid)
      {
        Log.d(getClass().getName(), "Generating new UUID on request");
        projectId = UUID.randomUUID().toString();
        patternFilename = null;
        patternFilenameView.setText("");
        thumbnailBitmap = null;
        // Remove this extra so the UUID isn't generated again
        getIntent().removeExtra("generateNewUuid");
      }
    }

    this.chooseImageButton = (ImageButton) findViewById(R.id.btnChooseProjectImage);
    this.genericImageView = (ImageView) findViewById(R.id.ivGeneric);
    // Uses whatever the static field holds, which may be a bitmap left by an earlier instance.
    if (thumbnailBitmap != null) {
    	Log.d(this.getClass().getName(), "Setting the button image");
        chooseImageButton.setImageBitmap(thumbnailBitmap);
    }
    // Only Pro users get the clickable image button; others see the generic image and have no way
    // to pick a picture.
    if (AppPreferences.isPurchasedPro(this)) {
    	this.chooseImageButton.setOnClickListener(new ChooseImageListener());
    	this.chooseImageButton.setVisibility(View.VISIBLE);
    	this.genericImageView.setVisibility(View.GONE);
    }
    else {
    	this.chooseImageButton.setVisibility(View.GONE);
    	this.genericImageView.setVisibility(View.VISIBLE);
    }
    
    projectNameField = ((EditText)findViewById(R.id.txtProjectName));
    yarnField = ((EditText)findViewById(R.id.txtYarn));
    needleSizeField = ((EditText)findViewById(R.id.txtNeedleSize));
    notesField = ((EditText)findViewById(R.id.txtNotes));
    repeatRowsField = ((EditText)findViewById(R.id.txtRepeatOnRows));
    totalRowsField = ((EditText)findViewById(R.id.txtTotalRows));
    hookSizeField = ((EditText)findViewById(R.id.txtHookSize));
    yarnWeightField = ((EditText)findViewById(R.id.txtYarnWeight));
    yarnColorField = ((EditText)findViewById(R.id.txtYarnColor));
    
    ActivityOverlays.addContentOverlay(this);
    
    // The form is filled only when the project was found; otherwise it stays as the layout defines
    // it.
    if (editing && project != null)
    {
    	
      // Load the settings for this project
      projectNameField.setText(project.getProjectName());
      yarnField.setText(project.getYarn());
      yarnWeightField.setText(project.getYarnWeight());
      yarnColorField.setText(project.getYarnColor());
      notesField.setText(project.getNotes());
      
      // A stored "-1.0" size, or none (NULL after an upgrade), is shown as an empty field.
      needleSizeField.setText(("-1.0".equals(project.getNeedleSize())) ? "" : project.getNeedleSize());
      hookSizeField.setText(("-1.0".equals(project.getHookSize())) ? "" : project.getHookSize());
      // A row count of zero or less, including the -1 saved for an empty field, is shown as an
      // empty field.
      repeatRowsField.setText((project.getRepeatOnRows() > 0) ? String.valueOf(project.getRepeatOnRows()) : "");
      if (project.getTotalRows() > 0) {
	      totalRowsField.setText(String.valueOf(project.getTotalRows()));
      }
      else {
	      totalRowsField.setText("");
      }
    }
  }
  
  /**
   * Opens a two-choice dialog whose item index is also the request code, so 0 (camera) and 1
   * (gallery) match the branches in onActivityResult.
   */
  class ChooseImageListener implements View.OnClickListener {
	  public void onClick(View view) {
	      AlertDialog.Builder builder = new AlertDialog.Builder(
	              NewProjectActivity.this);
	          builder.setTitle(R.string.choose_or_take_photo);
	          builder.setItems(R.array.choose_or_take_photo_choices,
	              new DialogInterface.OnClickListener()
	              {

	                public void onClick(DialogInterface dialog, int which)
	                {
	                  Intent intent = null;
	                  switch (which)
	                  {
	                  case 0: // Take photo
	                    intent = new Intent(
	                        MediaStore.ACTION_IMAGE_CAPTURE);
	                    Log
	                        .d(NewProjectActivity.class.getName(),
	                            "Capturing photo from camera");
	                    startActivityForResult(intent, 0);
	                    break;

	                  case 1: // Choose existing from gallery
	                    intent = new Intent(Intent.ACTION_PICK,
	                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	                    Log
	                        .d(NewProjectActivity.class.getName(),
	                            "Choosing image from gallery");
	                    startActivityForResult(intent, 1);
	                    break;
	                  }
	                  dialog.dismiss();
	                }
	              });
	          builder.setNegativeButton(R.string.cancel,
	              new DialogInterface.OnClickListener()
	              {
	                public void onClick(DialogInterface dialog, int which)
	                {
	                  dialog.dismiss();
	                }
	              });
	          AlertDialog chooseDialog = builder.create();
	          chooseDialog.show();
	      		
	  }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.new_project, menu);
    
    if (editing)
    {
      // Takes the first menu item to be the create button; its title is Save when editing and
      // Create otherwise.
      MenuItem createButton = menu.getItem(0);
      createButton.setTitle(R.string.save);
    }
    else
    {
      MenuItem createButton = menu.getItem(0);
      createButton.setTitle(R.string.create);
    }
    
    return super.onCreateOptionsMenu(menu);
  }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(this.getClass().getName(), "onDestroy");
	}
  
  /**
   * Home finishes without saving; the create item writes the form to the data source and opens the
   * project screen.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
    case android.R.id.home:
      finish();
      break;
    
    case R.id.btnCreate:

        Date currentTime = new Date();
        
        Project newProject;
        
        // When creating, a new Project gets the static id; when editing, the loaded object is
        // changed in place.
        if (!editing) {
        	newProject = new Project();
        	newProject.setProjectId(projectId);
        }
        else {
        	newProject = project;
        }
        
        
        // An empty name falls back to the default name resource; the other empty text fields are
        // stored as "".
        newProject.setProjectName((projectNameField.getText() != null && !projectNameField.getText().toString().isEmpty()) ?
            projectNameField.getText().toString() : getResources().getString(R.string.default_project_name));
        newProject.setYarn((yarnField.getText() != null && !yarnField.getText().toString().isEmpty()) ?
            yarnField.getText().toString() : "");
        newProject.setYarnWeight((yarnWeightField.getText() != null && !yarnWeightField.getText().toString().isEmpty()) ?
            yarnWeightField.getText().toString() : "");
        newProject.setYarnColor((yarnColorField.getText() != null && !yarnColorField.getText().toString().isEmpty()) ?
            yarnColorField.getText().toString() : "");
        
        newProject.setNeedleSize((needleSizeField.getText() != null && !needleSizeField.getText().toString().isEmpty()) ?
            needleSizeField.getText().toString() : "");
        newProject.setHookSize((hookSizeField.getText() != null && !hookSizeField.getText().toString().isEmpty()) ?
                hookSizeField.getText().toString() : "");
        newProject.setNotes((notesField.getText() != null && !notesField.getText().toString().isEmpty()) ?
            notesField.getText().toString() : "");
        
        // A positive number is stored as entered; empty, zero or negative input stores -1, which
        // ProjectActivity treats as no repeat, so "0" here hides the repeat counter.
        if (repeatRowsField.getText() != null && !repeatRowsField.getText().toString().isEmpty() && Integer.valueOf(repeatRowsField.getText().toString()) > 0) {
        	newProject.setRepeatOnRows(Math.abs(Integer.valueOf(repeatRowsField.getText().toString())));
        }
        else {
        	newProject.setRepeatOnRows(-1);
        }
        
        if (totalRowsField.getText() != null && !totalRowsField.getText().toString().isEmpty() && Integer.valueOf(totalRowsField.getText().toString()) > 0) {
        	newProject.setTotalRows(Math.abs(Integer.valueOf(totalRowsField.getText().toString())));
        }
        else {
        	newProject.setTotalRows(-1);
        }
        
        // The created time is set once, when the project is created; the modified time on every save.
        if (!editing) {
        	newProject.setCreatedTime(currentTime.getTime());
        }
        newProject.setModifiedTime(currentTime.getTime());
        newProject.setRowCount(newProject.getRowCount());
        newProject.setRepeatCount(newProject.getRepeatCount());
        // Every save turns counter linking back on, whatever was chosen on the project screen.
        newProject.setCountersLinked(true);
        // Stores the static pattern filename, which this screen only copies from the stored
        // project or clears.
        newProject.setPatternFile(patternFilename);
        
        if (!editing)
        {
          App.dataSource.insert(newProject);
        }
        else
        {
          App.dataSource.update(newProject);
        }

        Log.d(NewProjectActivity.class.getName(), String.format(
            "Created/Updated project: %s", projectId));

        // Opens the counters for the id just saved; ProjectActivity loads the project by this id
        // when it resumes.
        Intent projectIntent = new Intent(this, ProjectActivity.class);
        // Reuse an existing project screen on the stack
        projectIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        projectIntent.putExtra("projectId", projectId);
        
        startActivity(projectIntent);
        
        // Cleared so the next instance does not show this project's picture; the saved files keep
        // it.
        thumbnailBitmap = null;
        finish();
      
      break;
    }
    
    // Every item, handled or not, also goes on to the superclass.
    return super.onOptionsItemSelected(item);
  }
  
  /**
   * These lifecycle callbacks only add logging to the default behaviour.
   */
  @Override
  protected void onPause() {
  	super.onPause();
  	Log.d(this.getClass().getName(), "onPause");
  }
  
  @Override
  protected void onResume() {
  	super.onResume();
  	Log.d(this.getClass().getName(), "onResume");
  }
  
  @Override
  protected void onStart() {
  	super.onStart();
  	Log.d(this.getClass().getName(), "onStart");
  }
  
  @Override
  protected void onStop() {
  	super.onStop();
  	Log.d(this.getClass().getName(), "onStop");
  }
}
