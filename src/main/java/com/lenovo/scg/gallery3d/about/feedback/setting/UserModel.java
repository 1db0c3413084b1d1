/*
 * Works out who the feedback user is and stores the contact details they entered. Identity is read
 * fresh on every call from the account service, with ANDROID_ID as a fallback, so signing in or
 * out changes getUserId and getAccountType straight away. Contact details live in two separate
 * places: single values in the feedback_user preferences, and a whole ContactsBean in contacts.xml
 * in the app's files folder. mContactsBean is a further in-memory copy that the file and
 * preference methods do not touch.
 */
package com.lenovo.scg.gallery3d.about.feedback.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Xml;

import com.lenovo.lsf.account.PsAuthenServiceL;
import com.lenovo.scg.gallery3d.about.feedback.bean.ContactsBean;
import com.lenovo.scg.gallery3d.about.feedback.util.LogUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The feedback user: the signed-in Lenovo ID, or this device when nobody is signed in, and the
 * contact details the user gave (kept in preferences and in contacts.xml).
 */
public class UserModel {
    /**
     * These are the values getAccountType returns.
     */
    public static final int ACCOUNT_LENOVO_ID = 1;
    public static final int ACCOUNT_ANONYMOUS = 2;

    private static final String PREFS = "feedback_user";
    private static final String KEY_NAME = "name";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_QQ = "qq";
    private static final String CONTACTS_FILE = "contacts.xml";

    private static UserModel sInstance;

    private final Context mContext;
    private final SharedPreferences mPrefs;
    private ContactsBean mContactsBean;

    private UserModel(Context context) {
        // Keeps the application context when there is one, so the singleton does not hold an
        // activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPrefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context creates the instance for the process; contexts passed on later
     * calls are ignored.
     */
    public static synchronized UserModel getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserModel(context);
        }
        return sInstance;
    }

    public int getAccountType() {
        // A non-empty account user name counts as signed in; an empty or null name counts as
        // anonymous.
        return TextUtils.isEmpty(PsAuthenServiceL.getUserName(mContext)) ? ACCOUNT_ANONYMOUS
                : ACCOUNT_LENOVO_ID;
    }

    /** The Lenovo ID user name, or this device's id when nobody is signed in. */
    public String getUserId() {
        String name = PsAuthenServiceL.getUserName(mContext);
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        String id = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The result is never null: with no user name and no device id it is the empty string.
        return id == null ? "" : id;
    }

    public String getUserName() {
        // Each of these getters returns the empty string when its key was never saved.
        return mPrefs.getString(KEY_NAME, "");
    }

    public String getUserEmail() {
        return mPrefs.getString(KEY_EMAIL, "");
    }

    public String getUserPhone() {
        return mPrefs.getString(KEY_PHONE, "");
    }

    public String getUserQQ() {
        return mPrefs.getString(KEY_QQ, "");
    }

    public void saveUserName(String name) {
        // apply writes to disk in the background, but mPrefs returns the new value at once.
        mPrefs.edit().putString(KEY_NAME, name).apply();
    }

    public void saveUserEmail(String email) {
        mPrefs.edit().putString(KEY_EMAIL, email).apply();
    }

    public void saveUserPhone(String phone) {
        mPrefs.edit().putString(KEY_PHONE, phone).apply();
    }

    public void saveUserQQ(String qq) {
        mPrefs.edit().putString(KEY_QQ, qq).apply();
    }

    public void setContactsBean(ContactsBean bean) {
        mContactsBean = bean;
    }

    public ContactsBean getContactsBean() {
        return mContactsBean;
    }

    /** Writes the contact as &lt;contact&gt;&lt;name/&gt;&lt;phone/&gt;&lt;email/&gt;&lt;qq/&gt;&lt;/contact&gt;. */
    public void createContactsXml(ContactsBean bean) {
        OutputStream out = null;
        try {
            // Opening the stream truncates any earlier file, so each save replaces the whole
            // contact.
            out = new FileOutputStream(new File(mContext.getFilesDir(), CONTACTS_FILE));
            XmlSerializer xml = Xml.newSerializer();
            xml.setOutput(out, "UTF-8");
            xml.startDocument("UTF-8", true);
            xml.startTag(null, "contact");
            tag(xml, "name", bean.name);
            tag(xml, "phone", bean.phone);
            tag(xml, "email", bean.email);
            tag(xml, "qq", bean.qq);
            xml.endTag(null, "contact");
            xml.endDocument();
        } catch (Exception e) {
            LogUtil.error(getClass(), "createContactsXml", e);
        } finally {
            // The stream is closed even when writing fails, which can leave a partial file;
            // parseContactsXml then reads whatever it can from it.
            close(out);
        }
    }

    /** The saved contact, or an empty one when none was saved. */
    public ContactsBean parseContactsXml() {
        ContactsBean bean = new ContactsBean();
        File file = new File(mContext.getFilesDir(), CONTACTS_FILE);
        // With no file, the result is a new bean holding whatever values ContactsBean starts with.
        if (!file.exists()) {
            return bean;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Tracks the element whose text is being read. Resetting it at each end tag stops
            // whitespace between elements from being taken as a value.
            String tag = null;
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (e == XmlPullParser.END_TAG) {
                    tag = null;
                } else if (e == XmlPullParser.TEXT && tag != null) {
                    String text = parser.getText();
                    if ("name".equals(tag)) {
                        bean.name = text;
                    } else if ("phone".equals(tag)) {
                        bean.phone = text;
                    } else if ("email".equals(tag)) {
                        bean.email = text;
                    } else if ("qq".equals(tag)) {
                        bean.qq = text;
                    }
                }
            }
        } catch (Exception e) {
            // A parse error is logged, and the fields read up to that point are still returned.
            LogUtil.error(getClass(), "parseContactsXml", e);
        } finally {
            close(in);
        }
        return bean;
    }

    private static void tag(XmlSerializer xml, String name, String value) throws Exception {
        xml.startTag(null, name);
        // A null value is written as an empty element, so all four tags are written.
        xml.text(value == null ? "" : value);
        xml.endTag(null, name);
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            // Close failures are ignored so they cannot replace the result or an earlier error.
            try {
                c.close();
            } catch (Exception e) {
                // nothing to do
            }
        }
    }
}
