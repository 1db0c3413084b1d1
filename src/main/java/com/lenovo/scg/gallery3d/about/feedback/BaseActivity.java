/*
 * Base screen for the feedback pages. onCreate sets up the shared application object and
 * AboutConfig. Once a subclass has set its layout, it calls configActionBar, which finds the
 * action bar views and wires their clicks. It then either styles the in-layout bar from the
 * AboutConfig action bar theme or hides it and uses the system ActionBar. The custom bar is chosen
 * when that theme id is positive, and the same test in onCreate removes the window title. Clicks
 * on the bar's buttons or on the matching menu items all route to the same three navigation
 * methods, which subclasses may override.
 */
package com.lenovo.scg.gallery3d.about.feedback;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.about.feedback.feedback.FeedbackActivity;
import com.lenovo.scg.gallery3d.about.feedback.feedback.query.MyFeedbackActivity;
import com.lenovo.scg.gallery3d.about.feedback.setting.SettingsActivity;
import com.lenovo.scg.gallery3d.about.lenovoabout.api.AboutConfig;
import com.lenovo.scg.gallery3d.about.lenovoabout.ui.SystemBarTintManager;

import java.lang.reflect.Method;

public abstract class BaseActivity extends Activity {
    /**
     * Supplies the action bar theme resource id; a value above zero selects the custom bar.
     */
    protected AboutConfig mAboutConfig;
    /**
     * Views of the custom action bar; they stay null until findCustomActionBarViews runs, so
     * setTitle and the show/hide methods need configActionBar to have been called first.
     */
    private ImageView ivBack;
    private View vActionBar;
    private TextView tvTitle1;
    private TextView tvTitle2;
    private ImageView ivMyFeedback;
    private ImageView ivMyInformation;
    private ImageView ivAddFeedback;
    protected Context mContext;
    protected FeedbackApplication mFeedbackApplication;

    private RelativeLayout mBackLyt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mFeedbackApplication = FeedbackApplication.getInstance(this);
        mAboutConfig = new AboutConfig(this);
        // requestWindowFeature only takes effect before setContentView, so the title has to be
        // removed here in onCreate rather than in configActionBar.
        if (isCustomActionBar()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

    }

    protected void prepareData() {
    }

    protected void initExtras() {
    }

    protected void findViews() {
    }

    protected void setListeners() {
    }

    protected void setViews() {
    }

    /**
     * Picks the dark style only when the static theme string equals the dark value; any other
     * value, including the empty default, gives the light style. Call it before views are inflated
     * so the style applies.
     */
    protected void configTheme() {
        if (FeedbackConfig.THEME_DARK.equals(FeedbackConfig.sTheme)) {
            setTheme(R.style.FeedbackTheme_Dark);
        } else {
            setTheme(R.style.FeedbackTheme_Light);
        }
    }

    /**
     * Needs a layout with these ids to be set already; a missing id leaves its field null, and the
     * listener setup that follows then throws.
     */
    void findCustomActionBarViews() {
        ivBack = (ImageView) findViewById(R.id.back);
        vActionBar = findViewById(R.id.fbActionBar);
        tvTitle1 = (TextView) findViewById(R.id.title);
        tvTitle2 = (TextView) findViewById(R.id.title2);
        ivMyFeedback = (ImageView) findViewById(R.id.myFeedbackBtn);
        ivMyInformation = (ImageView) findViewById(R.id.personalInfoBtn);
        ivAddFeedback = (ImageView) findViewById(R.id.addFeedbackBtn);
        mBackLyt = (RelativeLayout) findViewById(R.id.backLyt);
    }

    void setCustomActionBarViewListeners() {
        // The back area takes focus from key navigation but not from touch, so a tap fires the
        // click at once, while key focus is mirrored into the selected state.
        mBackLyt.setFocusable(true);
        mBackLyt.setFocusableInTouchMode(false);
        mBackLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mBackLyt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mBackLyt.setSelected(hasFocus);

            }
        });

        ivMyFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMyfeedbackClicked();
            }
        });
        ivMyInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMyInformationClicked();
            }
        });
        ivAddFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddFeedbackClicked();
            }
        });
    }

    /**
     * The three buttons keep whatever visibility the layout gives them until a subclass calls
     * these methods.
     */
    protected void showMyFeedback() {
        ivMyFeedback.setVisibility(View.VISIBLE);
    }

    protected void showMyInformation() {
        ivMyInformation.setVisibility(View.VISIBLE);
    }

    protected void showAddFeedback() {
        ivAddFeedback.setVisibility(View.VISIBLE);
    }

    protected void onMyfeedbackClicked() {
        Intent intent = new Intent(this, MyFeedbackActivity.class);
        intent.putExtra(FeedbackConfig.KEY_THEME, FeedbackConfig.sTheme);
        startActivity(intent);
    }

    protected void onMyInformationClicked() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    /**
     * Started for a result with request code 0; the MYFB extra is set to true, and the theme
     * string goes along as it does for the feedback list.
     */
    protected void onAddFeedbackClicked() {
        Intent intent = new Intent(this, FeedbackActivity.class);
        intent.putExtra(FeedbackConfig.KEY_THEME, FeedbackConfig.sTheme);
        intent.putExtra("MYFB", true);
        startActivityForResult(intent, 0);
    }

    protected void configActionBar() {
        configActionBar(isTintStatusBar());
    }

    /**
     * Reads the abIsTintStatusBar boolean from the action bar theme style; if that style does not
     * define it, getBoolean falls back to true, so tinting is on by default. The array is recycled
     * before returning.
     */
    private boolean isTintStatusBar() {
        int theme = mAboutConfig.getActionBarTheme();
        int[] attrs = {R.attr.abIsTintStatusBar};
        TypedArray ta = obtainStyledAttributes(theme, attrs);

        boolean tint = ta.getBoolean(0, true);
        ta.recycle();
        return tint;
    }

    /**
     * setStatusBar only affects the custom bar; the system bar path ignores it.
     */
    protected void configActionBar(boolean setStatusBar) {
        // These two calls run on both paths, because showBackButton and the title methods use the
        // custom bar's views even when the system ActionBar is shown.
        findCustomActionBarViews();
        setCustomActionBarViewListeners();
        if (isCustomActionBar()) {
            // use custom actionbar
            useCustomActionBar(setStatusBar);

        } else {
            // use system actionbar
            useSystemActionBar();
        }
    }

    protected boolean isCustomActionBar() {
        // Any value of 0 or below means the system bar is used.
        return mAboutConfig.getActionBarTheme() > 0;
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    protected void useSystemActionBar() {
        // The in-layout bar is hidden, and the system ActionBar, if the window has one, drops the
        // app icon before showBackButton adds the up arrow.
        vActionBar.setVisibility(View.GONE);
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowHomeEnabled(false);
        }
        showBackButton();
    }

    /**
     * showBackButton and hideBackButton swap between two title views: with a back arrow tvTitle1
     * is shown, and without it tvTitle2 is, so a title set through setTitle appears either way.
     */
    protected void showBackButton() {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ivBack.setVisibility(View.VISIBLE);
        tvTitle1.setVisibility(View.VISIBLE);
        tvTitle2.setVisibility(View.GONE);
    }

    protected void hideBackButton() {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        ivBack.setVisibility(View.GONE);
        tvTitle1.setVisibility(View.GONE);
        tvTitle2.setVisibility(View.VISIBLE);
    }

    /**
     * Uses reflection to look up a romUI_setDarkStatusIcon(boolean) method on the runtime Window
     * class and calls it with the flag; if the window class lacks that method, the exception is
     * caught and only printed, so the call has no effect.
     */
    public void setDarkStatusIcon(boolean islight) {
        try {
            Window window = getWindow();
            Class<?> clazz = window.getClass();
            Class[] argsClass = new Class[1];
            argsClass[0] = boolean.class;

            Object[] params = new Object[1];
            params[0] = islight;
            Method method = clazz.getMethod("romUI_setDarkStatusIcon",
                    argsClass);
            method.invoke(window, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each drawable read below replaces the layout's default only when the theme defines it; a
     * null result keeps what the layout set.
     */
    protected void useCustomActionBar(boolean setStatusBar) {
        vActionBar.setVisibility(View.VISIBLE);
        int theme = mAboutConfig.getActionBarTheme();
        if (theme >= 0) {
            TypedValue tv = new TypedValue();
            // Index n in the array matches the n-th attribute in this list, so reordering the list
            // means changing every getDrawable, getColor and getBoolean index below.
            TypedArray ta = obtainStyledAttributes(
                    theme,
                    new int[]{R.attr.abStatusBarTintColor,
                            R.attr.abActionBarBackground,
                            R.attr.abActionBarTitleTextColor,
                            R.attr.abBackButton, R.attr.abBackButtonBackground,
                            R.attr.fbMyFeedbackBtn,
                            R.attr.fbMyFeedbackBtnBackground,
                            R.attr.fbPersonalInfoBtn,
                            R.attr.fbPersonalInfoBtnBackground,
                            R.attr.fbAddFeedbackBtn,
                            R.attr.fbAddFeedbackBtnBackground,
                            R.attr.abIsStatusBarDarkIcon});

            // status bar
            Drawable tintDrawable = ta.getDrawable(0);
            // Status bar tinting needs both a tint drawable in the theme and the caller's
            // setStatusBar flag; translucency is set only on API 19 and later because the flag
            // does not exist before that.
            if ((null != tintDrawable) && setStatusBar) {
                if (Build.VERSION.SDK_INT >= 19) {
                    setTranslucentStatus(true);
                }
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintDrawable(tintDrawable);
            }

            // actionbar background
            Drawable actionbarBg = ta.getDrawable(1);
            if (actionbarBg != null) {
                vActionBar.setBackgroundDrawable(actionbarBg);
            }

            // actionbar title text color
            getTheme().resolveAttribute(
                    com.lenovo.scg.R.attr.actionBarTitleTextColor, tv, true);
            int abActionBarTitleTextColor = ta
                    .getColor(2, tv.data);
            tvTitle1.setTextColor(abActionBarTitleTextColor);
            tvTitle2.setTextColor(abActionBarTitleTextColor);

            // back button
            Drawable abBackButton = ta.getDrawable(3);
            if (abBackButton != null) {
                ivBack.setImageDrawable(abBackButton);
            }

            // back button bg
            Drawable abBackButtonBackground = ta.getDrawable(4);
            if (abBackButtonBackground != null) {
                ivBack.setBackgroundDrawable(abBackButtonBackground);
            }

            // my feedback btn
            Drawable myFeedbackDrawable = ta.getDrawable(5);
            if (myFeedbackDrawable != null) {
                ivMyFeedback.setImageDrawable(myFeedbackDrawable);
            }

            // my feedback btn bg
            Drawable myFeedbackDrawableBackground = ta.getDrawable(6);
            if (myFeedbackDrawableBackground != null) {
                ivMyFeedback.setBackgroundDrawable(myFeedbackDrawableBackground);
            }

            // personal info btn
            Drawable personalInfoDrawable = ta.getDrawable(7);
            if (personalInfoDrawable != null) {
                ivMyInformation.setImageDrawable(personalInfoDrawable);
            }

            // personal info btn bg
            Drawable personalInfoDrawableBackground = ta.getDrawable(8);
            if (personalInfoDrawableBackground != null) {
                ivMyInformation
                        .setBackgroundDrawable(personalInfoDrawableBackground);
            }

            // add feedback btn
            Drawable addFeedbackDrawable = ta.getDrawable(9);
            if (addFeedbackDrawable != null) {
                ivAddFeedback.setImageDrawable(addFeedbackDrawable);
            }

            // add feedback btn bg
            Drawable addFeedbackDrawableBackground = ta.getDrawable(10);
            if (addFeedbackDrawableBackground != null) {
                ivAddFeedback
                        .setBackgroundDrawable(addFeedbackDrawableBackground);
            }

            // A missing abIsStatusBarDarkIcon counts as true.
            boolean abStatusBarDarkIcon = ta.getBoolean(11, true);
            setDarkStatusIcon(abStatusBarDarkIcon);

            // Recycled only inside this branch, after every index has been read.
            ta.recycle();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        tvTitle1.setText(title);
        tvTitle2.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        tvTitle1.setText(titleId);
        tvTitle2.setText(titleId);
    }

    protected int customActionBar() {
        return -1;
    }

    protected void onHomeAsUpClicked() {
        onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onHomeAsUpClicked();
        } else if (itemId == R.id.menuMyFeedback) {
            onMyfeedbackClicked();
        } else if (itemId == R.id.menuMyInformation) {
            onMyInformationClicked();
        } else if (itemId == R.id.menuAddFeedback) {
            onAddFeedbackClicked();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
