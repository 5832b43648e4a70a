// Stand-in for a notification helper library (not served by the registry): getInstance and dismissAll only.
package com.android.notification;

import android.app.NotificationManager;
import android.content.Context;

public class EveryWhereNotificationManager {

	private final NotificationManager notificationManager;

	private EveryWhereNotificationManager(Context context) {
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static EveryWhereNotificationManager getInstance(Context context) {
		return new EveryWhereNotificationManager(context);
	}

	/** Cancels all of this app's notifications. */
	public void dismissAll() {
		notificationManager.cancelAll();
	}
}
