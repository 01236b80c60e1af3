/*
 * Keeps one process-wide instance that adds two overlay windows through the application's
 * WindowManager. The first is a square icon in the top-left corner. The second, built on the
 * icon's first tap, is a bar of image items placed just to its right, and later taps only toggle
 * it between visible and gone. The Navigation given to showTbButton supplies the icon, the bar
 * background and the items, and it is read again whenever the bar is built. dismissNavigationBar
 * and dismisTbButton only hide a window, while the destory methods remove it and null the field so
 * the next show builds a new one; release removes both and forgets the navigation.
 */
package com.cytalor.platform.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.avazu.lib.imageloader.widget.BasicLazyLoadImageView;
import com.cytalor.platform.TabActivity;
import com.cytalor.platform.bean.NavItemInfo;
import com.cytalor.platform.bean.Navigation;
import com.cytalor.platform.comm.LogHelp;
import com.cytalor.platform.comm.Tools;
import com.cytalor.platform.comm.UrlManager;
import com.dlzh2.newapk.R;

/**
 * The floating icon and the navigation bar, each a window over the game.
 */
public class MyWindowManager {

	private static MyWindowManager instance;

	private Context context;
	private WindowManager windowManager;
	private Navigation navigation;
	private BasicLazyLoadImageView tbButton;
	private FrameLayout navigationBar;

	private MyWindowManager(Context context) {
		// The application context is kept, so the singleton holds no activity.
		this.context = context.getApplicationContext();
		windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * The first call creates the instance; later calls ignore their context argument.
	 */
	public static MyWindowManager getInstance(Context context) {
		if (null == instance) {
			synchronized (MyWindowManager.class) {
				if (null == instance) {
					instance = new MyWindowManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Places the window at horizontal offset x and y 0 from the top-left corner.
	 * TYPE_APPLICATION_OVERLAY is required from Android O, TYPE_PHONE is used below it, and
	 * FLAG_NOT_FOCUSABLE leaves key input with the game.
	 */
	private WindowManager.LayoutParams windowParams(int x, int width, int height) {
		int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_PHONE;
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height, type,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.x = x;
		return params;
	}

	public void setNavigation(Navigation navigation) {
		this.navigation = navigation;
	}

	public void showTbButton(Context ctx, Navigation navigation) {
		LogHelp.i("MyWindowManager showTbButton");
		this.navigation = navigation;
		// Only the first call builds the icon and loads its image; a later call just stores the
		// new navigation and makes the existing icon visible, without reloading the image.
		if (null == tbButton) {
			int size = Tools.dip2px(context, 48);
			tbButton = new BasicLazyLoadImageView(context);
			// The placeholder stays until the remote icon image is displayed, if the navigation
			// has one.
			tbButton.setImageResource(R.drawable.cytalor_nav_placeholder);
			tbButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					toggleNavigationBar();
				}
			});
			windowManager.addView(tbButton, windowParams(0, size, size));
			if (null != navigation.getNavigationIcon()) {
				tbButton.requestDisplayURL(UrlManager.getFullUrl(navigation.getNavigationIcon().getPicUrl()));
			}
		}
		tbButton.setVisibility(View.VISIBLE);
	}

	private void toggleNavigationBar() {
		// A null bar was never built or has been destroyed, so it is built from the current
		// navigation; otherwise its visibility flips.
		if (null == navigationBar) {
			showNavigationBar();
		} else if (navigationBar.getVisibility() == View.VISIBLE) {
			navigationBar.setVisibility(View.GONE);
		} else {
			navigationBar.setVisibility(View.VISIBLE);
		}
	}

	private void showNavigationBar() {
		LogHelp.i("MyWindowManager showNavigationBar");
		int size = Tools.dip2px(context, 48);
		navigationBar = new FrameLayout(context);
		BasicLazyLoadImageView bg = new BasicLazyLoadImageView(context);
		bg.setScaleType(ImageView.ScaleType.FIT_XY);
		// The background is added first, so the FrameLayout draws it under the items row, which
		// becomes child 1.
		navigationBar.addView(bg, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		if (null != navigation.getNavigationBg()) {
			bg.requestDisplayURL(UrlManager.getFullUrl(navigation.getNavigationBg().getPicUrl()));
		}
		LinearLayout items = new LinearLayout(context);
		// Each item is a size-by-size image that opens its own page; info is final, so each
		// listener keeps its own item.
		for (final NavItemInfo info : navigation.getNavigation()) {
			BasicLazyLoadImageView item = new BasicLazyLoadImageView(context);
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openPage(info);
				}
			});
			items.addView(item, new LinearLayout.LayoutParams(size, size));
			item.requestDisplayURL(UrlManager.getFullUrl(info.getImageUrl()));
		}
		navigationBar.addView(items);
		// x equals the icon's width, so the bar starts where the icon ends; its width wraps the
		// items and its height matches the icon.
		windowManager.addView(navigationBar, windowParams(size, ViewGroup.LayoutParams.WRAP_CONTENT, size));
	}

	private void openPage(NavItemInfo info) {
		LogHelp.i("MyWindowManager openPage", info.getUrl());
		Intent intent = new Intent(context, TabActivity.class);
		intent.putExtra("url", UrlManager.getFullUrl(info.getUrl()));
		// Required because the context is the application, not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void setVisibleTBIcon() {
		// Does nothing before the first showTbButton or after release, since navigation is null
		// then.
		if (null != navigation) {
			showTbButton(context, navigation);
		}
	}

	public void dismisTbButton() {
		if (null != tbButton) {
			tbButton.setVisibility(View.GONE);
		}
	}

	public void dismissNavigationBar() {
		if (null != navigationBar) {
			navigationBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Removing the window and clearing the field lets showTbButton build a fresh icon next time.
	 */
	public void destoryTbButton() {
		if (null != tbButton) {
			windowManager.removeView(tbButton);
			tbButton = null;
		}
	}

	public void destoryNavigationBar() {
		if (null != navigationBar) {
			windowManager.removeView(navigationBar);
			navigationBar = null;
		}
	}

	/**
	 * After release, setVisibleTBIcon does nothing until showTbButton is given a navigation again.
	 */
	public void release() {
		destoryNavigationBar();
		destoryTbButton();
		navigation = null;
	}
}
