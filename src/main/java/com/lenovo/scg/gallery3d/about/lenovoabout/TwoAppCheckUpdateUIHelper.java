/*
 * Builds the check-update screen for the activity's own app and its configured sub-apps. The top
 * item opens list 2. Each installed package gets a two-line row driven by its own
 * SingleCheckUpdateUIHelper. The lifecycle and refresh calls fan out to every helper. onCreate
 * must run first, because it finds the views and fills the helper list; before that, the fan-out
 * loops do nothing.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout;

import android.view.View;
import android.widget.LinearLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.about.lenovoabout.api.AboutConfig;
import com.lenovo.scg.gallery3d.about.lenovoabout.ui.ListItemView;
import com.lenovo.scg.gallery3d.about.lenovoabout.ui.TwoLineListItemView;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.base.PackageHelper;

import java.util.ArrayList;
import java.util.List;

public class TwoAppCheckUpdateUIHelper implements CheckUpdateUIHelper {
    
    LenovoAboutActivity mActivity;
    AboutConfig mAboutConfig;
    PackageHelper mPackageHelper;
    
    List<String> mSubApps;
    
    ListItemView tivCheckUpdate;
    LinearLayout llCheckUpdates;
    
    /**
     * One helper per installed package, in the order added: the own app first, then the sub-apps
     * in config order.
     */
    ArrayList<SingleCheckUpdateUIHelper> mCheckUpdateUIHelpers = new ArrayList<SingleCheckUpdateUIHelper>();

    public TwoAppCheckUpdateUIHelper(LenovoAboutActivity activity)
    {
        this.mActivity = activity;
        
        mAboutConfig = new AboutConfig(mActivity);
        mSubApps = mAboutConfig.getSubApps();
        
        mPackageHelper = new PackageHelper(mActivity);
    }

    @Override
    public void onCreate() {
        tivCheckUpdate = (ListItemView) mActivity.findViewById(R.id.tivCheckUpdate);
        llCheckUpdates = (LinearLayout) mActivity.findViewById(R.id.llCheckUpdates);
        
        tivCheckUpdate.setArrowVisibility(View.VISIBLE);
        tivCheckUpdate.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// show the per-app check update list
				mActivity.displayList(2);
			}
        	
        });
        
        // The own package is added before the sub-apps so its row comes first in llCheckUpdates.
        addCheckUpdate(mActivity.getPackageName());
        
        for(String pkg : mSubApps) {
            addCheckUpdate(pkg);
        }
        
        // The helpers' onCreate runs only after all rows exist, each installing its own click
        // listener.
        performCheckUpdatesOnCreate();
    }
    
    void addCheckUpdate(String packageName)
    {
        // A package that is not installed gets neither a row nor a helper.
        if(mPackageHelper.isPackageInstalled(packageName)){
            ListItemView view = new TwoLineListItemView(mActivity);
            view.setSummaryVisibility(View.VISIBLE);
            
            view.setArrowVisibility(View.VISIBLE);
            
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            llCheckUpdates.addView(view,lp);

            // Passing false puts the app name in the title and the version or status in the
            // summary.
            SingleCheckUpdateUIHelper helper = new SingleCheckUpdateUIHelper(mActivity,view,packageName,false);
            mCheckUpdateUIHelpers.add(helper);
        }
    }
    
    void performCheckUpdatesOnCreate()
    {
        for(SingleCheckUpdateUIHelper helper : mCheckUpdateUIHelpers) {
            helper.onCreate();
        }
    }

    void performCheckUpdatesRefreshLocalAppInfo()
    {
        for(SingleCheckUpdateUIHelper helper : mCheckUpdateUIHelpers) {
            helper.refreshLocalAppInfo();
        }
    }

    void performCheckUpdatesRefreshUpdateViews()
    {
        for(SingleCheckUpdateUIHelper helper : mCheckUpdateUIHelpers) {
            helper.refreshUpdateViews();
        }
    }

    @Override
    public void onResume() {
        // Rebuilds each helper's LocalAppInfo on resume, so the rows reflect version changes made
        // while paused.
        performCheckUpdatesRefreshLocalAppInfo();
    }

    @Override
    public void onPause() {
    }

    @Override
	public void refreshUpdateViews() {
	      performCheckUpdatesRefreshUpdateViews();
	}

}
