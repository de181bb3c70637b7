/*
 * Downloads an image from a URL on a new thread started by the constructor and decodes it with
 * BitmapFactory. The result, possibly null, is handed back through a Handler, so display runs on
 * the thread that created the loader. By default display puts the bitmap into the given ImageView;
 * callers such as AdController override display to use the bitmap themselves.
 */
package com.pririvia.hsexitapp;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapLoader {
	String url = "";
	Bitmap bitmap = null;
	ImageView imageView = null;
	
	/**
	 * Field initializers run before the constructor body, so the handler exists before the
	 * download thread can post to it; it binds to the creating thread's Looper.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
        	try {
        		switch(msg.what) {
        			case 1:
        				// msg.obj is null when the download or decode failed, and display still
        				// runs in that case.
        				bitmap = (Bitmap)msg.obj;
        				display(bitmap, url, imageView);
        				break;
        			default:
        				break;
        		}
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
    	}
	};
	
	/**
	 * Leaves imageView null, so the default display does nothing and only an overriding display
	 * sees the result.
	 */
	public BitmapLoader(String urlPath) {
		try {
			url = urlPath;
			new ImageDownloadThread().start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public BitmapLoader(String urlPath, ImageView imageV) {
		try {
			url = urlPath;
			imageView = imageV;
			new ImageDownloadThread().start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void display(Bitmap newBitmap, String url, ImageView imageView) {
		if (imageView != null) {
			try {
				imageView.setImageBitmap(newBitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
     * Downloads the bitmap from the url and passes it to the handler.
     * */
    public class ImageDownloadThread extends Thread
    {
    	public ImageDownloadThread() {
    	}
    	
    	@Override
    	public void run() {
    		super.run();
    		Bitmap newBitmap = null;
    		HttpURLConnection connection = null;
    		try {
    			URL mUrl = new URL(url);
    			connection = (HttpURLConnection)mUrl.openConnection();
    			InputStream is = connection.getInputStream();
    			// decodeStream returns null when the data is not a decodable image, and that null
    			// is what gets sent on.
    			newBitmap = BitmapFactory.decodeStream(is);
    			is.close();
    		} catch (Exception e) {
    			e.printStackTrace();
    		} finally {
    			// The finally block disconnects even when reading fails, while is.close is skipped
    			// if decodeStream throws.
    			if (connection != null)
    				connection.disconnect();
    		}
    		
    		try {
	    		// Sent whether or not newBitmap is null, so display is called exactly once per
	    		// loader unless posting fails.
	    		Message message = handler.obtainMessage(1, newBitmap);
	    		handler.sendMessage(message);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    		
    }
}
