package com.am.photostyle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pririvia.hsexitapp.AdController;
import com.pririvia.weddingphotoframes.R;

/**
 * Home screen: opens the editor, and on back shows the exit dialog, which finishes it on result 1.
 */
public class BeginActivity extends Activity {
	private AdController adController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_begin);
		adController = new AdController(this, true);
	}

	public void StartOnclick(View view) {
		startActivity(new Intent(this, MainPhotoStyleActivity.class));
	}

	@Override
	public void onBackPressed() {
		adController.showExitApp();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		adController.onActivityResult(requestCode, resultCode);
	}

	@Override
	protected void onDestroy() {
		adController.release(this);
		super.onDestroy();
	}
}
