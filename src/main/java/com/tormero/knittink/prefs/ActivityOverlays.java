package com.tormero.knittink.prefs;

import android.app.Activity;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Code to work around problems getting Android 4.3/Jelly Bean MR2 content overlays to work
 *
 */
public class ActivityOverlays
{

	/**
	 * Workaround for Android 4.3: applies the theme's windowContentOverlay
	 * as the foreground of the content frame.
	 */
	public static void addContentOverlay(Activity activity)
	{
		// Only API level 18 is changed; other versions are left alone.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
		        View content = activity.findViewById(android.R.id.content);

		        // Setting a foreground needs a FrameLayout; any other content view is skipped.
		        if (content instanceof FrameLayout)
		        {
		                TypedValue tv = new TypedValue();
		                if (activity.getTheme().resolveAttribute(android.R.attr.windowContentOverlay, tv, true))
		                {
		                        // A zero id means there is no drawable resource to load.
		                        if (tv.resourceId != 0) {
		                                ((FrameLayout)content).setForeground(activity.getResources().getDrawable(tv.resourceId));
		                        }
		                }
		        }
		}
	}
}
