/*
 * Lists activities that accept ACTION_SEND for a content URI and, on a tap, sends that URI to the
 * chosen one as EXTRA_STREAM. The MIME type comes from the ContentResolver, with image/jpeg as the
 * fallback, and is used both for the query and for the sent intent. One specific activity and two
 * whole packages are filtered out. Rows and components are appended together, so a row position
 * indexes mComponent. Only the constructor taking an Activity and a Uri fills the list; the others
 * leave it empty with no activity or URI.
 */
package com.lenovo.scg.gallery3d.edit;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SystemShareListView extends ListView {

    private Uri mUri;
    private String mMimeType = "image/jpeg";
    private ArrayList<ComponentName> mComponent = new ArrayList<ComponentName>();
    private Activity mContext;

    public SystemShareListView(Context context) {
        super(context);
    }

    public SystemShareListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SystemShareListView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public SystemShareListView(Activity context, Uri uri) {
        super(context);
        mContext = context;
        mUri = uri;
        ContentResolver cr = context.getContentResolver();
        // getType can return null for an unknown type. TextUtils.isEmpty covers both null and
        // empty, and in either case the default type is kept.
        String mime = cr.getType(uri);
        if (!TextUtils.isEmpty(mime)) {
            mMimeType = mime;
        }
        // Must come after the type lookup, since the query reads mMimeType.
        createShareMenu(context);
    }

    private final static String ADAPTER_COLUMN_ICON = "icon";

    private final static String ADAPTER_COLUMN_LABEL = "label";

    private OnItemClickListener listener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            // A fresh intent is built for each tap, with the same type used for the query.
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType(mMimeType);

            shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, mUri);
            shareIntent.setComponent(mComponent.get(position));
            // Started from the Activity given to the constructor; the callback runs after the
            // launch call returns.
            mContext.startActivity(shareIntent);
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick();
            }
        }
    };

    private void createShareMenu(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> results = pm.queryIntentActivities(new Intent(
                android.content.Intent.ACTION_SEND).setType(mMimeType), 0);
        ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
        for (ResolveInfo resolveInfo : results) {
            // Skips one activity by package and class name while keeping the rest of that package.
            if ("com.tencent.mm".equals(resolveInfo.activityInfo.packageName)
                    && "com.tencent.mm.ui.tools.ShareToTimeLineUI"
                    .equals(resolveInfo.activityInfo.name)) {
                continue;
            }
            ComponentName cn = new ComponentName(
                    resolveInfo.activityInfo.packageName,
                    resolveInfo.activityInfo.name);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put(ADAPTER_COLUMN_ICON, resolveInfo.loadIcon(pm));
            map.put(ADAPTER_COLUMN_LABEL, resolveInfo.loadLabel(pm));
            // These two packages are skipped entirely, and the row built above is discarded.
            if ("com.lenovo.anyshare".equals(
                    resolveInfo.activityInfo.packageName) || "com.lenovo.ideafriend"
                    .equals(resolveInfo.activityInfo.packageName)) {
                continue;
            }
            // Added together, so both lists keep the same length and order.
            items.add(map);
            mComponent.add(cn);
        }

        SimpleAdapter adpter = new SimpleAdapter(context, items,
                R.layout.share_center_systen_share_item, new String[]{
                ADAPTER_COLUMN_ICON, ADAPTER_COLUMN_LABEL},
                new int[]{R.id.icon, R.id.label});
        adpter.setViewBinder(mViewBinder);
        setAdapter(adpter);
        setOnItemClickListener(listener);
    }

    private SetasListView.ItemClickListener mItemClickListener;

    public void setItemClickListener(SetasListView.ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * TextViews only get the app typeface and false is returned, so SimpleAdapter still sets the
     * label text. ImageViews get the Drawable icon, and true ends the default binding.
     */
    private final SimpleAdapter.ViewBinder mViewBinder = new SimpleAdapter.ViewBinder() {
        public boolean setViewValue(View view, Object data,
                String textRepresentation) {
            if (view instanceof TextView) {
                SCGUtils.setSCGTypeface((TextView) view);
            }
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable((Drawable) data);
                return true;
            }
            return false;
        }
    };
}
