/*
 * Turns each received push into a system notification that shows the data payload's message entry
 * and reopens AppActivity when tapped.
 */
package com.dorbevio.sop;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessageingService extends FirebaseMessagingService
{
	private static final String TAG = "FirebaseMsgService";
	
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage)
	{
		// Only the message key of the data map is read; fields in a notification payload are not
		// used.
		sendNotification(remoteMessage.getData().get("message"));
	}
	
	private void sendNotification(String messageBody) 
	{
	    Intent intent = new Intent(this, AppActivity.class);
	    // CLEAR_TOP brings an existing AppActivity forward and closes the activities above it,
	    // instead of stacking a new one.
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
	            PendingIntent.FLAG_ONE_SHOT);
	
	    Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
	            .setSmallIcon(R.mipmap.icon_small)
	            .setContentTitle("[스튜디오] 알림")
	            .setContentText(messageBody)
	            .setAutoCancel(true)
	            .setSound(defaultSoundUri)
	            .setContentIntent(pendingIntent);

	    NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

	    // The fixed id 0 makes each new push replace the previous notification rather than add
	    // another.
	    notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
	}
}
