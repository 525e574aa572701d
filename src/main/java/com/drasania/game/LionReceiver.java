package com.drasania.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LionReceiver extends BroadcastReceiver {
	private static final String TAG = "LionReceiver";

	public void onReceive(Context context, Intent intent) {

		Log.i("LionLog", "监听消息～～～～～～～～～～～～～～～～～～～～～");
		Log.i("LionLog", "启动Service  begin");
		Log.i("LionLog", context.getPackageName()+".LionService");
		// Starts the service whose action is the package name plus ".LionService", limited to this
		// package so that the intent is explicit.
		context.startService(new Intent(context.getPackageName()+".LionService").setPackage(context.getPackageName()));
		Log.i("LionLog", "启动Service  end");

	}

}
