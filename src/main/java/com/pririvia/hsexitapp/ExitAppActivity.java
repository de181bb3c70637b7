/*
 * Shows an exit confirmation screen whose orientation and layout come from intent extras and whose
 * banner comes from AdController's static adData. onCreate locks the orientation, scales a
 * container to fit a 640x960 or 960x640 design, and shows the downloaded banner or a bundled
 * background. The click handlers take a View: Yes sets result 1, which
 * AdController.onActivityResult treats as exit; More opens MoreAppActivity; the image opens a
 * store page.
 */
package com.pririvia.hsexitapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pririvia.hsexitapp.util.AppUtils;

/**
 * Exit dialog with an ad banner, started by the parent activity.
 * Choosing "yes" returns result 1 so that the parent can finish.
 * */

public class ExitAppActivity  extends Activity{
	
	String moreAppData;
	String packageName;
	Boolean isVertical = true;
	
	Intent intent;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// requestWindowFeature must be called before setContentView, which this order keeps.
    	this.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, 
    			LayoutParams.FLAG_FULLSCREEN);
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	try {
			intent = getIntent();
		} catch (Exception e){}
    	try {
			// A missing extra gives true, so the portrait layout is the default.
			isVertical = intent.getBooleanExtra("ScreenModeIsVertical", true);
		} catch (Exception e){}
    	if (isVertical) {
    		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	} else {
    		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	}
    	
    	if (isVertical){
    		setContentView(ResourceIds.LayoutIds.exitPortraitLayout);
    	} else {
    		setContentView(ResourceIds.LayoutIds.exitLandscapeLayout);
    	}
    	
    	DisplayMetrics dm = null;
    	try {
    		dm = getResources().getDisplayMetrics();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	if (dm != null) {
    		float screenWidth = dm.widthPixels;
    		float screenHeight = dm.heightPixels;
    		float layoutWidth;
    		float layoutHeight;
    		if (isVertical) {
		    	// If the display still reports landscape while portrait is requested, the sides
		    	// are swapped so the ratios are computed in portrait terms; the landscape branch
		    	// does the reverse.
		    	if (screenWidth > screenHeight) {
		    		layoutWidth = 640f;
		    		layoutHeight = 960f;
		    		float tempScreenWidth = screenWidth;
		    		screenWidth = screenHeight;
		    		screenHeight = tempScreenWidth;
	    		} else {
	    			layoutWidth = 640f;
	    			layoutHeight = 960f;
	    		}
	    	} else {
	    		if (screenWidth < screenHeight) {
		    		layoutWidth = 960f;
		    		layoutHeight = 640f;
		    		float tempScreenWidth = screenWidth;
		    		screenWidth = screenHeight;
		    		screenHeight = tempScreenWidth;
	    		} else {
	    			layoutWidth = 960f;
	    			layoutHeight = 640f;
	    		}
	    	}
	    	// The smaller ratio is used so the container fits on both axes. For example, a
	    	// 720x1280 portrait screen gives 720/640=1.125 and 1280/960≈1.333, so the container
	    	// becomes 720x1080, centered.
	    	float adjustWidthRatio = screenWidth / layoutWidth;
	    	float adjustHeightRatio = screenHeight / layoutHeight;
	    	float optimalRatio = adjustWidthRatio;
	    	if (optimalRatio > adjustHeightRatio) {
	    		optimalRatio = adjustHeightRatio;
	    	}
	    	
	    	LinearLayout exitLayoutContainer = (LinearLayout)findViewById(ResourceIds.ViewIds.exitLayoutContainer);
	    	// This cast requires the container's parent to be a RelativeLayout, or a
	    	// ClassCastException ends onCreate.
	    	RelativeLayout.LayoutParams exitLayoutContainerParams = (RelativeLayout.LayoutParams)exitLayoutContainer.getLayoutParams();
	    	exitLayoutContainerParams.width = (int)(layoutWidth * optimalRatio);
	    	exitLayoutContainerParams.height = (int)(layoutHeight * optimalRatio);
	    	exitLayoutContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
	    	exitLayoutContainer.setLayoutParams(exitLayoutContainerParams);
    	}
    	ImageView imageView = (ImageView)findViewById(ResourceIds.ViewIds.bannerImage);
    	
    	try {
    		packageName = intent.getStringExtra("strPackege");
    	} catch (Exception e){}
    	try {
    		moreAppData = intent.getStringExtra("strXMLMoreAppData");
    	} catch (Exception e) {
    	}
    	
    	// The downloaded banner is set as the view background; without adData or a bitmap, a
    	// bundled background that matches the orientation is used instead.
    	try {
    		if (AdController.adData != null){
    			if (AdController.adData.banner != null) {
    				Drawable bannerDrawable = new BitmapDrawable(AdController.adData.banner);
        			imageView.setBackgroundDrawable(bannerDrawable);
    			} else {
            		if (isVertical) {
            			imageView.setBackgroundResource(ResourceIds.DrawableIds.portraitBackground);
            		} else {
    					imageView.setBackgroundResource(ResourceIds.DrawableIds.landscapeBackground);
    				}
            	}
    		} else {
    			if (isVertical) {
        			imageView.setBackgroundResource(ResourceIds.DrawableIds.portraitBackground);
        		} else {
					imageView.setBackgroundResource(ResourceIds.DrawableIds.landscapeBackground);
				}
    		}
    	} catch (Exception e) {
    	}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
    
	/**
	 * Result 1 is the only code that AdController.onActivityResult treats as confirmed exit.
	 */
	public void F_YesClick(View view) {
		setResult(1);
		finish();
	}
	
	public void F_NoClick(View view) {
		finish();
	}
	
	public void F_MoreClick(View view) {
		Intent intent = new Intent(getApplicationContext(), MoreAppActivity.class);
		intent.putExtra("strXMLMoreAppData", moreAppData);
		intent.putExtra("ScreenModeIsVertical", isVertical);
        startActivity(intent);
	}
	
	/**
	 * The ad's store page opens only when a package name was passed and the banner bitmap is still
	 * loaded. In both branches the market: URI is tried first, and a Play Store web URL is the
	 * fallback when no app handles it.
	 */
	public void F_ImageClick(View view) {
		if ((packageName != null) && (!packageName.equals("")) && (AdController.adData != null) && (AdController.adData.banner != null)) {
	    	try {
	    		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        startActivity(intent);
			}
		} else {
			String tempMarketDevID = "SampleDev";
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + tempMarketDevID));
	        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            startActivity(intent);
	    	} catch (ActivityNotFoundException e) {
	    		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + tempMarketDevID));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
	    	}
		}
	}
       	
    @Override
	protected void onDestroy() {
    	moreAppData = null;
    	packageName = null;
		super.onDestroy();
		// Runs after super.onDestroy and hands the ad container's view tree to
		// AppUtils.recycleViewTree.
		AppUtils.recycleViewTree(findViewById(ResourceIds.ViewIds.adContainer));
    }
}
