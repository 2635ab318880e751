package com.daltavio.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Loading dialog of the home and community fragments; setMessage, show, hide and dismiss are
 * ProgressDialog's.
 */
public class MyProgressDialog extends ProgressDialog {

	public MyProgressDialog(Context context) {
		super(context);
		setIndeterminate(true);
		setCanceledOnTouchOutside(false);
	}
}
