/*
 * Shows a TreeNode's children as list rows with a title, a description and a logo, and opens a
 * store page for a chosen row. getView reads each child's NAME, description and logolink values
 * and fills a reused row through a ViewHolder kept in the row's tag. Logos come from a map keyed
 * by URL, and a BitmapLoader is created only when the map has no entry. The loader's display
 * callback shows the bitmap only if the ImageView still carries that URL, then caches any non-null
 * result. openMarket builds its store link from the child's linkdown value.
 */
package com.pririvia.hsexitapp.util;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import com.pririvia.hsexitapp.BitmapLoader;
import com.pririvia.hsexitapp.ResourceIds;
import lib.xml.tree.TreeNode;

public class AppListAdapter extends BaseAdapter {

	/**
	 * Root whose children are the rows; getCount, getItem and getView index into it by position,
	 * and a null or empty root gives no rows.
	 */
	TreeNode list = null;
	Context context = null;
	/**
	 * Logos keyed by their logolink URL; only non-null bitmaps are stored, so a failed load is
	 * requested again the next time a row with that URL is bound.
	 */
	HashMap<String, Bitmap> bitmapCache = null;
	/**
	 * Bound to the Looper of the thread that builds the adapter; message what 1 expects obj to be
	 * an Object[] of ImageView then Bitmap, and any cast or set failure is ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
				case 1: {
					try {
						Object[] objs = (Object[])msg.obj;
						((ImageView)objs[0]).setImageBitmap((Bitmap)objs[1]);
					} catch (Exception e) {
						
					}
					
				}
			
			}
		}
	};
	
	public AppListAdapter(TreeNode list, Context context) {
		this.list = list;
		this.context = context;
		bitmapCache = new HashMap<String, Bitmap>();
	}
	
	@Override
	public int getCount() {
		return list != null && list.size() > 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null && list.size() > 0  ? list.getChild(position) : null;
	}

	/**
	 * A null list, an empty list or a failing lookup leaves the empty string, which is also what
	 * gets logged.
	 */
	public String getPackageName(int position) {
		String result = "";
		try {
			result = list != null && list.size() > 0  ? list.getChild(position).getValue("linkdown") : "";
		}
		catch (Exception e) {
			
		}
		Log.e("getAppPackege", result);
		return result;
	}
	
	public void openMarket(int position) {
		try {
			try {
				
				// The market scheme needs an installed store app; without one,
				// ActivityNotFoundException falls through to the web URL with the same id.
				// FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
				// Activity.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getPackageName(position)));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				
			}
			catch (ActivityNotFoundException anfe) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+getPackageName(position)));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
			
		}
		catch (Exception ee) {
			ee.printStackTrace();
		}	
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Inflation and view lookup happen only for a new row; a recycled convertView already
		// carries its ViewHolder as its tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					ResourceIds.LayoutIds.moreAppRowLayout, null);

			ViewHolder viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView
					.findViewById(ResourceIds.ViewIds.yesButton);

			viewHolder.titleView = (TextView) convertView
					.findViewById(ResourceIds.ViewIds.moreButton);

			viewHolder.descriptionView = (TextView) convertView
					.findViewById(ResourceIds.ViewIds.noButton);
			convertView.setTag(viewHolder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		try {
			// A position past the last child, or a child with no entries, skips binding, so a
			// recycled row keeps what it showed before.
			if (list != null && list.size() > position) {
				final TreeNode node = list.getChild(position);
				if (node != null && node.size() > 0) {
					
					String title = "";
					String description = "";
					// Each lookup is guarded on its own, so a child with NAME but no description
					// shows its title with a blank description.
					try {
						title = node.getValue("NAME").trim();
					}catch (Exception e) {}
					
					try {
						description = node.getValue("description").trim();
					}catch (Exception e) {}
					
					
					String url = "";
						
					try {
						try {
							url = node.getValue("logolink").trim();
						}catch (Exception e) {}
						
						holder.titleView.setText(title);
						holder.descriptionView.setText(description);
						// the row's current logo URL: a late download for an earlier binding is dropped
						holder.icon.setTag(url);
				
						// A hit sets the logo at once; a miss passes the URL and ImageView to a
						// BitmapLoader whose display override below receives the result.
						if (bitmapCache.containsKey(url)) {
							holder.icon.setImageBitmap(bitmapCache.get(url));
						}
						else {
							new BitmapLoader(url, holder.icon) {
								
								
								@Override
								public void display(Bitmap bitmap, String url,
										ImageView view) {
									// The bitmap is cached under its own URL even when the row has
									// moved on, so later rows with that logo hit the cache.
									if (url.equals(view.getTag()))
										super.display(bitmap, url, view);
									if (bitmap != null) {
										bitmapCache.put(url, bitmap);
										handler.sendMessage(handler.obtainMessage(1,bitmap));
									}
								}
							};
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}	
		catch (Exception ee) {
			ee.printStackTrace();
		}	
		
		
		
		return convertView;
	}

	/**
	 * Empties the map and sets the field to null, releasing the cached bitmaps once nothing else
	 * references them.
	 */
	public void clearCache() {
		if(bitmapCache != null) {
			bitmapCache.clear();
			bitmapCache = null;
		}
	}

	
	/**
	 * Stored as the row view's tag so that binding a recycled row skips findViewById.
	 */
	class ViewHolder {
		public ImageView icon;
		public TextView titleView;
		public TextView descriptionView;
	}
}
