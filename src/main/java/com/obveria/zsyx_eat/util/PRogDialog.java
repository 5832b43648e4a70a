/*
 * Holds one static progress dialog. showProgressDialog first dismisses and forgets any earlier
 * one, then shows a new one for the given context. ProgressDialogDismiss dismisses the dialog and
 * clears the field.
 */
package com.obveria.zsyx_eat.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog shown at a time.
 */
public class PRogDialog {

	private static ProgressDialog progressDialog;

	public static void showProgressDialog(Context context, String message) {
		ProgressDialogDismiss();
		progressDialog = ProgressDialog.show(context, null, message);
	}

	public static void ProgressDialogDismiss() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}
}
