/*
 * Groups two text views and an image view as public fields that callers fill directly.
 */
package com.tormero.knittink.views;

import android.widget.ImageView;
import android.widget.TextView;

public class RowViewHolder {
    public TextView titleText;
    public TextView subtitleText;
    public ImageView thumbnail;
}
