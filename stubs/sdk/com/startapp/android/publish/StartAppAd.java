// Stand-in for the StartApp ad SDK (ad service, not rebuilt): the slider shows nothing.
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppAd {
	public static void showSlider(Activity activity) {
	}
}
