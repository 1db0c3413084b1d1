/*
 * Defines cell codes and fixed four-column layout templates for the grid. None marks space covered
 * by a bigger cell to its left or above. One is a single square, TwoLand spans two columns,
 * TwoPort spans two rows, and Four is a 2x2 block. getRandTemplet chooses a template from the
 * number of cells still to place.
 */
package com.lenovo.scg.ui.LocalTimeAlbumSet;

import java.util.Random;

public class GridLayoutTemplet {
    public static final int None   = 0;
    public static final int One    = 1;
    public static final int TwoLand= 2;
    public static final int TwoPort= 3;
    public static final int Four   = 4;

    /*
     * 1 1 1 1
     * 1 1 1 1
     * 1 1 1 1
     */
    public static final int[][] TempletX = {
        {One,One,One,One},
        {One,One,One,One},
        {One,One,One,One},
    };

    /*
     * 1 1 1 1
     */
    public static final int[][] Templet1_0 = {
        {One,One,One,One}
    };

    /*
     * 1 1 1 1
     * 1 1 1 1
     */
    public static final int[][] Templet2_0 = {
        {One,One,One,One},
        {One,One,One,One}
    };
    /*
     * 4 0 1 1
     * 0 0 1 1
     */
    public static final int[][] Templet2_1 = {
                {Four, None, One,One},
                {None, None, One,One}
    };

    /*
     * 4 0 1 3
     * 0 0 1 0
     * 2 0 1 1
     */
    public static final int[][] Templet3_1 = {
        {Four, None, One, TwoPort},
        {None, None, One,  None},
        {TwoLand, None, One, One}
    };

    /*
     * 4 0 3 1
     * 0 0 0 1
     * 1 1 1 1
     */
    public static final int[][] Templet3_2 = {
        {Four, None, TwoPort, One},
        {None, None, None, One},
        {One,  One,  One,  One}
    };

    /*
     * 4 0 1 1
     * 0 0 2 0
     * 1 2 0 1
     */
    public static final int[][] Templet3_3 = {
        {Four, None, One, One},
        {None, None, TwoLand, None},
        {One,  TwoLand,  None, One}
    };

    /*
     * 1 4 0 1
     * 1 0 0 1
     * 2 0 1 1
     */
    public static final int[][] Templet3_4 = {
        {One,  Four, None, One},
        {One,  None, None, One},
        {TwoLand,  None, One, One}
    };

    /*
     * 3 1 4 0
     * 0 1 0 0
     * 1 2 0 1
     */
    public static final int[][] Templet3_5 = {
        {TwoPort,  One, Four, None},
        {None,  One, None, None},
        {One,  TwoLand, None, One}
    };

    /*
     * 3 1 2 0
     * 0 2 0 1
     * 1 1 1 1
     */
    public static final int[][] Templet3_6 = {
        {TwoPort,  One, TwoLand,  None},
        {None,  TwoLand, None,  One},
        {One,  One, One, One}
    };

    /**
     * Counting non-None entries, these templates place 7, 8, 7, 8, 7 and 9 cells, in order.
     */
    public static final int[][][] Templet3 = {
        GridLayoutTemplet.Templet3_1,
        GridLayoutTemplet.Templet3_2,
        GridLayoutTemplet.Templet3_3,
        GridLayoutTemplet.Templet3_4,
        GridLayoutTemplet.Templet3_5,
        GridLayoutTemplet.Templet3_6,
    };

    /**
     * Picks one of the six three-row templates uniformly at random.
     */
    public static int[][] getRandTempletThreeRows(Random r) {
        int idx = r.nextInt(Templet3.length);
        return Templet3[idx];
    }

    /**
     * With 4 or fewer cells left, the single four-cell row is used. With exactly 5, the
     * Four-plus-four template of 5 cells is used. Otherwise a random three-row template of 7 to 9
     * cells is used. For example, 3 remaining still returns the four-wide row.
     */
    public static int[][] getRandTemplet(int remainSize, Random r) {

        if (remainSize <= 4) {
             return Templet1_0;
         } else if (remainSize == 5) {
             return Templet2_1;
        } else {
            return getRandTempletThreeRows(r);
        }
    }


}
