/*
 * Shows the chat-style thread for one feedback entry, which the caller passes in the launching
 * intent under BUNDLE_FEEDBACK. onCreate reads and checks that entry and sets the layout. It then
 * runs findViews, setListeners and setViews in that order, so the back button is found before its
 * click listener is attached. setViews chooses a title from the entry's type or app name, then
 * places an FbIMFragment built for the current screen orientation. onConfigurationChanged swaps in
 * a new fragment each time the configuration changes.
 */
package com.lenovo.scg.gallery3d.about.feedback.feedback.im;

import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.about.feedback.BaseActivity;
import com.lenovo.scg.gallery3d.about.feedback.feedback.BugType;
import com.lenovo.scg.gallery3d.about.feedback.feedback.FeedbackModel;
import com.lenovo.scg.gallery3d.about.feedback.network.feedback.FeedbackInfo;
import com.lenovo.scg.gallery3d.about.feedback.util.LogUtil;

import java.util.ArrayList;

/**
 * 反馈IM界面Activity
 */
public class FeedbackIMActivity extends BaseActivity{

    /**
     * Intent extra key under which the caller must put a serializable FeedbackInfo; onCreate
     * throws without it.
     */
    public static final String BUNDLE_FEEDBACK = "feedback";
    /**
     * 横屏tag
     */
    public static final String FRAGMENT_HORIZONTAL = "horizontal";
    /**
     * 竖屏tag
     */
    public static final String FRAGMENT_VERTICAL = "vertical";

    /**
     * Entry shown on this screen; set once in onCreate and handed to every fragment that
     * addIMFragment creates.
     */
    private FeedbackInfo mFeedbackInfo;

    private ImageView backBtn;

    /**
     * Stays empty when the entry's type matches no BugType, which makes setViews fall back to the
     * fb_feedback string.
     */
    private String titleName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.configTheme();

        LogUtil.log(this.getClass(), "进入我的反馈IM界面FeedbackIMActivity  onCreate");

        mFeedbackInfo = (FeedbackInfo) getIntent().getSerializableExtra(BUNDLE_FEEDBACK);

        // A missing extra ends the launch with an exception instead of showing an empty thread.
        if (mFeedbackInfo == null) {
            throw new IllegalArgumentException("FeedbackInfo is null");
        }

        setContentView(R.layout.fb_activity_feedback_im);
        // The window resizes when the soft keyboard opens, so the bottom of the layout stays
        // visible above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        super.configActionBar();

        findViews();
        setListeners();
        setViews();
    }

    @Override
    protected void findViews() {
        super.findViews();

        backBtn = (ImageView) findViewById(R.id.back);
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void setViews() {
        super.setViews();

        String ftype = mFeedbackInfo.ftype;
        ArrayList<BugType> bugTypes = (ArrayList<BugType>) FeedbackModel.getInstance(getApplicationContext()).getBugTypes();
        // With a type, the title is the name of the first BugType whose type equals it; without
        // one, the app name is used. An empty result in either branch leads to the string resource
        // below.
        if(mFeedbackInfo.ftype != null && !TextUtils.isEmpty(mFeedbackInfo.ftype)) {
            for(BugType bugType : bugTypes) {
                if(ftype.equals(bugType.type)) {
                    titleName = bugType.name;
                    break;
                }
            }
        } else {
            titleName = mFeedbackInfo.appName;
        }
        if (!TextUtils.isEmpty(titleName)) {
            setTitle(titleName);
        } else {
            setTitle(R.string.fb_feedback);
        }

        addIMFragment();

        super.showBackButton();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Puts a fragment built for the new orientation in place of the current one.
        addIMFragment();
    }

    /**
     * 按当前屏幕方向添加IM聊天界面的Fragment，屏幕方向切换时重新添加
     */
    private void addIMFragment() {
        FbIMFragment fbIMFragment = null;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fbIMFragment = new FbIMFragment().newInstance(mFeedbackInfo, FRAGMENT_HORIZONTAL);
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            fbIMFragment = new FbIMFragment().newInstance(mFeedbackInfo, FRAGMENT_VERTICAL);
        }
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // replace removes whatever fragment already sits in fb_im_detail_lyt, so repeated calls
        // leave a single fragment there.
        ft.replace(R.id.fb_im_detail_lyt, fbIMFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();
    }
}
