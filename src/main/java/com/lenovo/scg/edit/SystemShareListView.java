/*
 * A list of the activities that can receive an ACTION_SEND for one content Uri, shown as
 * icon-and-label rows; tapping a row sends the Uri straight to that activity. Only the
 * Activity-and-Uri constructor resolves the MIME type and builds the rows, through
 * createShareMenu. createShareMenu fills the adapter data and mComponent together, so one row
 * position indexes both. The click listener later reads mMimeType, mUri, mContext and mComponent,
 * then notifies an optional SetasListView.ItemClickListener.
 */
package com.lenovo.scg.edit;

import com.lenovo.scg.gallery3d.edit.SetasListView;

import android.app.Activity;
import android.content.ComponentName;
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
import com.lenovo.scg.gallery3d.app.GalleryConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SystemShareListView extends ListView {

    /**
     * Fallback type used for both the query and the sent intent when the content resolver reports
     * no type for the Uri.
     */
    private String mMimeType = "image/jpeg";
    private Activity mContext;
    private Uri mUri;
    /**
     * Target activity for each row, by position; it must keep the same length and order as the
     * adapter data.
     */
    private ArrayList<ComponentName> mComponent = new ArrayList<ComponentName>();
    private SetasListView.ItemClickListener mItemClickListener;
    
    private static final String ADAPTER_COLUMN_ICON ="icon";
    private static final String ADAPTER_COLUMN_LABEL ="label";
    
    public SystemShareListView(Context context) {
        super(context);
    }
    
    public SystemShareListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SystemShareListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * The other constructors leave mContext and mUri unset and build no rows, so only this one
     * yields a usable share list.
     */
    public SystemShareListView(Activity context, Uri uri) {
        super(context);
        mContext = context;
        mUri = uri;
        String mimType = context.getContentResolver().getType(uri);
        if (!TextUtils.isEmpty(mimType)) 
            mMimeType = mimType;
        createShareMenu(context);
    }
    
    private void createShareMenu(Context context){
        PackageManager manager = context.getPackageManager();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(mMimeType);
        // Every activity that declares it handles ACTION_SEND for this MIME type; an empty result
        // gives an empty list.
        List<ResolveInfo> shareList = manager.queryIntentActivities(shareIntent, 0);
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String,Object>>();
        // Two kinds of entries are left out: one particular activity of one package, and every
        // activity of a second package when GalleryConfig reports share-center support. A skipped
        // entry adds nothing to either list, so positions stay aligned.
        for(ResolveInfo item : shareList){
            
            //intercept the component
            if(("com.tencent.mm".equals(item.activityInfo.packageName)&&"com.tencent.mm.ui.tools.ShareToTimeLineUI".equals(item.activityInfo.name))
                    ||"com.lenovo.anyshare".equals(item.activityInfo.packageName)&&GalleryConfig.getInstance().getSupportShareCenter()){
                continue;
            }

            ComponentName cmp = new ComponentName(item.activityInfo.packageName, item.activityInfo.name);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put(ADAPTER_COLUMN_ICON, item.loadIcon(manager));
            map.put(ADAPTER_COLUMN_LABEL, item.loadLabel(manager));
            data.add(map);
            mComponent.add(cmp);
        }
        SimpleAdapter adpter = new SimpleAdapter(context, data, R.layout.share_center_systen_share_item,
                new String[]{ADAPTER_COLUMN_ICON, ADAPTER_COLUMN_LABEL}, new int[]{R.id.icon, R.id.label});
        adpter.setViewBinder(mViewBinder);
        setAdapter(adpter);
        setOnItemClickListener(listener);
    }

    /**
     * SimpleAdapter's own image binding only takes a resource id or a string, so the loaded
     * Drawable is set here and true stops the default binding. For the label, the typeface is
     * applied and false is returned so the adapter still sets the text itself.
     */
    private final SimpleAdapter.ViewBinder mViewBinder = new SimpleAdapter.ViewBinder() {

        @Override
        public boolean setViewValue(View view, Object data, String textRepresentation) {
            if(view instanceof TextView)
                SCGUtils.setSCGTypeface((TextView)view);
            if(view instanceof ImageView){
                ((ImageView)view).setImageDrawable((Drawable)data);
                return true;
            }
            return false;
        }
    };
    
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Setting the component makes this an explicit intent, so the tapped row's activity
            // receives the Uri directly with no chooser, under the same type used in the query.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(mMimeType);
            shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
            shareIntent.setComponent(mComponent.get(position));
            mContext.startActivity(shareIntent);
            // Runs only after startActivity; with no listener set, a click just starts the share.
            if(mItemClickListener != null)
                mItemClickListener.onItemClick();
        }
    };
    
    public void setItemClickListener(SetasListView.ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }
}
