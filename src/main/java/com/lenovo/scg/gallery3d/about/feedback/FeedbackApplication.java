/*
 * Holds process-wide feedback state in a lazily created singleton. The activity list and comm
 * factory are static and are set up on the first getInstance call. The class also keeps a
 * no-query-reply flag and a reply counter.
 */
package com.lenovo.scg.gallery3d.about.feedback;

import android.app.Activity;
import android.content.Context;

import com.lenovo.scg.gallery3d.about.feedback.network.AndroidCommFactory;
import com.lenovo.scg.gallery3d.about.feedback.network.ConnCommMachine;

import java.util.ArrayList;

public class FeedbackApplication {

    private static FeedbackApplication fbApplication = null;
    private static AndroidCommFactory factory;
    private static ArrayList<Activity> activities;
    /**
     * Starts true until setNoQueryReply changes it.
     */
    private static boolean isNoQueryReply = true;
    /**
     * An instance field, but with a single shared instance it acts as a global counter.
     */
    private int replyCount = 0;

    private FeedbackApplication() {

    }

    public static FeedbackApplication getInstance(Context mContext) {
        if (fbApplication == null) {
            fbApplication = new FeedbackApplication();
            activities = new ArrayList<>();
            factory = new AndroidCommFactory();
        }
        return fbApplication;
    }

    public ArrayList<Activity> getActivities() {
        return activities;
    }

    public static boolean isNoQueryReply() {
        return isNoQueryReply;
    }

    public static void setNoQueryReply(boolean isNoQueryReply) {
        FeedbackApplication.isNoQueryReply = isNoQueryReply;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public void setReplyCountPlus1() {
        replyCount++;
    }

    /**
     * Asks the factory for an HTTP-type comm machine, first creating the factory if the static
     * field is null.
     */
    public ConnCommMachine getCommMachine() {
        ConnCommMachine connComm;
        if (null != factory) {
            connComm = factory
                    .createCommMachine(AndroidCommFactory.COMM_TYPE_HTTP);
        } else {
            factory = new AndroidCommFactory();
            connComm = factory
                    .createCommMachine(AndroidCommFactory.COMM_TYPE_HTTP);
        }

        return connComm;
    }

}
