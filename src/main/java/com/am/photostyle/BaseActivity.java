package com.am.photostyle;

import android.app.Activity;
import android.content.DialogInterface;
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
	 * Replaces any dialog already open. Backing out of the dialog cancels the task it waits for.
	 */
	public void showProgress(String message, final AsyncTask<?, ?, ?> task) {
		cancelProgress();
		progressDialog = new ProgressDialog(this, message);
		if (task != null) {
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					task.cancel(true);
				}
			});
		}
		progressDialog.show();
	}

	public void cancelProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
