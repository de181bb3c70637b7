/*
 * Holds fixed integer ids for the layouts, views and drawables that the activities pass to
 * setContentView, findViewById and setBackgroundResource. Each value must match the id of a
 * resource packaged with the app, or a lookup finds the wrong resource or none at all.
 */
package com.pririvia.hsexitapp;

/**
 * This dedicates to all the ID of layout, view, drawable... of HSExitApp
 * */

public final class ResourceIds {
	/**
	 * Layout ids passed to setContentView by ExitAppActivity and MoreAppActivity.
	 */
	public static final class LayoutIds {
		public static final int exitPortraitLayout = 2130903047;
		public static final int exitLandscapeLayout = 2130903048;
		public static final int moreAppsLayout = 2130903049;
		public static final int moreAppRowLayout = 2130903050;
	}
	/**
	 * View ids looked up with findViewById, including the containers handed to
	 * AppUtils.recycleViewTree in onDestroy.
	 */
	public static final class ViewIds {
		public static final int adContainer = 2131296337;
		public static final int exitLayoutContainer = 2131296338;
		public static final int bannerImage = 2131296339;
		public static final int yesButton = 2131296347;
		public static final int noButton = 2131296349;
		public static final int moreButton = 2131296348;
		
		public static final int moreAppsAdContainer = 2131296343;
		public static final int moreAppsList = 2131296344;
		public static final int progressBar = 2131296345;
		public static final int errorLayout = 2131296346;
	}
	/**
	 * Fallback backgrounds that ExitAppActivity shows when no banner bitmap is loaded.
	 */
	public static final class DrawableIds {
		public static final int landscapeBackground = 2130837646;
		public static final int portraitBackground = 2130837647;
	}
}
