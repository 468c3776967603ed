/*
 * Gates posting and cancelling of notifications for "com.kakao": both methods log, then call
 * NotificationManager only when NotificationsBridge reports notifications enabled, and otherwise
 * return without error.
 */
package com.safedk.android.internal.partials;

import android.app.Notification;
import android.app.NotificationManager;

import com.safedk.android.utils.Logger;

public class KakaoNotificationsBridge {

	/**
	 * id is passed through unchanged, so a later cancel with the same id targets this
	 * notification.
	 */
	public static void notificationManagerNotify(NotificationManager notificationManager, int id, Notification notification) {
		Logger.d("KakaoNotifications|SafeDK: Partial-Notifications> Lcom/safedk/android/internal/partials/KakaoNotificationsBridge;->notificationManagerNotify(Landroid/app/NotificationManager;ILandroid/app/Notification;)V");
                if (NotificationsBridge.isNotificationsEnabled("com.kakao")) {
                    notificationManager.notify(id, notification); 
                }
	}

	/**
	 * A denied cancel leaves any notification posted earlier with this id on screen.
	 */
	public static void notificationManagerCancel(NotificationManager notificationManager, int id) {
		Logger.d("KakaoNotifications|SafeDK: Partial-Notifications> Lcom/safedk/android/internal/partials/KakaoNotificationsBridge;->notificationManagerCancel(Landroid/app/NotificationManager;I)V");
                if (NotificationsBridge.isNotificationsEnabled("com.kakao")) {
                    notificationManager.cancel(id); 
                }
	}
   
}
