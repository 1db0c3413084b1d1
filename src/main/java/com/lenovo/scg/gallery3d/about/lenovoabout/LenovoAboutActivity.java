/*
 * Builds and runs the about screen. onCreate creates the helper objects, applies the theme and
 * inflates the layout. It then merges launch extras into AboutConfig, binds views, wires listeners
 * and fills the views. Last, it picks a screen variant and creates the feedback, contacts and
 * update-check helpers, calling each one's onCreate. State is held in package-visible fields and
 * exposed through getters, and the flipper page is kept in mListIndex so it survives recreation.
 * While resumed, a timer repeatedly asks the update helper to refresh its views.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.about.lenovoabout.api.AboutConfig;
import com.lenovo.scg.gallery3d.about.lenovoabout.ui.BaseActivity;
import com.lenovo.scg.gallery3d.about.lenovoabout.ui.ListItemView;
import com.lenovo.scg.gallery3d.about.lenovoabout.ui.SingleLineListItemView;
import com.lenovo.scg.gallery3d.about.lenovoabout.ui.screen.AboutScreen;
import com.lenovo.scg.gallery3d.about.lenovoabout.ui.screen.NormalAboutScreen;
import com.lenovo.scg.gallery3d.about.lenovoabout.ui.screen.TabletAboutScreen;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.BackgroundDataPromptHelper;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.CmccPromptHelper;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.LocalAppInfo;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.base.HandlerTimer;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.base.IntentHelper;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.base.NetworkHelper;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.base.PackageHelper;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.base.ToastHelper;
import com.lenovo.scg.gallery3d.about.lenovoabout.utils.AboutItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LenovoAboutActivity extends BaseActivity {
    /**
     * Page indexes of the ViewFlipper that holds the lists; mListIndex takes one of these values,
     * and it is what gets saved and restored.
     */
    public static final int LIST_INDEX_TOP = 0;
    public static final int LIST_INDEX_CONTACT = 1;
    public static final int LIST_INDEX_CHECK_UPDATE = 2;

    /**
     * Set by checkListTop when no child of llListTop is visible; showCenterView reads it to keep
     * the center divider hidden in that case.
     */
    private boolean isAllListInvisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helpers are built before anything else because initExtras, setViews and the
        // listeners all use them; AboutConfig in particular must exist before initExtras writes
        // launch extras into it.
        mLocalAppInfo = new LocalAppInfo(this);
        mNetworkHelper = new NetworkHelper(this);
        mCmccPromptHelper = new CmccPromptHelper(this);
        mIntentHelper = new IntentHelper(this);
        mAboutConfig = new AboutConfig(this);
        mToastHelper = new ToastHelper(this);
        mPackageHelper = new PackageHelper(this);
        mClipboardHelper = new ClipboardHelper(this);
        mBackPromptHelper = new BackgroundDataPromptHelper(this);

        super.configTheme();

        // The layout must be inflated before findViews runs. initExtras runs before setViews so
        // that caller-supplied config values, such as the icon and the row flag, are already
        // committed when the views are filled.
        setContentView(R.layout.ab_about);
        initExtras();
        // findViews must come before setListeners, setViews and the setTitle call below, since all
        // of them use the view fields it assigns.
        findViews();

        setListeners();
        setViews();

        setTitle(R.string.lenovo_about);

        super.configActionBar();

        // A resource boolean chooses between the tablet and the normal screen variant.
        boolean tablet_land = getResources().getBoolean(R.bool.ab_tablet_land);
        if (tablet_land) {
            mAboutScreen = new TabletAboutScreen(this);
        } else {
            mAboutScreen = new NormalAboutScreen(this);
        }
        mFeedbackUIHelper = new FeedbackUIHelper(this);
        mContactsUIHelper = new ContactsUIHelper(this);

        // If any configured sub-app is installed, the two-app update helper is used; otherwise the
        // single helper checks this app's own package through tivCheckUpdate.
        if (isSubAppInstalled()) {
            mCheckUpdateUIHelper = new TwoAppCheckUpdateUIHelper(this);
        } else {
            mCheckUpdateUIHelper = new SingleCheckUpdateUIHelper(this,
                    tivCheckUpdate, getPackageName(), true);
        }

        mAboutCheckerHiddenInvoker = new AboutCheckerHiddenInvoker(this);

        mAboutCheckerHiddenInvoker.onCreate();

        mFeedbackUIHelper.onCreate();
        mContactsUIHelper.onCreate();
        mCheckUpdateUIHelper.onCreate();
        mAboutScreen.onCreate();

        // Runs after setViews has hidden the items the config disables, so the visibility scan
        // sees those items already hidden.
        checkListTop();
    }

    /**
     * Returns true at the first sub-app package found installed; an empty list yields false.
     */
    boolean isSubAppInstalled() {
        List<String> subApps = mAboutConfig.getSubApps();
        for (String packageName : subApps) {
            if (mPackageHelper.isPackageInstalled(packageName)) return true;
        }

        return false;
    }

    public static final String SAVE_STATE_VIEW_FLIPPER_INDEX = "view_flipper_index";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the flipper page index is persisted; everything else is rebuilt by onCreate.
        outState.putInt(SAVE_STATE_VIEW_FLIPPER_INDEX, mListIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to the top page when the key is absent, then lets the current AboutScreen
        // show that page.
        mListIndex = savedInstanceState.getInt(SAVE_STATE_VIEW_FLIPPER_INDEX, LIST_INDEX_TOP);
        displayList(mListIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The timer is started here and stopped in onPause, so refreshUpdateViews is driven only
        // while the activity is resumed.
        mRefreshTimer.start();
        mCheckUpdateUIHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mRefreshTimer.stop();
    }

    /**
     * Periodic callback that forwards to refreshUpdateViews; it is constructed with 3000 as its
     * interval argument and started and stopped by the lifecycle methods above.
     */
    HandlerTimer mRefreshTimer = new HandlerTimer(new Runnable() {

        @Override
        public void run() {
            refreshUpdateViews();
        }

    }, 3000);

    ToastHelper mToastHelper;

    private void setViews() {

        // A positive icon resource id from the config takes priority; zero or a negative value
        // means no override, and the icon is loaded from the installed app info.
        if (mAboutConfig.getAppIcon() > 0)
            this.ivAppIcon.setImageResource(mAboutConfig.getAppIcon());
        else
            this.ivAppIcon.setImageDrawable(mLocalAppInfo.loadIcon());

        tvAppName.setText(mLocalAppInfo.app_name);

        ivAppIcon.setContentDescription(mLocalAppInfo.app_name);

        // The version name gets a V prefix, so version_name 3.2.1 is shown as V3.2.1.
        tvAppVersion.setText("V" + mLocalAppInfo.version_name);

        int year = Calendar.getInstance().get(Calendar.YEAR);

        // The year shown never falls below the fixed floor, even if the device clock reports an
        // earlier year.
        if (year < 2014) year = 2014;

        tvCopyrightEN.setText(getString(R.string.lenovo_about_AboutInfoCopyRight_En).replaceFirst("\\d{4}",Integer.toString(year)));

        // Shown only when the launch intent carried a version_introduction PendingIntent, which
        // this item's click handler sends.
        tivNewVersionIntroduction.setVisibility(mVersionIntroduction != null ? View.VISIBLE : View.GONE);

        if (mAboutConfig.isRow()) {
            tvCopyrightCN.setVisibility(View.GONE);
            tivSina.setVisibility(View.GONE);
            tivQQGroup.setVisibility(View.GONE);
        }

        if (!mAboutConfig.isShowCheckUpdate()) {
            tivCheckUpdate.setVisibility(View.GONE);
        }

        if (!mAboutConfig.isShowFeedback()) {
            tivFeedback.setVisibility(View.GONE);
        }

        // Prompts about disabled background data, except in row builds.
        if (!mAboutConfig.isBackgroundDataEnabled() && !mAboutConfig.isRow())
            mBackPromptHelper.prompt();
    }

    /**
     * An item that is INVISIBLE or GONE counts as not shown, so the top list is treated as empty
     * unless some child is VISIBLE.
     */
    void checkListTop()
    {
        isAllListInvisible = true;
        int count = llListTop.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = llListTop.getChildAt(i);
            switch (child.getVisibility()) {
            case View.VISIBLE:
                // 如果有1项可见，就不做下面的处理。
                isAllListInvisible = false;
                 // This break leaves only the switch, so the loop keeps scanning; the result is
                 // the same because the flag is only ever cleared inside the loop.
                 break;
            }
        }

        // With nothing visible, the divider and the whole flipper are hidden, so no empty frame is
        // drawn.
        if (isAllListInvisible) {
            vCenterLine.setVisibility(View.GONE);
            vfList.setVisibility(View.GONE);
        }
    }

    void refreshUpdateViews()
    {
        mCheckUpdateUIHelper.refreshUpdateViews();
    }

    private void findViews() {
        tvCopyrightCN = (TextView) findViewById(R.id.tvCopyrightCN);
        tvCopyrightEN = (TextView) findViewById(R.id.tvCopyrightEN);
        ivAppIcon = (ImageView) findViewById(R.id.ivAppIcon);
        tvAppName = (TextView) findViewById(R.id.tvAppName);
        tvAppVersion = (TextView) findViewById(R.id.tvAppVersion);

        tivSina = (SingleLineListItemView) findViewById(R.id.tivSina);
        tivEmail = (SingleLineListItemView) findViewById(R.id.tivEmail);
        tivQQGroup = (SingleLineListItemView) findViewById(R.id.tivQQGroup);
        tivWebsite = (SingleLineListItemView) findViewById(R.id.tivWebsite);
        tivContact = (SingleLineListItemView) findViewById(R.id.tivContact);
        tivCheckUpdate = (SingleLineListItemView) findViewById(R.id.tivCheckUpdate);
        tivFeedback = (SingleLineListItemView) findViewById(R.id.tivFeedback);

        tivNewVersionIntroduction = (SingleLineListItemView) findViewById(R.id.tivNewVersionIntroduction);

        vfList = (ViewFlipper) findViewById(R.id.vfList);

        tvTitle = (TextView) findViewById(R.id.title);

        llCenter = findViewById(R.id.llCenter);
        llListTop = (ViewGroup) findViewById(R.id.llListTop);

        vCenterLine = findViewById(R.id.vCenterLine);
        vTopLine = findViewById(R.id.vTopLine);
    }

    @Override
    public void setTitle(int titleId) {
        // Sets the custom title view as well as the window title; tvTitle must already be bound,
        // which is why onCreate calls this after findViews.
        tvTitle.setText(titleId);
        super.setTitle(titleId);
    }

    TextView tvTitle;
    TextView tvCopyrightCN;
    TextView tvCopyrightEN;
    ImageView ivAppIcon;
    TextView tvAppName;
    TextView tvAppVersion;

    ListItemView tivSina;
    ListItemView tivEmail;
    ListItemView tivQQGroup;
    ListItemView tivWebsite;
    ListItemView tivContact;
    ListItemView tivCheckUpdate;
    ListItemView tivFeedback;

    ListItemView tivNewVersionIntroduction;

    ViewFlipper vfList;

    View llCenter;
    ViewGroup llListTop;
    View vCenterLine;
    View vTopLine;

    LocalAppInfo mLocalAppInfo;

    NetworkHelper mNetworkHelper;

    CheckUpdateUIHelper mCheckUpdateUIHelper;

    CmccPromptHelper mCmccPromptHelper;

    IntentHelper mIntentHelper;

    AboutConfig mAboutConfig;

    PackageHelper mPackageHelper;

    int mListIndex = LIST_INDEX_TOP;
    /**
     * Changes the page directly on the flipper without going through the AboutScreen; the stored
     * index is what onSaveInstanceState writes.
     */
    public void setListIndex(int index) {
        mListIndex = index;
        vfList.setDisplayedChild(mListIndex);
    }

    ClipboardHelper mClipboardHelper;

    AboutScreen mAboutScreen;

    BackgroundDataPromptHelper mBackPromptHelper;

    public ViewFlipper getList() {
        return vfList;
    }

    public int getListIndex() {
        return mListIndex;
    }

    public View getCenterView() {
        return llCenter;
    }

    /**
     * Shows the center area but keeps its divider hidden when checkListTop found no visible top
     * item, keeping the state that method set.
     */
    public void showCenterView() {
        llCenter.setVisibility(View.VISIBLE);
        if (isAllListInvisible)
            vCenterLine.setVisibility(View.GONE);
        else
            vCenterLine.setVisibility(View.VISIBLE);
    }

    public void hideCenterView() {
        llCenter.setVisibility(View.GONE);
        vCenterLine.setVisibility(View.GONE);
    }

    void displayList(int index) {
        mAboutScreen.displayList(index);
    }

    public AboutScreen getAboutScreen() {
        return mAboutScreen;
    }

    @Override
    public void onBackPressed() {
        // The screen gets the first chance to handle Back; only when it returns false does the
        // default behaviour run.
        boolean handled = mAboutScreen.onBackPressed();
        if (!handled) {
            super.onBackPressed();
        }
    }

    ContactsUIHelper mContactsUIHelper;

    FeedbackUIHelper mFeedbackUIHelper;

    AboutCheckerHiddenInvoker mAboutCheckerHiddenInvoker;

    void setListeners() {
        tivSina.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null or empty Weibo URL makes the tap do nothing.
                if (TextUtils.isEmpty(mAboutConfig.getWeiboUrl()))
                    return;

                // Opening the URL is wrapped in a Runnable and handed to the CMCC prompt helper
                // with a per-item key, so the action runs only when that helper invokes it.
                mCmccPromptHelper.prompt("cmcc_prompt_weibo",
                        new Runnable() {

                    @Override
                    public void run() {
                        mIntentHelper.openUrl(mAboutConfig.getWeiboUrl());
                    }

                });
            }

        });

        tivSina.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                mClipboardHelper.setText(mAboutConfig.getWeiboUrl());
                // Returning true consumes the long press, so it is not also treated as a click.
                return true;
            }
        });

        tivSina.setLongClickable(true);

        tivEmail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same deferred pattern as the Weibo entry, using the email prompt key.
                mCmccPromptHelper.prompt("cmcc_prompt_eamil",
                        new Runnable() {

                    @Override
                    public void run() {
                        mIntentHelper.sendEmail(mAboutConfig
                                .getEmail());
                    }

                });

            }

        });

        tivEmail.setLongClickable(true);

        tivEmail.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                mClipboardHelper.setText(mAboutConfig.getEmail());
                return true;
            }
        });

        tivWebsite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCmccPromptHelper.prompt("cmcc_prompt_website",
                        new Runnable() {

                    @Override
                    public void run() {
                        mIntentHelper.openUrl(mAboutConfig
                                .getWebSite());
                    }

                });
            }

        });

        // The QQ group entry has no click action here; a long press only copies the group text to
        // the clipboard.
        tivQQGroup.setLongClickable(true);

        tivQQGroup.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                mClipboardHelper.setText(mAboutConfig.getQQGroup());
                return true;
            }
        });

        tivNewVersionIntroduction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Reachable only when the item is visible, and setViews shows it only for a
                    // non-null mVersionIntroduction; a cancelled intent is just printed.
                    mVersionIntroduction.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    PendingIntent mVersionIntroduction;
    /**
     * A caller-supplied list of AboutItem overrides AboutConfig, and an optional PendingIntent
     * enables the version introduction entry.
     */
    private void initExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            ArrayList<AboutItem> listItems = intent.getParcelableArrayListExtra(
                    "key_about_list");
            // Only the first item of the list is used; a missing or empty list leaves the config
            // unchanged.
            if (listItems != null && !listItems.isEmpty()) {
                AboutItem aboutItem = listItems.get(0);
                // All overrides are applied in one editor chain and committed together, before
                // setViews reads them.
                this.mAboutConfig.edit()
                        .appIcon(aboutItem.getIcon())
                        .email(aboutItem.getEmail())
                        .QQGroup(aboutItem.getQQGroup())
                        .weibo(aboutItem.getWeibo())
                        .weiboUrl(aboutItem.getWeiboURL())
                        .channel(aboutItem.getProjectName())
                        .cmcc(aboutItem.getCmcc())
                        .row(aboutItem.getRowVersion())
                        .autoCheckUpdateOnAboutActivityCreate(aboutItem.getAutoUpdate())
                        .commit();
            }

            mVersionIntroduction = (PendingIntent) intent.getParcelableExtra(
                    "version_introduction");
        }
    }
}
