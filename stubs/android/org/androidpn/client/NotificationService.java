// A plain stand-in for the androidpn push client, which can't be had here. No push server can be
// reached, so the service connects to nothing and stays started.
package org.androidpn.client;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class NotificationService extends Service {
	public static final String ACTION = "org.androidpn.client.NotificationService";
	public static final String EXTRA_ICON = "NOTIFICATION_ICON";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
