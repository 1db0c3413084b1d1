/*
 * Supplies preset placements for a free-form collage of two to nine photos. For each photo count
 * it builds five alternative layouts, each a list holding one Location per photo with an offset, a
 * rotation in degrees and, for seven or more photos, a scale. One factory instance, created
 * through getInstance with a Context, reads the screen density once, and each Location multiplies
 * its x and y by it as it is built, so positions come out in pixels. getFreedomImageLocationList
 * builds a fresh list of layouts, installs it into the single FreedomTemplate the factory owns,
 * and returns that same template every time, so a later call replaces the layouts seen through an
 * earlier result. Callers then pick one layout with getTemplateByIndex.
 */
package com.lenovo.scg.gallery3d.puzzle.view;

import android.content.Context;
import android.util.DisplayMetrics;

import com.lenovo.scg.gallery3d.puzzle.mosaic.PhotoMosaic;

import java.util.ArrayList;

/**
 * Holds the density and the single FreedomTemplate shared by all results; Location and
 * FreedomTemplate are inner classes, so every Location built here reads this factory's density.
 */
public class FreedomImageLocationFactory {
    /**
     * Created by the first getInstance call; the Context passed on later calls is ignored, so the
     * density always comes from the first Context.
     */
    private static FreedomImageLocationFactory mInstance = null;
    /**
     * Created once in the constructor and reused: every getFreedomImageLocationList call swaps its
     * layout list and hands back this same object.
     */
    private FreedomTemplate mFreedomTemplate = null;
    /**
     * Pixels per density-independent unit; the constructor always overwrites the 2.0f start value
     * before any Location can be built, since a Location needs an existing factory.
     */
    private float mDensity = 2.0f;

    /**
     * Returns the shared factory, building it from the given Context on the first call only.
     */
    public static FreedomImageLocationFactory getInstance(
            Context context) {
        if (null == mInstance) {
            mInstance = new FreedomImageLocationFactory(context);
        }

        return mInstance;
    }

    /**
     * Reached only from getInstance; mFreedomTemplate is still null at this point, so the template
     * is created here.
     */
    private FreedomImageLocationFactory(Context context) {
        if (null == mFreedomTemplate) {
            mFreedomTemplate = new FreedomTemplate();
        }
        DisplayMetrics metric = new DisplayMetrics();
        // Density is the standard Android scale from dp to px, for example 2.0 on xhdpi and 3.0 on
        // xxhdpi screens; Location multiplies its coordinates by it.
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    // Each location is (left top x, left top y, degree[, scale]); x and y are multiplied by the screen density.
    public FreedomTemplate getFreedomImageLocationList(
            PhotoMosaic.ImageNum imageNum) {
        // The outer list holds the alternative layouts for the requested photo count and each
        // inner list holds one Location per photo; a new outer list is built on every call, so
        // nothing returned earlier is modified here.
        ArrayList<ArrayList<Location>> templateLocList =
                new ArrayList<ArrayList<Location>>();
        // Each handled case adds exactly five layouts whose inner lists have as many entries as
        // the case's photo count, so valid indexes for getTemplateByIndex are 0 to 4.
        switch (imageNum) {
            case TWO: {
				ArrayList<Location> twoLocationList0 = new ArrayList<Location>();
				// With density 2.0 this entry lands at about (266.67, 233.33) px and is tilted 3
				// degrees; its scale stays 0 because the three-argument constructor leaves it
				// unset.
				twoLocationList0.add(new Location(133.33333f, 116.666664f, 3));
				twoLocationList0.add(new Location(200, 266.66666f, -3));
				templateLocList.add(twoLocationList0);

				ArrayList<Location> twoLocationList1 = new ArrayList<Location>();
				twoLocationList1.add(new Location(166.66667f, 116.666664f, 3));
				twoLocationList1.add(new Location(166.66667f, 266.66666f, -3));
				templateLocList.add(twoLocationList1);
				
				// Layouts 0 to 2 slide the two photos across: the top x goes 133.33, 166.67, 200
				// while the bottom x goes the opposite way, with tilts kept at +3 and -3.
				ArrayList<Location> twoLocationList2 = new ArrayList<Location>();
				twoLocationList2.add(new Location(200, 116.666664f, 3));
				twoLocationList2.add(new Location(133.33333f, 266.66666f, -3));
				templateLocList.add(twoLocationList2);
				
				
				// Layouts 3 and 4 drop the tilt to 0; layout 3 also spreads the photos further
				// apart vertically, at y 100 and 283.33 instead of 116.67 and 266.67.
				ArrayList<Location> twoLocationList3 = new ArrayList<Location>();
				twoLocationList3.add(new Location(133.33333f, 100, 0));
				twoLocationList3.add(new Location(200, 283.33334f, 0));
				templateLocList.add(twoLocationList3);
				
				ArrayList<Location> twoLocationList4 = new ArrayList<Location>();
				twoLocationList4.add(new Location(166.66667f, 116.666664f, 0));
				twoLocationList4.add(new Location(166.66667f, 266.66666f, 0));
				templateLocList.add(twoLocationList4);

			}
                break;
            case THREE: {
				// One untilted photo on top and two side by side below, the lower pair tilted in
				// opposite directions.
				ArrayList<Location> threeLocationList0 = new ArrayList<Location>();
				threeLocationList0.add(new Location(166.66667f, 66.666664f, 0));
				threeLocationList0.add(new Location(76.666664f, 266.66666f, -3));
				threeLocationList0.add(new Location(243.33333f, 266.66666f, 3));
				templateLocList.add(threeLocationList0);
				
				ArrayList<Location> threeLocationList1 = new ArrayList<Location>();
				threeLocationList1.add(new Location(190, 66.666664f, 0));
				threeLocationList1.add(new Location(86.666664f, 183.33333f, 3));
				threeLocationList1.add(new Location(193.33333f, 306.66666f, -3));
				templateLocList.add(threeLocationList1);
				
				ArrayList<Location> threeLocationList2 = new ArrayList<Location>();
				threeLocationList2.add(new Location(86.666664f, 66.666664f, -1));
				threeLocationList2.add(new Location(160, 183.33333f, 2));
				threeLocationList2.add(new Location(206.66667f, 306.66666f, -2));
				templateLocList.add(threeLocationList2);
				
				ArrayList<Location> threeLocationList3 = new ArrayList<Location>();
				// Uses the x values of layout 2 in reverse order, with its own set of tilts.
				threeLocationList3.add(new Location(206.66667f, 66.666664f, 2));
				threeLocationList3.add(new Location(160, 183.33333f, -2));
				threeLocationList3.add(new Location(86.666664f, 306.66666f, 1));
				templateLocList.add(threeLocationList3);
				
				ArrayList<Location> threeLocationList4 = new ArrayList<Location>();
				// All three photos share x = 160, stacked in one column at y 66.67, 183.33 and
				// 306.67.
				threeLocationList4.add(new Location(160, 66.666664f, -1));
				threeLocationList4.add(new Location(160, 183.33333f, 2));
				threeLocationList4.add(new Location(160, 306.66666f, -2));
				templateLocList.add(threeLocationList4);
				
			}
                break;
            case FOUR: {
				ArrayList<Location> fourLocationList0 = new ArrayList<Location>();
				// Two-by-two grid in which diagonal opposites share a tilt: top-left and
				// bottom-right +3, top-right and bottom-left -3.
				fourLocationList0.add(new Location(76.666664f, 100, 3));
				fourLocationList0.add(new Location(243.33333f, 100, -3));
				fourLocationList0.add(new Location(76.666664f, 266.66666f, -3));
				fourLocationList0.add(new Location(243.33333f, 266.66666f, 3));
				templateLocList.add(fourLocationList0);
				
				ArrayList<Location> fourLocationList1 = new ArrayList<Location>();
				// Three photos in a left column at x = 90 and a fourth to the right at the middle
				// height 183.33.
				fourLocationList1.add(new Location(90, 66.666664f, 3));
				fourLocationList1.add(new Location(90, 183.33333f, -3));
				fourLocationList1.add(new Location(90, 306.66666f, 3));
				fourLocationList1.add(new Location(233.33333f, 183.33333f, 2));
				templateLocList.add(fourLocationList1);
				
				ArrayList<Location> fourLocationList2 = new ArrayList<Location>();
				fourLocationList2.add(new Location(166.66667f, 66.666664f, 3));
				fourLocationList2.add(new Location(90, 183.33333f, -3));
				fourLocationList2.add(new Location(240, 183.33333f, 3));
				fourLocationList2.add(new Location(166.66667f, 323.33334f, 2));
				templateLocList.add(fourLocationList2);
				
				ArrayList<Location> fourLocationList3 = new ArrayList<Location>();
				// Steps diagonally down to the right: x rises 90, 160, 200, 233.33 as y rises 60,
				// 160, 246.67, 333.33.
				fourLocationList3.add(new Location(90, 60, 3));
				fourLocationList3.add(new Location(160, 160, -3));
				fourLocationList3.add(new Location(200, 246.66667f, 3));
				fourLocationList3.add(new Location(233.33333f, 333.33334f, -2));
				templateLocList.add(fourLocationList3);
				
				ArrayList<Location> fourLocationList4 = new ArrayList<Location>();
				// Same heights as layout 3, but all four photos share x = 160, forming one column.
				fourLocationList4.add(new Location(160, 60, 3));
				fourLocationList4.add(new Location(160, 160, -3));
				fourLocationList4.add(new Location(160, 246.66667f, 3));
				fourLocationList4.add(new Location(160, 333.33334f, -2));
				templateLocList.add(fourLocationList4);
				
			}
                break;
            case FIVE: {
				ArrayList<Location> fiveLocationList0 = new ArrayList<Location>();
				// Two photos on top, one centred at x 166.67 in the middle row, and two at the
				// bottom.
				fiveLocationList0.add(new Location(83.3f, 66.6f, 3));
				fiveLocationList0.add(new Location(240, 66.6f, -3));
				fiveLocationList0.add(new Location(166.66667f, 176.66667f, 1));
				fiveLocationList0.add(new Location(83.333336f, 300, -2));
				fiveLocationList0.add(new Location(240, 300, 2));
				templateLocList.add(fiveLocationList0);
				
				ArrayList<Location> fiveLocationList1 = new ArrayList<Location>();
				// Layouts 1 and 2 zigzag between x 83.33 and 240; layout 2 is layout 1 with the
				// two columns swapped, keeping the same y values and tilts.
				fiveLocationList1.add(new Location(83.333336f, 60, 3));
				fiveLocationList1.add(new Location(240, 126.666664f, -3));
				fiveLocationList1.add(new Location(83.333336f, 200, 1));
				fiveLocationList1.add(new Location(240, 283.33334f, -2));
				fiveLocationList1.add(new Location(83.333336f, 333.33334f, 2));
				templateLocList.add(fiveLocationList1);
				
				ArrayList<Location> fiveLocationList2 = new ArrayList<Location>();
				fiveLocationList2.add(new Location(240, 60, 3));
				fiveLocationList2.add(new Location(83.333336f, 126.666664f, -3));
				fiveLocationList2.add(new Location(240, 200, 1));
				fiveLocationList2.add(new Location(83.333336f, 283.33334f, -2));
				fiveLocationList2.add(new Location(240, 333.33334f, 2));
				templateLocList.add(fiveLocationList2);
				
				ArrayList<Location> fiveLocationList3 = new ArrayList<Location>();
				// Layouts 3 and 4 share their first three entries and differ only in the last two,
				// which layout 3 stacks at x 166.67 and layout 4 splits into a pair at y 283.33.
				fiveLocationList3.add(new Location(166.66667f, 66.666664f, 3));
				fiveLocationList3.add(new Location(83.333336f, 166.66667f, -3));
				fiveLocationList3.add(new Location(240, 166.66667f, 1));
				fiveLocationList3.add(new Location(166.66667f, 256.66666f, -2));
				fiveLocationList3.add(new Location(166.66667f, 343.33334f, 2));
				templateLocList.add(fiveLocationList3);
				
				ArrayList<Location> fiveLocationList4 = new ArrayList<Location>();
				fiveLocationList4.add(new Location(166.66667f, 66.666664f, 3));
				fiveLocationList4.add(new Location(83.333336f, 166.66667f, -3));
				fiveLocationList4.add(new Location(240, 166.66667f, 1));
				fiveLocationList4.add(new Location(83.333336f, 283.33334f, -2));
				fiveLocationList4.add(new Location(240, 283.33334f, 2));
				templateLocList.add(fiveLocationList4);
				
			}
                break;
            case SIX: {
				ArrayList<Location> sixLocationList0 = new ArrayList<Location>();
				// Two columns of three at x 83.33 and 240 with rows at y 66.67, 176.67 and 300;
				// each row's pair is tilted in opposite directions.
				sixLocationList0.add(new Location(83.333336f, 66.666664f, 3));
				sixLocationList0.add(new Location(240, 66.666664f, -3));
				sixLocationList0.add(new Location(83.333336f, 176.66667f, 1));
				sixLocationList0.add(new Location(240, 176.66667f, -1));
				sixLocationList0.add(new Location(83.333336f, 300, -2));
				sixLocationList0.add(new Location(240, 300, 2));
				templateLocList.add(sixLocationList0);
				
				ArrayList<Location> sixLocationList1 = new ArrayList<Location>();
				// One photo on top and one at the bottom on the centre line x 166.67, with two
				// pairs between them.
				sixLocationList1.add(new Location(166.66667f, 60, 3));
				sixLocationList1.add(new Location(83.333336f, 150, 1));
				sixLocationList1.add(new Location(240, 150, -1));
				sixLocationList1.add(new Location(83.333336f, 250, -2));
				sixLocationList1.add(new Location(240, 250, 2));
				sixLocationList1.add(new Location(166.66667f, 346.66666f, -3));
				templateLocList.add(sixLocationList1);
				
				ArrayList<Location> sixLocationList2 = new ArrayList<Location>();
				// Staggered columns: left entries at x 90 and right entries at x 240, each right
				// entry lower than the left one before it.
				sixLocationList2.add(new Location(90, 60, 3));
				sixLocationList2.add(new Location(240, 106.666664f, -3));
				sixLocationList2.add(new Location(90, 173.33333f, 1));
				sixLocationList2.add(new Location(240, 233.33333f, -1));
				sixLocationList2.add(new Location(90, 283.33334f, -2));
				sixLocationList2.add(new Location(240, 346.66666f, 2));
				templateLocList.add(sixLocationList2);
				
				ArrayList<Location> sixLocationList3 = new ArrayList<Location>();
				// Same positions as layout 0, but the four corner photos tilt by 25 degrees while
				// the middle row keeps the small tilt of 1.
				sixLocationList3.add(new Location(83.333336f, 66.666664f, -25));
				sixLocationList3.add(new Location(240, 66.666664f, 25));
				sixLocationList3.add(new Location(83.333336f, 176.66667f, 1));
				sixLocationList3.add(new Location(240, 176.66667f, -1));
				sixLocationList3.add(new Location(83.333336f, 300, 25));
				sixLocationList3.add(new Location(240, 300, -25));
				templateLocList.add(sixLocationList3);
				
				ArrayList<Location> sixLocationList4 = new ArrayList<Location>();
				// Every photo tilts 25 degrees, the left column one way and the right column the
				// other.
				sixLocationList4.add(new Location(83.333336f, 66.666664f, -25));
				sixLocationList4.add(new Location(240, 66.666664f, 25));
				sixLocationList4.add(new Location(83.333336f, 176.66667f, -25));
				sixLocationList4.add(new Location(240, 176.66667f, 25));
				sixLocationList4.add(new Location(83.333336f, 300, -25));
				sixLocationList4.add(new Location(240, 300, 25));
				templateLocList.add(sixLocationList4);
				
			}
                break;
            case SEVEN: {                
				ArrayList<Location> sevenLocationList0 = new ArrayList<Location>();
				// From seven photos on, every entry uses the four-argument constructor; in this
				// layout all seven are scaled to 0.9, with one centred on top and three pairs
				// below.
				sevenLocationList0.add(new Location(166.66667f, 60, 0, 0.9f));
				sevenLocationList0.add(new Location(83.333336f, 150, 3, 0.9f));
				sevenLocationList0.add(new Location(240, 150, -3, 0.9f));
				sevenLocationList0.add(new Location(83.333336f, 240, 1, 0.9f));
				sevenLocationList0.add(new Location(240, 240, -1, 0.9f));
				sevenLocationList0.add(new Location(83.333336f, 326.66666f, -2, 0.9f));
				sevenLocationList0.add(new Location(240, 326.66666f, 2, 0.9f));
				templateLocList.add(sevenLocationList0);
				
				ArrayList<Location> sevenLocationList1 = new ArrayList<Location>();
				// Alternates left and right down the page, left entries at x 90 and right entries
				// at x 240, each one lower than the last.
				sevenLocationList1.add(new Location(90, 56.666668f, 3, 0.9f));
				sevenLocationList1.add(new Location(240, 90, -3, 0.9f));
				sevenLocationList1.add(new Location(90, 153.33333f, 1, 0.9f));
				sevenLocationList1.add(new Location(240, 196.66667f, -1, 0.9f));
				sevenLocationList1.add(new Location(90, 253.33333f, -2, 0.9f));
				sevenLocationList1.add(new Location(240, 300, 2, 0.9f));
				sevenLocationList1.add(new Location(90, 346.66666f, 2, 0.9f));
				templateLocList.add(sevenLocationList1);
				
				
				ArrayList<Location> sevenLocationList2 = new ArrayList<Location>();
				// Layouts 2 and 3 have identical positions with the sign of every 25-degree tilt
				// flipped between them, plus a seventh untilted photo centred at the bottom.
				sevenLocationList2.add(new Location(83.333336f, 66.666664f, -25, 0.9f));
				sevenLocationList2.add(new Location(240, 66.666664f, 25, 0.9f));
				sevenLocationList2.add(new Location(83.333336f, 170, -25, 0.9f));
				sevenLocationList2.add(new Location(240, 170, 25, 0.9f));
				sevenLocationList2.add(new Location(83.333336f, 273.33334f, -25, 0.9f));
				sevenLocationList2.add(new Location(240, 273.33334f, 25, 0.9f));
				sevenLocationList2.add(new Location(166.66667f, 346.66666f,0, 0.9f));
				templateLocList.add(sevenLocationList2);
				
				ArrayList<Location> sevenLocationList3 = new ArrayList<Location>();
				sevenLocationList3.add(new Location(83.333336f, 66.666664f, 25, 0.9f));
				sevenLocationList3.add(new Location(240, 66.666664f, -25, 0.9f));
				sevenLocationList3.add(new Location(83.333336f, 170, 25, 0.9f));
				sevenLocationList3.add(new Location(240, 170, -25, 0.9f));
				sevenLocationList3.add(new Location(83.333336f, 273.33334f, 25, 0.9f));
				sevenLocationList3.add(new Location(240, 273.33334f, -25, 0.9f));
				sevenLocationList3.add(new Location(166.66667f, 346.66666f,0, 0.9f));
				templateLocList.add(sevenLocationList3);
				
				ArrayList<Location> sevenLocationList4 = new ArrayList<Location>();
				// Three pairs whose right-hand tilts mirror the left ones by sign, and a seventh
				// untilted photo centred at the bottom.
				sevenLocationList4.add(new Location(83.333336f, 60, 3, 0.9f));
				sevenLocationList4.add(new Location(240, 60, -3, 0.9f));
				sevenLocationList4.add(new Location(83.333336f, 150, 1, 0.9f));
				sevenLocationList4.add(new Location(240, 150, -1, 0.9f));
				sevenLocationList4.add(new Location(83.333336f, 240, -2, 0.9f));
				sevenLocationList4.add(new Location(240, 240, 2, 0.9f));
				sevenLocationList4.add(new Location(166.66667f, 326.66666f, 0, 0.9f));
				templateLocList.add(sevenLocationList4);
				
			}
                break;
            case EIGHT: {
				ArrayList<Location> eightLocationList0 = new ArrayList<Location>();
				// Two columns of four at x 83.33 and 240, all scaled to 0.8.
				eightLocationList0.add(new Location(83.333336f,  60, 2, 0.8f));
				eightLocationList0.add(new Location(240, 60, -2, 0.8f));
				eightLocationList0.add(new Location(83.333336f,  150, 3, 0.8f));
				eightLocationList0.add(new Location(240, 150, -3, 0.8f));
				eightLocationList0.add(new Location(83.333336f, 240, 1, 0.8f));
				eightLocationList0.add(new Location(240, 240, -1, 0.8f));
				eightLocationList0.add(new Location(83.333336f, 336.66666f, -2, 0.8f));
				eightLocationList0.add(new Location(240, 336.66666f, 2, 0.8f));
				templateLocList.add(eightLocationList0);
				
				ArrayList<Location> eightLocationList1 = new ArrayList<Location>();
				// Every photo tilts 25 degrees, the left column one way and the right the other,
				// on four rows.
				eightLocationList1.add(new Location(83.333336f, 66.666664f, -25, 0.8f));
				eightLocationList1.add(new Location(240, 66.666664f, 25, 0.8f));
				eightLocationList1.add(new Location(83.333336f, 166.66667f, -25, 0.8f));
				eightLocationList1.add(new Location(240, 166.66667f, 25, 0.8f));
				eightLocationList1.add(new Location(83.333336f, 266.66666f, -25, 0.8f));
				eightLocationList1.add(new Location(240, 266.66666f, 25, 0.8f));
				eightLocationList1.add(new Location(83.333336f, 346.66666f, -25, 0.8f));
				eightLocationList1.add(new Location(240, 346.66666f, 25, 0.8f));
				templateLocList.add(eightLocationList1);
				
				ArrayList<Location> eightLocationList2 = new ArrayList<Location>();
				// Outer rows tilt 25 degrees and inner rows 2, and the signs reverse between the
				// top half and the bottom half.
				eightLocationList2.add(new Location(83.333336f, 66.666664f, -25, 0.8f));
				eightLocationList2.add(new Location(240, 66.666664f, 25, 0.8f));
				eightLocationList2.add(new Location(83.333336f, 166.66667f, -2, 0.8f));
				eightLocationList2.add(new Location(240, 166.66667f, 2, 0.8f));
				eightLocationList2.add(new Location(83.333336f, 256.66666f, 2, 0.8f));
				eightLocationList2.add(new Location(240, 256.66666f, -2, 0.8f));
				eightLocationList2.add(new Location(83.333336f, 346.66666f, 25, 0.8f));
				eightLocationList2.add(new Location(240, 346.66666f, -25, 0.8f));
				templateLocList.add(eightLocationList2);

				ArrayList<Location> eightLocationList3 = new ArrayList<Location>();
				// The only layout mixing scales inside one list: 0.9, 0.7 and 0.8 alternate, so
				// neighbouring photos come out at different sizes.
				eightLocationList3.add(new Location(83.333336f, 60, 10, 0.9f));
				eightLocationList3.add(new Location(240, 60, -10, 0.7f));
				eightLocationList3.add(new Location(83.333336f, 150, 3, 0.7f));
				eightLocationList3.add(new Location(240, 150, -3, 0.9f));
				eightLocationList3.add(new Location(83.333336f, 240, 1, 0.9f));
				eightLocationList3.add(new Location(240, 240, -1, 0.8f));
				eightLocationList3.add(new Location(83.333336f, 336.66666f, -10, 0.7f));
				eightLocationList3.add(new Location(240, 336.66666f, 10, 0.9f));
				templateLocList.add(eightLocationList3);
				
				ArrayList<Location> eightLocationList4 = new ArrayList<Location>();
				eightLocationList4.add(new Location(90, 60, 0, 0.7f));
				// In Java float arithmetic -0.0f compares equal to 0, so these entries are
				// untilted like the 0 ones; scale grows row by row from 0.7 at the top to 1 at the
				// bottom.
				eightLocationList4.add(new Location(233.33333f, 60, -0.0f, 0.7f));
				eightLocationList4.add(new Location(86.666664f, 150, 0, 0.8f));
				eightLocationList4.add(new Location(233.33333f, 150, -0.0f, 0.8f));
				eightLocationList4.add(new Location(86.666664f, 240, 0, 0.9f));
				eightLocationList4.add(new Location(236.66667f, 240, -0.0f, 0.9f));
				eightLocationList4.add(new Location(83.333336f, 336.66666f, -0.0f, 1f));
				eightLocationList4.add(new Location(240, 336.66666f, 0, 1f));
				templateLocList.add(eightLocationList4);

			}
                break;
            case NINE: {
				ArrayList<Location> nineLocationList0 = new ArrayList<Location>();
				// Three-by-three grid at x 56.67, 160 and 263.33, all scaled to 0.7, with the
				// outer tilts changing sign between neighbouring rows.
				nineLocationList0.add(new Location(56.666668f, 50, -3, 0.7f));
				nineLocationList0.add(new Location(160, 50, 0, 0.7f));
				nineLocationList0.add(new Location(263.33334f, 50, 3, 0.7f));
				nineLocationList0.add(new Location(56.666668f, 193.33333f, 3, 0.7f));
				nineLocationList0.add(new Location(160, 193.33333f, 0, 0.7f));
				nineLocationList0.add(new Location(263.33334f, 193.33333f, -3, 0.7f));	
				nineLocationList0.add(new Location(56.666668f,  346.66666f, -3, 0.7f));
				nineLocationList0.add(new Location(160, 346.66666f, 0, 0.7f));
				nineLocationList0.add(new Location(263.33334f, 346.66666f, 3, 0.7f));
				templateLocList.add(nineLocationList0);

				ArrayList<Location> nineLocationList1 = new ArrayList<Location>();
				nineLocationList1.add(new Location(73.333336f, 73.333336f, -10, 0.8f));
				nineLocationList1.add(new Location(246.66667f, 73.333336f, 10, 0.8f));
				nineLocationList1.add(new Location(80, 160, -8, 0.8f));
				nineLocationList1.add(new Location(246.66667f, 160, 8, 0.8f));
				nineLocationList1.add(new Location(76.666664f, 246.66667f, -6, 0.8f));
				nineLocationList1.add(new Location(243.33333f, 246.66667f, 6, 0.8f));	
				nineLocationList1.add(new Location(83.333336f,  346.66666f, -2, 0.8f));
				nineLocationList1.add(new Location(236.66667f, 346.66666f, 2, 0.8f));
				// The ninth entry, centred at (166.67, 200), comes last in the list although it
				// sits mid-page, so list order is not top-to-bottom here or in layout 2.
				nineLocationList1.add(new Location(166.66667f, 200, 2, 0.8f));
				templateLocList.add(nineLocationList1);

				ArrayList<Location> nineLocationList2 = new ArrayList<Location>();
				// Same heights as layout 1, but both columns are straightened to x 73.33 and
				// 246.67 and the tilts drop to between 1 and 3 degrees.
				nineLocationList2.add(new Location(73.333336f, 73.333336f, 3, 0.8f));
				nineLocationList2.add(new Location(246.66667f, 73.333336f, -3, 0.8f));
				nineLocationList2.add(new Location(73.333336f, 160, 1, 0.8f));
				nineLocationList2.add(new Location(246.66667f, 160, -1, 0.8f));
				nineLocationList2.add(new Location(73.333336f, 246.66667f, -2, 0.8f));
				nineLocationList2.add(new Location(246.66667f, 246.66667f, 2, 0.8f));	
				nineLocationList2.add(new Location(73.333336f,  346.66666f, 2, 0.8f));
				nineLocationList2.add(new Location(246.66667f, 346.66666f, 2, 0.8f));
				nineLocationList2.add(new Location(166.66667f, 200, 2, 0.8f));
				templateLocList.add(nineLocationList2);
				
				ArrayList<Location> nineLocationList3 = new ArrayList<Location>();
				// No tilt at all: one photo centred on top and four pairs below at x 90 and 240.
				nineLocationList3.add(new Location(166.66667f, 50, 0, 0.8f));
				nineLocationList3.add(new Location(90, 126.666664f, 0, 0.8f));
				nineLocationList3.add(new Location(240, 126.666664f, 0, 0.8f));
				nineLocationList3.add(new Location(90, 200, 0, 0.8f));
				nineLocationList3.add(new Location(240, 200, 0, 0.8f));
				nineLocationList3.add(new Location(90, 276.66666f, 0, 0.8f));
				nineLocationList3.add(new Location(240, 276.66666f, 0, 0.8f));	
				nineLocationList3.add(new Location(90, 346.66666f, 0, 0.8f));
				nineLocationList3.add(new Location(240, 346.66666f, 0, 0.8f));
				templateLocList.add(nineLocationList3);
				
				ArrayList<Location> nineLocationList4 = new ArrayList<Location>();
				// Scale rises 0.6, 0.7, 0.8, 0.9, 1 down the page while the pairs widen from x 100
				// and 230 to 83.33 and 240.
				nineLocationList4.add(new Location(166.66667f,  50,  0, 0.6f));
				nineLocationList4.add(new Location(100, 110,  0, 0.7f));
				nineLocationList4.add(new Location(230, 110,  0, 0.7f));
				nineLocationList4.add(new Location(93.333336f,  180,  0, 0.8f));
				nineLocationList4.add(new Location(236.66667f, 180, 0, 0.8f));
				nineLocationList4.add(new Location(90,  260, 0, 0.9f));
				nineLocationList4.add(new Location(233.33333f, 260, 0, 0.9f));	
				nineLocationList4.add(new Location(83.333336f,  346.66666f, 0, 1f));
				nineLocationList4.add(new Location(240, 346.66666f, 0, 1f));
				templateLocList.add(nineLocationList4);
				
			}
                break;
            // Any other ImageNum value adds nothing, so the template gets an empty list and
            // getTemplateByIndex returns null for every index.
            default:
                break;
        }
        // Replaces the shared template's list reference rather than copying into it; a list
        // obtained earlier through getTemplateLocList keeps its old contents.
        mFreedomTemplate.setTemplateLocList(templateLocList);
        // The same object is returned on every call, so two callers asking for different photo
        // counts both see whichever call ran last.
        return mFreedomTemplate;
    }

    /**
     * An inner class so its constructor can read the enclosing factory's mDensity; building one
     * outside this file needs a factory instance.
     */
    public class Location {
        public float leftupx;
        public float leftupy;
        /**
         * Rotation in degrees, stored as given without density scaling; the tables here use values
         * from -25 to 25.
         */
        public float degress;
        /**
         * Stays 0.0f when the three-argument constructor is used, which is the case for every
         * layout with two to six photos; the seven-to-nine layouts use values from 0.6 to 1.
         */
        public float scale;

        /**
         * Example: with density 3.0, (166.66667, 66.666664) becomes about (500, 200) px.
         */
        public Location(float leftupx, float leftupy, float degress) {
            super();
            // 根据density重新设置坐标
            this.leftupx = leftupx * mDensity;
            this.leftupy = leftupy * mDensity;
            this.degress = degress;
        }

        /**
         * Delegates so the density conversion lives in one place, then sets the scale.
         */
        public Location(float leftupx, float leftupy, float degress,
                float scale) {
            this(leftupx, leftupy, degress);
            this.scale = scale;
        }

        /**
         * Leaves out scale, so two Locations that differ only in scale print the same text.
         */
        public String toString() {
            return "leftupx:   " + leftupx + "     leftupy:   " + leftupy
                    + "   degress:   " + degress;
        }
    }

    /**
     * Wraps the list of layouts; the factory keeps one instance and swaps its list on each
     * request.
     */
    public class FreedomTemplate {

        public FreedomTemplate() {

        }

        /**
         * The field initializer runs before this body, so the empty list it creates is replaced by
         * locList.
         */
        public FreedomTemplate(ArrayList<ArrayList<Location>> locList) {
            this.templateLocList = locList;
        }

        /**
         * Starts as an empty list, so getTemplateByIndex and clearTemplateLocList work before any
         * layouts are set.
         */
        private ArrayList<ArrayList<Location>> templateLocList = new ArrayList<ArrayList<Location>>();

        /**
         * Returns the live list, not a copy, so changes made through it show up in the template.
         */
        public ArrayList<ArrayList<Location>> getTemplateLocList() {
            return templateLocList;
        }

        /**
         * Stores the reference as is; the factory passes a newly built list each time.
         */
        public void setTemplateLocList(
                ArrayList<ArrayList<Location>> templateLocList) {
            this.templateLocList = templateLocList;
        }

        /**
         * Returns the layout at index, or null when index is negative or past the end, for example
         * 5 with the usual five layouts, or 0 when the list is empty.
         */
        public ArrayList<Location> getTemplateByIndex(int index) {
            if (index > -1 && index < templateLocList.size()) {
                return templateLocList.get(index);
            } else {
                return null;
            }
        }

        /**
         * Empties the current list in place, so anyone still holding that list from
         * getTemplateLocList also sees it empty; the null check covers a null passed to
         * setTemplateLocList.
         */
        public void clearTemplateLocList() {
            if(templateLocList != null) {
                templateLocList.clear();
            }
        }
    }
}
