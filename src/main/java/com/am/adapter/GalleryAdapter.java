/*
 * Shows frames as image cells in a list or grid. A frame with a nonzero resource id shows that
 * drawable, and otherwise the image file at its path is decoded.
 */
package com.am.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.am.model.FrameItem;
import com.pririvia.weddingphotoframes.R;
import com.loader.ImageLoader;

import java.util.List;

public class GalleryAdapter extends BaseAdapter{
	private List<FrameItem> frames;
	ImageLoader imageLoader;
	private Context context;
	public GalleryAdapter(Context context,List<FrameItem> frames) {
		this.context = context;
		this.frames = frames;
		imageLoader = new ImageLoader(context);
	}
	@Override
	public int getCount() {
		return frames.size();
	}
	@Override
	public Object getItem(int position) {
		return frames.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the stable id.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FrameItem frameItem = frames.get(position);
		if(convertView==null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.itemlistgallery, null);
		}
		// No holder is kept, so the view is looked up again on every call.
		ImageView imageview = (ImageView)convertView.findViewById(R.id.itemlist_image);
		if(frameItem.getResId()!=0) {
			imageview.setImageResource(frameItem.getResId());
		} else {
			// Reached for frames built from a path, whose resId keeps the int default of 0; the
			// file is decoded on the calling thread each time the row is bound.
			imageview.setImageBitmap(BitmapFactory.decodeFile(frameItem.getPath()));
		}
		return convertView;
	}

}
