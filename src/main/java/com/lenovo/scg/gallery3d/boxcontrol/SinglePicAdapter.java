/*
 * Feeds a grid of thumbnails from an IImageList and lets the user toggle a selection flag on each
 * Image by tapping it. getView binds each cell and shows either a drawable cached by
 * ResourceManager or the default icon while a load starts, recording the Image under its Uri in
 * mIconRecords. When a load finishes, mImageListener posts the result to mAdapterHandler, and
 * refreshIcon puts the drawable into the cells in mAdapterView tagged with that Image. Selection
 * changes, from taps or from deletions in a SelectedPhotoView, are reported through
 * OnPhotoSelectedChangeListener. setAdapterView must be called before any load completes.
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

import com.lenovo.scg.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class SinglePicAdapter extends BaseAdapter implements SelectedPhotoView.OnDeleteListener {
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

    public SinglePicAdapter(Context c) {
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
     * Expects a non-null list, since getCount is called on it at once. Every image's flag is
     * cleared, so the grid starts with nothing selected.
     */
    public void setIamgeList(IImageList iamgeList) {
        this.iamgeList = iamgeList;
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

        final ImageView imageSelectLayer = (ImageView) adapterView
                .findViewById(R.id.image_select_layer);

        final Image image = (Image) iamgeList.getImageAt(position);

        if (image != null) {
            if (image.isSelected()) {
                imageSelectLayer.setVisibility(View.VISIBLE);
            } else {
                imageSelectLayer.setVisibility(View.GONE);
            }

            // The tag links the cell to its Image: the click handler reads it back, and
            // refreshIcon finds the cell by it once the thumbnail loads.
            imageView.setTag(image);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Image i = (Image)v.getTag();
                    if (i.isSelected()) {
                        if (mIsReplaceImage) {
                            return;
                        }
                        imageSelectLayer.setVisibility(View.GONE);
                        i.setmIselected(false);
                    } else {
                        // Images that are too tall, too wide or have no thumbnail can't be selected
                        if (i.getWidth() == 0) {
                            return;
                        }
                        // For example, 400 wide by 1000 tall gives 2.5 > 2 and is refused; 1000
                        // wide by 300 tall gives about 3.33 > 2.5 and is refused; 800 by 600
                        // passes both tests.
                        if (((float) i.getHeight()/i.getWidth() > 2)
                                ||(i.getHeight() != 0 && (float) i.getWidth()/i.getHeight() > 2.5)) {
                            return;
                        }
                        if (i.miniThumbBitmap() == null) {
                            return;
                        }
                        imageSelectLayer.setVisibility(View.VISIBLE);
                        i.setmIselected(true);
                    }
                    // Called after the flag and overlay change, so the listener sees the image's
                    // new state.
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
     * listener and redraws the grid so the overlay disappears. Nothing happens if the list is gone
     * or holds no image with that Uri.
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
        public void handleMessage(Message msg) {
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
