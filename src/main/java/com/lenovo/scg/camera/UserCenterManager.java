/*
 * Runs a user-center panel inside a RelativeLayout the caller supplies: show() picks the info
 * panel when SinaShareManager reports a login, and the welcome panel otherwise, whose button
 * starts a login through a new SinaShareManager given this manager. showDialog hosts the Weibo
 * login view built by UserCenterWeiboLoginView, and the follow getters read that view's
 * checkboxes. showView swaps each panel in and slides its RotateLayout in from off-screen along an
 * axis chosen by the last orientation; clear slides it back out and then empties the root.
 * setRootView must come first, since every show path does nothing while the root is null.
 */
package com.lenovo.scg.camera;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.tiltshift.Rotatable;
import com.lenovo.scg.camera.ui.RotateLayout;
import com.lenovo.scg.gallery3d.sharecenter.SinaShareManager;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

public class UserCenterManager implements Rotatable {

    private static final String TAG = "usercenter";

    /*
    ** the dialog tags
    */
    private static final int DIALOG_TAG_WELCOME = 0;  // welcome dialog
    public static final int DIALOG_TAG_LOGIN = 1;  // login dialog
    public static final int DIALOG_TAG_INFO = 2;  // info dialog

    private Activity mContext;
    private RelativeLayout mRootView;
    private SinaShareManager sinaManager;

    /**
     * Tag of the panel on screen, -1 when none; show(int) skips a tag equal to this, so clear
     * resets it to let the same panel come back.
     */
    private int currentView = -1;
    /**
     * True while a panel is attached; clear only animates and tears down when this is set.
     */
    private boolean withChild = false;
    /**
     * Only its value mod 180 is read: 0 or 180 slides along x, 90 or 270 along y, and any other
     * value (such as 45 or -90) leaves the slide offsets at zero.
     */
    private int mOrientation;

    /**
     * RotateLayout of the panel last given to showView; clear animates it, and its end callback
     * compares against it to detect a newer panel.
     */
    private RotateLayout rotateLayout;

    /**
     * Set only by showDialog; until then the follow getters return false.
     */
    private UserCenterWeiboLoginView mLoginView;

    public UserCenterManager(Activity context) {
        mContext = context;
        sinaManager = new SinaShareManager(context);
    }

    public void show() {
        boolean isLogin = isUserLogin();
        Log.d(TAG, "userCenterLogic &&  isLogin = " + isLogin);
        if (isLogin) {
            show(DIALOG_TAG_INFO);
        } else {
            show(DIALOG_TAG_WELCOME);
        }
    }

    public void clear() {
        if (mRootView != null) {
            Log.d(TAG, "clear: getWithChild() == " + getWithChild());
            if (getWithChild()) {
                // Slide-out target in the panel's own size: orientation 270 gives 270 % 180 = 90,
                // so yTo = -1 moves it up one full height; orientation 180 gives 0, so it moves
                // left one width.
                float xFrom = 0.0f, xTo = 0.0f, yFrom = 0.0f, yTo = 0.0f;

                if (mOrientation % 180 == 0) {
                    xTo = -1.0f;
                } else if (mOrientation % 180 == 90) {
                    yTo = -1.0f;
                }
                final RotateLayout animatedLayout = rotateLayout;
                // Reset at the start rather than at the end, so a show(tag) for the same panel
                // during the slide is not skipped.
                currentView = -1;
                TranslateAnimation animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, xFrom,
                        Animation.RELATIVE_TO_SELF, xTo,
                        Animation.RELATIVE_TO_SELF, yFrom,
                        Animation.RELATIVE_TO_SELF, yTo);
                animation.setDuration(500);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Cleanup waits for the 500 ms slide so the panel stays visible while it
                        // moves. A panel shown during the slide replaces this one and is kept.
                        if (animatedLayout != rotateLayout) {
                            return;
                        }
                        mRootView.removeAllViews();
                        mRootView.setVisibility(View.GONE);
                        currentView = -1;
                        setWithChild(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                });
                rotateLayout.startAnimation(animation);
            }
        }

    }

    public boolean getWithChild() {
        return withChild;
    }

    public void setWithChild(boolean with) {
        withChild = with;
    }

    public void setRootView(RelativeLayout view) {
        mRootView = view;
    }

    /**
     * Only the welcome and info tags inflate a layout; any other tag, DIALOG_TAG_LOGIN included,
     * leaves dView null and does nothing.
     */
    public void show(int tag) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View dView = null;
        switch (tag) {
        case DIALOG_TAG_WELCOME:
            Log.d(TAG, "showDialog ---------- welcome");
            dView = inflater.inflate(R.layout.user_center_welcome, null);
            Button btn = (Button) dView.findViewById(R.id.sina_login);
            btn.setOnClickListener(clickListener);
            break;
        case DIALOG_TAG_INFO:
            Log.d(TAG, "showDialog ---------- info");
            dView = inflater.inflate(R.layout.user_center_info, null);
            break;
        default:
            Log.d(TAG, "showDialog ---------- default");
        }
        Log.d(TAG, "show: tag = " + tag + ", currentView = "
                + currentView + ", dView = " + dView + ", mRootView = " +
                mRootView);

        if (dView != null && mRootView != null) {
            mRootView.setVisibility(View.VISIBLE);
            // Showing the tag already on screen only makes the root visible, without re-adding or
            // re-animating; e.g. show(DIALOG_TAG_INFO) twice inflates twice but attaches once.
            if (currentView != tag) {
                currentView = tag;
                setWithChild(true);
                showView(dView, true);
            }
        }
    }

    /**
     * Builds a fresh login view on each call, with no currentView check, so a repeat call reloads
     * the page; rotate is false, so the RotateLayout keeps its layout orientation.
     */
    public void showDialog(Weibo weibo, Context context, String url,
            WeiboAuthListener listener) {
        if (mRootView != null) {
            mLoginView = new UserCenterWeiboLoginView(mRootView,
                    weibo, context, url, listener);
            View dView = mLoginView.getLoginView();
            currentView = DIALOG_TAG_LOGIN;
            setWithChild(true);
            showView(dView, false);
        }
    }

    private void showView(View view, boolean rotate) {
        Log.d(TAG, "showView : view = " + view);
        // Only one panel is hosted at a time: the old one is dropped without its slide-out.
        mRootView.removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mRootView.addView(view, params);
        mRootView.setVisibility(View.VISIBLE);
        // Every hosted layout needs a view with this id; otherwise rotateLayout is null and
        // startAnimation below throws.
        rotateLayout = (RotateLayout) view
                .findViewById(R.id.user_center_dialog_rotate);
        if (rotate) {
            // Welcome and info panels are forced to 270 degrees without animation; the login panel
            // is not.
            rotateLayout.setOrientation(270, false);
        }
        float xFrom = 0.0f, xTo = 0.0f, yFrom = 0.0f, yTo = 0.0f;

        // Slide-in mirrors clear: it starts one own width left (orientation 0 or 180) or one
        // height up (90 or 270) and ends at its place over 500 ms.
        if (mOrientation % 180 == 0) {
            xFrom = -1.0f;
        } else if (mOrientation % 180 == 90) {
            yFrom = -1.0f;
        }

        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, xFrom,
                Animation.RELATIVE_TO_SELF, xTo,
                Animation.RELATIVE_TO_SELF, yFrom,
                Animation.RELATIVE_TO_SELF, yTo);
        animation.setDuration(500);
        rotateLayout.startAnimation(animation);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // The only handled id; the login call receives this manager, so the login flow can
            // reach showDialog through it.
            case R.id.sina_login:
                Log.d(TAG, "onClickListener -------- sina login");
                SinaShareManager loginManager = new SinaShareManager(mContext);
                loginManager.login(UserCenterManager.this);
                break;
            default:
                break;
            }
        }
    };

    public boolean isFollowSuperCamera() {
        // False before any login view exists, otherwise the live checkbox flag.
        return mLoginView == null ? false : mLoginView.isFollowSuperCamera();
    }

    public boolean isFollowSuperGallery() {
        return mLoginView == null ? false : mLoginView.isFollowSuperGallery();
    }

    private boolean isUserLogin() {
        return sinaManager.isLogin();
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        mOrientation = orientation;
    }

}
