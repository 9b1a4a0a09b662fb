// A plain stand-in for the androidpn push client, which can't be had here. No push server can be
// reached, so the service connects to nothing: it keeps the notification icon and stays started.
package org.androidpn.client;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class NotificationService extends Service {
	public static final String ACTION = "org.androidpn.client.NotificationService";
	public static final String EXTRA_ICON = "NOTIFICATION_ICON";
	private int notificationIcon;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null)
			notificationIcon = intent.getIntExtra(EXTRA_ICON, notificationIcon);
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
