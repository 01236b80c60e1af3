/*
 * Shows the HTML boards from the intent extra "htmlList" one at a time in a WebView, with a
 * checkbox labelled by "msgString" and a close button whose image loads from "closeButtonUrl".
 * Each press of close advances index to the next board, and the activity finishes after the last
 * one. If the box is ticked at a close, the flag and the current time go to PreferenceHelper
 * before moving on.
 */
package com.cytalor.platform;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.avazu.lib.imageloader.widget.BasicLazyLoadImageView;
import com.cytalor.platform.comm.LogHelp;
import com.cytalor.platform.comm.PreferenceHelper;
import com.dlzh2.newapk.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The info boards, one after another; the box skips them for the next 24 hours.
 */
public class CytalorInfoBoardActivity extends Activity {

	private ArrayList<HashMap<String, String>> htmlList;
	private int index = 0;
	private WebView webView;
	private CheckBox checkBox;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cytalor_info_board);
		// The list needs at least one entry, since showBoard reads index 0 at once.
		htmlList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("htmlList");
		webView = (WebView) findViewById(R.id.cytalor_board_web);
		checkBox = (CheckBox) findViewById(R.id.cytalor_board_check);
		checkBox.setText(getIntent().getStringExtra("msgString"));

		final TextView closeText = (TextView) findViewById(R.id.cytalor_board_close_text);
		FrameLayout closeButton = (FrameLayout) findViewById(R.id.cytalor_board_close);
		// The close text stays visible until a non-null drawable arrives through setImageDrawable,
		// then it is hidden.
		BasicLazyLoadImageView closeImage = new BasicLazyLoadImageView(this) {

			@Override
			public void setImageDrawable(Drawable drawable) {
				super.setImageDrawable(drawable);
				if (null != drawable) {
					closeText.setVisibility(View.GONE);
				}
			}
		};
		closeImage.setImageResource(R.drawable.cytalor_close_placeholder);
		closeButton.addView(closeImage, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		closeImage.requestDisplayURL(getIntent().getStringExtra("closeButtonUrl"));
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClose();
			}
		});
		showBoard();
	}

	private void showBoard() {
		// Each board map supplies "url" as the base URL, so relative links in the page resolve
		// against it, and "html" as the content.
		HashMap<String, String> board = htmlList.get(index);
		LogHelp.i("CytalorInfoBoardActivity showBoard", board.get("url"));
		webView.loadDataWithBaseURL(board.get("url"), board.get("html"), "text/html", "UTF-8", null);
	}

	private void onClose() {
		// Ticking the box at any board's close records it, yet the remaining boards in this run
		// are still shown.
		if (checkBox.isChecked()) {
			PreferenceHelper.setIsNotShowBoardToday(this, true);
			PreferenceHelper.setLastShowInfoBoardTime(this, System.currentTimeMillis());
		}
		index++;
		if (index < htmlList.size()) {
			showBoard();
		} else {
			finish();
		}
	}
}
