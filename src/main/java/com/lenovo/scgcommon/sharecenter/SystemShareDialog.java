/*
 * Lists every activity that can handle ACTION_SEND for the MIME type of the given content URI,
 * with one icon and label per row. The constructor asks the content resolver for the type, keeping
 * image/jpeg when none is reported, and then builds the list. Tapping a row sends the URI as
 * EXTRA_STREAM to that row's component and closes the dialog. mComponent and the adapter rows are
 * filled in the same loop, so a row position indexes its component.
 */
package com.lenovo.scgcommon.sharecenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.sharecenter.ShareCenterConstant;
import com.lenovo.scg.common.utils.SCGUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SystemShareDialog extends AlertDialog
{
    private static final String ADAPTER_COLUMN_ICON  = "icon";

    private static final String ADAPTER_COLUMN_LABEL = "label";
    /**
     * Fallback type, used when the content resolver reports no type for the URI.
     */
    private String mMimeType = "image/jpeg";

    private Activity mContext;

    /**
     * Parallel to the adapter items: index i holds the component shown in list row i.
     */
    private ArrayList<ComponentName> mComponent = new ArrayList<ComponentName>();

    /**
     * For TextViews this applies the app typeface and returns false, so SimpleAdapter still sets
     * the label text itself. For ImageViews it sets the Drawable icon directly and returns true,
     * because SimpleAdapter's default image binding does not accept a Drawable.
     */
    private final SimpleAdapter.ViewBinder mViewBinder = new SimpleAdapter.ViewBinder()
    {
        @Override
        public boolean setViewValue(View view, Object data,
                String textRepresentation)
        {
            if (view instanceof TextView)
            {
                SCGUtils.setSCGTypeface((TextView) view);
            }
            if (view instanceof ImageView)
            {
                Drawable drawable = (Drawable) data;
                ((ImageView) view).setImageDrawable(drawable);
                return true;
            } else
            {
                return false;
            }
        }
    };

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener()
    {
        public void onItemClick(AdapterView<?> adapter, View view, int pos,
                long id)
        {
            // The type matches the one used in the query, so the chosen component receives the
            // kind of data it advertised.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(mMimeType);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setComponent(mComponent.get(pos));
            
            mContext.startActivity(intent);
            dismiss();
        }
    };

    private Uri uri;

    public SystemShareDialog(Activity context, Uri uri)
    {
        super(context);
        mContext = context;
        this.uri = uri;
        ListView list = new ListView(context);
        // getType returns null for URIs it cannot resolve, and TextUtils.isEmpty covers both null
        // and empty.
        String getType = context.getContentResolver().getType(uri);
        if (!TextUtils.isEmpty(getType)) {
            mMimeType = getType;
        }
        ShareCenterConstant.logI("SystemShareDialog: mMimeType = " + mMimeType);
        createShareMenu(context, list);

        setTitle(mContext.getString(R.string.sharecenter_system_share));
        setView(list);
    }

    private void createShareMenu(Context context, ListView listview)
    {
        PackageManager packageManager = context.getPackageManager();
        // Flags of 0 do not limit the results to activities in the default category.
        List<ResolveInfo> infolist = packageManager
                .queryIntentActivities(new Intent(Intent.ACTION_SEND)
                        .setType(mMimeType), 0);
        ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
        for (ResolveInfo info : infolist)
        {
            ComponentName component = new ComponentName(
                    info.activityInfo.packageName, info.activityInfo.name);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put(ADAPTER_COLUMN_ICON, info.loadIcon(packageManager));
            map.put(ADAPTER_COLUMN_LABEL, info.loadLabel(packageManager));
            items.add(map);
            mComponent.add(component);
        }

        // The two column keys map in order to R.id.icon and R.id.label in the row layout.
        SimpleAdapter adpter = new SimpleAdapter(context, items,
                R.layout.share_center_systen_share_item, new String[] {
                ADAPTER_COLUMN_ICON, ADAPTER_COLUMN_LABEL }, new int[] {
                R.id.icon, R.id.label });
        adpter.setViewBinder(mViewBinder);
        listview.setAdapter(adpter);
        listview.setOnItemClickListener(listener);
    }
}
