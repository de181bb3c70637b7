/*
 * Popup menu built from PopupItem entries. The constructor inflates the popup layout and finds the
 * container that item rows go into. Each addItem call records the item, inflates its row and wires
 * a click handler that reports the row's position and id. showAt resets the click flag, configures
 * the window through BasePopup.show, measures the content and places it to the left of the anchor.
 * When the window closes, the dismiss callback fires only if no item click closed it.
 */
package com.am.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pririvia.weddingphotoframes.R;

import java.util.ArrayList;
import java.util.List;

public class VerticalPopup extends BasePopup implements
		PopupWindow.OnDismissListener {

	private int orientation;
	private ViewGroup itemContainer;
	private ScrollView scroller;
	private List<PopupItem> items = new ArrayList<PopupItem>();
	private LayoutInflater inflater;
	/**
	 * itemCount counts items and gives each its position in items. childIndex counts views in the
	 * container, separators included.
	 */
	private int itemSpacing, measuredWidth = 0, itemCount;
	private int childIndex;
	private OnItemClickListener itemClickListener;
	private OnDismissCallback dismissCallback;
	private boolean itemClicked;
	private View contentRoot;

	public PopupItem getItem(int index) {
		return items.get(index);
	}

	public interface OnItemClickListener {
		public void onItemClick(VerticalPopup source, int position,
				int actionId);
	}

	public interface OnDismissCallback {
		public void onDismissed();
	}

	public VerticalPopup(Context context, int orientation) {
		super(context);
		this.orientation = orientation;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflateLayout(R.layout.popup_vertical);
		itemSpacing = 5;
		itemCount = 0;
		popupWindow.setOnDismissListener(this);
	}

	public void setOnDismissCallback(OnDismissCallback callback) {
		dismissCallback = callback;
	}

	public void inflateLayout(int layoutId) {
		// Sets the content root, item container and scroller that addItem and showAt work on, and
		// makes the root the popup's content.
		contentRoot = (ViewGroup) inflater.inflate(layoutId, null);
		itemContainer = (ViewGroup) contentRoot.findViewById(R.id.tracks);
		scroller = (ScrollView) contentRoot.findViewById(R.id.scroller);
		contentRoot.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(contentRoot);
	}

	/**
	 * Set listener for item click event.
	 * 
	 * @param listener
	 *            Listener.
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void addItem(PopupItem item) {
		items.add(item);

		String title = item.getTitle();
		Drawable icon = item.getIcon();
		View container = inflater.inflate(R.layout.popup_item_vertical, null);
		ImageView img = (ImageView) container.findViewById(R.id.iv_icon);
		TextView text = (TextView) container.findViewById(R.id.tv_title);

		// A missing icon or title hides its view, so the row shows only what is set.
		if (icon != null) {
			img.setImageDrawable(icon);
		} else {
			img.setVisibility(View.GONE);
		}

		if (title != null) {
			text.setText(title);
		} else {
			text.setVisibility(View.GONE);
		}

		// Captured per row so the listener reports the index this item has in items; for example,
		// the third item added gets 2.
		final int position = itemCount;
		final int actionId = item.getId();

		container.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(VerticalPopup.this, position,
							actionId);
				}
				// A selected item keeps the popup open after the listener runs. Otherwise
				// itemClicked is set before dismiss, so onDismiss skips the dismiss callback.
				if (!getItem(position).isSelected()) {
					itemClicked = true;
					dismiss();
				}
			}
		});

		container.setFocusable(true);
		container.setClickable(true);

		// Separators go between items of a horizontal list only
		if (orientation == LinearLayout.HORIZONTAL) {
			// Example for the third horizontal item: itemCount is 2 and childIndex is 3 (item,
			// separator, item). The separator goes at index 3 and the row at index 4.
			if (itemCount != 0) {
				View separator = inflater.inflate(
						R.layout.popup_horiz_separator, null);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);

				separator.setLayoutParams(params);
				separator.setPadding(5, 0, 5, 0);
				itemContainer.addView(separator, childIndex);

				childIndex++;
			}
		}
		itemContainer.addView(container, childIndex);
		itemCount++;
		childIndex++;
	}

	public void showAt(View anchor) {
		// Reset on each showing so a click from an earlier showing does not suppress the callback.
		itemClicked = false;
		show();
		contentRoot.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Example: an anchor whose left edge is at 400, with content 150 wide, gives x = 250, so
		// the popup's right edge meets the anchor's left edge. y is fixed at 50.
		measuredWidth = contentRoot.getMeasuredWidth();
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY,
				anchor.getLeft() - measuredWidth, 50);
	}

	@Override
	public void onDismiss() {
		// Runs on every close of the window, including outside touches and explicit dismiss calls.
		if (!itemClicked && dismissCallback != null)
			dismissCallback.onDismissed();
	}
}
