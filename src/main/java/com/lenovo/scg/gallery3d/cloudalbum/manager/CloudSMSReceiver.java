/*
 * Listens for incoming SMS broadcasts and, when the text holds a cloud share link, turns it into a
 * notification that opens the cloud activity. Each message part is decoded from the broadcast's
 * PDUs through reflection and all display bodies are joined into one string. isCloudURL checks
 * that the joined text contains a share link anywhere, and getCloudURL extracts the first link
 * itself. When a link is found the broadcast is aborted and a notification carrying the URL is
 * posted.
 */
package com.lenovo.scg.gallery3d.cloudalbum.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.cloudalbum.activity.CloudActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloudSMSReceiver extends BroadcastReceiver {

	final static String smsuri = "android.provider.Telephony.SMS_RECEIVED";

	/**
	 * Matches an http link on either share path up to the first whitespace.
	 */
	private static final Pattern CLOUD_URL_PATTERN = Pattern
			.compile("http://(pim\\.cloud\\.example/p|share\\.cloud\\.example/v2/tiny)/\\S+");

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.i("CloudSMSReceiver", ">>>>>>>onReceive start");
		// Any other action, or a null intent, falls through to the end log only.
		if (intent != null && smsuri.equals(intent.getAction())) {
			Bundle bundle = intent.getExtras();
			StringBuilder body = new StringBuilder();
			if (bundle != null) {
				Object[] pdusArray = (Object[]) bundle.get("pdus");
				Object[] allmsg;
				try {
					// SmsMessage is accessed through reflection
					Class<?> smsMessageClass = Class.forName("android.telephony.SmsMessage");
					allmsg = new Object[pdusArray.length];
					Method createPduMethod = smsMessageClass.getMethod("createFromPdu", new Class[] { byte[].class });
					Method getDisplayMessageBodyMethod = smsMessageClass.getMethod("getDisplayMessageBody",
							new Class[] {});
					for (int i = 0; i < pdusArray.length; i++) {

						// createFromPdu is static, so the class object passed as receiver is
						// ignored.
						allmsg[i] = createPduMethod.invoke(smsMessageClass, new Object[] { (byte[]) pdusArray[i] });

						Log.i("CloudSMSReceiver", "allmsg[i] = " + allmsg[i]);
					}
					// Parts are appended in PDU order, so a long message split over several PDUs
					// is rebuilt as one text.
					for (Object msg : allmsg) {
						body.append(getDisplayMessageBodyMethod.invoke(msg, new Object[] {}));
						Log.i("CloudSMSReceiver", "body.toString() = " + body.toString());
					}

				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
				// After a reflection failure the body holds only the parts appended before it,
				// possibly nothing.
				String sms = body.toString();

				String httpStr = isCloudURL(sms) ? getCloudURL(sms) : null;
				if (httpStr != null) {
					// Stops lower-priority receivers from getting this SMS broadcast.
					abortBroadcast();
					Log.i("CloudSMSReceiver", "httpStr = " + httpStr);

					NotificationManager notiManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.cloud_shared_notify);
					remoteView.setTextViewText(R.id.cloud_share_msg_content, httpStr);
					remoteView.setImageViewResource(R.id.cloud_share_msg_icon, R.drawable.cloud_share_icon);
					Notification notification = new Notification(R.drawable.cloud_share_icon, context.getResources()
							.getString(R.string.sCloud_shared_msg), System.currentTimeMillis());
					notification.defaults = Notification.DEFAULT_SOUND;
					notification.icon = R.drawable.cloud_share_icon;
					notification.contentView = remoteView;
					Intent intent1 = new Intent(context, CloudActivity.class);
					// The extras carry a flag and the found URL to CloudActivity.
					intent1.putExtra("Sms receicer key", true);
					intent1.putExtra("Sms receicer shared url key", httpStr);
					// FLAG_CANCEL_CURRENT replaces any earlier pending intent, so tapping always
					// delivers the latest URL.
					PendingIntent pendingInent = PendingIntent.getActivity(context, 0, intent1,
							PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					notification.contentIntent = pendingInent;
					// A fixed id means a new share message replaces the previous notification
					// instead of adding one.
					notiManager.notify(18, notification);
				}
			}
		}
		Log.i("CloudSMSReceiver", ">>>>>>>onReceive end");

	}

	private boolean isCloudURL(String sms) {

		// With DOTALL, '.' also matches line breaks, so matches() works when the body spans
		// several lines.
		String cloudURLReg = "(?s)^.*http://(pim\\.cloud\\.example/p|share\\.cloud\\.example/v2/tiny)/.+$";

		// Without MULTILINE, ^ and $ span the whole text, so this only empties a body made only of
		// whitespace.
		sms = sms.replaceAll("^\\s*$", "");
		// matches() needs the whole string to fit, which the leading ".*" and trailing ".+" allow.
		return sms.matches(cloudURLReg);

	}

	private String getCloudURL(String sms) {
		Matcher matcher = CLOUD_URL_PATTERN.matcher(sms);
		return matcher.find() ? matcher.group() : null;
	}


}
