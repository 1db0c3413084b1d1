/*
 * Builds and hosts the rotatable grid of shooting modes. init reads the shot-mode preference,
 * keeps the entries that isSupportedMode accepts, turns each into a ShortcutInfo carrying title,
 * large and small icons and entry value as key, and hands the list to the CameraModeViews grid.
 * The grid is found by id after inflation, or lazily in setOrientation, which also picks 2 or 3
 * columns from the screen shape and rotation. Item clicks are forwarded to the grid, and a tap on
 * an empty grid area goes to the same item listener with a null view.
 */
package com.lenovo.scg.camera.modemanager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraActivity;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.setting.CameraProSettingListPreferenceHelper;
import com.lenovo.scg.camera.setting.preference.CameraSettingIconListPreference;
import com.lenovo.scg.camera.setting.preference.CameraSettingPreferenceGroup;
import com.lenovo.scg.camera.ui.RotateLayout;

import java.util.ArrayList;
import java.util.List;

public class CameraModeViewLayout extends RotateLayout implements CameraModeViews.OnTouchBlankPositionListener {

    private CameraActivity mContext;
    private CameraModeViews mCameraModeViews;
    private GridAdapter.OnItemClickListener mItemClickListener;
    private CameraSettingPreferenceGroup mPreferenceGroup;
    protected CameraProSettingListPreferenceHelper mProSettingListPreferenceHelper;
    private boolean mIsPreview4To3Ratio;
    public CameraModeViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Bubble sort by index, ascending.
     *
     * @param list
     * @return the sorted list
     */
    public static List<ShortcutInfo> Bubblesort(List<ShortcutInfo> list) {
        // Sorts in place and returns the same list. Each outer pass j compares every later element
        // with position j and swaps when it is smaller, so position j ends up holding the smallest
        // remaining index; equal indices are never swapped. Trace with indices 2,0,1: pass 0 swaps
        // 1 with 2 giving 1,0,2, then swaps 0 with 1 giving 0,1,2, and pass 1 changes nothing.
        int len = list.size();
        for (int j = 0; j < len; j++) {
            // Walk back from the end to position j, moving the smallest index to j
            for (int i = len - 1; i > j; i--) {
                if (list.get(i).getIndex() < list.get(j).getIndex()) {
                    ShortcutInfo temp = list.get(j);
                    list.set(j, list.get(i));
                    list.set(i, temp);
                }
            }
        }
        return list;
    }
    /**
     * Each key must resolve to a CameraSettingIconListPreference whose icon arrays are at least as
     * long as its entries, or the cast or array access throws.
     */
    public static List<ShortcutInfo> getShortcutInfoList(
            CameraSettingPreferenceGroup preferenceGroup, String[] keys,
            boolean isShow, Context context) {
        List<ShortcutInfo> mList = new ArrayList<ShortcutInfo>();
        int Index = 0;
        for (int i = 0; i < keys.length; i++) {
            CameraSettingIconListPreference pref = (CameraSettingIconListPreference) preferenceGroup.findPreference(keys[i]);
            for (int j = 0; j < pref.getEntries().length; j++) {
                // The check uses the entry value, not the displayed title, and is
                // case-insensitive.
                Boolean isSupport = isSupportedMode(pref.getEntryValues()[j].toString());
                if (isSupport) {
                    ShortcutInfo info = new ShortcutInfo();
                    info.setTitle(pref.getEntries()[j].toString());
                    info.setIcon(context.getResources().getDrawable(
                            pref.getLargeIconIds()[j]));
                    info.setSmallIcon(context.getResources().getDrawable(
                            pref.getIconIds()[j]));
                    info.setPreferenceKey(pref.getEntryValues()[j].toString());
                    // The counter advances only for kept entries and carries on across keys, so
                    // indices run 0,1,2 with no gaps in entry order.
                    info.setIndex(Index++);
                    mList.add(info);
                }
            }
            // Sorting by index after each key keeps the combined list in the order the indices
            // were handed out.
            mList =  Bubblesort(mList);
        }
        return mList;
    }

    /**
     * Must run after inflation, because the grid reference is used here without a null check.
     */
    public void init(CameraActivity context,
            CameraSettingPreferenceGroup preferenceGroup, boolean isPreview4To3Ratio) {
        mContext = context;
        mIsPreview4To3Ratio = isPreview4To3Ratio;
        mPreferenceGroup = preferenceGroup;
        // Only the shot-mode preference feeds the grid.
        String[] SETTING_KEYS = new String[] {
                "pref_camera_shotmode"
        };
        List<ShortcutInfo> list = getShortcutInfoList(mPreferenceGroup, SETTING_KEYS, false,
                 mContext);
        // The ratio flag reaches the adapter through setInfoList and shapes each ShortcutView it
        // creates.
        if (isPreview4To3Ratio) {
            for (int i = 0; i < list.size(); i++) {
                ShortcutInfo info = list.get(i);
            }
            mCameraModeViews.setInfoList(list, true);
        } else {
            mCameraModeViews.setInfoList(list, false);
        }
        // Registering this layout routes blank-area taps to onTouchBlankPosition.
        mCameraModeViews.setOnTouchBlankPositionListener(this);
    }

    public void setItemClickListener(GridAdapter.OnItemClickListener listner) {
        // Kept here as well, so onTouchBlankPosition can reach it; it is forwarded to the grid
        // only if the grid has already been found.
        mItemClickListener = listner;
        if (mCameraModeViews != null) {
            mCameraModeViews.setItemClickListener(listner);
        }
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        super.setOrientation(orientation, animation);
        Log.e("CameraModeViewLayout", "setOrientation mScreenWidth = " + CameraUtil.mScreenWidth
                + " mScreenHeight = " + CameraUtil.mScreenHeight);

        // Orientation can arrive before onFinishInflate has stored the grid, so it is looked up
        // here too.
        if (mCameraModeViews == null) {
            mCameraModeViews = ((CameraModeViews) findViewById(R.id.gridview));
        }

        // Two columns when the rotation keeps the screen's long side vertical, otherwise three.
        // Example on a 1080x1920 screen: orientation 0 gives 0 % 180 == 0 and portrait, so 2
        // columns; orientation 90 matches neither clause, so 3 columns.
        boolean isPortrait = CameraUtil.mScreenWidth < CameraUtil.mScreenHeight;
        if (mCameraModeViews != null) {
            mCameraModeViews.setNumColumns(((orientation % 180 == 0) && isPortrait)
                    || ((orientation % 180 != 0) && !isPortrait) ? 2 : 3);
            mCameraModeViews.setOrientation(orientation);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mCameraModeViews = ((CameraModeViews) findViewById(R.id.gridview));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public static Boolean isSupportedMode(String mode) {
        // On the two products excluded below, only normal and panorama return true.
        Boolean ret = false;

        if ("normal".equalsIgnoreCase(mode)) {
            ret = true;
        } else if ("panorama".equalsIgnoreCase(mode)) {
            ret = true;
        }

        // The extra modes are only offered on products other than these two
        String sName = CameraUtil.getProductName();
        // Outside those products, special_effects is rejected and the listed extra modes are
        // accepted; any value not named here stays false.
        if (!("S1c30".equalsIgnoreCase(sName)) && !("S1c50".equalsIgnoreCase(sName))) {
            if ("special_effects".equalsIgnoreCase(mode)) {
                ret = false;
            }else if("bg_blur".equalsIgnoreCase(mode)){
                ret = true;
            }else if("front_panorama".equalsIgnoreCase(mode)){
                ret = true;
            }else if("super_night".equalsIgnoreCase(mode)){
                ret = true;
            }else if("art_hdr".equalsIgnoreCase(mode)){
                ret = true;
            }else if("lenovo_b_men".equalsIgnoreCase(mode)){
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public boolean onTouchBlankPosition() {
        if(mItemClickListener != null){
            // A blank tap is reported as an item click with a null view.
            mItemClickListener.onItemClick(null);
        }
        // Always true, which becomes the grid's onTouchEvent result, so the event counts as
        // consumed.
        return true;
    }
}
