/*
 * Groups seven scene categories, each an inner Type holding one int flag: -1 means not detected, 0
 * means normal, and higher values are a category-specific result such as Light.TYPE_NIGHT. The
 * constructor adds the categories to types in a fixed order. reset, copyTo and clone all walk that
 * list, so copyTo can match categories by index. Motion also carries a jitter ratio and Code an
 * array of QR positions, and only clone carries these over.
 */
package com.lenovo.scg.camera.smartengine;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SceneType implements Cloneable{

    private final static String TAG = "IVC-SceneType";
    private List<Type> types = new ArrayList<Type>();
    private Light light = new Light();
    private Portrait portrait  = new Portrait();
    private Landscape landscape = new Landscape();
    private Document document = new Document();
    private Environment environment = new Environment();
    private Motion motion = new Motion();
    private Code code = new Code();

    /**
     * Flags start at 0, which reads as normal, until reset sets every one to TYPE_NO_DETECT.
     */
    SceneType() {
        types.add(light);
        types.add(portrait);
        types.add(landscape);
        types.add(document);
        types.add(environment);
        types.add(motion);
        types.add(code);
    }

    public Light getLight() {
        return light;
    }

    public Portrait getPortrait() {
        return portrait;
    }

    public Landscape getLandscape() {
        return landscape;
    }

    public Document getDocument() {
        return document;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public Motion getMotion() {
        return motion;
    }

    public Code getCode() {
        return code;
    }

    public void reset() {
        for(Type t : types) {
            t.reset();
        }
    }

    /**
     * Copies only the flags, by list position; the target's jitter ratio and QR positions stay as
     * they were.
     */
    public void copyTo(SceneType sceneType) {
        if(sceneType!=null) {
            for(int i=0;i<types.size();i++) {
                sceneType.types.get(i).flag = types.get(i).flag;
            }
        } else {
            Log.e(TAG, "copyTo sceneType is null !!");
        }
    }

    /**
     * The copy has its own types list and category objects, so a flag changed through one is not
     * seen by the other. Returns null if cloning fails.
     */
    public SceneType copy() {
        SceneType dest = null;
        try {
            dest = (SceneType)clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            Log.e(TAG, "copy fail !!");
        }
        return dest;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Builds a fresh instance instead of calling super.clone, so the copy gets its own list
        // and category objects.
        SceneType dest = new SceneType();
        copyTo(dest);
        dest.motion.jitterRatio = motion.jitterRatio;
        // The array reference is shared, so changing its elements through one copy shows in the
        // other.
        dest.code.qrCoordPositions = code.qrCoordPositions;
        return dest;
    }

    public class Type {
        public final static int TYPE_NO_DETECT = -1;
        public final static int TYPE_NORMAL = 0;
        int flag;

        public int getFlag() {
            return flag;
        }

        public void reset() {
            flag = TYPE_NO_DETECT;
        }

        public boolean isNormal() {
            return flag==TYPE_NORMAL;
        }

        /**
         * True for any value other than -1 and 0, for example 3 (Light.TYPE_NIGHT).
         */
        public boolean isDetectedType() {
            return flag!=TYPE_NO_DETECT && flag!=TYPE_NORMAL;
        }
    }

    public class Light extends Type{
        /**
         * Values start at 1 in each category, so a flag has meaning only together with the
         * category it came from.
         */
        public final static int TYPE_BACKLIT = 1;
        public final static int TYPE_DIMLIT = 2;
        public final static int TYPE_NIGHT = 3;
    }

    public class Portrait extends Type{
        public final static int TYPE_PORTRAIT = 1;
    }
    public class Landscape extends Type{
        public final static int TYPE_LANDSCAPE = 1;

    }

    public class Document extends Type{
        public final static int TYPE_DOCUMENT = 1;
    }

    public class Environment extends Type{
        public final static int TYPE_INDOOR = 1;
        public final static int TYPE_OUTDOOR = 2;
    }

    public class Motion extends Type{
        public final static int TYPE_MOVE = 1;
        public final static int TYPE_JITTER = 2;
        double jitterRatio;
        public double getJitterRatio() {
            return jitterRatio;
        }
    }

    public class Code extends Type{
        public final static int TYPE_BARCODE = 1;
        public final static int TYPE_QRCODE = 2;
        QrCoordPosition[] qrCoordPositions;
        public Code() {
            super();
        }
        public QrCoordPosition[] getQrCoordPositions() {
            return qrCoordPositions;
        }
    }
}
