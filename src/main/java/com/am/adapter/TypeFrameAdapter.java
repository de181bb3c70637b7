/*
 * Lists frame categories as text rows and highlights at most one of them. A caller marks a row
 * with setSelected, which stores the index and redraws the list, and getView gives that position
 * the highlight background and icon. Each label is the first string of its StringPair.
 */
package com.am.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.am.model.StringPair;
import com.pririvia.weddingphotoframes.R;

import java.util.List;

public class TypeFrameAdapter extends BaseAdapter {
	private List<StringPair> types;
	Context context;
	/**
	 * The default of -1 matches no position, so no row is highlighted until setSelected is called.
	 */
	int selected = -1;
	public TypeFrameAdapter(Context context,List<StringPair> types) {
		this.types = types;
		this.context = context;
	}
	
	public void setSelected(int selected) {
		this.selected = selected;
		// Forces the visible rows to rebind so that both the old and the new selection repaint.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	static class TypeViewHolder {
		TextView label;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StringPair stringPair = types.get(position);
		if(convertView==null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.item_type_frame, null);
			TypeViewHolder holder = new TypeViewHolder();
			holder.label = (TextView) convertView.findViewById(R.id.item_typeframe_tv);
			convertView.setTag(holder);
		}
		TypeViewHolder holder = (TypeViewHolder) convertView.getTag();
		holder.label.setText(stringPair.getFirst());
		// Both branches set the background and the icon, because a recycled view may still carry
		// the highlight from the position it last showed.
		if(position == selected) {
			holder.label.setBackgroundResource(R.drawable.bg_type_frame);
			holder.label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_type_frame_at, 0, 0, 0);
		}else {
			holder.label.setBackgroundColor(Color.TRANSPARENT);
			holder.label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_type_frame1, 0, 0, 0);
		}
		return convertView;
	}

}
