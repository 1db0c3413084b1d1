/*
 * Feeds a ViewPager with one page per CloudPhoto. Each page is an inflated layout whose ImageView
 * is filled asynchronously from the photo's big thumbnail URL through the shared ImageLoader,
 * while a progress bar shows the load. The photo list comes in through setDataList and is read by
 * the pager callbacks. instantiateItem tags each page with its photo so that getItemPosition can
 * find where that photo sits after the list changes. Tapping a page stores the pager's current
 * index in mClickPhoto and reports that photo's id to the AdapterListener, and getClickPhoto and
 * getClickPhotoName later look photos up in the same list.
 */
package com.lenovo.scg.gallery3d.cloudalbum.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.cloudalbum.activity.CloudActivity;
import com.lenovo.scg.gallery3d.cloudalbum.data.CloudPhoto;
import com.lenovo.scg.gallery3d.cloudalbum.imageloader.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lenovo.scg.gallery3d.cloudalbum.imageloader.nostra13.universalimageloader.core.ImageLoader;
import com.lenovo.scg.gallery3d.cloudalbum.imageloader.nostra13.universalimageloader.core.assist.FailReason;
import com.lenovo.scg.gallery3d.cloudalbum.imageloader.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.lenovo.scg.gallery3d.cloudalbum.utils.CloudUtils;

import java.util.List;

public class CloudPhotoAdapter extends PagerAdapter {

    /**
     * Held by reference from setDataList and read directly by the pager callbacks, so the pager
     * sees list changes only after notifyDataSetChanged.
     */
    private List<CloudPhoto> mPhotoList = null;
    private LayoutInflater mInflate = null;
    private CloudActivity mActivity = null;
    private Context mContext = null;
    private DisplayImageOptions mOptions = null;
    /**
     * Index of the page last tapped, taken from the pager's current item at click time; starts at
     * 0.
     */
    private int mClickPhoto = 0;
    /**
     * The pager container, captured when instantiateItem is called; until then
     * getViewPagerCurrentPos reports 0.
     */
    private ViewGroup mViewPager = null;

    /**
     * Public and also settable through setAdapterListener; taps are ignored while it is null.
     */
    public AdapterListener mAdapterListener = null;

    public CloudPhotoAdapter(CloudActivity parent) {

        if (null != parent) {
            mActivity = parent;
            // The inflater comes from the activity, while the image loader setup and the failure
            // toasts use the application context.
            mInflate = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mContext = parent.getApplicationContext();
        }

        // One option set shared by every page: empty URIs and failures show the default photo, and
        // the loading drawable stands in while fetching. Results are cached in memory and on disk,
        // and RGB_565 decodes at 2 bytes per pixel with no alpha.
        mOptions = new DisplayImageOptions
                .Builder()
                .showImageForEmptyUri(R.drawable.cloud_default_photo)
                .showStubImage(R.drawable.cloud_photo_loading)
                .showImageOnFail(R.drawable.cloud_default_photo)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

         CloudUtils.initImageLoader(mContext);
    }

    public void setDataList(List<?> cloudDataList) {
        // Unchecked cast: the elements are assumed to be CloudPhoto, and a wrong element type only
        // surfaces later as a ClassCastException when a page reads it.
        mPhotoList = (List<CloudPhoto>)cloudDataList;
    }

    public List<CloudPhoto> getmPhotoList(){
        return mPhotoList;
    }

    public CloudPhoto getClickPhoto() {

        // Returns null when there is no list, when the stored index is past the end, or when that
        // slot holds null.
        if (null != mPhotoList && mClickPhoto < mPhotoList.size() &&
                null != mPhotoList.get(mClickPhoto)) {
            return mPhotoList.get(mClickPhoto);
        }

        return null;
    }

    public int getmClickPhoto() {
        return mClickPhoto;
    }

    public void setmClickPhoto(int mClickPhoto){
        this.mClickPhoto = mClickPhoto;
    }

    public String getClickPhotoName(String strPhotoId) {

        String strPhotoName = null;
        if (null != strPhotoId && null != mPhotoList) {
            // Linear scan by photo id in which the first match wins; null comes back for a null
            // id, no list or no match.
            for (int i = 0; i < mPhotoList.size(); i++) {
                if (null != mPhotoList.get(i) && strPhotoId.equals(mPhotoList.get(i).getmPhotoId())) {
                    strPhotoName = mPhotoList.get(i).getmPhotoName();
                    break;
                }
            }
        }
        return strPhotoName;
    }

    public int getViewPagerCurrentPos() {
        int currentPos = 0;
        if(mViewPager!=null){
             // Casts back to ViewPager because instantiateItem stores the container as a plain
             // ViewGroup.
             currentPos = ((ViewPager)mViewPager).getCurrentItem();
        }
        Log.i("HWJ", "getViewPagerCurrentPos() currentPos = " + currentPos);
        return currentPos;
    }

    /**
     * A page whose tag is null or equals no photo in the list is
     * destroyed and rebuilt on notifyDataSetChanged. Matching uses CloudPhoto.equals.
     */
    @Override
    public int getItemPosition(Object object) {
        Object o = ((View)object).getTag();
        int position = PagerAdapter.POSITION_NONE;
        // Returning the photo's new index lets a page that merely moved keep its view, while
        // POSITION_NONE makes the pager rebuild it.
        for (int i = 0; i < mPhotoList.size(); i++) {
            if (null == o) {
                break;
            }
            if (o.equals(mPhotoList.get(i))) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Pages are added to the container in instantiateItem, so removing the page view here is the
     * whole teardown.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        return null != mPhotoList ? mPhotoList.size() : 0;
    }

    /**
     * instantiateItem returns the page view itself as the key object, so the key and the view are
     * the same object.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * No state is kept, so restoreState has nothing to read back.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public Object instantiateItem(final ViewGroup view, final int position) {

        // Recorded on every call so that getViewPagerCurrentPos and click handling can reach the
        // pager.
        mViewPager = view;
        Log.i("HWJ", "instantiateItem() position = " + position);
        // Inflated with the container for layout params but not attached (false); addView below
        // attaches it.
        View imageLayout = mInflate.inflate(R.layout.cloud_photo_ui_item_pager, view, false);
        ImageView imageView = (ImageView)imageLayout.findViewById(R.id.cloud_photo_image);
        final ProgressBar loadingBar = (ProgressBar)imageLayout.findViewById(R.id.cloud_photo_loading);

        if (null != mPhotoList) {
            if (null != mPhotoList.get(position)) {
                String strPhotoCover = mPhotoList.get(position).getmBigThumbUrl();
                Log.i("HWJ", "strPhotoCover = " + strPhotoCover);
                // With no URL, no load starts and only the background is set to the default photo,
                // so the progress bar keeps whatever visibility the layout gives it.
                if (null != strPhotoCover) {
                    ImageLoader.getInstance().displayImage(strPhotoCover, imageView, mOptions,
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    loadingBar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                    // Only the four listed failure types produce a toast; any
                                    // other type just hides the progress bar.
                                    String errMsg = null;
                                    switch (failReason.getType()) {
                                        case DECODING_ERROR:
                                            errMsg = mContext.getResources().getString(R.string.sCloud_decoder_error);
                                            break;
                                        case NETWORK_DENIED:
                                            errMsg = mContext.getResources().getString(R.string.sCloud_network_busy);
                                            break;
                                        case OUT_OF_MEMORY:
                                            errMsg = mContext.getResources().getString(R.string.sCloud_out_of_mem_err);
                                            break;
                                        case UNKNOWN:
                                            errMsg = mContext.getResources().getString(R.string.sCloud_unknown_error);
                                            break;
                                        default:
                                            break;
                                    }

                                    if (null != errMsg) {
                                        Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                                    }

                                    // The progress bar is hidden on every ending: on failure here,
                                    // and on completion and cancellation below.
                                    loadingBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    loadingBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                    loadingBar.setVisibility(View.GONE);
                                }

                            });
                } else {
                    imageView.setBackgroundResource(R.drawable.cloud_default_photo);
                }
            }

            if (null != imageView) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(null != mAdapterListener && null != mPhotoList){
                            // Reads the pager's current item at click time rather than this page's
                            // position. For example, tapping the visible third page stores 2 and
                            // sends the id of mPhotoList.get(2).
                            mClickPhoto = ((ViewPager)view).getCurrentItem();
                            mAdapterListener.onClick(mPhotoList.get(mClickPhoto).getmPhotoId());
                            Log.i("HWJ", "mClickPhoto = " + mClickPhoto);
                        }

                        Log.i("HWJ", "mPhotoPager.setOnClickListener()");
                    }
                });
            }
        }
        ((ViewPager)view).addView(imageLayout, 0);
        // The tag ties the page to its photo for getItemPosition; with no list it is null, so the
        // page is rebuilt on the next data change.
        imageLayout.setTag(null != mPhotoList ? mPhotoList.get(position) : null);

        return imageLayout;
    }

    /**
     * Callbacks to the hosting screen; onClick receives the id of the tapped photo.
     */
    public interface AdapterListener {
        public void onClick(String id);
        public void onCheckOne(boolean b);
        public void onDownLoad();
    }

    public void setAdapterListener(AdapterListener listener) {
        mAdapterListener = listener;
    }
}
