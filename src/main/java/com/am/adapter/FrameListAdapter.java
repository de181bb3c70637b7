/*
 * Backs a list or grid of downloadable frames whose layout and counter depend on a filter string
 * fixed at construction. "TOPLOVE" selects the chart row layout and shows each item's like count,
 * and any other value selects the download row layout and its download count. Images come from the
 * image loader held statically by MainPhotoStyleActivity, so this adapter and release() act on
 * that shared instance.
 */
package com.am.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.model.ServerFrameItem;
import com.am.photostyle.MainPhotoStyleActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pririvia.weddingphotoframes.R;

import java.util.List;

public class FrameListAdapter extends BaseAdapter{
	/**
	 * Built once and passed to every displayImage call: caches in memory and on disk, and decodes
	 * as RGB_565, which takes 2 bytes per pixel instead of 4 for ARGB_8888.
	 */
	DisplayImageOptions imageOptions ;
	Context context;
	private List<ServerFrameItem> frames;
	/**
	 * Must not be null, because getView calls filter.equals on every row.
	 */
	private String filter = "";
	public FrameListAdapter(Context context, List<ServerFrameItem> frames,String filter) {
		this.frames = frames;
		this.context = context;
		this.filter = filter;
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	@Override
	public int getCount() {
		return frames.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	static class FrameViewHolder {
		ImageView imageView;
		TextView countText;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ServerFrameItem item = frames.get(position);
		// The filter does not change after construction, so every recycled convertView was
		// inflated from the same layout as this branch and its tag is a FrameViewHolder.
		if(filter.equals("TOPLOVE")) {
			if(convertView==null) {
				LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(R.layout.item_frame_server_chart, null);
				FrameViewHolder holder = new FrameViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.item_frame_sv_image);
				holder.countText = (TextView) convertView.findViewById(R.id.item_frame_sv_text_like);
				// The holder in the tag saves the findViewById lookups when the view is recycled
				// for another position.
				convertView.setTag(holder);
			}
			final FrameViewHolder holder = (FrameViewHolder) convertView.getTag();
			MainPhotoStyleActivity.imageLoader.displayImage(item.getImageUrl(), holder.imageView,imageOptions);
			// A recycled row still shows the old image and count until these two calls overwrite
			// both.
			holder.countText.setText(item.getLikeCount());
		}else {
			if(convertView==null) {
				LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(R.layout.item_frame_server_dow, null);
				FrameViewHolder holder = new FrameViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.item_frame_sv_image);
				holder.countText = (TextView) convertView.findViewById(R.id.item_frame_sv_text_like);
				convertView.setTag(holder);
			}
			final FrameViewHolder holder = (FrameViewHolder) convertView.getTag();
			MainPhotoStyleActivity.imageLoader.displayImage(item.getImageUrl(), holder.imageView,imageOptions);
			holder.countText.setText(item.getDownloadCount());
		}
		return convertView;
	}
	
	/**
	 * Clears both the memory and the disk cache of the shared static loader, so every screen that
	 * uses it must load its images again; any exception is printed and swallowed.
	 */
	public void release() {
		try {
			if(MainPhotoStyleActivity.imageLoader != null){
				MainPhotoStyleActivity.imageLoader.clearMemoryCache();
				MainPhotoStyleActivity.imageLoader.clearDiskCache();
			}}catch(Exception e){
				e.printStackTrace();
			}
	}

}
