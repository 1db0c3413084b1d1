/*
 * Sets up the about screen's contact rows from AboutConfig. Each of email, Weibo, QQ group and
 * website is shown with its value as the summary, or hidden when the value is empty. onCreate then
 * counts the entries present and makes the combined contact row disappear, mirror the single
 * present entry, or open a list when several exist. Clicking the combined row speaks a talkback
 * message and forwards the click to the single entry or calls displayList(1). The views are read
 * from LenovoAboutActivity fields in the constructor, so those fields must be set before this
 * object is built.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout;

import android.text.TextUtils;
import android.view.View;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.about.lenovoabout.api.AboutConfig;
import com.lenovo.scg.gallery3d.about.lenovoabout.ui.ActivityCallback;
import com.lenovo.scg.gallery3d.about.lenovoabout.ui.ListItemView;
import com.lenovo.scg.gallery3d.about.lenovoabout.utils.TalkbackHelper;

public class ContactsUIHelper implements ActivityCallback {

	public static final int CONTACTS_NONE = 0;
	public static final int CONTACTS_SINGLE_EMAIL = 1;
	public static final int CONTACTS_SINGLE_WEIBO = 2;
	public static final int CONTACTS_SINGLE_QQ = 3;
	public static final int CONTACTS_SINGLE_WEBSITE = 4;
	public static final int CONTACTS_MULTIPLE = 5;
	int mContactsStatus = CONTACTS_NONE;
	ListItemView tivQQGroup;
	ListItemView tivSina;
	ListItemView tivEmail;
	ListItemView tivContact;
	ListItemView tivWebsite;
	AboutConfig mAboutConfig;
	LenovoAboutActivity mActivity;
	TalkbackHelper mTalkbackHelper;

	public ContactsUIHelper(LenovoAboutActivity activity) {
		mActivity = activity;
		mAboutConfig = activity.mAboutConfig;
		tivQQGroup = activity.tivQQGroup;
		tivSina = activity.tivSina;
		tivEmail = activity.tivEmail;
		tivContact = activity.tivContact;
		tivWebsite = activity.tivWebsite;
		mTalkbackHelper = new TalkbackHelper(activity);
	}
	
	@Override
	public void onResume() {

	}

	@Override
	public void onCreate() {
		String email = mAboutConfig.getEmail();
		String sina = mAboutConfig.getWeibo();
		String qq = mAboutConfig.getQQGroup();
		String website = mAboutConfig.getWebSite();

		setSummaryOrHide(tivEmail, email);
		setSummaryOrHide(tivQQGroup, qq);
		setSummaryOrHide(tivSina, sina);
		setSummaryOrHide(tivWebsite, website);

		boolean emailAbsent = TextUtils.isEmpty(email);
		boolean sinaAbsent = TextUtils.isEmpty(sina);
		boolean QQAbsent = TextUtils.isEmpty(qq);
		boolean websiteAbsent = TextUtils.isEmpty(website);

		// Each branch tests whether the other three entries are all absent. Example: only qq set
		// gives CONTACTS_SINGLE_QQ, and email plus website gives CONTACTS_MULTIPLE.
		if (emailAbsent && sinaAbsent && QQAbsent && websiteAbsent) {
			mContactsStatus = CONTACTS_NONE;
		} else if (emailAbsent && sinaAbsent && websiteAbsent) {
			mContactsStatus = CONTACTS_SINGLE_QQ;
		} else if (QQAbsent && sinaAbsent && websiteAbsent) {
			mContactsStatus = CONTACTS_SINGLE_EMAIL;
		} else if (emailAbsent && QQAbsent && websiteAbsent) {
			mContactsStatus = CONTACTS_SINGLE_WEIBO;
		} else if (emailAbsent && QQAbsent && sinaAbsent) {
			mContactsStatus = CONTACTS_SINGLE_WEBSITE;
		} else {
			mContactsStatus = CONTACTS_MULTIPLE;
		}

		// With one entry the combined row copies that row, and for QQ the arrow is hidden as well.
		// With several entries the row keeps its own look.
		switch (mContactsStatus) {
		case CONTACTS_NONE:
			tivContact.setVisibility(View.GONE);
			break;
		case CONTACTS_MULTIPLE:
			break;
		case CONTACTS_SINGLE_EMAIL:
			tivContact.copy(tivEmail);
			break;
		case CONTACTS_SINGLE_QQ:
			tivContact.copy(tivQQGroup);
			tivContact.setArrowVisibility(View.INVISIBLE);
			break;
		case CONTACTS_SINGLE_WEBSITE:
			tivContact.copy(tivWebsite);
			break;
		case CONTACTS_SINGLE_WEIBO:
			tivContact.copy(tivSina);
			break;
		}

		tivContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tablet layouts speak the visible count by replacing the literal "num" in the
				// string. For example, three shown rows put 3 there.
				boolean isTablet = mActivity.getResources().getBoolean(
						R.bool.ab_tablet_land);
				String talkbackString;
				if (isTablet) {
					talkbackString = mActivity
							.getResources()
							.getString(R.string.ab_cvaa_show_items)
							.replace("num",
									String.valueOf(getListItemVisibleNum()));
				} else {
					talkbackString = mActivity.getResources().getString(
							R.string.ab_contacts);
				}
				mTalkbackHelper.say(talkbackString);

				// Reads mContactsStatus at click time, which is the value onCreate computed.
				switch (mContactsStatus) {
				case CONTACTS_NONE:
					break;
				case CONTACTS_MULTIPLE:
					mActivity.displayList(1);
					break;
				case CONTACTS_SINGLE_EMAIL:
					tivEmail.performClick();
					break;
				case CONTACTS_SINGLE_QQ:
					tivQQGroup.performClick();
					break;
				case CONTACTS_SINGLE_WEBSITE:
					tivWebsite.performClick();
					break;
				case CONTACTS_SINGLE_WEIBO:
					tivSina.performClick();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Null and empty strings both hide the row, which matches the absent flags computed in
	 * onCreate.
	 */
	void setSummaryOrHide(ListItemView item, String summary) {
		if (TextUtils.isEmpty(summary)) {
			item.setVisibility(View.GONE);
		} else {
			item.setVisibility(View.VISIBLE);
			item.setSummary(summary);
			item.setSummaryVisibility(View.VISIBLE);
		}
	}

	/**
	 * Counts only the four source rows and not the combined one, so the result is from 0 to 4.
	 */
	public int getListItemVisibleNum() {
		int num = 0;
		ListItemView[] itemViews = { tivQQGroup, tivSina, tivEmail,
				tivWebsite, };
		for (ListItemView itemview : itemViews) {
			if (itemview.getVisibility() == View.VISIBLE) {
				num++;
			}
		}
		return num;
	}

	@Override
	public void onPause() {

	}

}
