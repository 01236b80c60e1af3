/*
 * Receives package-scoped notice broadcasts and passes their integer "status" extra to a
 * NoticeListener. The constructor registers it at once; onDestory unregisters it, logging instead
 * of throwing if it was not registered.
 */
package com.cytalor.platform.comm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.cytalor.platform.listener.NoticeListener;

public class NoticeReceiver extends BroadcastReceiver {
	
	private Context context;
	private NoticeListener noticeListener;
	
	public NoticeReceiver(Context context,NoticeListener noticeListener ) {
		super();
		this.context = context;
		this.noticeListener = noticeListener;
		
		RegisterReceiver();
		
		LogHelp.i("NoticeReceiver","onCreate");
	}
	
	private void RegisterReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// The package-name prefix keeps other apps' notices out, and on Android 13 and later the
		// receiver is also registered as not exported.
		intentFilter.addAction(context.getPackageName() + ".cytalor.action.notice");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(this, intentFilter);
		}
	}

	
	public void onDestory(){
		try {
			context.unregisterReceiver(this);
			LogHelp.i("NoticeReceiver","onDestory");
		} catch (Exception e) {
			LogHelp.i("NoticeReceiver","onDestory Exception");
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast with no "status" extra delivers -1 to the listener.
		noticeListener.noticeResult(intent.getIntExtra("status", -1));
		LogHelp.i("NoticeReceiver","onReceive");
		
	}


}
