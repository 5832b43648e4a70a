/*
 * Base activity for the app's screens. onCreate registers the instance with the AppManager
 * singleton, and onDestroy dismisses any showing progress dialog and then unregisters it. This
 * lets finishActivity and finishAllActivity reach every screen still alive. The type parameter
 * only shapes the unchecked cast in getApp.
 */
package com.obveria.zsyx_eat;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * Base of the app's screens: registers itself with AppManager and shows a progress dialog.
 */
public class CommonActivity<T extends Application> extends Activity {

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy so that a showing dialog does not outlive
		// its activity's window.
		dismissProgressDialog();
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	public T getApp() {
		return (T) getApplication();
	}

	public void showProgressDialog(int resId) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(getString(resId));
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void finishActivity(Class<?> cls) {
		AppManager.getAppManager().finishActivity(cls);
	}

	public void finishAllActivity() {
		AppManager.getAppManager().finishAllActivity();
	}
}
