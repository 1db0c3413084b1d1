/*
 * Sets up the feedback row on the about screen. The row is shown only if FeedbackActivity resolves
 * through the package manager and AboutConfig enables feedback. A tap starts FeedbackActivity and
 * a long press starts MyFeedbackActivity, each with the package name, an entry of "about" and the
 * configured theme as extras. Failures to start either activity are ignored. A separate builder
 * makes an implicit action intent marked with entry "notificationcenter" and can check whether any
 * activity handles it.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.about.feedback.feedback.FeedbackActivity;
import com.lenovo.scg.gallery3d.about.feedback.feedback.query.MyFeedbackActivity;
import com.lenovo.scg.gallery3d.about.lenovoabout.ui.ActivityCallback;
import com.lenovo.scg.gallery3d.about.lenovoabout.ui.ListItemView;

import java.util.List;

public class FeedbackUIHelper implements ActivityCallback {
	PackageManager mPackageManager;
	ListItemView tivFeedback;
	LenovoAboutActivity mActivity;

	public FeedbackUIHelper(LenovoAboutActivity activity) {
		mActivity = activity;
		tivFeedback = (ListItemView) activity.findViewById(R.id.tivFeedback);
		mPackageManager = mActivity.getPackageManager();
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onCreate() {
		// The explicit intent resolves only if FeedbackActivity is declared, so an app without it
		// hides the row.
		boolean isFeedbackInstalled = isFeedbackInstalledInAbout();
		if (isFeedbackInstalled && mActivity.mAboutConfig.isShowFeedback()) {
			tivFeedback.setVisibility(View.VISIBLE);
		} else {
			tivFeedback.setVisibility(View.GONE);
		}

		tivFeedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = getFeedbackInAboutIntent();
				// Any exception from startActivity is swallowed, so a failed launch leaves the
				// screen unchanged.
				try {
					mActivity.startActivity(intent);
				} catch (Exception e) {
				}
			}
		});

		//Long Click Special
		tivFeedback.setLongClickable(true);
		tivFeedback.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				try {
					mActivity.startActivity(getFeedbackInAboutIntentLongPressed());
				} catch (Exception e) {
				}
				// Returning true consumes the long press, so the ordinary click does not also
				// fire.
				return true;
			}
		});
	}

	boolean isFeedbackInstalledInNotificationCenter() {
		List<ResolveInfo> list = mPackageManager.queryIntentActivities(
				getFeedbackInNotificationCenter(),
				PackageManager.MATCH_DEFAULT_ONLY);
		// Any resolving activity counts, and a null or empty list means no handler.
		if (list != null && list.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	Intent getFeedbackInNotificationCenter() {
		Intent feedbackIntent = new Intent(
				"com.lenovo.action.Feedback");
		feedbackIntent.putExtra("pkgname", mActivity.getPackageName());
		feedbackIntent.putExtra("entry", "notificationcenter");
		feedbackIntent.putExtra("theme", mActivity.mAboutConfig.getTheme());
		return feedbackIntent;
	}

	boolean isFeedbackInstalledInAbout() {
		List<ResolveInfo> list = mPackageManager.queryIntentActivities(
				getFeedbackInAboutIntent(), PackageManager.MATCH_DEFAULT_ONLY);
		if (list != null && list.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	Intent getFeedbackInAboutIntent() {
		Intent feedbackIntent = new Intent(mActivity,
				FeedbackActivity.class);
		feedbackIntent.putExtra("pkgname", mActivity.getPackageName());
		feedbackIntent.putExtra("entry", "about");
		feedbackIntent.putExtra("theme", mActivity.mAboutConfig.getTheme());
		return feedbackIntent;
	}
	
	Intent getFeedbackInAboutIntentLongPressed() {
		Intent feedbackIntent = new Intent(mActivity,
				MyFeedbackActivity.class);
		feedbackIntent.putExtra("pkgname", mActivity.getPackageName());
		feedbackIntent.putExtra("entry", "about");
		feedbackIntent.putExtra("theme", mActivity.mAboutConfig.getTheme());
		return feedbackIntent;
	}

	@Override
	public void onPause() {

	}

}
