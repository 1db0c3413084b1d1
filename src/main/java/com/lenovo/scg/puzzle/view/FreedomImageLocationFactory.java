/*
 * Builds preset layouts for placing a set of images freely on a canvas, keyed by how many images
 * there are. A lazily created single instance holds the display density and one shared
 * FreedomTemplate. Each call to getFreedomImageLocationList reads a divisor from a string resource
 * and builds a fresh list of layouts for the requested count. In each layout, every Location's x
 * and y are divided by that divisor and then multiplied by the density, and each Location also
 * carries a rotation value and an optional scale. The new list is then stored on the shared
 * template, which is returned.
 */
package com.lenovo.scg.puzzle.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.puzzle.mosaic.PhotoMosaic;

import java.util.ArrayList;

/**
 * Only one instance exists: the constructor is private and getInstance hands out the cached
 * object, so the density and template state below are shared by every caller.
 */
public class FreedomImageLocationFactory {

    /**
     * Kept so that each call to getFreedomImageLocationList can read the divisor resource again
     * instead of caching it.
     */
    private Context mContext;
    /**
     * Stays null until the first getInstance call creates it. After that it is never reset, so the
     * Context passed on that first call is the one used for good.
     */
    private static FreedomImageLocationFactory mInstance = null;
    /**
     * Created once in the constructor and never reassigned. Every call to
     * getFreedomImageLocationList returns this same object with its list swapped out.
     */
    private FreedomTemplate mFreedomTemplate;
    /**
     * The 2.0 only lasts until the constructor overwrites it with the device density. It is read
     * by the Location constructor, so it must be set before any Location is built.
     */
    private float mDensity = 2.0f;
    /**
     * Holds a list of layouts. Each inner list is one layout, and its position in the outer list
     * is the index that getTemplateByIndex takes. Each entry in an inner list is the Location for
     * one image.
     */
    public class FreedomTemplate {
        /**
         * Starts as an empty list rather than null, so the getters and getTemplateByIndex work on
         * a template created with the no-argument constructor.
         */
        private ArrayList<ArrayList<Location>> templateLocList = new ArrayList<ArrayList<Location>>();
        public FreedomTemplate() {
        }
        /**
         * Stores the given list reference as is. Changes the caller makes to that list later show
         * up through this template.
         */
        public FreedomTemplate(ArrayList<ArrayList<Location>> locList) {
            templateLocList = locList;
        }

        /**
         * Returns the live list, not a copy. Clearing or adding to it changes the template that
         * other holders of the same instance see.
         */
        public ArrayList<ArrayList<Location>> getTemplateLocList() {
            return templateLocList;
        }
        /**
         * Replaces the whole list reference. The factory calls this on every request, so a list
         * obtained earlier through the getter no longer belongs to the template after the next
         * request.
         */
        public void setTemplateLocList(
                ArrayList<ArrayList<Location>> templateLocList) {
            this.templateLocList = templateLocList;
        }
        /**
         * Bounds check instead of an exception. With five layouts, indices 0 to 4 return a layout,
         * while 5 or -1 return null. Callers must handle null, including for every index when the
         * list is empty.
         */
        public ArrayList<Location> getTemplateByIndex(int index) {
            return (index > -1 && index < templateLocList.size()) ? templateLocList.get(index) : null;
        }
        /**
         * The null guard covers a null passed to setTemplateLocList or to the one-argument
         * constructor. The clear works in place, so any caller holding the list from
         * getTemplateLocList sees it empty too.
         */
        public void clearTemplateLocList() {
            if (templateLocList != null) {
                templateLocList.clear();
            }
        }
    }

    /**
     * A non-static inner class, so each Location needs an enclosing factory instance. It reads
     * that instance's mDensity at the moment it is built, which means later density changes do not
     * touch existing Locations.
     */
    public class Location {

        /**
         * Stored already multiplied by the density, so readers get the scaled value, not the
         * number passed in.
         */
        public float leftupx;

        /**
         * Scaled by the density in the same way as leftupx.
         */
        public float leftupy;

        /**
         * Passed through unchanged, with no density factor. The layouts below use values from -25
         * to 25.
         */
        public float degress;
        /**
         * Defaults to Java's 0.0f when the three-argument constructor is used. Only the
         * four-argument constructor sets it.
         */
        public float scale;

        /**
         * Multiplies both coordinates by mDensity. For example, 400 / 2 = 200 passed in with a
         * density of 3 gives leftupx = 600, and the rotation stays as given.
         */
        public Location(float leftupx, float leftupy, float degress) {
            this.leftupx  =leftupx*mDensity;
            this.leftupy = leftupy*mDensity;
            this.degress = degress;
        }
        /**
         * Delegates to the three-argument constructor so that density scaling happens in one
         * place, then sets scale. The scale value is not multiplied by the density.
         */
        public Location(float leftupx, float leftupy, float degress,float scale) {
            this(leftupx,leftupy,degress);
            this.scale = scale;
        }

        /**
         * Lists x, y and rotation only; scale does not appear in the output.
         */
        @Override
        public String toString() {
            return "leftupx:   " +leftupx+ "     leftupy:   "+leftupy+"   degress:   "+degress;
        }
    }

    /**
     * Runs once, from the first getInstance call. It sets up the shared template and fixes the
     * density used for all later Locations.
     */
    private FreedomImageLocationFactory(Context context) {
        mContext = context;
        // mFreedomTemplate always starts as null on a new instance, so this branch is always taken
        // here.
        if (mFreedomTemplate == null) {
            mFreedomTemplate = new FreedomTemplate();
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Takes the density from the Context's resources and replaces the 2.0 default. Every
        // Location built by this factory is scaled by this device value.
        mDensity = context.getResources().getDisplayMetrics().density;

    }

    /**
     * Lazy initialisation with no locking. The Context passed after the first call is ignored,
     * because the cached instance already holds the first one.
     */
    public static FreedomImageLocationFactory getInstance(Context context) {
        if(mInstance == null){
            mInstance = new FreedomImageLocationFactory(context);
        }
        return mInstance;
    }

    /**
     * Returns the shared template filled with every layout for the given count. The count is
     * matched by enum constant, and each case adds five layouts in a fixed order that sets their
     * indices. The list from any earlier call is replaced rather than added to.
     */
    public FreedomTemplate getFreedomImageLocationList(PhotoMosaic.ImageNum num) {
        // A new outer list per call, so results from an earlier request are not mixed into this
        // one.
        ArrayList<ArrayList<Location>> templateLocList = new ArrayList<ArrayList<Location>>();
        // Read on every call, so the divisor follows the current resource configuration rather
        // than a value cached at construction.
        String strParameter = mContext.getResources().getString(R.string.puzzle_freedom_image_location_parameter);
        // Float.parseFloat throws NumberFormatException if the resource text is not a number. A
        // value of zero makes every float division below give Infinity (or NaN for 0 / 0) rather
        // than throw.
        float parameter = Float.parseFloat(strParameter);
        // Logs the parsed divisor under the "puzzledev" tag on every call.
        Log.i("puzzledev", "parameter = "+parameter);
        // Switching on an enum throws NullPointerException when num is null, before any layout is
        // built or the template is touched.
        switch (num) {
        // Two images per layout, five layouts. With a divisor of 2 and a density of 3, the first
        // Location gets x = 400 / 2 × 3 = 600 and y = 350 / 2 × 3 = 525, with rotation 3.
        case TWO:
            ArrayList<Location> locationList0 =new ArrayList<FreedomImageLocationFactory.Location>();
            locationList0.add(new Location(400.0f/parameter, 350.0f/parameter, 3));
            locationList0.add(new Location(600.0f/parameter, 800.0f/parameter, -3));
            templateLocList.add(locationList0);
            // Same y values as the first layout, with both x values set to 500 so the two images
            // line up in one column.
            ArrayList<Location> locationList2_1 =new ArrayList<FreedomImageLocationFactory.Location>();
            locationList2_1.add(new Location(500.0f/parameter, 350.0f/parameter, 3));
            locationList2_1.add(new Location(500.0f/parameter, 800.0f/parameter, -3));
            templateLocList.add(locationList2_1);
            // Mirrors the first layout's x values (600 and 400 instead of 400 and 600), keeping
            // the same y values and rotations.
            ArrayList<Location> locationList1 =new ArrayList<FreedomImageLocationFactory.Location>();
            locationList1.add(new Location(600.0f/parameter, 350.0f/parameter, 3));
            locationList1.add(new Location(400.0f/parameter, 800.0f/parameter, -3));
            templateLocList.add(locationList1);
            // Both rotations are 0 here and in the next layout, unlike the tilted pairs above.
            ArrayList<Location> locationList3 =new ArrayList<FreedomImageLocationFactory.Location>();
            locationList3.add(new Location(400.0f/parameter, 300.0f/parameter, 0));
            locationList3.add(new Location(600.0f/parameter, 850.0f/parameter, 0));
            templateLocList.add(locationList3);
            ArrayList<Location> locationList4 =new ArrayList<FreedomImageLocationFactory.Location>();
            locationList4.add(new Location(500.0f/parameter, 350.0f/parameter, 0));
            locationList4.add(new Location(500.0f/parameter, 800.0f/parameter, 0));
            templateLocList.add(locationList4);
            break;
        // Three images per layout, five layouts. Within each layout the order of add calls decides
        // which slot each Location takes.
        case THREE:
            ArrayList<Location> threeLocationList0 =new ArrayList<FreedomImageLocationFactory.Location>();
            threeLocationList0.add(new Location(500.0f/parameter, 200.0f/parameter, 0f));
            threeLocationList0.add(new Location(230.0f/parameter, 800.0f/parameter, -3));
            threeLocationList0.add(new Location(730.0f/parameter, 800.0f/parameter, 3));
            templateLocList.add(threeLocationList0);
            ArrayList<Location> threeLocationList1 =new ArrayList<FreedomImageLocationFactory.Location>();
            threeLocationList1.add(new Location(570.0f/parameter, 200.0f/parameter, 0));
            threeLocationList1.add(new Location(260.0f/parameter, 550.0f/parameter, 3));
            threeLocationList1.add(new Location(580.0f/parameter, 920.0f/parameter, -3));
            templateLocList.add(threeLocationList1);

            // The x values step 260, 480, 620 down the y values 200, 550, 920. The next layout
            // reverses that x order.
            ArrayList<Location> threeLocationList4_1 =new ArrayList<FreedomImageLocationFactory.Location>();
            threeLocationList4_1.add(new Location(260.0f/parameter, 200.0f/parameter, -1));
            threeLocationList4_1.add(new Location(480.0f/parameter, 550.0f/parameter, 2));
            threeLocationList4_1.add(new Location(620.0f/parameter, 920.0f/parameter, -2));
            templateLocList.add(threeLocationList4_1);
            ArrayList<Location> threeLocationList3_1 =new ArrayList<FreedomImageLocationFactory.Location>();
            threeLocationList3_1.add(new Location(620.0f/parameter, 200.0f/parameter, 2));
            threeLocationList3_1.add(new Location(480.0f/parameter, 550.0f/parameter, -2));
            threeLocationList3_1.add(new Location(260.0f/parameter, 920.0f/parameter, 1));
            templateLocList.add(threeLocationList3_1);
            // All three images share x = 480, varying only in y and rotation.
            ArrayList<Location> threeLocationList5_1 =new ArrayList<FreedomImageLocationFactory.Location>();
            threeLocationList5_1.add(new Location(480.0f/parameter, 200.0f/parameter, -1));
            threeLocationList5_1.add(new Location(480.0f/parameter, 550.0f/parameter, 2));
            threeLocationList5_1.add(new Location(480.0f/parameter, 920.0f/parameter, -2));
            templateLocList.add(threeLocationList5_1);
            break;
        // Four images per layout, five layouts. The first places them on a grid of two x values
        // (230, 730) by two y values (300, 800), with opposite rotations on each diagonal.
        case FOUR:
            ArrayList<Location> fourLocationList0 =new ArrayList<FreedomImageLocationFactory.Location>();
            fourLocationList0.add(new Location(230.0f/parameter, 300.0f/parameter, 3));
            fourLocationList0.add(new Location(730.0f/parameter, 300.0f/parameter, -3));
            fourLocationList0.add(new Location(230.0f/parameter, 800.0f/parameter, -3));
            fourLocationList0.add(new Location(730.0f/parameter, 800.0f/parameter, 3));
            templateLocList.add(fourLocationList0);

            // Three Locations share x = 270 and a fourth sits at x = 700, with its y equal to the
            // middle one's (550).
            ArrayList<Location> fourLocationList1 =new ArrayList<FreedomImageLocationFactory.Location>();
            fourLocationList1.add(new Location(270.0f/parameter, 200.0f/parameter, 3));
            fourLocationList1.add(new Location(270.0f/parameter, 550.0f/parameter, -3));
            fourLocationList1.add(new Location(270.0f/parameter, 920.0f/parameter, 3));
            fourLocationList1.add(new Location(700.0f/parameter, 550.0f/parameter, 2));
            templateLocList.add(fourLocationList1);
            ArrayList<Location> fourLocationList2_1 =new ArrayList<FreedomImageLocationFactory.Location>();
            fourLocationList2_1.add(new Location(500.0f/parameter, 200.0f/parameter, 3));
            fourLocationList2_1.add(new Location(270.0f/parameter, 550.0f/parameter, -3));
            fourLocationList2_1.add(new Location(720.0f/parameter, 550.0f/parameter, 3));
            fourLocationList2_1.add(new Location(500.0f/parameter, 970.0f/parameter, 2));
            templateLocList.add(fourLocationList2_1);
            // Both x and y increase for every entry, from (270, 180) to (700, 1000).
            ArrayList<Location> fourLocationList3 =new ArrayList<FreedomImageLocationFactory.Location>();
            fourLocationList3.add(new Location(270.0f/parameter, 180.0f/parameter, 3));
            fourLocationList3.add(new Location(480.0f/parameter, 480.0f/parameter, -3));
            fourLocationList3.add(new Location(600.0f/parameter, 740.0f/parameter, 3));
            fourLocationList3.add(new Location(700.0f/parameter, 1000.0f/parameter, -2));
            templateLocList.add(fourLocationList3);
            // All four share x = 480, with y going 180, 480, 740, 1000.
            ArrayList<Location> fourLocationList4_1 =new ArrayList<FreedomImageLocationFactory.Location>();
            fourLocationList4_1.add(new Location(480.0f/parameter, 180.0f/parameter, 3));
            fourLocationList4_1.add(new Location(480.0f/parameter, 480.0f/parameter, -3));
            fourLocationList4_1.add(new Location(480.0f/parameter, 740.0f/parameter, 3));
            fourLocationList4_1.add(new Location(480.0f/parameter, 1000.0f/parameter, -2));
            templateLocList.add(fourLocationList4_1);
            break;
        // Five images per layout, five layouts.
        case FIVE:
            ArrayList<Location> fiveLocationList0 =new ArrayList<FreedomImageLocationFactory.Location>();
            fiveLocationList0.add(new Location(83.3f, 66.6f, 3));
            fiveLocationList0.add(new Location(240.0f, 66.6f, -3));
            fiveLocationList0.add(new Location(500.0f/parameter, 530.0f/parameter, 1));
            fiveLocationList0.add(new Location(250.0f/parameter, 900.0f/parameter, -2));
            fiveLocationList0.add(new Location(720.0f/parameter, 900.0f/parameter, 2));
            templateLocList.add(fiveLocationList0);

            // The x values alternate between 250 and 720 as y increases. The next layout swaps
            // them, starting at 720.
            ArrayList<Location> fiveLocationList1 =new ArrayList<FreedomImageLocationFactory.Location>();
            fiveLocationList1.add(new Location(250.0f/parameter, 180.0f/parameter, 3));
            fiveLocationList1.add(new Location(720.0f/parameter, 380.0f/parameter, -3));
            fiveLocationList1.add(new Location(250.0f/parameter, 600.0f/parameter, 1));
            fiveLocationList1.add(new Location(720.0f/parameter, 850.0f/parameter, -2));
            fiveLocationList1.add(new Location(250.0f/parameter, 1000.0f/parameter, 2));
            templateLocList.add(fiveLocationList1);
            ArrayList<Location> fiveLocationList2_1 =new ArrayList<FreedomImageLocationFactory.Location>();
            fiveLocationList2_1.add(new Location(720.0f/parameter, 180.0f/parameter, 3));
            fiveLocationList2_1.add(new Location(250.0f/parameter, 380.0f/parameter, -3));
            fiveLocationList2_1.add(new Location(720.0f/parameter, 600.0f/parameter, 1));
            fiveLocationList2_1.add(new Location(250.0f/parameter, 850.0f/parameter, -2));
            fiveLocationList2_1.add(new Location(720.0f/parameter, 1000.0f/parameter, 2));

            templateLocList.add(fiveLocationList2_1);
            // The first and last two Locations share x = 500, and the two middle ones share y =
            // 500.
            ArrayList<Location> fiveLocationList3 =new ArrayList<FreedomImageLocationFactory.Location>();

            fiveLocationList3.add(new Location(500.0f/parameter, 200.0f/parameter, 3));
            fiveLocationList3.add(new Location(250.0f/parameter, 500.0f/parameter, -3));
            fiveLocationList3.add(new Location(720.0f/parameter, 500.0f/parameter, 1));
            fiveLocationList3.add(new Location(500.0f/parameter, 770.0f/parameter, -2));
            fiveLocationList3.add(new Location(500.0f/parameter, 1030.0f/parameter, 2));
            templateLocList.add(fiveLocationList3);
            // Same first three entries as the previous layout. The last two sit side by side at y
            // = 850 instead of stacked at x = 500.
            ArrayList<Location> fiveLocationList4_1 =new ArrayList<FreedomImageLocationFactory.Location>();
            fiveLocationList4_1.add(new Location(500.0f/parameter, 200.0f/parameter, 3));
            fiveLocationList4_1.add(new Location(250.0f/parameter, 500.0f/parameter, -3));
            fiveLocationList4_1.add(new Location(720.0f/parameter, 500.0f/parameter, 1));
            fiveLocationList4_1.add(new Location(250.0f/parameter, 850.0f/parameter, -2));
            fiveLocationList4_1.add(new Location(720.0f/parameter, 850.0f/parameter, 2));
            templateLocList.add(fiveLocationList4_1);
            break;
        // Six images per layout, five layouts. Most use the x pair 250 and 720 with several y
        // rows.
        case SIX:
            ArrayList<Location> sixLocationList0 =new ArrayList<FreedomImageLocationFactory.Location>();
            sixLocationList0.add(new Location(250.0f/parameter, 200.0f/parameter, 3));
            sixLocationList0.add(new Location(720.0f/parameter, 200.0f/parameter, -3));
            sixLocationList0.add(new Location(250.0f/parameter, 530.0f/parameter, 1));
            sixLocationList0.add(new Location(720.0f/parameter, 530.0f/parameter, -1));
            sixLocationList0.add(new Location(250.0f/parameter, 900.0f/parameter, -2));
            sixLocationList0.add(new Location(720.0f/parameter, 900.0f/parameter, 2));
            templateLocList.add(sixLocationList0);//6_0

            // Single images at x = 500 top and bottom, with two rows of pairs between them.
            ArrayList<Location> sixLocationList1 =new ArrayList<FreedomImageLocationFactory.Location>();
            sixLocationList1.add(new Location(500.0f/parameter, 180.0f/parameter, 3));
            sixLocationList1.add(new Location(250.0f/parameter, 450.0f/parameter, 1));
            sixLocationList1.add(new Location(720.0f/parameter, 450.0f/parameter, -1));
            sixLocationList1.add(new Location(250.0f/parameter, 750.0f/parameter, -2));
            sixLocationList1.add(new Location(720.0f/parameter, 750.0f/parameter, 2));
            sixLocationList1.add(new Location(500.0f/parameter, 1040.0f/parameter, -3));
            templateLocList.add(sixLocationList1);
            // Left entries at x = 270 and right entries at x = 720 use different y values, so the
            // two columns are staggered rather than in rows.
            ArrayList<Location> sixLocationList2_1 =new ArrayList<FreedomImageLocationFactory.Location>();
            sixLocationList2_1.add(new Location(270.0f/parameter, 180.0f/parameter, 3));
            sixLocationList2_1.add(new Location(720.0f/parameter, 320.0f/parameter, -3));
            sixLocationList2_1.add(new Location(270.0f/parameter, 520.0f/parameter, 1));
            sixLocationList2_1.add(new Location(720.0f/parameter, 700.0f/parameter, -1));
            sixLocationList2_1.add(new Location(270.0f/parameter, 850.0f/parameter, -2));
            sixLocationList2_1.add(new Location(720.0f/parameter, 1040.0f/parameter, 2));

            templateLocList.add(sixLocationList2_1);
            // Same positions as the first six-image layout. The top and bottom rows use rotations
            // of ±25 while the middle row keeps ±1.
            ArrayList<Location> sixLocationList3 =new ArrayList<FreedomImageLocationFactory.Location>();
            sixLocationList3.add(new Location(250.0f/parameter, 200.0f/parameter, -25));
            sixLocationList3.add(new Location(720.0f/parameter, 200.0f/parameter, 25));
            sixLocationList3.add(new Location(250.0f/parameter, 530.0f/parameter, 1));
            sixLocationList3.add(new Location(720.0f/parameter, 530.0f/parameter, -1));
            sixLocationList3.add(new Location(250.0f/parameter, 900.0f/parameter, 25));
            sixLocationList3.add(new Location(720.0f/parameter, 900.0f/parameter, -25));
            templateLocList.add(sixLocationList3);

            // Every entry alternates between -25 and 25 rotation on the same grid of positions.
            ArrayList<Location> sixLocationList4_1 =new ArrayList<FreedomImageLocationFactory.Location>();
            sixLocationList4_1.add(new Location(250.0f/parameter, 200.0f/parameter, -25));
            sixLocationList4_1.add(new Location(720.0f/parameter, 200.0f/parameter, 25));
            sixLocationList4_1.add(new Location(250.0f/parameter, 530.0f/parameter, -25));
            sixLocationList4_1.add(new Location(720.0f/parameter, 530.0f/parameter, 25));
            sixLocationList4_1.add(new Location(250.0f/parameter, 900.0f/parameter, -25));
            sixLocationList4_1.add(new Location(720.0f/parameter, 900.0f/parameter, 25));
            templateLocList.add(sixLocationList4_1);
            break;
        // Seven images per layout, five layouts. These entries pass a scale of 0.9 through the
        // four-argument constructor.
        case SEVEN:
            ArrayList<Location> sevenLocationList0 =new ArrayList<FreedomImageLocationFactory.Location>();
            sevenLocationList0.add(new Location(500.0f/parameter, 180.0f/parameter, 0f,0.9f));
            sevenLocationList0.add(new Location(250.0f/parameter, 450.0f/parameter, 3f,0.9f));
            sevenLocationList0.add(new Location(720.0f/parameter, 450.0f/parameter, -3f,0.9f));
            sevenLocationList0.add(new Location(250.0f/parameter, 720.0f/parameter, 1f,0.9f));
            sevenLocationList0.add(new Location(720.0f/parameter, 720.0f/parameter, -1f,0.9f));
            sevenLocationList0.add(new Location(250.0f/parameter, 980.0f/parameter, -2f,0.9f));
            sevenLocationList0.add(new Location(720.0f/parameter, 980.0f/parameter, 2f,0.9f));
            templateLocList.add(sevenLocationList0);//7_0
            // A staggered two-column layout. The left column at x = 270 holds four entries and the
            // right at x = 720 holds three.
            ArrayList<Location> sevenLocationList1 =new ArrayList<FreedomImageLocationFactory.Location>();
            sevenLocationList1.add(new Location(270.0f/parameter, 170.0f/parameter, 3f,0.9f));
            sevenLocationList1.add(new Location(720.0f/parameter, 270.0f/parameter, -3f,0.9f));
            sevenLocationList1.add(new Location(270.0f/parameter, 460.0f/parameter, 1f,0.9f));
            sevenLocationList1.add(new Location(720.0f/parameter, 590.0f/parameter, -1f,0.9f));
            sevenLocationList1.add(new Location(270.0f/parameter, 760.0f/parameter, -2f,0.9f));
            sevenLocationList1.add(new Location(720.0f/parameter, 900.0f/parameter, 2f,0.9f));
            sevenLocationList1.add(new Location(270.0f/parameter, 1040.0f/parameter, 2f,0.9f));

            templateLocList.add(sevenLocationList1);//7_1
            // Three rows of ±25 rotated pairs, plus one unrotated image centred at x = 500 at the
            // bottom.
            ArrayList<Location> sevenLocationList2 =new ArrayList<FreedomImageLocationFactory.Location>();
            sevenLocationList2.add(new Location(250.0f/parameter, 200.0f/parameter, -25f,0.9f));
            sevenLocationList2.add(new Location(720.0f/parameter, 200.0f/parameter, 25f,0.9f));
            sevenLocationList2.add(new Location(250.0f/parameter, 510.0f/parameter, -25f,0.9f));
            sevenLocationList2.add(new Location(720.0f/parameter, 510.0f/parameter, 25f,0.9f));
            sevenLocationList2.add(new Location(250.0f/parameter, 820.0f/parameter, -25f,0.9f));
            sevenLocationList2.add(new Location(720.0f/parameter, 820.0f/parameter, 25f,0.9f));
            sevenLocationList2.add(new Location(500.0f/parameter, 1040.0f/parameter, 0f,0.9f));
            templateLocList.add(sevenLocationList2);//7_2
            // Same positions as the previous layout, with the sign of each pair's rotation
            // flipped.
            ArrayList<Location> sevenLocationList3 =new ArrayList<FreedomImageLocationFactory.Location>();
            sevenLocationList3.add(new Location(250.0f/parameter, 200.0f/parameter, 25f,0.9f));
            sevenLocationList3.add(new Location(720.0f/parameter, 200.0f/parameter, -25f,0.9f));
            sevenLocationList3.add(new Location(250.0f/parameter, 510.0f/parameter, 25f,0.9f));
            sevenLocationList3.add(new Location(720.0f/parameter, 510.0f/parameter, -25f,0.9f));
            sevenLocationList3.add(new Location(250.0f/parameter, 820.0f/parameter, 25f,0.9f));
            sevenLocationList3.add(new Location(720.0f/parameter, 820.0f/parameter, -25f,0.9f));
            sevenLocationList3.add(new Location(500.0f/parameter, 1040.0f/parameter, 0f,0.9f));
            templateLocList.add(sevenLocationList3);//7_3
            // Three rows of pairs with small rotations, followed by one image at x = 500, y = 980.
            ArrayList<Location> sevenLocationList4 =new ArrayList<FreedomImageLocationFactory.Location>();
            sevenLocationList4.add(new Location(250.0f/parameter, 180.0f/parameter, 3f,0.9f));
            sevenLocationList4.add(new Location(720.0f/parameter, 180.0f/parameter, -3f,0.9f));
            sevenLocationList4.add(new Location(250.0f/parameter, 450.0f/parameter, 1f,0.9f));
            sevenLocationList4.add(new Location(720.0f/parameter, 450.0f/parameter, -1f,0.9f));
            sevenLocationList4.add(new Location(250.0f/parameter, 720.0f/parameter, -2f,0.9f));
            sevenLocationList4.add(new Location(720.0f/parameter, 720.0f/parameter, 2f,0.9f));
            sevenLocationList4.add(new Location(500.0f/parameter, 980.0f/parameter, 0f,0.9f));

            templateLocList.add(sevenLocationList4);//7_4
            break;
        // Eight images per layout, five layouts. The first three use a scale of 0.8 for every
        // entry.
        case EIGHT:
            ArrayList<Location> eightLocationList0 =new ArrayList<FreedomImageLocationFactory.Location>();
            eightLocationList0.add(new Location(250.0f/parameter, 180.0f/parameter, 2f,0.8f));
            eightLocationList0.add(new Location(720.0f/parameter, 180.0f/parameter, -2f,0.8f));
            eightLocationList0.add(new Location(250.0f/parameter, 450.0f/parameter, 3f,0.8f));
            eightLocationList0.add(new Location(720.0f/parameter, 450.0f/parameter, -3f,0.8f));
            eightLocationList0.add(new Location(250.0f/parameter, 720.0f/parameter, 1f,0.8f));
            eightLocationList0.add(new Location(720.0f/parameter, 720.0f/parameter, -1f,0.8f));
            eightLocationList0.add(new Location(250.0f/parameter, 1010.0f/parameter, -2f,0.8f));
            eightLocationList0.add(new Location(720.0f/parameter, 1010.0f/parameter, 2f,0.8f));
            templateLocList.add(eightLocationList0);//8_0

            // Four rows of pairs at x = 250 and 720, each pair rotated -25 and 25.
            ArrayList<Location> eightLocationList1 =new ArrayList<FreedomImageLocationFactory.Location>();
            eightLocationList1.add(new Location(250.0f/parameter, 200.0f/parameter, -25f,0.8f));
            eightLocationList1.add(new Location(720.0f/parameter, 200.0f/parameter, 25f,0.8f));
            eightLocationList1.add(new Location(250.0f/parameter, 500.0f/parameter, -25f,0.8f));
            eightLocationList1.add(new Location(720.0f/parameter, 500.0f/parameter, 25f,0.8f));
            eightLocationList1.add(new Location(250.0f/parameter, 800.0f/parameter, -25f,0.8f));
            eightLocationList1.add(new Location(720.0f/parameter, 800.0f/parameter, 25f,0.8f));
            eightLocationList1.add(new Location(250.0f/parameter, 1040.0f/parameter, -25f,0.8f));
            eightLocationList1.add(new Location(720.0f/parameter, 1040.0f/parameter, 25f,0.8f));
            templateLocList.add(eightLocationList1);//8_1
            // The outer rows use ±25 rotation and the two inner rows use ±2, with signs set per
            // entry.
            ArrayList<Location> eightLocationList2 =new ArrayList<FreedomImageLocationFactory.Location>();
            eightLocationList2.add(new Location(250.0f/parameter, 200.0f/parameter, -25f,0.8f));
            eightLocationList2.add(new Location(720.0f/parameter, 200.0f/parameter, 25f,0.8f));
            eightLocationList2.add(new Location(250.0f/parameter, 500.0f/parameter, -2f,0.8f));
            eightLocationList2.add(new Location(720.0f/parameter, 500.0f/parameter, 2f,0.8f));
            eightLocationList2.add(new Location(250.0f/parameter, 770.0f/parameter, 2f,0.8f));
            eightLocationList2.add(new Location(720.0f/parameter, 770.0f/parameter, -2f,0.8f));
            eightLocationList2.add(new Location(250.0f/parameter, 1040.0f/parameter, 25f,0.8f));

            eightLocationList2.add(new Location(720.0f/parameter, 1040.0f/parameter, -25f,0.8f));


            templateLocList.add(eightLocationList2);//8_2
            // Scale varies per image between 0.7 and 0.9 instead of being uniform, so images in
            // the same layout come out at different sizes.
            ArrayList<Location> eightLocationList3 =new ArrayList<FreedomImageLocationFactory.Location>();
            eightLocationList3.add(new Location(250.0f/parameter, 180.0f/parameter, 10f,0.9f));
            eightLocationList3.add(new Location(720.0f/parameter, 180.0f/parameter, -10f,0.7f));
            eightLocationList3.add(new Location(250.0f/parameter, 450.0f/parameter, 3f,0.7f));
            eightLocationList3.add(new Location(720.0f/parameter, 450.0f/parameter, -3f,0.9f));
            eightLocationList3.add(new Location(250.0f/parameter, 720.0f/parameter, 1f,0.9f));
            eightLocationList3.add(new Location(720.0f/parameter, 720.0f/parameter, -1f,0.8f));
            eightLocationList3.add(new Location(250.0f/parameter, 1010.0f/parameter, -10f,0.7f));
            eightLocationList3.add(new Location(720.0f/parameter, 1010.0f/parameter, 10f,0.9f));
            templateLocList.add(eightLocationList3);//8_3
            // All rotations are zero, since -0f and 0f compare equal as floats. Scale rises row by
            // row from 0.7 to 1.
            ArrayList<Location> eightLocationList4 =new ArrayList<FreedomImageLocationFactory.Location>();

            eightLocationList4.add(new Location(270.0f/parameter, 180.0f/parameter, 0f,0.7f));
            eightLocationList4.add(new Location(700.0f/parameter, 180.0f/parameter, -0f,0.7f));
            eightLocationList4.add(new Location(260.0f/parameter, 450.0f/parameter, 0f,0.8f));
            eightLocationList4.add(new Location(700.0f/parameter, 450.0f/parameter, -0f,0.8f));
            eightLocationList4.add(new Location(260.0f/parameter, 720.0f/parameter, 0f,0.9f));
            eightLocationList4.add(new Location(710.0f/parameter, 720.0f/parameter, -0f,0.9f));
            eightLocationList4.add(new Location(250.0f/parameter, 1010.0f/parameter, -0f,1f));
            eightLocationList4.add(new Location(720.0f/parameter, 1010.0f/parameter, 0f,1f));

            templateLocList.add(eightLocationList4);//8_4
            break;
        // Nine images per layout, five layouts. The first uses a three-by-three grid with x values
        // 170, 480, 790 and scale 0.7.
        case NINE:
            ArrayList<Location> nineLocationList0 =new ArrayList<FreedomImageLocationFactory.Location>();
            nineLocationList0.add(new Location(170.0f/parameter, 150.0f/parameter, -3f,0.7f));
            nineLocationList0.add(new Location(480.0f/parameter, 150.0f/parameter, 0f,0.7f));
            nineLocationList0.add(new Location(790.0f/parameter, 150.0f/parameter, 3f,0.7f));
            nineLocationList0.add(new Location(170.0f/parameter, 580.0f/parameter, 3f,0.7f));
            nineLocationList0.add(new Location(480.0f/parameter, 580.0f/parameter, 0f,0.7f));
            nineLocationList0.add(new Location(790.0f/parameter, 580.0f/parameter, -3f,0.7f));
            nineLocationList0.add(new Location(170.0f/parameter, 1040.0f/parameter, -3f,0.7f));
            nineLocationList0.add(new Location(480.0f/parameter, 1040.0f/parameter, 0f,0.7f));
            nineLocationList0.add(new Location(790.0f/parameter, 1040.0f/parameter, 3f,0.7f));
            templateLocList.add(nineLocationList0);//9_0
            // Eight entries in two columns with rotations that shrink row by row (±10, ±8, ±6,
            // ±2). The ninth sits at (500, 600).
            ArrayList<Location> nineLocationList1 =new ArrayList<FreedomImageLocationFactory.Location>();
            nineLocationList1.add(new Location(220.0f/parameter, 220.0f/parameter, -10f,0.8f));
            nineLocationList1.add(new Location(740.0f/parameter, 220.0f/parameter, 10f,0.8f));
            nineLocationList1.add(new Location(240.0f/parameter, 480.0f/parameter, -8f,0.8f));
            nineLocationList1.add(new Location(740.0f/parameter, 480.0f/parameter, 8f,0.8f));
            nineLocationList1.add(new Location(230.0f/parameter, 740.0f/parameter, -6f,0.8f));
            nineLocationList1.add(new Location(730.0f/parameter, 740.0f/parameter, 6f,0.8f));
            nineLocationList1.add(new Location(250.0f/parameter, 1040.0f/parameter, -2f,0.8f));

            nineLocationList1.add(new Location(710.0f/parameter, 1040.0f/parameter, 2f,0.8f));
            nineLocationList1.add(new Location(500.0f/parameter, 600.0f/parameter, 2f,0.8f));

            templateLocList.add(nineLocationList1);//9_1

            // Same two-column and centre pattern as the previous layout, but with rotations of ±3,
            // ±1 and ±2.
            ArrayList<Location> nineLocationList2 =new ArrayList<FreedomImageLocationFactory.Location>();
            nineLocationList2.add(new Location(220.0f/parameter, 220.0f/parameter, 3f,0.8f));
            nineLocationList2.add(new Location(740.0f/parameter, 220.0f/parameter, -3f,0.8f));
            nineLocationList2.add(new Location(220.0f/parameter, 480.0f/parameter, 1f,0.8f));
            nineLocationList2.add(new Location(740.0f/parameter, 480.0f/parameter, -1f,0.8f));
            nineLocationList2.add(new Location(220.0f/parameter, 740.0f/parameter, -2f,0.8f));
            nineLocationList2.add(new Location(740.0f/parameter, 740.0f/parameter, 2f,0.8f));
            nineLocationList2.add(new Location(220.0f/parameter, 1040.0f/parameter, 2f,0.8f));

            nineLocationList2.add(new Location(740.0f/parameter, 1040.0f/parameter, 2f,0.8f));
            nineLocationList2.add(new Location(500.0f/parameter, 600.0f/parameter, 2f,0.8f));
            templateLocList.add(nineLocationList2);//9_2

            // One image at x = 500 on top, then four unrotated rows of pairs at x = 270 and 720,
            // all with scale 0.8.
            ArrayList<Location> nineLocationList3 =new ArrayList<FreedomImageLocationFactory.Location>();
            nineLocationList3.add(new Location(500.0f/parameter, 150.0f/parameter, 0f,0.8f));
            nineLocationList3.add(new Location(270.0f/parameter, 380.0f/parameter, 0f,0.8f));
            nineLocationList3.add(new Location(720.0f/parameter, 380.0f/parameter, 0f,0.8f));
            nineLocationList3.add(new Location(270.0f/parameter, 600.0f/parameter, 0f,0.8f));
            nineLocationList3.add(new Location(720.0f/parameter, 600.0f/parameter, 0f,0.8f));
            nineLocationList3.add(new Location(270.0f/parameter, 830.0f/parameter, 0f,0.8f));
            nineLocationList3.add(new Location(720.0f/parameter, 830.0f/parameter, 0f,0.8f));
            nineLocationList3.add(new Location(270.0f/parameter, 1040.0f/parameter, 0f,0.8f));

            nineLocationList3.add(new Location(720.0f/parameter, 1040.0f/parameter, 0f,0.8f));

            templateLocList.add(nineLocationList3);//9_3

            // Scale grows from 0.6 at the top to 1.0 in the bottom row. The x values of each pair
            // spread from 300/690 to 250/720.
            ArrayList<Location> nineLocationList4 =new ArrayList<FreedomImageLocationFactory.Location>();
            nineLocationList4.add(new Location(500.0f/parameter, 150.0f/parameter, 0f,0.6f));
            nineLocationList4.add(new Location(300.0f/parameter, 330.0f/parameter, 0f,0.7f));
            nineLocationList4.add(new Location(690.0f/parameter, 330.0f/parameter, 0f,0.7f));
            nineLocationList4.add(new Location(280.0f/parameter, 540.0f/parameter, 0f,0.8f));
            nineLocationList4.add(new Location(710.0f/parameter, 540.0f/parameter, 0f,0.8f));
            nineLocationList4.add(new Location(270.0f/parameter, 780.0f/parameter, 0f,0.9f));
            nineLocationList4.add(new Location(700.0f/parameter, 780.0f/parameter, 0f,0.9f));
            nineLocationList4.add(new Location(250.0f/parameter, 1040.0f/parameter, 0f,1.0f));
            nineLocationList4.add(new Location(720.0f/parameter, 1040.0f/parameter, 0f,1.0f));

            templateLocList.add(nineLocationList4);//9_4
            break;
        // Any count without a case leaves the list empty. The template is still returned, and
        // getTemplateByIndex on it gives null for every index.
        default:
            break;
        }
        // Overwrites the shared template's list. Because every call returns the same object, a
        // template a caller got earlier now holds this call's layouts.
        mFreedomTemplate.setTemplateLocList(templateLocList);
        // Always the same instance created in the constructor, never null.
        return mFreedomTemplate;
    }

}
