/*
 * Shows a title-less dialog with a progress bar and a message given at construction.
 */
package com.am.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pririvia.weddingphotoframes.R;

public class ProgressDialog extends Dialog implements View.OnClickListener {
	ProgressBar progressBar;
	TextView messageView;

	public ProgressDialog(Context context, String message) {
		super(context);
		// Window features must be requested before content is set, which is why this call comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background, so only the layout's own background shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_progress);
		progressBar = (ProgressBar) findViewById(R.id.dialog_progress_progressBar1);
		messageView = (TextView) findViewById(R.id.dialog_progress_tv);
		// The message is set once; there is no method shown for changing it later.
		messageView.setText(message);
	}

	@Override
	public void onClick(View v) {

	}
}
