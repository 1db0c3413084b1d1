/*
 * Posts a notice that feedback has a new reply; tapping it opens MyFeedbackActivity.
 * showReplyNotification builds the notice with Notification.Builder from string resources, using
 * the app icon as the large image and fb_ic_launcher when the icon cannot be loaded.
 * setMsgNotification builds a similar notice with the older Notification constructor and fixed
 * Chinese text. The two methods post under different ids, so each replaces only its own earlier
 * notice.
 */
package com.lenovo.scg.gallery3d.about.feedback.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.about.feedback.feedback.query.MyFeedbackActivity;
import com.lenovo.scg.gallery3d.about.feedback.util.AppInfoUtils;

public class NotificationModel {

    Context mContext;

    public NotificationModel(Context context) {
        this.mContext = context;
    }

    public void showReplyNotification() {
        NotificationManager notificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);// 获得系统通告对象

        CharSequence contentTitle = mContext.getResources().getString(
                R.string.fb_feedback); // 通告标题文本 ；
        CharSequence contentText = mContext.getResources().getString(
                R.string.fb_reply_notification); // 通告详细文本 ；

        Notification.Builder builder = new Notification.Builder(mContext); // 获得通告的构建者；
        Drawable beautyIcon = null;
        // Any exception while reading the app icon is printed and handled as if there were no
        // icon, which leads to the resource fallback.
        try {
            beautyIcon = AppInfoUtils
                    .getApplicationIconDrawable(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bitmap largeicon;
        if (beautyIcon == null) {
            largeicon = BitmapFactory.decodeResource(
                    mContext.getResources(),
                    R.drawable.fb_ic_launcher);// 解析数据源中的位图资源；
        } else {
            // The app icon is expected to be a BitmapDrawable here, because its bitmap is taken
            // straight from it.
            BitmapDrawable bd = (BitmapDrawable) beautyIcon;
            largeicon = bd.getBitmap();
        }

        Intent intent = new Intent(mContext,
                MyFeedbackActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes later calls reuse the same PendingIntent
        // and update it. FLAG_IMMUTABLE stops the receiving side from filling in or changing the
        // intent.
        PendingIntent contentIndent = PendingIntent.getActivity(
                mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        builder.setContentIntent(contentIndent)
                .setSmallIcon(R.drawable.fb_stat_notify_sms)
                // 设置任务栏中小图标
                .setLargeIcon(largeicon)
                // 设置通告的预览大图标
                .setWhen(System.currentTimeMillis())
                // 设置时间
                .setDefaults(Notification.DEFAULT_SOUND)
                // Notification.DEFAULT_SOUND使用默认声音
                .setAutoCancel(true)
                // 设置点击一次之后取消
                .setContentTitle(contentTitle)
                // 设置通告标题文本
                .setContentText(contentText);
                // 设置通告详细文本
        Notification notification = builder.getNotification();
        // Fixed id, so posting again replaces the earlier reply notice instead of adding a second
        // one.
        notificationManager.notify(663433, notification);
    }

    public void setMsgNotification() {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) mContext
                .getSystemService(ns);

        int icon = R.drawable.fb_ic_launcher;
        CharSequence tickerText = "您反馈的问题有新回复";
        long when = System.currentTimeMillis();

        Notification notification = new Notification(icon, tickerText, when);

        // 声音提醒
        notification.defaults |= Notification.DEFAULT_SOUND;

        // Plain assignment replaces any flags already set; auto-cancel removes the notice once it
        // is tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        CharSequence contentTitle = "意见反馈";
        CharSequence contentText = "您反馈的问题有新回复";
        Intent notificationIntent = new Intent(mContext, MyFeedbackActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
                notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        notification.setLatestEventInfo(mContext, contentTitle, contentText,
                contentIntent);

        // Id 0 differs from the id used in showReplyNotification, so both notices can be shown at
        // the same time.
        mNotificationManager.notify(0, notification);
    }
}
