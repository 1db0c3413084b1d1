/*
 * Accepts a feedback submission sent by broadcast and builds a commit request from the intent
 * extras. It attaches a log file when one is available and hands the packet to FeedbackModel. The
 * model reports back through the listener methods, which broadcast the outcome as response "1" or
 * "0". onReceive keeps the context so those later callbacks can send the result.
 */
package com.lenovo.scg.gallery3d.about.feedback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.lenovo.scg.gallery3d.about.feedback.db.DbHelper;
import com.lenovo.scg.gallery3d.about.feedback.feedback.FeedbackModel;
import com.lenovo.scg.gallery3d.about.feedback.network.feedback.BaseReplyPacket;
import com.lenovo.scg.gallery3d.about.feedback.network.feedback.CommitFeedbackRequest;
import com.lenovo.scg.gallery3d.about.feedback.util.FileUtils;
import com.lenovo.scg.gallery3d.about.feedback.util.LogUtil;
import com.lenovo.scg.gallery3d.about.feedback.util.Logcat;

import java.io.File;
import java.util.ArrayList;

public class FeedbackBroadcastReceiver extends BroadcastReceiver implements
        CommitFeedbackRequest.CommitFeedbackListener {
    public final static String FEEDBACK_SUBMIT = "com.lenovo.feedback.notificationsubmit";
    public final static String FEEDBACK_RESPONSE = "com.lenovo.feedback.response";
    Context mContext;
    public static final String TAG = FeedbackBroadcastReceiver.class
            .getSimpleName();
    /**
     * The log path from the extras; an empty value makes onReceive collect a log itself.
     */
    String mlog = "";

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        mContext = context;
        if (FEEDBACK_SUBMIT.equals(action)) {
            DbHelper.init(context);
            final CommitFeedbackRequest.ReqCommitFeedback packet = new CommitFeedbackRequest.ReqCommitFeedback();

            Bundle bundle = intent.getExtras();

            // Any missing or wrongly typed extra ends the submission here: a null bundle, a
            // non-String value or a missing versionCode (unboxing null) all throw, are logged, and
            // nothing is committed.
            try {
                String message = (String) bundle.get("message");
                String pkgName = (String) bundle.get("pkgName");
                String type = (String) bundle.get("type");
                String appName = (String) bundle.get("appName");
                int versionCode = (Integer) bundle.get("versionCode");
                String versionName = (String) bundle.get("versionName");
                mlog = (String) bundle.get("log");
                @SuppressWarnings("unchecked")
                ArrayList<String> image = (ArrayList<String>) bundle
                        .getSerializable("image");

                packet.feedback = message;
                packet.pkgName = pkgName;
                packet.type = type;
                packet.appName = appName;
                packet.versionCode = versionCode;
                packet.versionName = versionName;
                packet.log = mlog;
                packet.image = image;

            } catch (Exception e) {
                LogUtil.error(TAG, "数据类型转换异常，请检查调用广播传入参数！" + e.toString());
                return;
            }

            // Three cases. A caller-supplied log is sent as is. Otherwise, if external storage is
            // mounted and a log directory exists, a zipped log is collected first and its file
            // path is sent. With no directory, the feedback goes without a log.
            if (!TextUtils.isEmpty(mlog)) {
                FeedbackModel.getInstance(mContext).commitFeedback(packet,
                        FeedbackBroadcastReceiver.this);
            } else {
                if (!TextUtils.isEmpty(generateLogPath())) {

                    // Each generateLogPath call deletes any earlier catchlog file. The commit
                    // happens only in onGetLogComplete, after the packet's log is replaced by the
                    // collected file path.
                    new Logcat(generateLogPath(), new Logcat.GetLogListener() {
                        @Override
                        public void onGetLogComplete(String filePath) {

                            packet.log = filePath;
                            FeedbackModel
                                    .getInstance(mContext)
                                    .commitFeedback(packet,
                                            FeedbackBroadcastReceiver.this);

                        }

                        @Override
                        public Handler getHandler() {
                            return null;
                        }
                    }).getZipLog();

                } else {
                    FeedbackModel.getInstance(mContext).commitFeedback(packet,
                            FeedbackBroadcastReceiver.this);
                }
            }

        }

    }

    /**
     * Returns null when external storage is not mounted or the log directory is empty; otherwise
     * returns the catchlog path under that directory, after deleting any file already at that
     * path.
     */
    private String generateLogPath() {

        String logPathString = null;
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            LogUtil.log(TAG, "SD card not found");
        } else {
            String sdCardPath = FileUtils.getLogDirectory();
            if (!TextUtils.isEmpty(sdCardPath)) {
                logPathString = sdCardPath + "/catchlog";
                File file = new File(logPathString);
                if (file.exists()) {
                    file.delete();
                }
            }
        }

        return logPathString;

    }

    @Override
    public void onCommitedFeedback(BaseReplyPacket packet) {
        final Intent intent = new Intent(FEEDBACK_RESPONSE);
        // Only a non-null reply with ret 0 counts as success; a null packet or any other ret sends
        // response "0".
        if (packet != null && packet.ret == 0) {
            LogUtil.log(TAG, "反馈成功！");
            intent.putExtra("response", "1");
        } else {
            LogUtil.log(TAG, "反馈失败！");
            intent.putExtra("response", "0");
        }
        // Sent through the application context of the context saved in onReceive, since this
        // callback can come after onReceive has returned.
        mContext.getApplicationContext().sendBroadcast(intent);
    }

    @Override
    public boolean isCancel() {
        return false;
    }

    @Override
    public void onCommitedFail(BaseReplyPacket packet) {
        final Intent intent = new Intent(FEEDBACK_RESPONSE);
        LogUtil.log(TAG, "反馈失败！");
        intent.putExtra("response", "0");
        mContext.getApplicationContext().sendBroadcast(intent);
    }

}
