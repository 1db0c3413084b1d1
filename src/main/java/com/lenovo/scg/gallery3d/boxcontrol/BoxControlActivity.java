/*
 * Builds an adapter for the recent grid, a list adapter for the albums, and single and multi
 * adapters that share the album grid; opening an album only swaps which of these two feeds the
 * grid. Selection changes from all three picture adapters come into onSelectionChanged. In single
 * mode the first selected picture ends the activity. In multi mode the selection list held by
 * SelectedPhotoView is updated and counted, and the OK button returns it. Image lists opened in
 * loadPictures stay open until onDestroy closes them.
 */
package com.lenovo.scg.gallery3d.boxcontrol;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.scg.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Picks one picture (request_pics_key 0) or up to nine (1) for another feature
 * (action {@link BoxDataClass#M_BOX_CONTROL_ACTION}). It shows the latest pictures with a camera
 * tile, then the albums; an album opens as a grid. One picture comes back as a Uri string under
 * {@link BoxDataClass#M_RETURN_SINGLE_PIC_URI_KEY}, several under
 * {@link BoxDataClass#M_RETURN_MULTI_PICS_URI_KEY}. Started from the gold box
 * ("is_from_goldbox"), the chosen picture opens in the face beautifier instead.
 */
public class BoxControlActivity extends Activity {
    private static final String TAG = "BoxControlActivity";
    private static final String IS_FROM_GOLDBOX = "is_from_goldbox";
    private static final String FACE_PRETTY_CLASS =
            "com.lenovo.scg.gallery3d.facepretty.FacePrettyActivity";
    private static final String FACE_PRETTY_PHOTO_PATH = "PHOTO_PATH";
    /**
     * This is the most pictures copied from the full list into the recent grid.
     */
    private static final int RECENT_COUNT = 8;

    /**
     * The activity is in single mode unless the intent asks for several pictures.
     */
    private int mRequestType = BoxDataClass.M_SINGLE_PIC_REQUEST;
    private boolean mFromGoldBox;
    private final ArrayList<AlbumItem> mAlbums = new ArrayList<AlbumItem>();
    private IImageList mRecentList;

    private GridView mRecentGrid;
    private ListView mAlbumList;
    private GridView mAlbumGrid;
    private TextView mTitle;
    private TextView mSelectCount;
    private SelectedPhotoView mSelectPhotoView;
    private RecentPicDataAdapter mRecentAdapter;
    private CataloguePicListAdapter mAlbumAdapter;
    private SinglePicAdapter mSingleAdapter;
    private SubPicsAdapter mMultiAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.box_control_main_layout);
        Intent intent = getIntent();
        mRequestType = intent.getIntExtra(BoxDataClass.M_REQUEST_KEY,
                BoxDataClass.M_SINGLE_PIC_REQUEST);
        mFromGoldBox = intent.getBooleanExtra(IS_FROM_GOLDBOX, false);
        // The mode is stored in BoxDataClass before any adapter is built.
        BoxDataClass.setmCurrentType(mRequestType);

        mTitle = (TextView) findViewById(R.id.box_control_title);
        mSelectCount = (TextView) findViewById(R.id.box_control_select_count);
        mRecentGrid = (GridView) findViewById(R.id.box_control_recent_grid);
        mAlbumList = (ListView) findViewById(R.id.box_control_album_list);
        mAlbumGrid = (GridView) findViewById(R.id.box_control_album_grid);
        mSelectPhotoView = (SelectedPhotoView) findViewById(R.id.box_control_select_photo_view);
        Button ok = (Button) findViewById(R.id.box_control_ok);
        findViewById(R.id.box_control_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                returnSelected();
            }
        });
        boolean multi = mRequestType == BoxDataClass.M_MULTI_PICS_REQUEST;
        // The selected-pictures strip shows only in multi mode.
        findViewById(R.id.box_control_selected_layout).setVisibility(multi ? View.VISIBLE : View.GONE);

        mRecentAdapter = new RecentPicDataAdapter(this);
        mRecentAdapter.setRequestType(mRequestType);
        mRecentAdapter.setAdapterView(mRecentGrid);
        mRecentAdapter.setmSelectPhotoView(mSelectPhotoView);
        mRecentGrid.setAdapter(mRecentAdapter);

        mAlbumAdapter = new CataloguePicListAdapter(this);
        mAlbumList.setAdapter(mAlbumAdapter);
        mAlbumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openAlbum(mAlbums.get(position));
            }
        });

        // Both album-grid adapters are built up front, and openAlbum uses the one that fits the
        // mode.
        mSingleAdapter = new SinglePicAdapter(this);
        mSingleAdapter.setAdapterView(mAlbumGrid);
        mSingleAdapter.setmSelectPhotoView(mSelectPhotoView);
        mMultiAdapter = new SubPicsAdapter(this);
        mMultiAdapter.setAdapterView(mAlbumGrid);
        mMultiAdapter.setmSelectPhotoView(mSelectPhotoView);

        mSelectPhotoView.setmOnDeleteListener(mRecentAdapter);
        mSelectPhotoView.setmOnDeleteListener(mMultiAdapter);
        // Each adapter reports through its own listener type, and all three lead into
        // onSelectionChanged.
        RecentPicDataAdapter.OnPhotoSelectedChangeListener recentListener =
                new RecentPicDataAdapter.OnPhotoSelectedChangeListener() {
                    public void onPhotoSelectedChange(Image image) {
                        onSelectionChanged(image);
                    }
                };
        mRecentAdapter.setmOnPhotoSelectedChangeListener(recentListener);
        mSingleAdapter.setmOnPhotoSelectedChangeListener(
                new SinglePicAdapter.OnPhotoSelectedChangeListener() {
                    public void onPhotoSelectedChange(Image image) {
                        onSelectionChanged(image);
                    }
                });
        mMultiAdapter.setmOnPhotoSelectedChangeListener(
                new SubPicsAdapter.OnPhotoSelectedChangeListener() {
                    public void onPhotoSelectedChange(Image image) {
                        onSelectionChanged(image);
                    }
                });
        loadPictures();
        updateSelectCount();
    }

    /** The latest pictures of all folders, and one album per folder. */
    private void loadPictures() {
        mRecentList = ImageManager.makeImageList(getContentResolver(),
                ImageManager.DataLocation.ALL, ImageManager.INCLUDE_IMAGES,
                BaseImageList.SORT_DESCENDING, null);
        // The adapter's list is rebuilt from scratch, so calling this again does not add the
        // pictures twice.
        mRecentAdapter.clearImagesList();
        mRecentAdapter.createImagesList();
        // Copying stops at RECENT_COUNT or at the end of the list, so with fewer pictures the grid
        // is simply shorter. Each element is cast to Image.
        for (int i = 0; i < mRecentList.getCount() && i < RECENT_COUNT; i++) {
            mRecentAdapter.addImagesList((Image) mRecentList.getImageAt(i));
        }
        mRecentAdapter.initImagesListState();
        mRecentAdapter.notifyDataSetChanged();

        mAlbums.clear();
        // Bucket ids map to folder names. One image list is opened per bucket and kept in its
        // AlbumItem.
        HashMap<String, String> buckets = mRecentList.getBucketIds();
        for (Map.Entry<String, String> entry : buckets.entrySet()) {
            // An entry with a null bucket id makes no album.
            if (entry.getKey() == null) continue;
            IImageList list = ImageManager.makeImageList(getContentResolver(),
                    ImageManager.DataLocation.ALL, ImageManager.INCLUDE_IMAGES,
                    BaseImageList.SORT_DESCENDING, entry.getKey());
            AlbumItem item = new AlbumItem(mRequestType, entry.getKey(), entry.getValue(), list);
            IImage cover = list.getCount() > 0 ? list.getImageAt(0) : null;
            // The cover is the first picture of the folder's list, decoded small on this thread
            // while onCreate runs. An empty folder gets no cover.
            item.setThumbBitmap(cover == null ? null : cover.miniThumbBitmap());
            mAlbums.add(item);
        }
        mAlbumAdapter.setItems(mAlbums);
        mAlbumAdapter.notifyDataSetChanged();
    }

    private void openAlbum(AlbumItem album) {
        mTitle.setText(album.mName);
        mRecentGrid.setVisibility(View.GONE);
        mAlbumList.setVisibility(View.GONE);
        mAlbumGrid.setVisibility(View.VISIBLE);
        // Both adapters share mAlbumGrid, so setting the adapter here replaces the one used for
        // the last album.
        if (mRequestType == BoxDataClass.M_MULTI_PICS_REQUEST) {
            mMultiAdapter.setIamgeList(album.mImageList);
            mAlbumGrid.setAdapter(mMultiAdapter);
        } else {
            mSingleAdapter.setIamgeList(album.mImageList);
            mAlbumGrid.setAdapter(mSingleAdapter);
        }
    }

    private void onSelectionChanged(Image image) {
        // In single mode a select returns the picture at once, and a deselect does nothing.
        if (mRequestType != BoxDataClass.M_MULTI_PICS_REQUEST) {
            if (image.isSelected()) {
                returnSingle(image.getmUri());
            }
            return;
        }
        ArrayList<Image> selected = mSelectPhotoView.getmSelectList();
        // The contains check keeps a picture from being added twice when it is reported as
        // selected again.
        if (image.isSelected() && !selected.contains(image)) {
            selected.add(image);
        } else if (!image.isSelected()) {
            selected.remove(image);
        }
        // The view is given a new list object holding the same images as the edited list.
        mSelectPhotoView.notifyDataChange(new ArrayList<Image>(selected));
        updateSelectCount();
    }

    private void updateSelectCount() {
        // The count comes from the view's list, so it shows 0 until something is chosen.
        mSelectCount.setText(getString(R.string.box_control_total_count,
                mSelectPhotoView.getmSelectList().size()));
    }

    private void returnSelected() {
        ArrayList<Image> selected = mSelectPhotoView.getmSelectList();
        // With nothing selected, the screen stays open and shows a message instead of returning an
        // empty result.
        if (selected.isEmpty()) {
            Toast.makeText(this, R.string.box_control_select_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<String> uris = new ArrayList<String>();
        for (Image image : selected) {
            // The Uris travel as strings, and Gallery parses them back into Uris.
            uris.add(image.getmUri().toString());
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(BoxDataClass.M_RETURN_MULTI_PICS_URI_KEY, uris);
        setResult(RESULT_OK, data);
        finish();
    }

    private void returnSingle(Uri uri) {
        if (uri == null) return;
        // From the gold box, the picture goes straight to the editor, started by class name, and
        // no result is set, so the caller receives a cancel.
        if (mFromGoldBox) {
            Intent edit = new Intent();
            edit.setClassName(this, FACE_PRETTY_CLASS);
            edit.putExtra(IS_FROM_GOLDBOX, true);
            edit.putExtra(FACE_PRETTY_PHOTO_PATH, uri.toString());
            startActivity(edit);
        } else {
            Intent data = new Intent();
            data.putExtra(BoxDataClass.M_RETURN_SINGLE_PIC_URI_KEY, uri.toString());
            setResult(RESULT_OK, data);
        }
        // The activity finishes in both cases.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera tile asked for a picture at BoxDataClass.mSDPath.
        if (requestCode == BoxDataClass.M_REQUEST_CAMERA_CODE && resultCode == RESULT_OK
                && BoxDataClass.mSDPath != null && new File(BoxDataClass.mSDPath).exists()) {
            returnSingle(Uri.fromFile(new File(BoxDataClass.mSDPath)));
        }
    }

    @Override
    public void onBackPressed() {
        // Back from an open album returns to the recent grid and the album list instead of leaving
        // the screen.
        if (mAlbumGrid.getVisibility() == View.VISIBLE) {
            mAlbumGrid.setVisibility(View.GONE);
            mRecentGrid.setVisibility(View.VISIBLE);
            mAlbumList.setVisibility(View.VISIBLE);
            mTitle.setText(R.string.box_control_title);
            // The recent grid's item states are set up again and the grid redrawn, since choices
            // made in the album may have changed.
            mRecentAdapter.initImagesListState();
            mRecentAdapter.notifyDataSetChanged();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The adapters are torn down before the image lists they read are closed.
        mRecentAdapter.destroy();
        mSingleAdapter.destroy();
        mMultiAdapter.destroy();
        // Each album holds its own list opened in loadPictures, separate from mRecentList.
        for (AlbumItem album : mAlbums) {
            album.mImageList.close();
        }
        if (mRecentList != null) mRecentList.close();
        super.onDestroy();
    }
}
