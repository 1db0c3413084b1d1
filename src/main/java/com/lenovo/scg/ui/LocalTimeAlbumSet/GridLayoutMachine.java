/*
 * Returns the pixel rectangle of each grid cell in turn, using a layout template chosen by how
 * many cells remain. setGridInfo must run first. Each getNextGridRect call places the template
 * entry at the cursor and moves the cursor past None entries. When the template is used up, the
 * vertical offset moves down by the template's rows and a new template is picked.
 */
package com.lenovo.scg.ui.LocalTimeAlbumSet;

import android.graphics.Rect;

import java.util.Random;

public class GridLayoutMachine {
    private int mGridWidth;
    private int mGridGap;
    private int mGridIndex;
    private int[][] mTemplet;
    private int mTemplet_i;
    private int mTemplet_j;
    private int mTemplet_row;
    private int mTemplet_col;
    private int mGridCount;
    private int mOffsetY;

    private Random random = new Random();

    public void setGridInfo(int width, int gap, int count) {
        mGridWidth = width;
        mGridGap = gap;
        mGridCount = count;
        mGridIndex = 0;
        mOffsetY = 0;
        updateTemplet();
    }

    private void updateTemplet() {
        mTemplet = GridLayoutTemplet.getRandTemplet(mGridCount - mGridIndex, random);
        mTemplet_i = 0;
        mTemplet_j = 0;
        mTemplet_row = mTemplet.length;
        if (mTemplet_row > 0) {
            mTemplet_col = mTemplet[0].length;
        } else {
            mTemplet_col = 0;
        }
    }

    /**
     * Cell size follows the type. With width 100 and gap 10, One is 100x100, TwoLand 210x100,
     * TwoPort 100x210 and Four 210x210. Each cell starts at left = 10 + 110 * column and top =
     * offset + 110 * row.
     */
    public Rect getNextGridRect(Rect temp) {
        mGridIndex++;
        int grid_type = mTemplet[mTemplet_i][mTemplet_j];
        temp.left = mGridGap + (mGridWidth + mGridGap) * mTemplet_j;
        temp.top = mOffsetY + (mGridWidth +  mGridGap) * mTemplet_i;
        switch (grid_type) {
            case GridLayoutTemplet.One:
                temp.right = temp.left + mGridWidth;
                temp.bottom = temp.top + mGridWidth;
                break;
            case GridLayoutTemplet.TwoLand:
                temp.right = temp.left + mGridWidth + (mGridWidth + mGridGap);
                temp.bottom = temp.top + mGridWidth;
                break;
            case GridLayoutTemplet.TwoPort:
                temp.right = temp.left + mGridWidth;
                temp.bottom = temp.top + mGridWidth + (mGridWidth + mGridGap);
                break;
            case GridLayoutTemplet.Four:
                temp.right = temp.left + mGridWidth + (mGridWidth + mGridGap);
                temp.bottom = temp.top + mGridWidth + (mGridWidth + mGridGap);
                break;
            default:
                assert(false);
        }
        // Skip None entries, which are covered by a larger cell already placed, and wrap to the
        // next row at the end of each row.
        mTemplet_j++;
        while (mTemplet_i < mTemplet_row) {
            while (mTemplet_j < mTemplet_col && mTemplet[mTemplet_i][mTemplet_j] == GridLayoutTemplet.None) {
                mTemplet_j++;
            }
            if (mTemplet_j < mTemplet_col) {
                break;
            } else {
                mTemplet_j = 0;
                mTemplet_i++;
            }
        }
        // Template used up: for example, three rows of 110 push the offset down by 330 before a
        // new template is fetched for the remaining count.
        if (mTemplet_i == mTemplet_row) {
            mOffsetY += (mGridWidth + mGridGap) * mTemplet_row;
            updateTemplet();
        }
        return temp;
    }
}
