package com.lenovo.scg.camera.setting.preference;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds the camera's settings from an XML resource: each element names a class of this package
 * (CameraSettingPreferenceGroup, CameraSettingListPreference, ...), made with (Context,
 * AttributeSet); a group holds the elements nested in it.
 */
public class CameraSettingPreferenceInflater {
    private static final String PACKAGE_NAME =
            CameraSettingPreferenceInflater.class.getPackage().getName();
    private static final Class<?>[] CTOR_SIGNATURE = new Class[] { Context.class, AttributeSet.class };
    private static final HashMap<String, Constructor<?>> sConstructorMap =
            new HashMap<String, Constructor<?>>();

    private final Context mContext;

    public CameraSettingPreferenceInflater(Context context) {
        mContext = context;
    }

    public CameraSettingBasePreference inflate(int resId) {
        XmlResourceParser parser = mContext.getResources().getXml(resId);
        try {
            return inflate(parser);
        } finally {
            parser.close();
        }
    }

    private CameraSettingBasePreference newPreference(String tagName, Object[] args) {
        String name = tagName.indexOf('.') >= 0 ? tagName : PACKAGE_NAME + "." + tagName;
        Constructor<?> constructor = sConstructorMap.get(name);
        try {
            if (constructor == null) {
                // Class not found in the cache, see if it's real, and try to
                // add it
                Class<?> clazz = mContext.getClassLoader().loadClass(name);
                constructor = clazz.getConstructor(CTOR_SIGNATURE);
                sConstructorMap.put(name, constructor);
            }
            return (CameraSettingBasePreference) constructor.newInstance(args);
        } catch (NoSuchMethodException e) {
            throw new InflateException("Error inflating class " + name, e);
        } catch (ClassNotFoundException e) {
            throw new InflateException("No such class: " + name, e);
        } catch (Exception e) {
            throw new InflateException("While create instance of" + name, e);
        }
    }

    private CameraSettingBasePreference inflate(XmlPullParser parser) {
        AttributeSet attrs = Xml.asAttributeSet(parser);
        ArrayList<CameraSettingBasePreference> list = new ArrayList<CameraSettingBasePreference>();
        Object args[] = new Object[] { mContext, attrs };
        try {
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) continue;
                CameraSettingBasePreference pref = newPreference(parser.getName(), args);
                int depth = parser.getDepth();
                if (depth > list.size()) {
                    list.add(pref);
                } else {
                    list.set(depth - 1, pref);
                }
                if (depth > 1) {
                    ((CameraSettingPreferenceGroup) list.get(depth - 2)).addChild(pref);
                }
            }
            if (list.size() == 0) {
                throw new InflateException("No root element found");
            }
            return list.get(0);
        } catch (XmlPullParserException e) {
            throw new InflateException(e);
        } catch (IOException e) {
            throw new InflateException(parser.getPositionDescription(), e);
        }
    }
}
