/*
 * Builds and shows the album's share chooser: a list of target apps inside a RotateShareDialog,
 * sized for the current orientation. Tapping a row sends the file to the chosen app through an
 * explicit ACTION_SEND intent. The constructor does all the setup and shows the dialog at once.
 * setOrientationIndicator recomputes the panel size and rotates it. dismiss, an outside touch and
 * a completed tap each close the dialog and drop the mRotateDialog reference, after which
 * isShowing returns false and setOrientationIndicator does nothing. If the chosen target is the
 * NFC Beam component, the file URI is also registered for Android Beam on the activity.
 */
package com.lenovo.scg.album.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.album.mode.AppInfo;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.app.CameraAppImpl;

import java.util.List;

public class ShareDialogView implements AdapterView.OnItemClickListener {

    /**
     * Read by the adapter and the click handler; when null, the adapter reports zero rows.
     */
    private List<AppInfo> shareAppList;

    /**
     * Used only once, during construction, to size and rotate the panel.
     */
    private int           orientation;

    private Activity      mActivity;
    private OnActionSendListener listener;

    private ShareAdapter mAdapter;

    private RotateShareDialog mRotateDialog;

    /**
     * Put on every send intent, together with fileUri as EXTRA_STREAM.
     */
    private String intentType;

    private Uri fileUri;

    /**
     * Called on each tap before the target is checked, so it fires even when no intent is sent.
     */
    public interface OnActionSendListener {
        void onActionSend();
    }

    public ShareDialogView(Activity act, List<AppInfo> appList, int ori, OnActionSendListener listener, String type, Uri uri) {
        mActivity = act;
        shareAppList = appList;
        orientation = ori;
        this.listener = listener;
        this.intentType = type;
        this.fileUri = uri;
        setDetails();
    }

    /**
     * Clearing the reference makes repeated calls no-ops.
     */
    public void dismiss() {
        if (mRotateDialog != null) {
            mRotateDialog.dismissDialog();
            mRotateDialog = null;
        }
    }

    public boolean isShowing() {
        return mRotateDialog != null && mRotateDialog.isShowing();
    }

    private void setDetails() {
        String str = null;
        // Locales whose language code ends with "ru" get a different title string.
        if (isRussiaLauguage(mActivity)) {
            str = mActivity.getString(R.string.album_txt_share_title);
        } else {
            str = mActivity.getString(R.string.album_txt_share);
        }
        ListView view = (ListView) LayoutInflater.from(mActivity).inflate(R.layout.popup_share_list, null, false);
        mAdapter = new ShareAdapter();
        view.setOnItemClickListener(this);
        view.setAdapter(mAdapter);

        mRotateDialog = new RotateShareDialog(mActivity, R.layout.rotate_share_dialog);
        // Installed as the outside-touch action, so tapping outside both closes the panel and
        // makes this object report it as gone.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mRotateDialog != null) {
                    mRotateDialog.dismissDialog();
                }
                mRotateDialog = null;
            }
        };

        // showAlertDialog must come first: it inflates the layout, and without that, setView and
        // setBackground find no views and do nothing.
        mRotateDialog.showAlertDialog(str, runnable, true);
        mRotateDialog.setView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRotateDialog.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_album_dialog));
        // Comes after setView because setDetailsParentWidthHeight reads the inflated detail area's
        // layout params.
        setOrientationIndicator(orientation, true);
    }

    private boolean isRussiaLauguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage().endsWith("ru");
    }

    public void setOrientationIndicator(int degree, boolean animation) {
        if (mRotateDialog != null) {
            int width = 0;
            int height = 0;
            // Portrait: width is screen width minus 30dp and height is three quarters of the real
            // height minus 70dp, so 1920 gives 1440 minus 70dp. Landscape: width is two thirds of
            // the real height (1920 gives 1280) and height is screen width minus 30dp. Any other
            // degree leaves both at 0 before RotateShareDialog subtracts its 55dp.
            switch (degree) {
                case 0:
                case 180:
                    width = CameraUtil.getScreenWidth() - CameraUtil.dpToPixel(30);
                    height = CameraUtil.getScreenRealHeight() * 3 / 4 - CameraUtil.dpToPixel(70);
                    break;
                case 90:
                case 270:
                    width = CameraUtil.getScreenRealHeight() * 2 / 3;
                    height = CameraUtil.getScreenWidth() - CameraUtil.dpToPixel(30);
                    break;
                default:
                    break;
            }

            mRotateDialog.setDetailsParentWidthHeight(width, height);
            mRotateDialog.setOrientation(degree, animation);
        }
    }

    class ShareAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shareAppList == null ? 0 : shareAppList.size();
        }

        @Override
        public Object getItem(int index) {
            return shareAppList == null ? null : shareAppList.get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows reuse convertView when one is given and inflate a new row only otherwise.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.popup_share_item, parent, false);
            }

            ImageView image = LViewHolder.get(convertView, R.id.share_item_icon);

            TextView nameTv = LViewHolder.get(convertView, R.id.share_item_name);

            AppInfo mInfo = shareAppList.get(position);
            String name = mInfo.getAppName();
            Drawable icon = mInfo.getAppIcon();
            image.setImageDrawable(icon);

            // A null or empty name becomes "" so a recycled row's old text is overwritten; the
            // icon is set on every bind for the same reason.
            if (TextUtils.isEmpty(name)) {
                name = "";
            }

            nameTv.setText(name);
            return convertView;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int index, long id) {
        // The dialog closes and the listener fires before the target is validated.
        if (mRotateDialog != null) {
            mRotateDialog.dismissDialog();
        }
        if (listener != null) {
            listener.onActionSend();
        }

        AppInfo info = shareAppList.get(index);
        Log.d("scgdev1", "AppInfo:" + info);
        if (info != null) {
            final String appPkgName = info.getAppPkgName();
            String appLauncherClassName = info.getAppLauncherClassName();

            if (TextUtils.isEmpty(appPkgName) || TextUtils.isEmpty(appLauncherClassName)) {
                Log.d("scgdev1", "appPkgName or appLauncherClassName is empty, return.");
                return;
            }

            // An explicit component skips the system chooser and goes straight to the chosen app.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setComponent(new ComponentName(appPkgName, appLauncherClassName));
            intent.setType(intentType);
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            // NEW_TASK is needed because the activity is started from the application context, not
            // from mActivity; the read grant lets the target open fileUri.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            CameraAppImpl.getCameraAppContext().startActivity(intent);

            if (appPkgName.equals("com.android.nfc") || appLauncherClassName.equals("com.android.nfc.BeamShareActivity")) {
                // setBeamPushUris and its callback need Jelly Bean or later; this early return
                // also skips clearing mRotateDialog below.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    Log.d("scgdev1", "Not support NFC");
                    return;
                } else {
                    final Uri[] fileUris = new Uri[1];
                    fileUris[0] = fileUri;
                    NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(mActivity);
                    if (nfcAdapter != null) {
                        // Clears any static Beam URIs so the callback supplies them, returning the
                        // same one-element array for each Beam event.
                        nfcAdapter.setBeamPushUris(null, mActivity);
                        nfcAdapter.setBeamPushUrisCallback(new NfcAdapter.CreateBeamUrisCallback() {
                            @Override
                            public Uri[] createBeamUris(NfcEvent event) {
                                return fileUris;
                            }
                        }, mActivity);
                    }
                }
            }
            // Drops the reference so isShowing and setOrientationIndicator treat the dialog as
            // closed.
            mRotateDialog = null;
        }
    }

}
