/*
 * Drives the photo editor's "more" panel: three tappable rows for set-as, slideshow and details,
 * held in one container whose visibility is the panel's only state. The constructor looks up every
 * view in the given root view, so that root must already hold the panel's layout. Before the panel
 * appears, through show or the toggle in updateMoreItemsVisible, it works out which rows are
 * usable from the owning PhotoEditorLayout's current media item, burst flag and slideshow flag.
 * All taps go through one shared listener that checks the same conditions again, records an
 * analytics event and then calls back into PhotoEditorLayout for the action itself.
 */
package com.lenovo.scg.gallery3d.edit;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.data.MediaItem;

public class PhotoEditMoreLayout {
    private View mRootView;
    private Context mContext;
    private LinearLayout mUsedAsViews, mSlidShowViews, mDetailsViews;
    private ImageView mUsedAsView, mSlidShowView, mDetailsView;
    private TextView mUsedAsText, mSlidShowText, mDetailsText;
    private PhotoEditorLayout mPhotoEditorActionBar;
    /**
     * Container whose visibility show, hide, the toggle and isMoreItemsVisible read and write; the
     * three rows live inside it.
     */
    private RelativeLayout mMoreItems;
    /**
     * One listener serves all three rows and picks the action by comparing the clicked view with
     * each row container. The analytics event is sent on every tap, even when the media check
     * stops the action.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Read at tap time rather than cached, so the check follows whichever item the
            // controller holds at that moment.
            MediaItem currentMediaItem = mPhotoEditorActionBar.getMediaItem();
            if (v == mUsedAsViews){
                // Set as acts only on images, and the panel is hidden before the action bar takes
                // over.
                if (currentMediaItem != null && currentMediaItem.getMediaType() == MediaItem.MEDIA_TYPE_IMAGE){
                    mMoreItems.setVisibility(View.GONE);
                    mPhotoEditorActionBar.setas();
                }
                AnalyticsTracker.getInstance().trackEvent("category_photoedit", "action_photoedit_more_as_btn", null, 0); 
            }else if (v == mSlidShowViews){
                // Slideshow also needs the action bar's isCanSlidShow flag. It goes through
                // hide(), which does nothing if the panel is already gone.
                if (currentMediaItem != null 
                        && currentMediaItem.getMediaType() == MediaItem.MEDIA_TYPE_IMAGE && mPhotoEditorActionBar.isCanSlidShow()){
                    hide();
                    mPhotoEditorActionBar.slideShow();                    
                }
                AnalyticsTracker.getInstance().trackEvent("category_photoedit", "action_photoedit_more_slideshow_btn", null, 0);
            }else if (v == mDetailsViews){
                // Details has no media check, so it runs for a null item, a non-image or a burst
                // photo alike.
                mMoreItems.setVisibility(View.GONE);
                AnalyticsTracker.getInstance().trackEvent("category_photoedit", "action_photoedit_more_detail_btn", null, 0);
                mPhotoEditorActionBar.showDetails();
            }
        }
    };
    
    public PhotoEditMoreLayout(Context context, View rootView, PhotoEditorLayout photoEditorActionBar){
        mContext = context;
        mRootView = rootView;
        mPhotoEditorActionBar = photoEditorActionBar;
        // Views are looked up once here, and the listeners and text sizes set in initMoreItems
        // last for the life of this object.
        initMoreItems();
    }
    
    private void initMoreItems(){
        mMoreItems = (RelativeLayout) mRootView.findViewById(R.id.more_items_container);
        mUsedAsViews = (LinearLayout) mRootView.findViewById(R.id.used_as_views);
        mSlidShowViews = (LinearLayout) mRootView.findViewById(R.id.slid_show_views);
        mDetailsViews = (LinearLayout) mRootView.findViewById(R.id.photo_details_views);
        
        mUsedAsView = (ImageView) mRootView.findViewById(R.id.use_as_image);
        mSlidShowView = (ImageView) mRootView.findViewById(R.id.slid_show_image);
        mDetailsView = (ImageView) mRootView.findViewById(R.id.photo_details_image);
        
        mUsedAsText = (TextView) mRootView.findViewById(R.id.use_ad_text);
        mSlidShowText = (TextView) mRootView.findViewById(R.id.slid_show_text);
        mDetailsText = (TextView) mRootView.findViewById(R.id.photo_details_text);
        
        // Shrink the labels to 80% for non-Chinese locales
        if (!mContext.getResources().getConfiguration().locale.getLanguage().endsWith("zh")){
            // getTextSize returns pixels, and dividing by the scaled density gives scale-independent units
            // before the 0.8 factor. For example, 28 px at scaled density 2.0 becomes 14, then 11.2.
            final float density = mContext.getResources().getDisplayMetrics().scaledDensity;
            float defaultSize = mUsedAsText.getTextSize();
            float fontSize = defaultSize/density;  
            mUsedAsText.setTextSize(fontSize*0.8f);
            
            defaultSize = mSlidShowText.getTextSize();
            fontSize = defaultSize/density;  
            mSlidShowText.setTextSize(fontSize*0.8f);
            
            defaultSize = mDetailsText.getTextSize();
            fontSize = defaultSize/density;  
            mDetailsText.setTextSize(fontSize*0.8f);
        }
        
        // Listeners go on the row containers, not on the icons or labels, which is why the click
        // handler compares against these three views.
        mUsedAsViews.setOnClickListener(clickListener);
        mSlidShowViews.setOnClickListener(clickListener);
        mDetailsViews.setOnClickListener(clickListener);
    }
    
    /**
     * An enabled row gets its normal drawable and a color state list, so it reacts to press state.
     * A disabled row gets a gray icon and one fixed color. Slideshow and details below follow the
     * same pattern.
     */
    private void updateUsedAsViews(boolean canClickable){
        if (canClickable) {
            mUsedAsViews.setEnabled(true);
            mUsedAsView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gallery_more_used_as_button_bg));
            mUsedAsText.setTextColor(mContext.getResources().getColorStateList(R.drawable.photo_text_bg));
        } else {
            mUsedAsViews.setEnabled(false);
            mUsedAsView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cosmetology_photo_used_gray));
            mUsedAsText.setTextColor(mContext.getResources().getColor(R.color.photo_text_enabled_color));
        }
    }
    
    private void updateSlidShowViews(boolean canClickable){
        if (canClickable) {
            mSlidShowViews.setEnabled(true);
            mSlidShowView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gallery_more_slide_show_button_bg));
            mSlidShowText.setTextColor(mContext.getResources().getColorStateList(R.drawable.photo_text_bg));
        } else {                
            mSlidShowViews.setEnabled(false);
            mSlidShowView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cosmetology_photo_slide_gray));
            mSlidShowText.setTextColor(mContext.getResources().getColor(R.color.photo_text_enabled_color));
        }
    }
    
    private void updateDetailsViews(boolean canClickable){
        if (canClickable){
            mDetailsViews.setClickable(true);
            mDetailsView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gallery_more_details_button_bg));
            mDetailsText.setTextColor(mContext.getResources().getColorStateList(R.drawable.photo_text_bg));
        }else{
            mDetailsViews.setClickable(false);
            mDetailsView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cosmetoloty_icon_details_gray));
            mDetailsText.setTextColor(mContext.getResources().getColor(R.color.photo_text_enabled_color));
        }
    }
    
    /**
     * Burst photos get details only. Images get set-as and details, with slideshow following
     * isCanSlidShow. A null item or any non-image also gets details only. The burst check comes
     * first, so a burst image never reaches the image branch.
     */
    private void updateMoreItems(){
        MediaItem currentMediaItem = mPhotoEditorActionBar.getMediaItem();
        if (currentMediaItem != null && mPhotoEditorActionBar.isCameraBrustPhoto()){
            updateUsedAsViews(false);
            updateDetailsViews(true);
            updateSlidShowViews(false);
        }else if (currentMediaItem != null 
                && currentMediaItem.getMediaType() == MediaItem.MEDIA_TYPE_IMAGE){
            if (!mPhotoEditorActionBar.isCanSlidShow()){
                updateSlidShowViews(false);
            }else{
                updateSlidShowViews(true);
            }
            updateUsedAsViews(true);
            updateDetailsViews(true);
        }else{
            updateDetailsViews(true);
            updateUsedAsViews(false);
            updateSlidShowViews(false);
        }
        
        // The typeface is applied again on every refresh, after the row states above are set.
        SCGUtils.setSCGTypeface(mUsedAsViews);
        SCGUtils.setSCGTypeface(mSlidShowViews);
        SCGUtils.setSCGTypeface(mDetailsViews);
    }
      
    /**
     * Rows are refreshed only when the panel goes from hidden to visible. Calling show while the
     * panel is already open keeps the current row states.
     */
    public void show() {
        if (mMoreItems.getVisibility() != View.VISIBLE) {
            mMoreItems.setVisibility(View.VISIBLE);
            updateMoreItems();
        }
    }

    public void hide() {
        if (mMoreItems.getVisibility() == View.VISIBLE) {
            mMoreItems.setVisibility(View.GONE);
        }
    }
    
    /**
     * Toggles the panel. Unlike show, the rows are refreshed before the container becomes visible.
     */
    public void updateMoreItemsVisible(){
        if (mMoreItems.getVisibility() == View.VISIBLE) {
            mMoreItems.setVisibility(View.GONE);
        }else{
            updateMoreItems();
            mMoreItems.setVisibility(View.VISIBLE);
        } 
    }
    
    public boolean isMoreItemsVisible(){
        return mMoreItems.getVisibility() == View.VISIBLE;
    }
}
