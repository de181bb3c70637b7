/*
 * Makes an ImageView whose height always equals its measured width, so cells in a grid come out
 * square.
 */
package com.am.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

	public SquareImageView(Context context) {
		super(context);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Runs first so that getMeasuredWidth holds the width resolved from the parent's
		// constraints.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Height follows the measured width to keep the view square
		this.setMeasuredDimension(this.getMeasuredWidth(),
				this.getMeasuredWidth());
	}

}
