/*
 * Binds each Project to a list row showing its name, how long ago it was modified and a thumbnail.
 * getView inflates a row only when Android offers none to recycle. It keeps the row's views in a
 * RowViewHolder stored as the view tag, then fills them from the project at that position.
 * Thumbnails are read from app-private files only when the Pro flag in AppPreferences is set;
 * otherwise the generic icon stays.
 */
package com.tormero.knittink.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormero.knittink.R;
import com.tormero.knittink.model.Project;
import com.tormero.knittink.prefs.AppPreferences;
import com.tormero.knittink.views.RowViewHolder;

import java.io.FileInputStream;
import java.util.Date;
import java.util.List;

public class ProjectListAdapter extends ArrayAdapter<Project>
{

	private final String logTag = this.getClass().getName();
	
	private Activity activity;
	private int layoutId;
	private List<Project> projects;
	
	public ProjectListAdapter(Context context, int layoutId, List<Project> entries)
	{
		super(context, layoutId, entries);
		// The context must be an Activity, because getView uses its layout inflater and file
		// access; any other Context fails this cast.
		this.activity = (Activity) context;
		this.layoutId = layoutId;
		this.projects = entries;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Log.d(logTag, "In getView for " + position);
		View row = convertView;
		RowViewHolder holder = null;

		if (row == null)
		{
			LayoutInflater inflater = activity.getLayoutInflater();
			row = inflater.inflate(layoutId, parent, false);

			holder = new RowViewHolder();
			holder.titleText = (TextView) row.findViewById(R.id.lblProjectName);
			holder.subtitleText = (TextView) row.findViewById(R.id.lblProjectSubtitle);
			holder.thumbnail = (ImageView) row.findViewById(R.id.ivProjectThumbnail);
			row.setTag(holder);
		}
		else
		{
			holder = (RowViewHolder) row.getTag();
		}

		// Reads from the same list handed to the ArrayAdapter superclass, so positions line up
		// with the adapter's count.
		Project project = projects.get(position);
		
		// Formats against the current time at second resolution, so a project modified five
		// minutes ago reads as "5 minutes ago".
		String relativeDate = DateUtils.getRelativeTimeSpanString(
					project.getModifiedTime(), 
					new Date().getTime(), 
					DateUtils.SECOND_IN_MILLIS, 
					DateUtils.FORMAT_NO_NOON).toString();
		
		holder.titleText.setText(project.getProjectName());
		holder.subtitleText.setText(relativeDate);
		
		// Always start with generic image placeholder, then replace with
		// thumbnail image if Pro
		holder.thumbnail.setImageResource(R.drawable.ic_generic_project);
		
		if(AppPreferences.isPurchasedPro(activity))
		{
			try
			{
				// Thumbnails live in private storage as thumbnail_<projectId>.jpg; a missing file
				// throws and falls to the catch, which keeps the placeholder.
				String filename = String.format("thumbnail_%s.jpg", project.getProjectId());
				FileInputStream fis = activity.openFileInput(filename);
				Bitmap thumb = BitmapFactory.decodeStream(fis);
				fis.close();
				holder.thumbnail.setImageBitmap(thumb);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				holder.thumbnail.setImageResource(R.drawable.ic_generic_project);
			}
		}
		
		return row;
		
	}

}
