package com.am.photostyle;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.am.dialog.ProgressDialog;

/**
 * Toasts and one shared progress dialog for the activities of this app.
 */
public class BaseActivity extends Activity {
	private ProgressDialog progressDialog;

	public void showShortToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	public void showProgress() {
		showProgress("Please wait...", null);
	}

	/**
	 * Replaces any dialog already open; the task's end closes it through cancelProgress.
	 */
	public void showProgress(String message, AsyncTask<?, ?, ?> task) {
		cancelProgress();
		progressDialog = new ProgressDialog(this, message);
		progressDialog.show();
	}

	public void cancelProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
