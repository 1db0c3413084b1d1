/*
 * Builds the joint puzzle, in which the selected photos are stacked in one scrolling column over a
 * chosen frame background. The constructor decodes, rotates and width-scales each photo once and
 * stores the list in PuzzleActivity.mAllBitmapSet under JOINT_MODE, so later instances reuse it.
 * initMosaic must run before any click or background call, because it binds the column and
 * thumbnail views those calls use. Frame clicks either set the plain white resource or generate a
 * tiled bitmap background, and each change notifies the modify listener. obtainMosaicedPhoto
 * renders the column and background into one bitmap, which releaseMoasicResource later recycles.
 */
package com.lenovo.scg.gallery3d.puzzle.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.boxcontrol.Image;
import com.lenovo.scg.gallery3d.puzzle.PuzzleActivity;
import com.lenovo.scg.gallery3d.puzzle.util.BackgroundGenerator;
import com.lenovo.scg.gallery3d.puzzle.util.PuzzleUtils;

import java.util.ArrayList;

public class JointMosaic extends PhotoMosaic {
    /**
     * Decoded photos in display order; this is the same list object that is stored in, or taken
     * from, PuzzleActivity.mAllBitmapSet, so changes to it also show in that cache.
     */
    private ArrayList<Bitmap> mBitmaps;
    private RelativeLayout mRootLayout;
    private ScrollView mJointMosaicLayout;
    private LinearLayout mJoinAreaLayout;
    /**
     * The nine pic views of the joint area; only the first mBitmaps.size() of them are shown.
     */
    private ArrayList<ImageView> mImageViews;
    private ImageView mFrameThumbnail1;
    private ImageView mFrameThumbnail2;
    private ImageView mFrameThumbnail3;
    private ImageView mFrameThumbnail4;
    private ImageView mFrameThumbnail5;
    /**
     * Highlight views behind the five frame thumbnails; showFrameThumbnailBackground makes exactly
     * one of them visible.
     */
    private ImageView[] mFrameBackGrouds = new ImageView[5];
    /**
     * Resource id of the current background, or -1 once a generated drawable is set;
     * obtainMosaicedPhoto reads the background bitmap whenever this differs from
     * android.R.color.white.
     */
    private int mBackgroundRes;
    private PuzzleActivity mActivity;
    /**
     * Last composed output, kept so that releaseMoasicResource can recycle it.
     */
    private Bitmap mResult;
    private Context mCtx;

    public JointMosaic(Context context, ArrayList<Image> selectImages) {
        super(context);
        mImageViews = new ArrayList<>();
        mBitmaps = new ArrayList<>();
        mCtx = context;
        // The context must be a PuzzleActivity, or the cast throws ClassCastException; the
        // activity supplies the handler, the window manager and the bitmap cache.
        mActivity = (PuzzleActivity) mCtx;
        if (PuzzleActivity.mAllBitmapSet != null
                && PuzzleActivity.mAllBitmapSet.containsKey(MosaicMode.JOINT_MODE)) {
            mBitmaps = PuzzleActivity.mAllBitmapSet.get(MosaicMode.JOINT_MODE);
        } else {
            mBitmaps.clear();
            DisplayMetrics dm = new DisplayMetrics();
            ((PuzzleActivity) mCtx).getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The target width is the screen width less 5 dp; for example, 1080 px at density 3.0
            // gives 1080 - 15 = 1065 px.
            int desWidth = (int) (dm.widthPixels - 5 * dm.density);
            for (int j = 0; j < selectImages.size(); j++) {
                byte[] bitmapBytes = PuzzleUtils.readFileToBytes(selectImages.get(j).getDataPath());
                Bitmap tempbtmp = PuzzleUtils.compressBitmap(bitmapBytes, 500, 700);
                // On any unreadable or undecodable image, MSG_SHOW_BAD_IMAGE_INFO is sent and construction
                // stops. Nothing is cached, so the next construction decodes again.
                if (null == bitmapBytes || bitmapBytes.length == 0 || tempbtmp == null) {
                    mActivity.getHandler().sendEmptyMessage(PuzzleActivity.MSG_SHOW_BAD_IMAGE_INFO);
                    return;
                }
                int mOrientation = selectImages.get(j).getDegreesRotated();
                // Rotation by the image's recorded degrees comes before scaling, so desWidth
                // applies to the photo as it is displayed.
                tempbtmp = PuzzleUtils.roateBitmap(tempbtmp, mOrientation);
                if (tempbtmp == null) {
                    mActivity.getHandler().sendEmptyMessage(PuzzleActivity.MSG_SHOW_BAD_IMAGE_INFO);
                    return;
                }
                Bitmap temp2 = PuzzleUtils.scaleBitmap(tempbtmp, desWidth, 0);
                mBitmaps.add(temp2);
                // The rotated intermediate is recycled after temp2 has been added to the list.
                if (tempbtmp != null && !tempbtmp.isRecycled()) {
                    tempbtmp.recycle();
                }
            }
            // Cached, so later constructions take the first branch and skip decoding.
            PuzzleActivity.mAllBitmapSet.put(MosaicMode.JOINT_MODE, mBitmaps);
        }
    }

    public int selectFrame() {
        return 0;
    }

    public void addOrDelete() {
    }

    @Override
    public void initMosaic(RelativeLayout rootlayout) {
        // Restores the saved frame resource from MosaicPreference; the same value is applied to
        // the joint area below.
        mBackgroundRes = getFrameOrBackgroundRes();
        // Cleared so that a repeated call does not append a second set of nine views after the old
        // ones.
        mImageViews.clear();
        mRootLayout = rootlayout;
        TextView backgroundTextView = (TextView) mRootLayout.findViewById(R.id.select_frame_or_background);
        backgroundTextView.setText(mContext.getString(R.string.puzzle_slect_frame));
        mRootLayout.findViewById(R.id.add_or_delete).setVisibility(View.VISIBLE);
        mRootLayout.findViewById(R.id.template_background_divider2).setVisibility(View.VISIBLE);
        mRootLayout.findViewById(R.id.puzzle_title).setVisibility(View.INVISIBLE);
        mRootLayout.findViewById(R.id.template_demo).setVisibility(View.GONE);
        mRootLayout.findViewById(R.id.frame_thumbnail_view).setVisibility(View.VISIBLE);
        mRootLayout.findViewById(R.id.template_demo).setVisibility(View.GONE);
        mJointMosaicLayout = (ScrollView) mRootLayout.findViewById(R.id.joint_mosaic_scroll_layout);
        mJointMosaicLayout.setVisibility(View.VISIBLE);
        mJointMosaicLayout.setFillViewport(true);
        mJoinAreaLayout = (LinearLayout) mRootLayout.findViewById(R.id.joint_area_layout);
        mJoinAreaLayout.setBackgroundResource(getFrameOrBackgroundRes());
        mImageViews.add((ImageView) mJoinAreaLayout.findViewById(R.id.pic1));
        mImageViews.add((ImageView) mJoinAreaLayout.findViewById(R.id.pic2));
        mImageViews.add((ImageView) mJoinAreaLayout.findViewById(R.id.pic3));
        mImageViews.add((ImageView) mJoinAreaLayout.findViewById(R.id.pic4));
        mImageViews.add((ImageView) mJoinAreaLayout.findViewById(R.id.pic5));
        mImageViews.add((ImageView) mJoinAreaLayout.findViewById(R.id.pic6));
        mImageViews.add((ImageView) mJoinAreaLayout.findViewById(R.id.pic7));
        mImageViews.add((ImageView) mJoinAreaLayout.findViewById(R.id.pic8));
        mImageViews.add((ImageView) mJoinAreaLayout.findViewById(R.id.pic9));
        // All nine views are hidden first, then one per photo is shown in order; more than nine
        // photos would make get(j) throw IndexOutOfBoundsException.
        for (int i = 0; i < mImageViews.size(); i++) {
            mImageViews.get(i).setVisibility(View.GONE);
        }
        for (int j = 0; j < mBitmaps.size(); j++) {
            mImageViews.get(j).setVisibility(View.VISIBLE);
            mImageViews.get(j).setImageBitmap(mBitmaps.get(j));
        }
        mFrameThumbnail1 = (ImageView) mRootLayout.findViewById(R.id.frame_1);
        // Thumbnail clicks are routed to onClick in this class.
        mFrameThumbnail1.setOnClickListener(this);
        mFrameThumbnail2 = (ImageView) mRootLayout.findViewById(R.id.frame_2);
        mFrameThumbnail2.setOnClickListener(this);
        mFrameThumbnail3 = (ImageView) mRootLayout.findViewById(R.id.frame_3);
        mFrameThumbnail3.setOnClickListener(this);
        mFrameThumbnail4 = (ImageView) mRootLayout.findViewById(R.id.frame_4);
        mFrameThumbnail4.setOnClickListener(this);
        mFrameThumbnail5 = (ImageView) mRootLayout.findViewById(R.id.frame_5);
        mFrameThumbnail5.setOnClickListener(this);
        mFrameThumbnail1.setImageResource(R.drawable.puzzle_frame_thumbnail_1);
        mFrameThumbnail2.setImageResource(R.drawable.puzzle_frame_thumbnail_2);
        mFrameThumbnail3.setImageResource(R.drawable.puzzle_frame_thumbnail_3);
        mFrameThumbnail4.setImageResource(R.drawable.puzzle_frame_thumbnail_4);
        mFrameThumbnail5.setImageResource(R.drawable.puzzle_frame_thumbnail_5);

        mFrameBackGrouds[0] = (ImageView) mRootLayout.findViewById(R.id.frame_bg_1);
        mFrameBackGrouds[1] = (ImageView) mRootLayout.findViewById(R.id.frame_bg_2);
        mFrameBackGrouds[2] = (ImageView) mRootLayout.findViewById(R.id.frame_bg_3);
        mFrameBackGrouds[3] = (ImageView) mRootLayout.findViewById(R.id.frame_bg_4);
        mFrameBackGrouds[4] = (ImageView) mRootLayout.findViewById(R.id.frame_bg_5);

        // Highlights the first thumbnail, whatever frame resource was restored from preferences.
        showFrameThumbnailBackground(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frame_1:
                setFrameOrBackgroundRes(android.R.color.white);
                showFrameThumbnailBackground(0);
                break;
            case R.id.frame_2:
                drawBackground(1);
                showFrameThumbnailBackground(1);
                break;
            case R.id.frame_3:
                drawBackground(2);
                showFrameThumbnailBackground(2);
                break;
            case R.id.frame_4:
                drawBackground(3);
                showFrameThumbnailBackground(3);
                break;
            case R.id.frame_5:
                drawBackground(4);
                showFrameThumbnailBackground(4);
                break;
            default:
                break;
        }
    }

    @Override
    public void releaseMoasicResource() {
        if (mResult != null && !mResult.isRecycled()) {
            mResult.recycle();
        }
        if (mBitmaps != null) {
            for (Bitmap bitmap : mBitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            mBitmaps.clear();
            mBitmaps = null;
            if (mImageViews != null) {
                mImageViews.clear();
                mImageViews = null;
            }
        }
    }

    @Override
    public void setFrameOrBackgroundRes(int res) {
        mJoinAreaLayout.setBackgroundResource(res);
        mJoinAreaLayout.requestLayout();
        mBackgroundRes = res;
        modifyPuzzle();
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        mJoinAreaLayout.setBackground(background);
        mBackgroundRes = -1;
        modifyPuzzle();
    }

    /**
     * Repeats the drawable vertically only, with dithering off, and installs it as the view's
     * background.
     */
    public void setTileBackground(BitmapDrawable bd, View view) {
        bd.setTileModeY(Shader.TileMode.REPEAT);
        bd.setDither(false);
        view.setBackground(bd);
    }

    @Override
    public void setFrameOrBackgroundResIndex(int index) {
        // Only stores the joint frame index in MosaicPreference; the joint area is not redrawn
        // here.
        mMosaicPreference.setJointMosaicFrameIndex(index);
    }

    @Override
    public int getFrameOrBackgroundRes() {
        return mMosaicPreference.getJointMosaicFrameRes();
    }

    @Override
    public int getFrameOrBackgroundResIndex() {
        return mMosaicPreference.getJointMosaicFrameIndex();
    }

    public Bitmap savePhoto() {
        return null;
    }

    @Override
    public Bitmap obtainMosaicedPhoto() {
        ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
        Bitmap background = null;
        Bitmap bitmap;
        // Only non-white backgrounds are sampled; the white case is reproduced by drawColor below.
        if (android.R.color.white != mBackgroundRes) {
            background = ((BitmapDrawable) mJoinAreaLayout.getBackground()).getBitmap();
        }
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        int allHeight = 0;
        int allWidth = 0;

        // mBitmaps must not be empty: with a total height of 0, the division below throws
        // ArithmeticException.
        for (int i = 0; i < mBitmaps.size(); i++) {
            allHeight += mBitmaps.get(i).getHeight();
        }

        // Width = screenH * screenW / total photo height; for example, a 1080 x 1920 screen and
        // photos totalling 3840 px give 1920 * 1080 / 3840 = 540 px. allHeight is then reset and
        // reused for the output height.
        allWidth = height * width / allHeight;
        allHeight = 0;

        for (int i = 0; i < mBitmaps.size(); i++) {
            // Each photo is scaled to allWidth - 20, leaving 10 px on each side, and its resulting
            // height plus a 10 px gap is added. The extra 10 after the loop is the top margin, so
            // two 400 px photos give 10 + 400 + 10 + 400 + 10 = 830.
            bitmap = PuzzleUtils.scaleBitmap(mBitmaps.get(i), allWidth - 20, 0);
            bitmaps.add(bitmap);
            allHeight += bitmap.getHeight() + 10;
        }
        allHeight += 10;
        Bitmap tempBackground = null;
        if (background != null) {
            // The background bitmap is compressed and stretched to the full output size, then
            // drawn at the origin.
            tempBackground = PuzzleUtils.compressBitmap(background);
            tempBackground = PuzzleUtils.scaleBitmap(tempBackground, allWidth, allHeight);
        }
        mResult = Bitmap.createBitmap(allWidth, allHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mResult);
        // A white fill lies under everything, and this fill is how the white frame is rendered.
        canvas.drawColor(Color.WHITE);
        if (tempBackground != null) {
            canvas.drawBitmap(tempBackground, 0, 0, null);
        }
        int drawHeight = 10;

        // Photos are drawn top to bottom at x = 10, advancing by each height plus 10, which
        // matches the sum used for allHeight.
        for (int i = 0; i < mBitmaps.size(); i++) {
            canvas.drawBitmap(bitmaps.get(i), 10, drawHeight, null);
            drawHeight += bitmaps.get(i).getHeight() + 10;
        }
        // Only the temporary background and the scaled copies are recycled. mResult is returned
        // and is recycled later by releaseMoasicResource, so callers must not use it after that
        // call.
        if (tempBackground != null && !tempBackground.isRecycled()) {
            tempBackground.recycle();
        }
        for (Bitmap b : bitmaps) {
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
        }
        return mResult;
    }

    private void modifyPuzzle() {
        // The listener is optional; each background change reports true.
        if (mPuzzleModifyListener != null) {
            mPuzzleModifyListener.onModify(true);
        }
    }

    /**
     * which must be 0 to 4, and initMosaic must have filled mFrameBackGrouds first.
     */
    private void showFrameThumbnailBackground(int which) {
        for (int i = 0; i < mFrameBackGrouds.length; i++) {
            mFrameBackGrouds[i].setVisibility(View.INVISIBLE);
        }
        mFrameBackGrouds[which].setVisibility(View.VISIBLE);
    }

    private void drawBackground(int index) {
        // The height passed to the generator is the smaller of the layout height and 3500 px; for
        // example, a 5000 px tall area gets 3500.
        int maxHeight = 3500;
        boolean espcial = false;
        LinearLayout puzzlelayout = (LinearLayout) mRootLayout
                .findViewById(R.id.joint_area_layout);
        Bitmap background;
        Bitmap corner = null;
        Bitmap content = null;
        Bitmap edge = null;

        // Index 1 uses corner and edge tiles through generatorBitmap2. Indexes 2 and 4 use edge
        // and content tiles, and 3 uses content only, all through generatorBitmap. Any other index
        // leaves every tile null.
        switch (index) {
            case 1:
                espcial = true;
                corner = BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.puzzle_background_2_corner);
                edge = BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.puzzle_background_2_edge);
                break;
            case 2:
                content = BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.puzzle_background_3_content);
                edge = BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.puzzle_background_3_edge);
                break;
            case 3:
                content = BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.puzzle_background_4_content);
                break;
            case 4:
                content = BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.puzzle_background_5_content);
                edge = BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.puzzle_background_5_edge);
                break;
            default:
                break;
        }
        if (espcial) {
            background = BackgroundGenerator.generatorBitmap2(
                    corner,
                    edge,
                    null,
                    puzzlelayout.getWidth(), puzzlelayout.getHeight() <= maxHeight ? puzzlelayout
                            .getHeight() : maxHeight);
            BitmapDrawable backgroundDrawable = new BitmapDrawable(
                    mContext.getResources(), background);
            // Installing the drawable sets mBackgroundRes to -1 and notifies the listener.
            setBackgroundDrawable(backgroundDrawable);
        } else {
            background = BackgroundGenerator.generatorBitmap(null,
            		edge,
                    content,
                    puzzlelayout.getWidth(), puzzlelayout.getHeight() <= maxHeight ? puzzlelayout
                            .getHeight() : maxHeight);
            BitmapDrawable backgroundDrawable = new BitmapDrawable(
                    mContext.getResources(), background);
            setBackgroundDrawable(backgroundDrawable);
        }
        // The source tiles are recycled after the generated background has been installed.
        if (corner != null && !corner.isRecycled()) {
            corner.recycle();
        }
        if (content != null && !content.isRecycled()) {
            content.recycle();
        }
        if (edge != null && !edge.isRecycled()) {
            edge.recycle();
        }

    }
}
