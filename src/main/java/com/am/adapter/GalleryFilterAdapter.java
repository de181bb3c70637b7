/*
 * Shows a list of ready-made bitmaps, one per cell, using a holder so that recycled cells only
 * swap the bitmap. The adapter keeps the caller's list and does no decoding or scaling of its own.
 */
package com.am.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pririvia.weddingphotoframes.R;

import java.util.List;

public class GalleryFilterAdapter extends BaseAdapter{
	private Context context;
	private List<Bitmap> bitmaps;
	public GalleryFilterAdapter(Context context,List<Bitmap> bitmaps) {
		this.context = context;
		this.bitmaps = bitmaps;
	}
	@Override
	public int getCount() {
		return bitmaps.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the bitmap itself, and the position doubles as the id.
		return bitmaps.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Bitmap bitmap = bitmaps.get(position);
		if(convertView==null) {
			// The holder is created only with a new view; a recycled view already carries one in
			// its tag.
			FilterViewHolder holder = new FilterViewHolder();
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.item_bitmap_filter, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.item_bitmap_filter_image);
			convertView.setTag(holder);
		}
		FilterViewHolder holder = (FilterViewHolder) convertView.getTag();
		// The bitmap is assigned at its own size, so any scaling depends on the ImageView settings
		// in the layout.
		holder.imageView.setImageBitmap(bitmap);
		return convertView;
	}
	private class FilterViewHolder {
		ImageView imageView;
	}

}
