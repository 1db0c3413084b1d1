/*
 * Lists activities that can take an image through ACTION_ATTACH_DATA and, on a tap, launches the
 * chosen one with the caller's intent. Rows and their target components are filled in step, so an
 * adapter position indexes mComponent directly. When the theme-center crop action resolves,
 * entries from this app's own package are dropped. In that case each activity handling the
 * theme-center wallpaper action also adds two rows, one labeled for the lock screen and one for
 * the desktop. Tapping a row from the theme-center package starts the crop action instead,
 * choosing the preview type from the row's label. Only the constructor that takes an Intent fills
 * the list; the others leave it empty with no context or intent.
 */
package com.lenovo.scg.gallery3d.edit;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lenovo.scg.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SetasListView extends ListView {

    private Intent mIntent;
    private Uri mUri;
    private String TAG="SetasListView";
    /**
     * This type is used only for the activity query, not for the intent that is launched.
     */
    private String mMimeType = "image/*";
    /**
     * Parallel to the adapter's rows: index i holds the component for row i.
     */
    private ArrayList<ComponentName> mComponent = new ArrayList<ComponentName>();
    private Context mContext;
    public SetasListView(Context context) {
        super(context);
    }

    public SetasListView(Context context,Intent intent) {
        super(context);
        mContext = context;
        mIntent = intent;
        // mContext must be set before this call, since createSetasViews and its helper read it.
        createSetasViews(context);
    }

    public SetasListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SetasListView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
    }

    private final static String ADAPTER_COLUMN_ICON = "icon";

    private final static String ADAPTER_COLUMN_LABEL = "label";

    public static final String KEY_IMAGE_URI = "image_uri";
    public static final String KEY_IMAGE_PATH = "image_path";

    private OnItemClickListener listener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
            if (null != mIntent) {
                // Sets the component on the caller's own Intent object, so it stays set after the
                // tap, even in the crop branch, which launches a separate intent.
                mIntent.setComponent(mComponent.get(position));
                ComponentName componentName = mComponent.get(position);
                // Theme center entries are routed to its wallpaper crop screen
                if (componentName.getPackageName().equals("com.lenovo.themecenter")) {
                    SimpleAdapter adpter = (SimpleAdapter) parent.getAdapter();
                    // Rows are the HashMaps built in createSetasViews, so this cast holds; the
                    // "label" key is the same as ADAPTER_COLUMN_LABEL.
                    HashMap<String, Object> selecteditem = (HashMap<String, Object>) adpter.getItem(position);
                    String label = (String)selecteditem.get("label");
                    Intent mLockScreen =  new Intent("com.lenovo.themecenter.wallpaper.crop");
                    // The caller's intent must carry data; its URI string is passed to the crop
                    // screen as the path.
                    mLockScreen.putExtra("path", mIntent.getData().toString());
                    // The two theme-center rows share one component and differ only in label, so
                    // the label decides the type. The desk wallpaper string gives wallpaper, and
                    // any other label gives lockscreen.
                    if (label.equals(mContext.getResources().getString(R.string.desk_wallpaper))) {
                        mLockScreen.putExtra("wallpreviewtype", "wallpaper");
                    } else {
                        mLockScreen.putExtra("wallpreviewtype", "lockscreen");
                    }
                    Log.i("LockScreenWallPaper ", "-------------------onItemClick   label : " + label);
                    Log.i("LockScreenWallPaper ", "-------------------onItemClick   intent:"
                            + mLockScreen.getAction());
                    Log.i("LockScreenWallPaper ", "-------------------onItemClick   intent:"
                                + mLockScreen.getExtras());
                    try {
                        // Read permission goes with the launch. A failed start is only logged, and
                        // the click callback below still runs.
                        mLockScreen.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        mContext.startActivity(mLockScreen);
                    } catch (Exception e) {
                        Log.e("SetLockScreenPaper", e.getLocalizedMessage());
                    }
                } else {
                    mContext.startActivity(mIntent);
                }
            }

            // Runs after every tap, even when mIntent is null and nothing was launched.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick();
            }
        }
    };

    /**
     * Resolves the crop action limited to the theme-center package. Any resolved activity gives
     * true, and an exception while resolving counts as false.
     */
    private boolean hasThemeCenterCanCatchAction() {
        int target = 0;
        try {
            Intent intent = new Intent("com.lenovo.themecenter.wallpaper.crop");
            intent.setPackage("com.lenovo.themecenter");
            ResolveInfo resolveIntent = mContext.getPackageManager().resolveActivity(intent, PackageManager.GET_META_DATA);
            if (null != resolveIntent) {
                target = 1;
            }
        } catch (Exception e) {
        }
        return target == 1;
    }

    private void createSetasViews(Context context) {
        PackageManager pm = context.getPackageManager();
        // The package manager's result order becomes the row order.
        List<ResolveInfo> results = pm.queryIntentActivities(new Intent(Intent.ACTION_ATTACH_DATA).setType(mMimeType), 0);
        ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
        for (ResolveInfo resolveInfo : results) {
            ComponentName cn = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
            Log.i("createSetasViews", "packageName is : " + resolveInfo.activityInfo.packageName + "    name is : "
                        + resolveInfo.activityInfo.name);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put(ADAPTER_COLUMN_ICON, resolveInfo.loadIcon(pm));
            map.put(ADAPTER_COLUMN_LABEL, resolveInfo.loadLabel(pm));

            // This check runs for each result; when it is true, rows from this app's own package
            // are left out.
            if (hasThemeCenterCanCatchAction()) {
                if (!resolveInfo.activityInfo.packageName.equals(mContext.getPackageName())) {
                    items.add(map);
                    mComponent.add(cn);
                }
            } else {
                items.add(map);
                mComponent.add(cn);
            }
        }

        if (hasThemeCenterCanCatchAction()){
            Intent mLockScreen =  new Intent("com.lenovo.themecenter.wallpaper");
            mLockScreen.setData(mUri);
            mLockScreen.putExtra("wallpreviewtype", "wallpaper");
            List<ResolveInfo> results_wallpaper = pm.queryIntentActivities(mLockScreen,0);
            // Two passes over the same results put all lock-screen rows first, then all desktop
            // rows. For example, with one resolving activity, two rows are appended at the end
            // with the same component and icon but different labels.
            for (ResolveInfo resolveInfo : results_wallpaper) {
                ComponentName cn = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put(ADAPTER_COLUMN_ICON, resolveInfo.loadIcon(pm));
                map.put(ADAPTER_COLUMN_LABEL, mContext.getResources().getString(R.string.lockscreen_wallpaper));
                items.add(map);
                mComponent.add(cn);
            }

            for (ResolveInfo resolveInfo : results_wallpaper) {
                ComponentName cn = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put(ADAPTER_COLUMN_ICON, resolveInfo.loadIcon(pm));
                map.put(ADAPTER_COLUMN_LABEL, mContext.getResources().getString(R.string.desk_wallpaper));
                items.add(map);
                mComponent.add(cn);
            }
        }
        // The icon maps to R.id.icon and the label to R.id.label in each row.
        SimpleAdapter adpter = new SimpleAdapter(context, items, R.layout.setas_item,
                new String[] { ADAPTER_COLUMN_ICON, ADAPTER_COLUMN_LABEL }, new int[] { R.id.icon, R.id.label });
        adpter.setViewBinder(mViewBinder);
        setAdapter(adpter);

        setOnItemClickListener(listener);
    }

    private ItemClickListener mItemClickListener;

    /**
     * Notified after a row tap has been handled; SystemShareListView reuses this type.
     */
    public interface ItemClickListener {
        void onItemClick();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * ImageViews are bound here with the Drawable icon, and returning true skips the default
     * binding. For TextViews false is returned, so SimpleAdapter sets the label text itself.
     */
    private final SimpleAdapter.ViewBinder mViewBinder = new SimpleAdapter.ViewBinder() {
        public boolean setViewValue(View view, Object data, String textRepresentation) {
            if (view instanceof TextView) {
            }
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable((Drawable) data);
                return true;
            }
            return false;
        }
    };
}
