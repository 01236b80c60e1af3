/*
 * Stand-in for the avazu image loader's BasicLazyLoadImageView (not served): an ImageView that fetches
 * the image at a URL on a thread and shows it on the main thread.
 */
package com.avazu.lib.imageloader.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BasicLazyLoadImageView extends ImageView {

	public BasicLazyLoadImageView(Context context) {
		super(context);
	}

	public void requestDisplayURL(final String url) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = conn.getInputStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					conn.disconnect();
					if (null != bitmap) {
						main.post(new Runnable() {

							@Override
							public void run() {
								setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					Log.w("BasicLazyLoadImageView", url + ": " + e);
				}
			}
		}).start();
	}
}
