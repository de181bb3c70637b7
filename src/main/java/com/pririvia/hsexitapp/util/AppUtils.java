/*
 * Static helpers that tear down a view hierarchy recursively and list installed package names
 * containing a fixed substring.
 */
package com.pririvia.hsexitapp.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.List;

public class AppUtils {

	public static boolean enabled = false;
	public  static String appKey = "YOUR_PUBLISHER_ID";
	
	public static void recycleViewTree(View view) {
		try {
			
			// Clearing the callback stops the background drawable from keeping a reference back to
			// this view.
			if (view.getBackground() != null) {
				
						view.getBackground().setCallback(null);
				
			}
			
			// AdapterView is skipped because its removeAllViews throws
			// UnsupportedOperationException; children are visited before removeAllViews while they
			// can still be reached by index.
			if (view instanceof ViewGroup && !(view instanceof AdapterView<?>)) {
			
					for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {

					recycleViewTree(((ViewGroup)view).getChildAt(i));
				}

				((ViewGroup)view).removeAllViews();
				
			}
		}
		catch (Exception e) {
			
		}
		try {
			// Only a request that the runtime may ignore; a null view is absorbed by the catch
			// above and still reaches this call.
			System.gc();
		}
		catch (Exception e) {
			
		}
	}
	
	
	
	/**
	 * Returns installed package names containing "pririvia", comma-separated, or "" when none
	 * match or listing fails. With excludeSystem, packages flagged FLAG_SYSTEM are skipped.
	 */
	public static String getPririviaPackages(Context context, Boolean excludeSystem) {
		String result = "";
		try {
			List<ApplicationInfo> packList = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
			for (ApplicationInfo packInfo : packList) {
				// A null excludeSystem fails on unboxing and the outer catch returns the empty
				// string.
				if (!excludeSystem || (packInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					try {
						if (packInfo.packageName.contains("pririvia")) {
							// The first match is stored bare and each later one gets a leading
							// comma, e.g. a.pririvia.x then b.pririvia.y give
							// a.pririvia.x,b.pririvia.y.
							if (result.equals("")) {
								result = packInfo.packageName;
							}
							else {
								result += ","+packInfo.packageName;
							}
						}
					}
					catch (Exception e) {
						
					}
			   }
			}
		}
		catch (Exception e) {
			
		}
		return result;
	}
	
}
