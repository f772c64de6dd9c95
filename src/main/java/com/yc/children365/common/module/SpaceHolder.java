/*
 * Plain public holder for the views of one space item; it has no behaviour, and each field is set
 * by whoever inflates the row.
 */
package com.yc.children365.common.module;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SpaceHolder {
	public TextView txtName;
	public TextView txtSubject;
	public TextView txtDelete;
	public TextView txtForward;
	public View containerForward;
	public ImageView imgForward;
	public ImageView imgContent;
	public LinearLayout containerPics;
}
