/*
 * Checks VerticalPopup in both vertical and horizontal layouts. Clicking the item marked selected
 * reports the click but leaves the popup open, while clicking another item reports it and closes
 * the popup. Items are found by title through item, which returns the title's parent so that the
 * row is the view clicked.
 */
package com.am.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VerticalPopupTest {

	/**
	 * Searches depth-first and returns the parent of the first TextView with the title, or null
	 * when none matches.
	 */
	static View item(View view, String title) {
		if (view instanceof TextView && title.equals(((TextView) view).getText().toString()))
			return (View) view.getParent();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = item(((ViewGroup) view).getChildAt(i), title);
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void selectedItemKeepsThePopupOpenAndOtherItemsCloseIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View anchor = activity.getWindow().getDecorView();
		for (int orientation : new int[] { LinearLayout.VERTICAL, LinearLayout.HORIZONTAL }) {
			// A new popup is built each round, so no state carries over between orientations.
			VerticalPopup popup = new VerticalPopup(activity, orientation);
			PopupItem keep = new PopupItem(7, "Keep", null);
			keep.setSelected(true);
			popup.addItem(keep);
			popup.addItem(new PopupItem(8, "Close", null));
			final List<String> clicks = new ArrayList<String>();
			popup.setOnItemClickListener(new VerticalPopup.OnItemClickListener() {
				public void onItemClick(VerticalPopup source, int position, int data) {
					clicks.add(position + ":" + data);
				}
			});
			popup.showAt(anchor);
			item(popup.contentView, "Keep").performClick();
			assertTrue(popup.popupWindow.isShowing());
			item(popup.contentView, "Close").performClick();
			assertFalse(popup.popupWindow.isShowing());
			// The listener gets the position and then the item's data value: Keep is 0 with 7 and
			// Close is 1 with 8, so the selected item is still reported.
			assertEquals("[0:7, 1:8]", clicks.toString());
		}
	}
}
