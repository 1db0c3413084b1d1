/*
 * Feeds a grid of thumbnails from an IImageList and lets the user pick up to nine, keeping each
 * Image's selection flag in step with the list held by a SelectedPhotoView. getView binds each
 * cell and shows either a drawable cached by ResourceManager or the default icon while a load
 * starts, recording the Image under its Uri in mIconRecords. When a load finishes, mImageListener
 * posts it to mAdapterHandler, and refreshIcon puts the drawable into the cells in mAdapterView
 * tagged with that Image. Taps and deletions from the SelectedPhotoView are reported through
 * OnPhotoSelectedChangeListener. setmSelectPhotoView must come before setIamgeList and any tap,
 * and setAdapterView before any finished load.
 */
package com.lenovo.scg.gallery3d.boxcontrol;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.scg.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class SubPicsAdapter extends BaseAdapter implements SelectedPhotoView.OnDeleteListener {
    private Context mContext;

    /**
     * Null until setIamgeList and again after destroy; getCount then reports 0, so no cells are
     * bound.
     */
    private IImageList iamgeList;

    // The listener that listen the Photo Select Change event
    private OnPhotoSelectedChangeListener mOnPhotoSelectedChangeListener;

    private LayoutInflater mInflate;

    // Map that save the mapping between the uri and image list by the same uri
    private Map<Uri, Vector<Image>> mIconRecords;

    // Default icon
    private Drawable mDefaultIcon;

    // The adapter view that holds the item views
    private View mAdapterView;

    /**
     * Message code that mAdapterHandler treats as a finished thumbnail load; any other code is
     * ignored.
     */
    private static final int MSG_REFRESH_IMAGE = 0;
    private SelectedPhotoView mSelectPhotoView;

    /**
     * When true, tapping an already selected image does nothing, so taps can't deselect.
     */
    private boolean mIsReplaceImage = false;

    private boolean mIsFromGif = false;

    public SubPicsAdapter(Context c) {
        mContext = c;
        mIconRecords = new HashMap<Uri, Vector<Image>>();
        mInflate = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDefaultIcon = mContext.getResources().getDrawable(
                R.drawable.box_control_no_photo);
    }

    public int getCount() {
        return iamgeList != null ? iamgeList.getCount() : 0;
    }

    public Object getItem(int position) {
        // The item is just its index; getView reads the Image from iamgeList directly.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Clears every flag, then flags each image whose Uri is in the SelectedPhotoView's list, so a
     * newly shown list marks what is already picked. For example, if the picked list holds two
     * Uris and only one exists here, just that image is flagged. Needs a non-null list and a
     * SelectedPhotoView already set.
     */
    public void setIamgeList(IImageList iamgeList) {
        this.iamgeList = iamgeList;

        for (int i = 0; i < iamgeList.getCount(); i++) {
            Image image = (Image) iamgeList.getImageAt(i);
            image.setmIselected(false);
        }

        for (Image image : mSelectPhotoView.getmSelectList()) {
            Image img = (Image) iamgeList.getImageForUri(image.getmUri());
            if (img != null) {
                img.setmIselected(true);
            }
        }
    }

    /**
     * Only clears the flags; cells show the change the next time the grid binds them.
     */
    public void updateSelectedState() {
        for (int i = 0; i < iamgeList.getCount(); i++) {
            Image image = (Image) iamgeList.getImageAt(i);
            image.setmIselected(false);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View adapterView = convertView;
        if (convertView == null) {
            adapterView = mInflate.inflate(
                    R.layout.box_control_catalogue_photo_adapter_layout, null);
        }

        final ImageView imageView = (ImageView) adapterView
                .findViewById(R.id.image);

        final ImageView imageSelectIcon = (ImageView) adapterView
                .findViewById(R.id.select_icon_id);

        final Image image = (Image) iamgeList.getImageAt(position);

        if (image != null) {
            if (image.isSelected()) {
                imageSelectIcon.setVisibility(View.VISIBLE);
            } else {
                imageSelectIcon.setVisibility(View.GONE);
            }

            // The tag links the cell to its Image: the click handler reads it back, and
            // refreshIcon finds the cell by it once the thumbnail loads.
            imageView.setTag(image);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Logged on every tap, including taps refused below.
                    AnalyticsTracker.getInstance().trackEvent(
                            "category_BoxControlActivity",
                            "action_BoxControlActivity_click_list_grid", null, 0);
                    Image i = (Image)v.getTag();
                    if (i.isSelected()) {
                        if (mIsReplaceImage) {
                            return;
                        }
                        imageSelectIcon.setVisibility(View.GONE);
                        i.setmIselected(false);
                    } else {
                        // At most nine images can be selected
                        if (mSelectPhotoView.getmSelectList().size() == 9) {
                            Toast.makeText(mContext, R.string.box_control_select_nine_images,
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        imageSelectIcon.setVisibility(View.VISIBLE);
                        i.setmIselected(true);
                    }
                    // Called after the flag and icon change, so the listener sees the image's new
                    // state.
                    if (mOnPhotoSelectedChangeListener != null) {
                        mOnPhotoSelectedChangeListener.onPhotoSelectedChange(i);
                    }
                }
            });

            // Set first so a recycled cell doesn't keep the previous image's picture while this
            // one loads.
            imageView.setImageDrawable(mDefaultIcon);
            saveIconRecords(image.getmUri(), image);

            ResourceManager resManager = ResourceManager.getInstance(mContext);
            // A cached drawable is shown at once; otherwise the load starts and the default icon
            // stays until mImageListener delivers a result.
            Drawable icon = resManager.getImageDrawable(image.getmUri());
            if (icon != null) {
                imageView.setImageDrawable(icon);
            } else {
                resManager.loadImage(image, mDefaultIcon, mImageListener);
            }
        }

        return adapterView;
    }

    public void setAdapterView(View v) {
        mAdapterView = v;
    }

    public void setmOnPhotoSelectedChangeListener(
            OnPhotoSelectedChangeListener mOnPhotoSelectedChangeListener) {
        this.mOnPhotoSelectedChangeListener = mOnPhotoSelectedChangeListener;
    }

    public void setmSelectPhotoView(SelectedPhotoView mSelectPhotoView) {
        this.mSelectPhotoView = mSelectPhotoView;
    }

    public interface OnPhotoSelectedChangeListener {
        public void onPhotoSelectedChange(Image image);
    }

    /**
     * Finds the Image in this list with the deleted image's Uri, clears its flag, tells the
     * listener and redraws the grid so its select icon disappears. Nothing happens if the list is
     * gone or holds no image with that Uri.
     */
    public void onDeleteListener(Image image) {
        if (iamgeList != null) {
            Image img = (Image) iamgeList.getImageForUri(image.getmUri());
            if (img != null) {
                img.setmIselected(false);
                mOnPhotoSelectedChangeListener.onPhotoSelectedChange(image);
                this.notifyDataSetChanged();
            }
        }
    }

    public void destroy() {
        // Closing and nulling the list makes getCount report 0 afterward.
        if (iamgeList != null) {
            iamgeList.close();
            iamgeList = null;
        }
    }

    /**
     * Created without a Looper argument, so refreshIcon runs on the thread that built the adapter,
     * where its views are changed.
     */
    private Handler mAdapterHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case MSG_REFRESH_IMAGE:
                ResourceManager.ImageObject obj = (ResourceManager.ImageObject) msg.obj;
                refreshIcon(obj);
                break;

            default:
                break;
            }

            super.handleMessage(msg);
        };
    };
    private ResourceManager.DrawableListener mImageListener = new ResourceManager.DrawableListener() {

        @Override
        public void onFinish(Image image, Drawable drawable) {
            // A null result is dropped, leaving the default icon in place.
            if (drawable != null) {
                ResourceManager.ImageObject obj = new ResourceManager.ImageObject();
                obj.image = image;
                obj.drawable = drawable;
                Message msg = mAdapterHandler.obtainMessage(MSG_REFRESH_IMAGE, obj);
                mAdapterHandler.sendMessage(msg);
            }
        }
    };

    private void refreshIcon(ResourceManager.ImageObject image) {
        // Several Images may share one Uri; only cells currently tagged with one of them get the
        // drawable, and if none is found nothing changes.
        Vector<Image> datas = mIconRecords.get(image.image.getmUri());
        if (datas != null) {
            for (Image data : datas) {
                ImageView v = (ImageView) mAdapterView.findViewWithTag(data);
                if (v != null) {
                    v.setImageDrawable(image.drawable);
                }
            }
        }

    }

    private void saveIconRecords(Uri uri, Image data) {
        // Creates the Uri's Vector on first use; the contains check keeps repeated getView calls
        // for the same Image from adding it twice. Entries are never removed.
        Vector<Image> datas = mIconRecords.get(uri);
        if (datas == null) {
            datas = new Vector<Image>();
            mIconRecords.put(uri, datas);
        }
        if (!datas.contains(data)) {
            datas.add(data);
        }
    }

    public void setmIsReplaceImage(boolean mIsReplaceImage) {
        this.mIsReplaceImage = mIsReplaceImage;
    }
    
    public void setFromGif(boolean mIsFromGif) {
        this.mIsFromGif = mIsFromGif;
    }
}
