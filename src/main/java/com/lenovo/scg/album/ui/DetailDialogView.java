/*
 * Shows a list of detail strings in a RotateDialog whose title carries the current index and the
 * total count, and sizes the details area from the dialog's rotation and the screen orientation.
 * The constructor builds and shows everything through setDetails. setOrientationIndicator can be
 * called again later to resize and rotate the dialog. dismiss sets mRotateDialog to null, so later
 * calls do nothing. DetailsAdapter reads the arrayList that the constructor stores by reference.
 */
package com.lenovo.scg.album.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.scg.R;

import java.util.ArrayList;

public class DetailDialogView {
    private Activity mActivity;
    private DetailsAdapter mAdapter;
    private int mIndex;
    private int totalCount;
    private int orientation;
    private ArrayList<String> arrayList;
    private RotateDialog mRotateDialog;

    public DetailDialogView(Activity activity, ArrayList<String> str,
            int currentIndex, int totalCount, int orientationIndicator) {
        this.mActivity = activity;
        this.arrayList = str;
        this.mIndex = currentIndex;
        this.totalCount = totalCount;
        this.orientation = orientationIndicator;
        setDetails();
    }

    public void dismiss() {
        if (mRotateDialog != null) {
            mRotateDialog.dismissDialog();
            mRotateDialog = null;
        }
    }

    public boolean isShowing() {
        return (mRotateDialog != null && mRotateDialog.isShowing());
    }

    private void setDetails() {
        // mIndex and totalCount fill the format arguments of details_title in that order, for
        // example 3 and 10.
        final String title = String.format(
                mActivity.getString(R.string.details_title), mIndex,
                totalCount);

        // The list is inflated with no root, so it gets its size only when setView adds it with
        // MATCH_PARENT in both directions.
        ListView mDetailsList = (ListView) LayoutInflater.from(mActivity)
                .inflate(R.layout.details_list, null, false);
        mAdapter = new DetailsAdapter();
        mDetailsList.setAdapter(mAdapter);

        // Inflate the details dialog view
        mRotateDialog = new RotateDialog(mActivity,
                R.layout.rotate_details_dialog);
        Runnable run = new Runnable() {

            @Override
            public void run() {
                if (mRotateDialog != null)
                    mRotateDialog.dismissDialog();
                mRotateDialog = null;
            }
        };
        // Passing null ok text hides the ok button. The true flags make the details area and the
        // divider visible, and the close button and an outside touch both run the dismiss
        // runnable.
        mRotateDialog.showAlertDialog(title,
                mActivity.getString(R.string.close), run, null, null, true,
                true);
        // A degree that is a multiple of 180 (0, 180, -180) keeps the dialog upright or upside
        // down. Portrait screens then get the taller max height, while any sideways rotation, for
        // example 90 % 180 = 90, uses the standard height.
        if (orientation % 180 == 0) {
            // Get the width and height of widget for specified orientation
            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Dimensions are cast to int, so fractional pixels are truncated.
                int height = (int) mActivity
                        .getResources()
                        .getDimension(R.dimen.photo_details_dialog_max_height);
                int width = (int) mActivity
                        .getResources()
                        .getDimension(R.dimen.photo_details_dialog_width);
                mRotateDialog.setDetailsParentWidthHeight(width, height);
            } else {
                int width = (int) mActivity
                        .getResources()
                        .getDimension(R.dimen.photo_details_dialog_width);
                int height = (int) mActivity
                        .getResources()
                        .getDimension(R.dimen.photo_details_dialog_height);
                mRotateDialog.setDetailsParentWidthHeight(width, height);
            }
        } else {
            int width = (int) mActivity
                    .getResources().getDimension(R.dimen.photo_details_dialog_width);
            int height = (int) mActivity
                    .getResources()
                    .getDimension(R.dimen.photo_details_dialog_height);
            mRotateDialog.setDetailsParentWidthHeight(width, height);
        }
        // The list fills the sized details area.
        mRotateDialog.setView(mDetailsList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The background is set after showAlertDialog, because before inflation RotateDialog has
        // no parent view to color.
        mRotateDialog.setBackground(mActivity.getResources().getColor(
                R.color.rotate_dialog_bg));

        // Set the details orientation
        setOrientationIndicator(orientation, true);

    }

    // Set orientation of the detail panel
    public void setOrientationIndicator(int degree, boolean animation) {
        // This repeats the sizing from setDetails, so a later rotation also resizes the area. For
        // example 270 and -90 both give a nonzero remainder and take this fixed-size branch.
        // Nothing happens once the dialog has been dismissed.
        if (degree % 180 != 0 && mRotateDialog != null) {
            int width = (int) mActivity
                    .getResources().getDimension(R.dimen.photo_details_dialog_width);
            int height = (int) mActivity
                    .getResources().getDimension(R.dimen.photo_details_dialog_height);
            mRotateDialog.setDetailsParentWidthHeight(width, height);
            // The size is set before the rotation, so the rotated layout already has its new
            // dimensions.
            mRotateDialog.setOrientation(degree, animation);
        } else if (degree % 180 == 0 && mRotateDialog != null) {
            // Get the width and height of widget for specified orientation
            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                int height = (int) mActivity
                        .getResources()
                        .getDimension(R.dimen.photo_details_dialog_max_height);
                int width = (int) mActivity
                        .getResources()
                        .getDimension(R.dimen.photo_details_dialog_width);
                mRotateDialog.setDetailsParentWidthHeight(width, height);
            } else {
                int width = (int) mActivity
                        .getResources()
                        .getDimension(R.dimen.photo_details_dialog_width);
                int height = (int) mActivity
                        .getResources()
                        .getDimension(R.dimen.photo_details_dialog_height);
                mRotateDialog.setDetailsParentWidthHeight(width, height);
            }
            // This branch is for 0 and 180, where the height depends on whether the screen is in
            // portrait.
            mRotateDialog.setOrientation(degree, animation);
        }
    }

    /**
     * Turns each string into one TextView built from R.layout.details, reusing convertView when
     * the list passes one in.
     */
    class DetailsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView asks for no rows and getView never
            // reads the null list.
            return (arrayList == null) ? 0 : arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return (arrayList == null) ? null : arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, because the strings have no stable keys.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv;
            if (convertView == null) {
                tv = (TextView) LayoutInflater.from(mActivity).inflate(
                        R.layout.details, parent, false);
            } else {
                tv = (TextView) convertView;
            }
            // The position is always below getCount, which is the list's size.
            String text = arrayList.get(position);
            tv.setText(text);
            return tv;
        }
    }

}
