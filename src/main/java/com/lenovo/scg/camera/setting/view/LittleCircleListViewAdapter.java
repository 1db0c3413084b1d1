/*
 * Supplies the rows of a small circular settings list, where each row shows only an icon for a
 * camera setting. The constructor builds a fixed item list with null padding at both ends. getView
 * inflates or reuses a row, registers new rows with an ActionListener, and tags each row with its
 * parent and position. The ActionListener sends input back through handleEvent, which passes
 * click, long-click, hover-move and hover-button events to whichever listeners the owner has set.
 */
package com.lenovo.scg.camera.setting.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraActivity;
import com.lenovo.scg.camera.setting.SettingUtils;
import com.lenovo.scg.camera.setting.view.ActionListener.ButtonAction;
import com.lenovo.scg.camera.setting.view.ActionListener.ClickAction;
import com.lenovo.scg.camera.setting.view.ActionListener.Input;
import com.lenovo.scg.camera.setting.view.ActionListener.InputAction;
import com.lenovo.scg.camera.setting.view.ActionListener.InputHandleListener;
import com.lenovo.scg.camera.setting.view.SettingBaseItem.SettingType;

import java.util.ArrayList;
import java.util.List;

public class LittleCircleListViewAdapter extends BaseAdapter implements InputHandleListener {

    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Built from the activity; rows registered with it report their input to this adapter's
     * handleEvent.
     */
    private final ActionListener mSpen;

    private OnCircleItemClickListener mOnCircleItemClickListener;
    private OnCircleItemLongClickListener mOnCircleItemLongClickListener;
    private OnCircleItemHoverListener mOnCircleItemHoverListener;
    private OnCircleItemHoverButtonListener mOnCircleItemHoverButtonListener;

    /**
     * Holds the setting items in display order; null entries are blank padding rows, two at the
     * start and two at the end.
     */
    private List<SettingItem> mSettingItems;

    /**
     * Caches a row's child views in the row's tag, so a reused row does not need findViewById
     * again.
     */
    private class ViewHolder {

        ImageView mIcon;
        TextView mAppName;
    }

    public LittleCircleListViewAdapter(CameraActivity mCameraActivity) {
        mContext = mCameraActivity;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSpen = new ActionListener(mCameraActivity);
        mSettingItems = new ArrayList<SettingItem>();
        mSettingItems.add(0, null);
        mSettingItems.add(1, null);
        mSettingItems.add(2, new SettingItem(SettingType.TYPE_GPS,
                R.drawable.cs_lw_gps_on_selector));
        mSettingItems.add(3,
                new SettingItem(SettingType.TYPE_SHUTTER_SOUND,
                        R.drawable.cs_lw_shutter_sound_on_selector));
        mSettingItems.add(4, new SettingItem(SettingType.TYPE_PIC_SIZE,
                R.drawable.cs_lw_pic_size_16_9_selector));
        mSettingItems.add(5, new SettingItem(SettingType.TYPE_ABOUT,
                R.drawable.cs_lw_about_selector));
        mSettingItems.add(6, new SettingItem(SettingType.TYPE_TAKE_PIC_TYPE,
                R.drawable.cs_lw_takepic_type_normal_selector));
        mSettingItems.add(7, new SettingItem(SettingType.TYPE_FLASH,
                R.drawable.cs_lw_flash_auto_selector));
        mSettingItems.add(8, new SettingItem(SettingType.TYPE_SMART,
                R.drawable.cs_lw_smart_on_selector));
        mSettingItems.add(9,
                new SettingItem(SettingType.TYPE_SUPER_LIGHT,
                        R.drawable.cs_lw_smart_off_selector));
        mSettingItems.add(10,
                new SettingItem(SettingType.TYPE_VIDEO_TYPE,
                        R.drawable.cs_lw_video_normal_selector));
        mSettingItems.add(11,
                new SettingItem(SettingType.TYPE_VIDEO_SIZE,
                        R.drawable.cs_lw_video_size_full_selector));
        mSettingItems.add(12, null);
        mSettingItems.add(13, null);

        // Removes the higher index first, so index 5 still points at TYPE_ABOUT after
        // TYPE_SUPER_LIGHT at 9 is gone. Without the shutter-sound item, the 14 entries become 11:
        // null, null, GPS, PIC_SIZE, TAKE_PIC_TYPE, FLASH, SMART, VIDEO_TYPE, VIDEO_SIZE, null,
        // null.
        mSettingItems.remove(9);
        mSettingItems.remove(5);
        if(!SettingUtils.isCanDisableShutterSound()){
            // Runs after the other removals, so index 3 is still TYPE_SHUTTER_SOUND.
            mSettingItems.remove(3);
        }

    }

    @Override
    public int getCount() {
        return mSettingItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Padding positions return null, so callers must check for null before casting and using
        // the result.
        return mSettingItems.size() > 0 ? mSettingItems.get(position) : null;
    }

    /**
     * Linear search that skips null padding; returns the first item whose type matches, or null if
     * no item has that type.
     */
    public SettingItem getSettingItem(SettingType mType) {
        if (mSettingItems != null) {
            for (int index = 0; index < mSettingItems.size(); index++) {
                SettingItem settingItem = mSettingItems.get(index);
                if (settingItem != null && settingItem.getSettingType() == mType) {
                    return settingItem;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        SettingItem info = (SettingItem) getItem(position);
        // The id is the item's drawable resource, so all padding rows share id 0.
        return info == null ? 0 : info.getmImageResID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = mInflater
                    .inflate(R.layout.camera_setting_little_wheel_list_item, null);
            // Registered only when a row is first inflated, so a reused row is not registered a
            // second time.
            mSpen.registerInputHandler(view, this);
            holder = new ViewHolder();
            holder.mIcon = (ImageView) view.findViewById(R.id.icon);
            holder.mAppName = (TextView) view.findViewById(R.id.label_app_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Set on every bind, not only on inflation, because a reused row may now stand at a
        // different position; listeners can read these tags from the view they receive.
        view.setTag(R.id.key_parent, parent);
        view.setTag(R.id.key_position, position);

        SettingItem mSettingItem = (SettingItem) getItem(position);
        if (mSettingItem != null) {
            holder.mIcon.setImageResource(mSettingItem.getmImageResID());
            // The label is always cleared; rows show only the icon.
            holder.mAppName.setText("");
        } else {
            // Clears a reused row's icon so a padding slot does not keep the previous item's
            // image.
            holder.mIcon.setImageDrawable(null);
            holder.mAppName.setText(null);
        }
        return view;
    }

    public void setOnCircleItemClickListener(OnCircleItemClickListener l) {
        mOnCircleItemClickListener = l;
    }

    public void setOnCircleItemLongClickListener(OnCircleItemLongClickListener l) {
        mOnCircleItemLongClickListener = l;
    }

    public void setOnCircleItemHoverListener(OnCircleItemHoverListener l) {
        mOnCircleItemHoverListener = l;
    }

    /**
     * Stores into the same field as the button-down setter, so whichever setter is called last
     * sets the single listener that receives both up and down events.
     */
    public void setOnCircleItemHoverButtonUpListener(OnCircleItemHoverButtonListener l) {
        mOnCircleItemHoverButtonListener = l;
    }

    public void setOnCircleItemHoverButtonDownListener(OnCircleItemHoverButtonListener l) {
        mOnCircleItemHoverButtonListener = l;
    }

    @Override
    public void handleEvent(Input input) {
        switch (input.getInputType()) {
            case CLICK:
                if (ClickAction.CLICK.equals(input.getClickAction())) {
                    if (null != mOnCircleItemClickListener)
                        mOnCircleItemClickListener.onClick(input.getView(), this);
                } else if (ClickAction.LONGCLICK.equals(input.getClickAction())) {
                    if (null != mOnCircleItemLongClickListener)
                        mOnCircleItemLongClickListener.onLongClick(input.getView(), this);
                }
                break;
            case HOVER:
                // A hover move is checked first; the button actions are checked only when the
                // input action is not MOVE.
                if (InputAction.MOVE.equals(input.getInputAction())) {
                    if (null != mOnCircleItemHoverListener)
                        mOnCircleItemHoverListener.onHover(input.getView(), this,
                                input.getEventTime());
                } else if (ButtonAction.UP.equals(input.getButtonAction())) {
                    if (null != mOnCircleItemHoverButtonListener)
                        mOnCircleItemHoverButtonListener.onHoverButtonUp(input.getView(), this,
                                input.getEventTime());
                } else if (ButtonAction.DOWN.equals(input.getButtonAction())) {
                    if (null != mOnCircleItemHoverButtonListener)
                        mOnCircleItemHoverButtonListener.onHoverButtonDown(input.getView(), this,
                                input.getEventTime());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Callbacks receive the row view and this adapter; the row's position is in its key_position
     * tag.
     */
    public interface OnCircleItemClickListener {
        void onClick(View v, BaseAdapter a);
    }

    public interface OnCircleItemLongClickListener {
        boolean onLongClick(View v, BaseAdapter a);
    }

    public interface OnCircleItemHoverListener {
        boolean onHover(View v, BaseAdapter a, long time);
    }

    /**
     * One implementation receives both edges of a button press made while hovering, with the event
     * time.
     */
    public interface OnCircleItemHoverButtonListener {
        boolean onHoverButtonUp(View v, BaseAdapter a, long time);

        boolean onHoverButtonDown(View v, BaseAdapter a, long time);
    }

}
