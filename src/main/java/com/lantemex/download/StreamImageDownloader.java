/*
 * Opens an InputStream for a Universal Image Loader image URI, choosing a reader by the URI's
 * scheme. getStream is the entry point. http and https go to getStreamFromNetwork, which follows
 * redirects through openConnection using the stored timeouts. File, content, assets and drawable
 * URIs are read from the file system, the ContentResolver, the AssetManager or app resources, all
 * through the application Context kept by the constructor. Any other scheme reaches
 * getStreamFromOtherSource, which throws.
 */
package com.lantemex.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class StreamImageDownloader implements ImageDownloader {

	/**
	 * 连接超时时间
	 */
	protected final int connectTimeout;
	/**
	 * 读取超时时间
	 */
	protected final int readTimeout;
	protected final Context context;

	public StreamImageDownloader(Context context) {
		// Keeps the application context, so a passed Activity is not retained by this object.
		this.context = context.getApplicationContext();
		// 默认连接超时时间和连接读取超时时间
		connectTimeout = BaseImageDownloader.DEFAULT_HTTP_CONNECT_TIMEOUT;
		readTimeout = BaseImageDownloader.DEFAULT_HTTP_READ_TIMEOUT;
	}

	@Override
	public InputStream getStream(String imageUri, Object extra)
			throws IOException {
		InputStream is;
		// A URI matching none of the listed schemes falls through to default and ends in an
		// UnsupportedOperationException.
		switch (Scheme.ofUri(imageUri)) {
		case HTTP:
		case HTTPS:
			is = getStreamFromNetwork(imageUri, extra);
			break;
		case FILE:
			is = getStreamFromFile(imageUri, extra);
			break;
		case CONTENT:
			is = getStreamFromContent(imageUri, extra);
			break;
		case ASSETS:
			is = getStreamFromAssets(imageUri, extra);
			break;
		case DRAWABLE:
			is = getStreamFromDrawable(imageUri, extra);
			break;
		default:
			is = getStreamFromOtherSource(imageUri, extra);
		}
		return is;
	}

	protected InputStream getStreamFromNetwork(String imageUri, Object extra)
			throws IOException {
		HttpURLConnection conn = openConnection(imageUri);
		int redirectCount = 0;
		// Follows at most 5 redirects: any 3xx status (302 / 100 = 3) opens a new connection to
		// the Location header, and after the fifth hop the last connection is used whatever its
		// status.
		while (conn.getResponseCode() / 100 == 3 && redirectCount < 5) {
			conn = openConnection(conn.getHeaderField("Location"));
			redirectCount++;
		}

		InputStream imageStream;
		// For a status of 400 or above, HttpURLConnection.getInputStream throws an IOException,
		// which reaches the caller.
		imageStream = conn.getInputStream();

		// Buffered with 8 * 1024 = 8192 bytes.
		return new BufferedInputStream(imageStream, (8 * 1024));

	}

	private HttpURLConnection openConnection(String url) throws IOException {
		// Percent-encodes every character except letters, digits and the listed punctuation; '%'
		// is in the set, so already-escaped sequences are not encoded twice, while a space becomes
		// %20.
		String encodedUrl = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
		HttpURLConnection conn = (HttpURLConnection) new URL(encodedUrl)
				.openConnection();
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		// Connects eagerly, so a connect failure or timeout raises IOException here, before any
		// status check.
		conn.connect();
		return conn;
	}

	protected InputStream getStreamFromFile(String imageUri, Object extra)
			throws IOException {
		// 得到文件路径
		String filePath = Scheme.FILE.crop(imageUri);
		return new BufferedInputStream(new FileInputStream(filePath), 8 * 1024);
	}

	protected InputStream getStreamFromContent(String imageUri, Object extra)
			throws FileNotFoundException {
		// Unlike the file and assets readers, the whole URI is parsed, scheme included.
		return context.getContentResolver().openInputStream(Uri.parse(imageUri));
	}

	protected InputStream getStreamFromAssets(String imageUri, Object extra)
			throws IOException {
		// 得到Assets资源文件名
		String filePath = Scheme.ASSETS.crop(imageUri);
		return context.getAssets().open(filePath);
	}

	protected InputStream getStreamFromDrawable(String imageUri, Object extra) {
		// 分离得到Drawable资源id
		String drawableIdString = Scheme.DRAWABLE.crop(imageUri);
		// 得到Drawable资源id
		int drawableId = Integer.parseInt(drawableIdString);
		Drawable drawable = context.getResources().getDrawable(drawableId);
		// 这里为了统一图片格式，将Drawable转换成Bitmap，再转换成InputStream
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		// The drawable must be a BitmapDrawable, since the cast above throws ClassCastException
		// otherwise.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// 采用压缩转换不会改变图片清晰度花影响
		bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
		// PNG is lossless, so the quality argument 0 is ignored; the whole encoded image is held
		// in memory.
		return new ByteArrayInputStream(baos.toByteArray());

	}

	/**
	 * Handles image URIs whose scheme is not supported by default.
	 * 
	 * <p>
	 * Should be overriden by subclasses to support additional scheme URIs.
	 * 
	 * @param imageUri
	 *            Image URI
	 * @param extra
	 *            Auxiliary object
	 * @return {@link InputStream} of image
	 * @throws UnsupportedOperationException
	 *             if image URI has unsupported scheme(protocol)
	 */
	protected InputStream getStreamFromOtherSource(String imageUri,
			Object extra) throws IOException {
		throw new UnsupportedOperationException(String.format(
				"UIL doesn't support scheme(protocol) by default [%s]. "
						+ "You should implement this support yourself (BaseImageDownloader.getStreamFromOtherSource(...))",
				imageUri));
	}

}
