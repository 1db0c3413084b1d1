/*
 * Shows a pager with two pages after an update: an UpdateView page carrying an exit button, then a
 * fully transparent page. Tapping exit or settling on the second page asks the hosting activity to
 * hide this view. The constructor only stores the context, and the pages are built in
 * onFinishInflate. init must be called with the host type so that the Camera or VideoCamera
 * reference is set. On a Camera host, the back key is locked while the view is shown and unlocked
 * when it is dismissed.
 */
package com.android.camera.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.camera.Camera;
import com.android.camera.VideoCamera;
import com.lenovo.scg.R;

import java.util.ArrayList;

public class UpdateFinishView extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private final String TAG = "UpdateFinishView";
    private ViewPager mViewPager;
    /**
     * Cast to the host activity in init, so it must be a Camera or VideoCamera instance matching
     * the type passed there.
     */
    private Context   mContext;
    private Camera    mCamera;
    private VideoCamera    mVideoCamera;
    /**
     * Backs the adapter directly; the pager's page count always equals this list's size.
     */
    private ArrayList<View>    backgroundViews = new ArrayList<View>();
    private MyPageAdapter mAdapter = new MyPageAdapter();
    // Pages built in onFinishInflate, restored into backgroundViews when the view is reattached.
    private final ArrayList<View> mPages = new ArrayList<View>();
    
    private ImageButton mExit;
    
    private ImageView mDot1;
    private ImageView mDot2;
    private ImageView mDot3;
    private ImageView mDot4;

    public UpdateFinishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.e(TAG, "UpdateFinishView");
        mContext = context;
    }

    /**
     * Type 0 binds a Camera host and locks its back key, and type 1 binds a VideoCamera host. Any
     * other value leaves both hosts null, so neither dismissal path does anything.
     */
    public void init(int type) {
        if (type == 0) {
            mCamera = (Camera)mContext;
            mCamera.lockBackKey();
        } else if (type == 1) {
            mVideoCamera = (VideoCamera)mContext;
        }
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.e(TAG, "onFinishInflate");
        setBackgroundResource(android.R.color.transparent);
        mViewPager = (ViewPager)findViewById(R.id.viewpager);
        mDot1 = (ImageView)findViewById(R.id.dot1);
        mDot2 = (ImageView)findViewById(R.id.dot2);
        mDot3 = (ImageView)findViewById(R.id.dot3);
        mDot4 = (ImageView)findViewById(R.id.dot4);
        
        // Page 0 is the artwork view, and page 1 is appended below. The adapter is set only after
        // both are added, so the pager sees a count of 2 from the start.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        UpdateView v1 = (UpdateView) inflater.inflate(R.layout.updateview4, null);
        // 4 is the id for which UpdateView loads its bitmap.
        v1.init(4);
        backgroundViews.add(v1);
        // Transparent trailing page: swiping onto it dismisses the view
        View v2 = new View(mContext);
        v2.setBackgroundColor(Color.argb(0, 0, 0, 0));
        backgroundViews.add(v2);
        mPages.addAll(backgroundViews);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
        
        // The exit button is looked up inside the first page's layout, not in this view's own
        // hierarchy.
        mExit = (ImageButton)v1.findViewById(R.id.exit);
        mExit.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The host fields are read when the button is clicked, not when the listener is
                // registered, so init may run after inflation.
                if (mCamera != null) {
                    mCamera.hideUpdateFinishView();
                    mCamera.unlockBackKey();
                }
                if (mVideoCamera != null) {
                    mVideoCamera.hideUpdateFinishView();
                }
            }
        });
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.e(TAG, "onAttachedToWindow");
        if (backgroundViews.isEmpty() && !mPages.isEmpty()) {
            backgroundViews.addAll(mPages);
            mAdapter.notifyDataSetChanged();
        }
        // Locks the back key again if the view is reattached while bound to a Camera.
        if (mCamera != null) {
            mCamera.lockBackKey();
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.e(TAG, "onDetachedFromWindow");
        // Empties the page list, which drops the adapter's count to 0.
        backgroundViews.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Each page object is the View itself, so instantiateItem returns the stored view and
     * isViewFromObject compares by identity.
     */
    class MyPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return backgroundViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            Log.e(TAG, "destroyItem ,position" + position);
            // This guard keeps get(position) from being called on the list once
            // onDetachedFromWindow has cleared it.
            if (backgroundViews.size() != 0 && backgroundViews.size() != position) {
                ((ViewPager)container).removeView(backgroundViews.get(position));
            }
        }

        @Override
        public Object instantiateItem(View container, int position) {
            Log.e(TAG, "instantiateItem: " + position);
            ((ViewPager)container).addView(backgroundViews.get(position));
            return backgroundViews.get(position);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so after a restore the pager starts again from page 0.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }

        @Override
        public void finishUpdate(View arg0) {

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.e(TAG, "onPageSelected : " + position);
        switch (position) {
            case 0:

                break;
            // Page 1 is the transparent page, so settling on it dismisses the view just as the
            // exit button does.
            case 1:
                if (mCamera != null) {
                    mCamera.hideUpdateFinishView();
                    mCamera.unlockBackKey();
                }
                if (mVideoCamera != null) {
                    mVideoCamera.hideUpdateFinishView();
                    if (mCamera != null) {
                        mCamera.unlockBackKey();
                    }
                }
                break;
            default:
                break;
        }
    }
}
