/*
 * Wraps a PopupWindow that dismisses itself on any touch outside it. Subclasses set a content view
 * and then call show, which runs the onPrepare hook and configures size, background, focus and
 * touch handling. Placing the window on screen is left to the subclass after show returns.
 */
package com.am.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class BasePopup {

	protected Context context;
	protected View contentView;
	protected WindowManager windowManager;
	protected PopupWindow popupWindow;
	protected Drawable background = null;

	@SuppressWarnings("deprecation")
	public BasePopup(Context context) {
		this.context = context;
		popupWindow = new PopupWindow(context);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_OUTSIDE is delivered because show makes the window outside-touchable. The
				// event is consumed here so it goes no further.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
	}

	protected void onPrepare() {
	}

	protected void onDismiss() {
	}

	protected void show() {
		// Throws instead of configuring a window with nothing in it.
		if (contentView == null) {
			throw new IllegalStateException(
					"setContentView was not called with a view to display.");
		}
		onPrepare();

		// Falls back to an empty drawable so the window always has a background.
		if (background == null) {
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		} else {
			popupWindow.setBackgroundDrawable(background);
		}
		popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(contentView);
	}

	public void setContentView(View root) {
		this.contentView = root;
		popupWindow.setContentView(contentView);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
