// A plain stand-in for the androidpn push client, which can't be had here (no push server either).
package org.androidpn.client;

import android.content.Context;
import android.content.Intent;

/** Starts the push NotificationService with the icon its notifications would use. */
public final class ServiceManager {
	private final Context context;
	private int notificationIcon;

	public ServiceManager(Context context) {
		this.context = context;
	}

	public void setNotificationIcon(int iconId) {
		notificationIcon = iconId;
	}

	public void startService() {
		Intent intent = new Intent(context, NotificationService.class);
		intent.setAction(NotificationService.ACTION);
		intent.putExtra(NotificationService.EXTRA_ICON, notificationIcon);
		context.startService(intent);
	}
}
