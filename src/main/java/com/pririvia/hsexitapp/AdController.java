/*
 * Fetches banner ad data and a more-apps document from a server on background threads, keeps both
 * in static fields, and opens the exit screen with them. The constructor reads the screen size and
 * installed packages, then starts requestBanner and requestMoreApps. The banner response is parsed
 * into adData, and a handler message then runs loadBannerImage, which downloads the bitmap and
 * reports through onBannerResult. showExitApp starts ExitAppActivity for a result, and the host
 * must forward onActivityResult so that result 1 calls the ExitListener and finishes the activity.
 * release clears this state, including the static fields other activities read.
 */
package com.pririvia.hsexitapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.pririvia.hsexitapp.util.AppUtils;
import com.pririvia.hsexitapp.util.DeviceId;
import com.pririvia.hsexitapp.util.HttpHelper;
import com.pririvia.hsexitapp.util.Item;
import com.pririvia.hsexitapp.util.RequestThread;

import lib.xml.tree.TreeNode;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AdController {
	Activity activity;
	Boolean isVertical;
	
	int screenWidth;
	int screenHeight;

    /**
     * Passed to startActivityForResult and matched again in onActivityResult; release sets it to
     * 0, so later results are ignored.
     */
    int requestCode = 3333;
    
    String adsUrl;
    TreeNode response;
    String packageName;
    String installedPackages;
    
    public Boolean isAdLoading = true;
    public Boolean isMoreAppsLoading = true;
    
    /**
     * Static, so ExitAppActivity reads the banner straight from here, and each new AdController
     * replaces it.
     */
    public static Item adData;
    /**
     * Static and shared: MoreAppActivity both reads it and refills it when it is empty.
     */
    public static String moreAppData;
    
    // Loads the banner image after the ad data has been downloaded and parsed.
    final int handlerMessage = 1;
    /**
     * Created without a Looper argument, so it binds to the constructing thread; loadBannerImage
     * therefore runs on that thread, usually the UI thread.
     */
    Handler handler=new Handler()
    {
        public void handleMessage(Message msg) {
        	if (msg!=null) {
        		try {
	        		switch(msg.what) {
		        		case handlerMessage:
		        			loadBannerImage();
		        			break;
	        		}
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        	}
        	
        }
    };
    
    /**
     * Keeps the given activity and starts loading the ad data
     * and the more-apps data from the server.
     * */
    public AdController(Activity activity, Boolean isScreenModeVertical) {
    	try {
    		this.activity = activity;
        	packageName = activity.getPackageName();
        	
        	isVertical = isScreenModeVertical;
        	DisplayMetrics dm = activity.getApplicationContext().getResources().getDisplayMetrics();
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
			
			// A fresh Item is set on every construction, so parsed fields from an earlier
			// controller never leak into this one.
			adData = new Item();
			installedPackages = AppUtils.getPririviaPackages(activity.getApplicationContext(), true);
			adsUrl = "https://www.appvendor.example/vendormobile/hsads/main";
			requestBanner();
			requestMoreApps();
    	} catch (Exception e) {
    	}
    }
    
    /**
     * Requests the ad data for the banner from the server.
     * */
    public void requestBanner() {
    	try {
    		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    		nameValuePairs.add(new BasicNameValuePair("app", "hsadsbanner"));
            nameValuePairs.add(new BasicNameValuePair("PackageName", packageName));        				
            nameValuePairs.add(new BasicNameValuePair("os", "1"));
            // isVertical is unboxed here; if it is null, as after release, this throws, and the
            // outer catch ends the request before it is sent.
            nameValuePairs.add(new BasicNameValuePair("IsVertical", isVertical?"1":"0"));
            nameValuePairs.add(new BasicNameValuePair("ScreenWidth", String.valueOf(screenWidth)));
            nameValuePairs.add(new BasicNameValuePair("ScreenHeight", String.valueOf(screenHeight)));
            nameValuePairs.add(new BasicNameValuePair("DeviceID", new DeviceId(activity.getApplicationContext()).uuid));
            nameValuePairs.add(new BasicNameValuePair("ListPackageInstall", installedPackages));
            
         // Create a request thread to make the request
			new RequestThread(adsUrl, nameValuePairs) {
				
				/**
		    	 * Parses the ad data received from the server
		    	 * and then notifies the handler.
		    	 * */
				@Override
				public void onResponse(String mainResponse) {
					try {
						HttpHelper httpHelper = new HttpHelper();
						response = httpHelper.loadTree(mainResponse);
						
						// Descends two levels to the first child of the first child, which holds
						// the ad fields; a missing level throws and goes to onBannerResult(false).
						response = response.getChild(0);
						response = response.getChild(0);
						
						if (response != null) {
							// Each field has its own try, so one missing or malformed value leaves
							// only that field at its default; for example, a Width of "abc" throws
							// NumberFormatException and width keeps its old value.
							try {adData.packageName = response.getValue("Package");} catch (Exception e) {}
							try {adData.bannerUrl = response.getValue("Link");} catch (Exception e) {}
							try {adData.width = Integer.valueOf(response.getValue("Width"));} catch (Exception e) {}
							try {adData.height = Integer.valueOf(response.getValue("Height"));} catch (Exception e) {}
							// Only the exact string "true" gives true; "TRUE" or a missing tag
							// leaves false or the default.
							try {adData.isVertical = response.getValue("ScreenModeIsVertical").equals("true");} catch (Exception e) {}
						}
					} catch (Exception e) {
						onBannerResult(false);
					}
					
					try {
						// The message is posted even after a parse failure; loadBannerImage then
						// does nothing when bannerUrl is null or empty.
						handler.sendMessage(handler.obtainMessage(handlerMessage));
						isAdLoading = false;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }
    
    public void requestMoreApps() {
    	try {
    		// Create a request thread to make the request
			new RequestThread("https://www.appvendor.example/vendormobile/moreapp/android") {
				
				/**
		    	 * Keeps the received more-apps data so that
		    	 * MoreAppActivity can read it from AdController.
		    	 * */
				@Override
				public void onResponse(String moreApps) {
					try {
						// The response is stored even when null or empty, and the loading flag
						// clears before the result hook runs.
						AdController.moreAppData = moreApps;
						isMoreAppsLoading = false;
						
						if ((AdController.moreAppData == null) || (AdController.moreAppData.equals(""))) {
							onMoreAppsResult(false);
						} else {
							onMoreAppsResult(true);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Empty hooks; a subclass overrides them to learn whether the banner and more-apps data
     * arrived.
     */
    public void onBannerResult(Boolean hasResult) {}
    public void onMoreAppsResult(Boolean hasResult) {}
    
    public void showExitApp() {
    	try {
			Intent intent = new Intent(activity.getApplicationContext(), ExitAppActivity.class);
    		// The package extra is sent only when a banner bitmap exists, so ExitAppActivity
    		// treats a missing package as "no ad shown".
    		if ((adData != null) 
        			&& (adData.banner != null)
        			&& (adData.packageName != null)) {
        		intent.putExtra("strPackege", adData.packageName);
        	}
			intent.putExtra("strXMLMoreAppData", moreAppData);
			intent.putExtra("ScreenModeIsVertical", isVertical);
	        activity.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    ExitListener exitListener;
    
    public void setExitListener(ExitListener listener) {
    	exitListener = listener;
    }
    
    /**
     * Must be called from the host activity's own onActivityResult. Only result code 1, which
     * ExitAppActivity.F_YesClick sets, notifies the listener and then finishes the host.
     */
    public void onActivityResult(int requestCode, int resultCode) {
    	try {
    		if (requestCode == this.requestCode) {
	    		switch (resultCode) {
	    			case 1:
	    				if (exitListener != null) {
	    		    		exitListener.onExit();
	    		    	}
	    				try {
	    					activity.finish();
	    		            Log.d("HSExitApp-onActivityResult", "parentActivity.finish();");
	    				} catch (Exception e) {}
	    				break;
	    		}
    		}
    	} catch (Exception e) {
    			e.printStackTrace();
    	}
    }
    
    public void release(Activity activity) {
    	// Acts only for the activity this controller was built with. Clearing the static adData
    	// and moreAppData also empties what ExitAppActivity and MoreAppActivity read.
    	if (activity == this.activity) {
	        if (activity != null) {
	    		try {
	    	    	adsUrl = null;
	    	    	installedPackages = null;
	    	        this.activity = null;
	    	        packageName = null;
	    	        response = null;
	    	        moreAppData = null;
	    	        requestCode = 0;
	    	        isVertical = null;
	    	        if (adData != null) {
	    	        	adData.banner = null;
	    	        }
	        		adData = null;
	        	} catch (Exception e) {
	        		try {
	        			e.printStackTrace();
	        		} catch (Exception ee) {}
	        	}
	        }
    	}
    }
    
    /**
     * No download starts, and no result hook fires, unless adData has a non-empty bannerUrl.
     */
    public void loadBannerImage() {
    	try {
    		if ((adData != null) 
    				&& (adData.bannerUrl != null)
    				&& !adData.bannerUrl.equals("")) {
    			new BitmapLoader(adData.bannerUrl) {
    				@Override
    	        	public void display(Bitmap bitmap, String url, ImageView imageView) {
    	        		try {
    	        			// A null bitmap means the download or the decode failed; it is stored
    	        			// anyway, so showExitApp then omits the package extra.
    	        			adData.banner = bitmap;
    	        			if (bitmap != null) {
    		        			onBannerResult(true);
    	        			} else {
    	        				onBannerResult(false);
    	        			}
    	        		} catch (Exception e) {
    	        			e.printStackTrace();
    	        		}
    	        	}
    	        };
    		}
    	} catch (Exception e) {
    		
    	}
    }
}
