/*
 * Shows image paths as square thumbnails. Each string from the ArrayAdapter list goes with the
 * holder's view to an ImageLoader owned by this adapter, and release() calls clear on that loader.
 */
package com.am.folder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.am.customview.SquareImageView;
import com.pririvia.weddingphotoframes.R;
import com.loader.ImageLoader;

import java.util.List;

public class ImageFolderAdapter extends ArrayAdapter<String> {
	Context context;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	public ImageFolderAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
        this.context = context;
        imageLoader = new ImageLoader(this.context);
        inflater = LayoutInflater.from(this.context);
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageViewHolder holder;
		String url = getItem(position);
		// A holder is made only when a new view is inflated, and a recycled view brings its own.
		if(convertView==null) {
			holder = new ImageViewHolder();
		    convertView = inflater.inflate(R.layout.item_folder_image, null);
		    holder.image = (SquareImageView) convertView.findViewById(R.id.imageView1);
		    convertView.setTag(holder);
		} else {
			holder = (ImageViewHolder) convertView.getTag();
		}
		// Runs on every bind, new or recycled, so the cell takes this position's path.
		imageLoader.displayImage(url, holder.image);
	    return convertView;
	}

	static class ImageViewHolder {
		SquareImageView image;
	}
	/**
	 * Any exception from the loader is printed and swallowed.
	 */
	public void release() {
		try {
			if(imageLoader!=null) {
				imageLoader.clear();
			}}catch(Exception e){
				e.printStackTrace();
			}
		}
}
