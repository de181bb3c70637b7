/*
 * Binds folder entries to rows that show a square thumbnail and a title. The ArrayAdapter base
 * keeps the list and supplies getItem, and each row passes the folder's path and image view to a
 * single ImageLoader owned by this adapter. release() calls clear on that loader.
 */
package com.am.folder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.am.customview.SquareImageView;
import com.pririvia.weddingphotoframes.R;
import com.loader.ImageLoader;

import java.util.List;

public class FolderAdapter extends ArrayAdapter<FolderItem> {
	private Context context;
    LayoutInflater inflater;
	public ImageLoader imageLoader;
	public FolderAdapter(Context context, int textViewResourceId, List<FolderItem> objects) {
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
		final FolderItem folderItem = getItem(position);
		FolderViewHolder holder;
		// A new view gets a holder, and a recycled view reuses the one stored in its tag.
		if(convertView==null) {
			holder = new FolderViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_folder, null);
			holder.image = (SquareImageView) convertView.findViewById(R.id.itemlist_Folder_image);
			holder.label = (TextView) convertView.findViewById(R.id.itemlist_Folder_tv_name);
			convertView.setTag(holder);
		}else {
			holder = (FolderViewHolder) convertView.getTag();
		}
		holder.label.setText(folderItem.getTitle());
		// Called on every bind so that a recycled row shows this folder's image rather than the
		// previous one's.
		imageLoader.displayImage(folderItem.getPath(), holder.image);
		return convertView;
	}
	private class FolderViewHolder {
		SquareImageView image;
		TextView label;
	}
	/**
	 * Any exception from clearing the loader is printed and swallowed.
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
