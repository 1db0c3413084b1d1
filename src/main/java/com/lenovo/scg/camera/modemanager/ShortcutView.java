/*
 * Compound view that inflates the shortcut layout into itself and shows a ShortcutInfo's title and
 * icon on its text view and image button.
 */
package com.lenovo.scg.camera.modemanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.R;

public class ShortcutView extends RelativeLayout{
    
    ImageButton mImageButton;
    TextView mTitleView;
    ImageView mImageView;
    private ShortcutInfo mShortcutInfo;
    private Context mContext;
    private ShortcutView mShortcutView;
    boolean mIsPreview4To3Ratio;

    public ShortcutView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }
    
    public ShortcutView(Context context, AttributeSet attrs){
        super(context, attrs);
        mContext = context;
        init();
    }
    /**
     * When isPreview4To3Ratios is true, nothing is inflated, so findViewById finds no children and
     * the button and title stay null; initShortcutInfo then only stores the info.
     */
    public ShortcutView(Context context,boolean isPreview4To3Ratios){
        super(context);
        mContext = context;
        mIsPreview4To3Ratio = isPreview4To3Ratios;
        init(isPreview4To3Ratios);

    }
    
    private void init(){
        LayoutInflater ilf = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root returns this view, so mShortcutView refers to the view
        // itself.
        mShortcutView = (ShortcutView) ilf.inflate(R.layout.shortcut_view, this);
        mImageButton = (ImageButton) mShortcutView.findViewById(R.id.shortcut_button);
        mTitleView = (TextView) mShortcutView.findViewById(R.id.shortcut_title);
    }
    private void init(boolean isPreview4To3Ratio){
        LayoutInflater ilf = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (!isPreview4To3Ratio) {            
            mShortcutView = (ShortcutView) ilf.inflate(R.layout.shortcut_view, this);
        }
        mImageButton = (ImageButton) findViewById(R.id.shortcut_button);
        mTitleView = (TextView) findViewById(R.id.shortcut_title);
    }
    
    public void initShortcutInfo(ShortcutInfo shortcutInfo){
        mShortcutInfo = shortcutInfo;
        // The null check covers views built for a 4:3 preview, which have no inflated children.
        if (mTitleView != null) {
            mTitleView.setText(mShortcutInfo.getTitle());
            // An explicit icon wins; otherwise the drawable id is loaded from resources.
            mImageButton.setBackground(mShortcutInfo.getIcon() == null ?
                    getResources().getDrawable(mShortcutInfo.getDrawableId()) : mShortcutInfo.getIcon());
            mImageButton.setContentDescription(mShortcutInfo.getTitle() + " mode");
         }
    }
    
    public ShortcutInfo getShortcutInfo(){
        return mShortcutInfo;
    }

}
