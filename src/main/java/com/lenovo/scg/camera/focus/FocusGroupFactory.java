/*
 * Builds a FocusGroup for a Group value and sets it up from lookup tables. Each Group maps to a
 * concrete class, a preview mode, a shutter mode and a touch mode. create instantiates the class
 * through its no-arg constructor and then applies the three modes. Every Group constant has an
 * entry in all four tables, so for a non-null group each lookup finds a value.
 */
package com.lenovo.scg.camera.focus;

import android.util.Log;

import java.util.HashMap;

public class FocusGroupFactory {

    private static final String TAG = "FocusGroupFactory";

    public enum TouchMode {
        TM_Lock,
        TM_Focus,
        TM_DO_NOTHING;
    }

    public enum ShutterMode {
        SM_Auto,
        SM_Quick,
        SM_Smart;
    }

    public enum PreviewMode {
        PM_Continuous,
        PM_Continuous_Video,
        PM_Infinity,
        PM_Lock,
        PM_Manual
    }

    public enum Group {
        Pro,
        Auto,
        Smart,
        Multi_Photo,
        Simple,
        Touch_Photo,
        Video_Smart,
        Video_Infinity
    }

    /**
     * newInstance needs each class to have an accessible no-arg constructor; otherwise create
     * returns null.
     */
    private static HashMap<Group, Class<? extends FocusGroup>> mFocusGroup2Class
            = new HashMap<Group, Class<? extends FocusGroup>>() {
        {
            put(Group.Smart, SmartFocusGroup.class);
            put(Group.Auto, AutoFocusGroup.class);
            put(Group.Multi_Photo, MultiPhotoFocusGroup.class);
            put(Group.Pro, ProFocusGroup.class);
            put(Group.Simple, SimpleFocusGroup.class);
            put(Group.Touch_Photo, TouchPhotoFocusGroup.class);
            put(Group.Video_Smart, VideoSmartFocusGroup.class);
            put(Group.Video_Infinity, VideoInfinityFocusGroup.class);

        }
    };

    /**
     * Only this table is public; the other three are read only by create.
     */
    public static HashMap<Group, PreviewMode> mFocusGroup2PreviewMode
            = new HashMap<Group, PreviewMode>() {
        {
            put(Group.Smart, PreviewMode.PM_Continuous);
            put(Group.Auto, PreviewMode.PM_Continuous);
            put(Group.Multi_Photo, PreviewMode.PM_Infinity);
            put(Group.Pro, PreviewMode.PM_Continuous);
            put(Group.Simple, PreviewMode.PM_Continuous);
            put(Group.Touch_Photo, PreviewMode.PM_Continuous);
            put(Group.Video_Smart, PreviewMode.PM_Continuous_Video);
            put(Group.Video_Infinity, PreviewMode.PM_Infinity);
        }
    };

    private static  HashMap<Group, ShutterMode> mFocusGroup2ShutterMode
            = new HashMap<Group, ShutterMode>() {
        {
            put(Group.Smart, ShutterMode.SM_Smart);
            put(Group.Auto, ShutterMode.SM_Auto);
            put(Group.Multi_Photo, ShutterMode.SM_Auto);
            put(Group.Pro, ShutterMode.SM_Auto);
            put(Group.Simple, ShutterMode.SM_Auto);
            put(Group.Touch_Photo, ShutterMode.SM_Auto);
            put(Group.Video_Smart, ShutterMode.SM_Auto);
            put(Group.Video_Infinity, ShutterMode.SM_Auto);
        }
    };

    private static HashMap<Group, TouchMode> mFocusGroup2TouchMode
            = new HashMap<Group, TouchMode>() {
        {
            put(Group.Smart, TouchMode.TM_Focus);
            put(Group.Auto, TouchMode.TM_Focus);
            put(Group.Multi_Photo, TouchMode.TM_DO_NOTHING);
            put(Group.Pro, TouchMode.TM_Lock);
            put(Group.Simple, TouchMode.TM_Focus);
            put(Group.Touch_Photo, TouchMode.TM_DO_NOTHING);
            put(Group.Video_Smart, TouchMode.TM_Focus);
            put(Group.Video_Infinity, TouchMode.TM_DO_NOTHING);
        }
    };

    /**
     * Returns null when fGroup is null or construction fails: a null key finds no class, and the
     * resulting NullPointerException is thrown inside the try, caught and logged.
     */
    public static FocusGroup create(FocusGroupFactory.Group fGroup) {
        Log.d(TAG, "create : fGroup = " + fGroup);
        FocusGroup group = null;
        Class<? extends FocusGroup> kClass = mFocusGroup2Class.get(fGroup);
        try {
            // Constructors can have side effects; for example, building an AutoFocusGroup clears
            // the AE/AF lock listener.
            group = kClass.newInstance();
        } catch (Exception e) {
            Log.e(TAG, "creat Error: " + e);
        }

        // The modes are set only on a built instance, so callers must handle a null result.
        if (group != null) {
            // Example: Group.Pro gets PM_Continuous, SM_Auto and TM_Lock.
            group.setPreviewMode(mFocusGroup2PreviewMode.get(fGroup));
            group.setShutterMode(mFocusGroup2ShutterMode.get(fGroup));
            group.setTouchMode(mFocusGroup2TouchMode.get(fGroup));
        }

        Log.d(TAG, "create : group = " + group);
        return group;
    }
}
