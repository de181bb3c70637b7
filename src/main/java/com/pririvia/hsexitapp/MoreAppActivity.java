/*
 * Shows a list of apps parsed from the static AdController.moreAppData. onResume either reuses
 * data that is already downloaded, through a handler message, or fetches it again with
 * RequestThread. loadApps parses the data, builds an AppListAdapter for the ListView, hides the
 * progress bar, and shows the error layout if no list could be built. Tapping a row asks the
 * adapter to open the market; the try-again handler fetches again.
 */
package com.pririvia.hsexitapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.pririvia.hsexitapp.util.AppListAdapter;
import com.pririvia.hsexitapp.util.AppUtils;
import com.pririvia.hsexitapp.util.HttpHelper;
import com.pririvia.hsexitapp.util.RequestThread;

import lib.xml.tree.TreeNode;

/**
 * Lists more apps from the data loaded from the server.
 * */

public class MoreAppActivity extends Activity {
	AppListAdapter adapter;

	ListView listView;
	ProgressBar progressBar;
	LinearLayout errorLayout;
	Boolean isVertical = true;
	
	final int loadAppsMessage = 1;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case loadAppsMessage:
				loadApps();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, 
				LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		try {
			isVertical = getIntent().getBooleanExtra("ScreenModeIsVertical", true);
		} catch (Exception e) {}
		if (isVertical) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	} else {
    		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	}
    	
		setContentView(ResourceIds.LayoutIds.moreAppsLayout);
		
		progressBar = (ProgressBar)findViewById(ResourceIds.ViewIds.progressBar);
		errorLayout = (LinearLayout)findViewById(ResourceIds.ViewIds.errorLayout);
		listView = (ListView)findViewById(ResourceIds.ViewIds.moreAppsList);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows can be tapped only after loadApps has set an adapter.
				if (adapter != null && position >= 0) {
					adapter.openMarket(position);
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// listView is set only once onCreate has finished its setup, so the data check is skipped
		// otherwise.
		if (listView != null) {
			if ((AdController.moreAppData == null) || (AdController.moreAppData.equals(""))) {
				fetchMoreApps();
			} else if (adapter == null) {
				handler.sendMessage(handler.obtainMessage(loadAppsMessage));
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		if (adapter != null) {
			adapter.clearCache();
			adapter = null;
		}
		super.onDestroy();
		AppUtils.recycleViewTree(findViewById(ResourceIds.ViewIds.moreAppsAdContainer));
	}
	
	public void loadApps() {
		HttpHelper httpHelper = new HttpHelper();
		TreeNode response = null;
		try {
			response = httpHelper.loadTree(AdController.moreAppData);
			// Uses the same two-level descent as the banner parsing in AdController; a missing
			// level throws and leaves adapter null.
			response = response.getChild(0);
			response = response.getChild(0);
			adapter = new AppListAdapter(response, getApplicationContext());
			listView.setAdapter(adapter);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		progressBar.setVisibility(View.GONE);
		// Any exception above leaves adapter null, so the error layout appears with its try-again
		// action.
		if ((response == null) || (adapter == null)) {
			errorLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void fetchMoreApps() {
		// Resets the view to the loading state so a retry hides any earlier error.
		progressBar.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		new RequestThread("https://www.appvendor.example/vendormobile/moreapp/android") {
			@Override
			public void onResponse(String response) {
				// Only a non-empty response replaces the stored data. The message is sent either
				// way, so loadApps always runs, hides the progress bar, and parses whatever
				// moreAppData holds.
				if ((response != null) && (!response.equals(""))) {
					AdController.moreAppData = response;
				}
				handler.sendMessage(handler.obtainMessage(loadAppsMessage));
			}
		}.start();
	}
	
	public void F_TryAgainOnClick(View view) {
		fetchMoreApps();
	}
}
