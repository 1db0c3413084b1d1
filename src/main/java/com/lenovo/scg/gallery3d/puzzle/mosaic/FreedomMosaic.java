/*
 * Runs the free-layout puzzle mode. It decodes the chosen photos, places them in an
 * EnHanceFreedomView2 inside the freedom layout, and wires five template thumbnails and five
 * background thumbnails to that view. The constructor loads or reuses the bitmaps, and initMosaic
 * must run next to find the views and build the panel. After that, clicks switch templates and
 * backgrounds, update the "n/5" title and move the highlight behind the chosen thumbnail. Decoded
 * bitmaps are shared through the static PuzzleActivity.mAllBitmapSet map under FREEDOM_MODE, and
 * releaseMoasicResource recycles them and drops the view.
 */
package com.lenovo.scg.gallery3d.puzzle.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.boxcontrol.Image;
import com.lenovo.scg.gallery3d.puzzle.PuzzleActivity;
import com.lenovo.scg.gallery3d.puzzle.view.EnHanceFreedomView2;

import java.util.ArrayList;

public class FreedomMosaic extends PhotoMosaic {
    private Context ctx;
    private RelativeLayout mRootLayout;
    private RelativeLayout mFreedomMosaicLayout;
    private TextView mPuzzleTitle;

    private ImageView mFreedomTemplateOne;
    private ImageView mFreedomTemplateTwo;
    private ImageView mFreedomTemplateThree;
    private ImageView mFreedomTemplateFour;
    private ImageView mFreedomTemplateFive;
    /**
     * Highlight views behind the five template thumbnails, filled by index 0 to 4 in initMosaic;
     * after showTemplateThumbnailBackground, exactly one of them is visible.
     */
    private ImageView[] mTemplateBgs = new ImageView[5];
    private ImageView mFreedomBgOne;
    private ImageView mFreedomBgTwo;
    private ImageView mFreedomBgThree;
    private ImageView mFreedomBgFour;
    private ImageView mFreedomBgFive;
    /**
     * Highlight views behind the five background thumbnails, filled by index 0 to 4 in initMosaic
     * and switched by showFrameThumbnailBackground.
     */
    private ImageView[] mBackgroudBgs = new ImageView[5];
    private EnHanceFreedomView2 mFeedomMosaicView;

    /**
     * Decoded photos for the view. This may be the same list object stored in
     * PuzzleActivity.mAllBitmapSet, so changes made here also reach that cached entry.
     */
    private ArrayList<Bitmap> mBitmapList = new ArrayList<Bitmap>();

    /**
     * Leaves mBitmapList empty, so a later initMosaic lays out zero photos and initTemplateLayout
     * matches no case.
     */
    public FreedomMosaic(Context context) {
        super(context);
        ctx = context;

    }

    /**
     * Decodes the selected images only when the shared map has no FREEDOM_MODE entry; otherwise it
     * takes the stored list as it is.
     */
    public FreedomMosaic(Context context, ArrayList<Image> mSelectImages) {
        super(context);
        ctx = context;
        if (PuzzleActivity.mAllBitmapSet == null
                || !PuzzleActivity.mAllBitmapSet.containsKey(MosaicMode.FREEDOM_MODE)) {
            Bitmap bitmap = null;
            for (Image img : mSelectImages) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 4 decodes at a quarter of the width and height, one sixteenth
                // of the pixels; a 4000x3000 photo comes in at 1000x750.
                options.inSampleSize = 4;
                bitmap = BitmapFactory.decodeFile(img.getDataPath(), options);
                // On the first failed decode the activity is sent MSG_SHOW_BAD_IMAGE_INFO and the loop stops.
                // Bitmaps already decoded stay in the list.
                if (bitmap == null) {
                    ((PuzzleActivity) ctx).getHandler().sendEmptyMessage(PuzzleActivity.MSG_SHOW_BAD_IMAGE_INFO);
                    break;
                } else {
                    mBitmapList.add(bitmap);
                }
            }
            // When the shared map is null the list is not cached, so the next construction decodes
            // the files again. A list cut short by a failed decode is cached too, and later
            // constructions reuse that shorter list.
            if (PuzzleActivity.mAllBitmapSet != null) {
                PuzzleActivity.mAllBitmapSet.put(MosaicMode.FREEDOM_MODE, mBitmapList);
            }
        } else {
            mBitmapList = PuzzleActivity.mAllBitmapSet.get(MosaicMode.FREEDOM_MODE);
        }

    }

    @Override
    public void initMosaic(RelativeLayout rootlayout) {
        mRootLayout = rootlayout;
        TextView select = (TextView) mRootLayout.findViewById(R.id.select_frame_or_background);
        select.setText(mContext.getString(R.string.puzzle_background));
        LinearLayout menu = (LinearLayout) mRootLayout.findViewById(R.id.meun_panel);
        LinearLayout template = (LinearLayout) mRootLayout.findViewById(R.id.template_mosaic_menu);

        // Switches the shared root layout to this mode: the menu panel is shown and the
        // template-mode menu hidden. The add/delete control and the second divider become
        // INVISIBLE, so they still take up their space.
        menu.setVisibility(View.VISIBLE);
        template.setVisibility(View.GONE);
        mPuzzleTitle = (TextView) mRootLayout.findViewById(R.id.puzzle_title);
        mPuzzleTitle.setVisibility(View.VISIBLE);
        mRootLayout.findViewById(R.id.add_or_delete).setVisibility(View.INVISIBLE);
        mRootLayout.findViewById(R.id.template_background_divider2).setVisibility(View.INVISIBLE);

        mFreedomMosaicLayout = (RelativeLayout) mRootLayout.findViewById(R.id.freedom_mosaic_layout);
        mFreedomMosaicLayout.setVisibility(View.VISIBLE);

        // Built on each call, sized to fill the freedom layout, then given the decoded bitmaps.
        mFeedomMosaicView = new EnHanceFreedomView2(ctx);
        mFreedomMosaicLayout.addView(mFeedomMosaicView,
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
        mFeedomMosaicView.setBitmaps(mBitmapList);
        mFreedomTemplateOne = (ImageView) mRootLayout.findViewById(R.id.template_demo_1);
        // All ten thumbnails send their clicks to onClick in this class, which tells them apart by
        // view id.
        mFreedomTemplateOne.setOnClickListener(this);
        mFreedomTemplateTwo = (ImageView) mRootLayout.findViewById(R.id.template_demo_2);
        mFreedomTemplateTwo.setOnClickListener(this);
        mFreedomTemplateThree = (ImageView) mRootLayout.findViewById(R.id.template_demo_3);
        mFreedomTemplateThree.setOnClickListener(this);
        mFreedomTemplateFour = (ImageView) mRootLayout.findViewById(R.id.template_demo_4);
        mFreedomTemplateFour.setOnClickListener(this);
        mFreedomTemplateFive = (ImageView) mRootLayout.findViewById(R.id.template_demo_5);
        mFreedomTemplateFive.setOnClickListener(this);
        mFreedomBgOne = (ImageView) mRootLayout.findViewById(R.id.frame_1);
        mFreedomBgOne.setOnClickListener(this);
        mFreedomBgTwo = (ImageView) mRootLayout.findViewById(R.id.frame_2);
        mFreedomBgTwo.setOnClickListener(this);
        mFreedomBgThree = (ImageView) mRootLayout.findViewById(R.id.frame_3);
        mFreedomBgThree.setOnClickListener(this);
        mFreedomBgFour = (ImageView) mRootLayout.findViewById(R.id.frame_4);
        mFreedomBgFour.setOnClickListener(this);
        mFreedomBgFive = (ImageView) mRootLayout.findViewById(R.id.frame_5);
        mFreedomBgFive.setOnClickListener(this);

        mFreedomBgOne.setImageResource(R.drawable.puzzle_freedom_bg_thumb_01);
        mFreedomBgTwo.setImageResource(R.drawable.puzzle_freedom_bg_thumb_02);
        mFreedomBgThree.setImageResource(R.drawable.puzzle_freedom_bg_thumb_03);
        mFreedomBgFour.setImageResource(R.drawable.puzzle_freedom_bg_thumb_04);
        mFreedomBgFive.setImageResource(R.drawable.puzzle_freedom_bg_thumb_05);

        mTemplateBgs[0] = (ImageView) mRootLayout.findViewById(R.id.template_demo_bg_1);
        mTemplateBgs[1] = (ImageView) mRootLayout.findViewById(R.id.template_demo_bg_2);
        mTemplateBgs[2] = (ImageView) mRootLayout.findViewById(R.id.template_demo_bg_3);
        mTemplateBgs[3] = (ImageView) mRootLayout.findViewById(R.id.template_demo_bg_4);
        mTemplateBgs[4] = (ImageView) mRootLayout.findViewById(R.id.template_demo_bg_5);

        mBackgroudBgs[0] = (ImageView) mRootLayout.findViewById(R.id.frame_bg_1);
        mBackgroudBgs[1] = (ImageView) mRootLayout.findViewById(R.id.frame_bg_2);
        mBackgroudBgs[2] = (ImageView) mRootLayout.findViewById(R.id.frame_bg_3);
        mBackgroudBgs[3] = (ImageView) mRootLayout.findViewById(R.id.frame_bg_4);
        mBackgroudBgs[4] = (ImageView) mRootLayout.findViewById(R.id.frame_bg_5);

        // These calls must come after both highlight arrays are filled; earlier, the entries would
        // still be null. They start with the first background and the first template highlighted.
        showFrameThumbnailBackground(0);
        showTemplateThumbnailBackground(0);

        // The template set depends on how many photos actually decoded, not how many were
        // selected, so a failed decode changes which previews appear.
        initTemplateLayout(mBitmapList.size());

    }

    /**
     * Loads the five template previews for 2 to 9 photos; any other count matches no case and
     * leaves the thumbnails as they were. The title is reset to 1/5 to match the first template
     * that initMosaic highlights.
     */
    private void initTemplateLayout(int size) {
        mPuzzleTitle.setText("1/5");
        switch (size) {
        case 2:
            mFreedomTemplateOne.setImageResource(R.drawable.puzzle_freedom_template_2_1);
            mFreedomTemplateTwo.setImageResource(R.drawable.puzzle_freedom_template_2_2);
            mFreedomTemplateThree.setImageResource(R.drawable.puzzle_freedom_template_2_3);
            mFreedomTemplateFour.setImageResource(R.drawable.puzzle_freedom_template_2_4);
            mFreedomTemplateFive.setImageResource(R.drawable.puzzle_freedom_template_2_5);
            mFreedomTemplateFive.setVisibility(View.VISIBLE);
            break;
        case 3:
            mFreedomTemplateOne.setImageResource(R.drawable.puzzle_freedom_template_3_1);
            mFreedomTemplateTwo.setImageResource(R.drawable.puzzle_freedom_template_3_2);
            mFreedomTemplateThree.setImageResource(R.drawable.puzzle_freedom_template_3_3);
            mFreedomTemplateFour.setImageResource(R.drawable.puzzle_freedom_template_3_4);
            mFreedomTemplateFive.setVisibility(View.VISIBLE);
            mFreedomTemplateFive.setImageResource(R.drawable.puzzle_freedom_template_3_5);
            break;
        case 4:
            mFreedomTemplateOne.setImageResource(R.drawable.puzzle_freedom_template_4_1);
            mFreedomTemplateTwo.setImageResource(R.drawable.puzzle_freedom_template_4_2);
            mFreedomTemplateThree.setImageResource(R.drawable.puzzle_freedom_template_4_3);
            mFreedomTemplateFour.setImageResource(R.drawable.puzzle_freedom_template_4_4);
            mFreedomTemplateFive.setVisibility(View.VISIBLE);
            mFreedomTemplateFive.setImageResource(R.drawable.puzzle_freedom_template_4_5);
            break;
        case 5:
            mFreedomTemplateOne.setImageResource(R.drawable.puzzle_freedom_template_5_1);
            mFreedomTemplateTwo.setImageResource(R.drawable.puzzle_freedom_template_5_2);
            mFreedomTemplateThree.setImageResource(R.drawable.puzzle_freedom_template_5_3);
            mFreedomTemplateFour.setImageResource(R.drawable.puzzle_freedom_template_5_4);
            mFreedomTemplateFive.setVisibility(View.VISIBLE);
            mFreedomTemplateFive.setImageResource(R.drawable.puzzle_freedom_template_5_5);
            break;
        case 6:
            mFreedomTemplateOne.setImageResource(R.drawable.puzzle_freedom_template_6_1);
            mFreedomTemplateTwo.setImageResource(R.drawable.puzzle_freedom_template_6_2);
            mFreedomTemplateThree.setImageResource(R.drawable.puzzle_freedom_template_6_3);
            mFreedomTemplateFour.setImageResource(R.drawable.puzzle_freedom_template_6_4);
            mFreedomTemplateFive.setVisibility(View.VISIBLE);
            mFreedomTemplateFive.setImageResource(R.drawable.puzzle_freedom_template_6_5);
            break;
        case 7:
            mFreedomTemplateOne.setImageResource(R.drawable.puzzle_freedom_template_7_1);
            mFreedomTemplateTwo.setImageResource(R.drawable.puzzle_freedom_template_7_2);
            mFreedomTemplateThree.setImageResource(R.drawable.puzzle_freedom_template_7_3);
            mFreedomTemplateFour.setImageResource(R.drawable.puzzle_freedom_template_7_4);
            mFreedomTemplateFive.setVisibility(View.VISIBLE);
            mFreedomTemplateFive.setImageResource(R.drawable.puzzle_freedom_template_7_5);
            break;
        case 8:
            mFreedomTemplateOne.setImageResource(R.drawable.puzzle_freedom_template_8_1);
            mFreedomTemplateTwo.setImageResource(R.drawable.puzzle_freedom_template_8_2);
            mFreedomTemplateThree.setImageResource(R.drawable.puzzle_freedom_template_8_3);
            mFreedomTemplateFour.setImageResource(R.drawable.puzzle_freedom_template_8_4);
            mFreedomTemplateFive.setVisibility(View.VISIBLE);
            mFreedomTemplateFive.setImageResource(R.drawable.puzzle_freedom_template_8_5);
            break;
        case 9:
            mFreedomTemplateOne.setImageResource(R.drawable.puzzle_freedom_template_9_1);
            mFreedomTemplateTwo.setImageResource(R.drawable.puzzle_freedom_template_9_2);
            mFreedomTemplateThree.setImageResource(R.drawable.puzzle_freedom_template_9_3);
            mFreedomTemplateFour.setImageResource(R.drawable.puzzle_freedom_template_9_4);
            mFreedomTemplateFive.setVisibility(View.VISIBLE);
            mFreedomTemplateFive.setImageResource(R.drawable.puzzle_freedom_template_9_5);
            break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.template_demo_1:
            showTemplateThumbnailBackground(0);
            mFeedomMosaicView.setFreedomTemplateAndInvalidate(0);
            setCurrentSelect(0);
            break;
        case R.id.template_demo_2:
            showTemplateThumbnailBackground(1);
            mFeedomMosaicView.setFreedomTemplateAndInvalidate(1);
            setCurrentSelect(1);
            break;
        case R.id.template_demo_3:
            showTemplateThumbnailBackground(2);
            mFeedomMosaicView.setFreedomTemplateAndInvalidate(2);
            setCurrentSelect(2);
            break;
        case R.id.template_demo_4:
            showTemplateThumbnailBackground(3);
            mFeedomMosaicView.setFreedomTemplateAndInvalidate(3);
            setCurrentSelect(3);
            break;
        case R.id.template_demo_5:
            showTemplateThumbnailBackground(4);
            mFeedomMosaicView.setFreedomTemplateAndInvalidate(4);
            setCurrentSelect(4);
            break;
        case R.id.frame_1:
            showFrameThumbnailBackground(0);
            mFeedomMosaicView.setBackGroud(R.drawable.puzzle_freedom_bg_01);
            break;
        case R.id.frame_2:
            showFrameThumbnailBackground(1);
            mFeedomMosaicView.setBackGroud(R.drawable.puzzle_freedom_bg_02);
            break;
        case R.id.frame_3:
            showFrameThumbnailBackground(2);
            mFeedomMosaicView.setBackGroud(R.drawable.puzzle_freedom_bg_03);
            break;
        case R.id.frame_4:
            showFrameThumbnailBackground(3);
            mFeedomMosaicView.setBackGroud(R.drawable.puzzle_freedom_bg_04);
            break;
        case R.id.frame_5:
            showFrameThumbnailBackground(4);
            mFeedomMosaicView.setBackGroud(R.drawable.puzzle_freedom_bg_05);
            break;
        }

    }

    private void setCurrentSelect(int i) {
        // Java evaluates left to right, so i + 1 is added as numbers before the text is joined: i
        // = 2 gives "3/5", not "21/5".
        mPuzzleTitle.setText(i + 1 + "/5");

    }

    @Override
    public void releaseMoasicResource() {
        if (mFeedomMosaicView != null) {
            mFeedomMosaicView.destroyFreedomView();
            mFeedomMosaicView = null;
        }

        if (mBitmapList != null) {
            for (Bitmap bitmap : mBitmapList) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            mBitmapList.clear();
            mBitmapList = null;
        }
    }

    @Override
    public void setFrameOrBackgroundRes(int res) {
        mMosaicPreference.setFreedomMosaicBackgroundRes(res);
        mFeedomMosaicView.setBackGroud(res);
    }

    @Override
    public void setFrameOrBackgroundResIndex(int index) {
        mMosaicPreference.setFreedomMosaicBackgroundIndex(index);
    }

    @Override
    public int getFrameOrBackgroundRes() {
        return mMosaicPreference.getFreedomMosaicBackgroundRes();
    }

    @Override
    public int getFrameOrBackgroundResIndex() {
        return mMosaicPreference.getFreedomMosaicBackgroundIndex();
    }

    @Override
    public Bitmap obtainMosaicedPhoto() {
        mFreedomMosaicLayout.setDrawingCacheEnabled(true);
        return mFreedomMosaicLayout.getDrawingCache();

    }

    public EnHanceFreedomView2 getmFeedomMosaicView() {
        return mFeedomMosaicView;
    }

    /**
     * which must be 0 to 4, or the array access throws. All five are hidden first so that only one
     * highlight stays visible.
     */
    private void showTemplateThumbnailBackground(int which) {
        for (int i = 0; i < mTemplateBgs.length; i++) {
            mTemplateBgs[i].setVisibility(View.INVISIBLE);
        }
        mTemplateBgs[which].setVisibility(View.VISIBLE);
    }

    /**
     * Same scheme as showTemplateThumbnailBackground, applied to the background highlights; which
     * must also be 0 to 4.
     */
    private void showFrameThumbnailBackground(int which) {
        for (int i = 0; i < mBackgroudBgs.length; i++) {
            mBackgroudBgs[i].setVisibility(View.INVISIBLE);
        }
        mBackgroudBgs[which].setVisibility(View.VISIBLE);
    }
}
