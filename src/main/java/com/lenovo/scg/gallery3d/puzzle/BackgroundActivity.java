/*
 * Shows a grid of background thumbnails, marks the one whose index arrives in the FRAME_INDEX_KEY
 * extra, and returns the user's choice to the caller. onCreate turns each resource id in mThumbIds
 * into a BackgroundDataItem and hands that list to BackgroundListAdapter. A grid tap returns the
 * thumbnail resource and its position with RESULT_OK, while the cancel button finishes with
 * RESULT_CANCELED and no data.
 */
package com.lenovo.scg.gallery3d.puzzle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.puzzle.adapter.BackgroundListAdapter;
import com.lenovo.scg.gallery3d.puzzle.data.BackgroundDataItem;

import java.util.ArrayList;

public class BackgroundActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Extra key for the drawable resource id placed in the result Intent.
     */
    public static final String FRAME_RES_KEY = "frame_res";
    /**
     * Extra key used in both directions: the caller's current index comes in with it, and the
     * tapped position goes back with it.
     */
    public static final String FRAME_INDEX_KEY = "frame_index";
    private GridView mFrameGrid;
    private BackgroundListAdapter mFrameImageAdapter;
    private ArrayList<BackgroundDataItem> mFrameIamgeDatas;
    private Button mCancel;
    private Integer[] mThumbIds = {};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.puzzle_select_frame_layout);

        mFrameGrid = (GridView) findViewById(R.id.frame_grid);
        mCancel = (Button) findViewById(R.id.cancel);
        mCancel.setOnClickListener(this);
        mFrameIamgeDatas = new ArrayList<BackgroundDataItem>();

        // The default of 0 marks the first item when the caller sends no index; an index outside
        // the array marks nothing.
        int frameIndex = getIntent().getIntExtra(FRAME_INDEX_KEY, 0);
        for (int i = 0; i < mThumbIds.length; i++) {
            BackgroundDataItem fd = new BackgroundDataItem();
            fd.setThumbnailRes(mThumbIds[i]);
            if (i == frameIndex) {
                fd.setSelected(true);
            } else {
                fd.setSelected(false);
            }
            mFrameIamgeDatas.add(fd);
        }

        mFrameImageAdapter = new BackgroundListAdapter(this);
        mFrameImageAdapter.setFrameImageDataList(mFrameIamgeDatas);

        mFrameGrid.setAdapter(mFrameImageAdapter);
        mFrameGrid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent result = new Intent();
        // position indexes the same list the adapter displays, so it maps straight to the tapped
        // item.
        result.putExtra(FRAME_RES_KEY, mFrameIamgeDatas.get(position).getThumbnailRes());
        result.putExtra(FRAME_INDEX_KEY, position);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onClick(View v) {
        setResult(RESULT_CANCELED, null);
        finish();
    }

}
