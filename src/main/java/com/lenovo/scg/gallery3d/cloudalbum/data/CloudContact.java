/*
 * Mutable holder for one contact's fields: id, name, head, number, phone id and label columns,
 * photo id and person id, exposed through getters and setters that do no checking.
 */
package com.lenovo.scg.gallery3d.cloudalbum.data;

public class CloudContact {
    /**
     * String fields start as null and long fields as 0, so reading an unset field gives those
     * values rather than an empty string or an error.
     */
    private String mContactId = null;
    private String mContactName = null;
    private String mContactHead = null;
    private String mContactNumber = null;
    private long mPhoneIdColumn = 0;
    private String mPhoneLableColumn = null;
    /**
     * mPhotoId and mPersonId are separate longs, and nothing in this class ties them to each other
     * or to mContactId.
     */
    private long mPhotoId = 0;
    private long mPersonId = 0;

    public String getmContactId() {
        return mContactId;
    }

    public void setmContactId(String mContactId) {
        this.mContactId = mContactId;
    }

    public String getmContactName() {
        return mContactName;
    }

    public void setmContactName(String mContactName) {
        this.mContactName = mContactName;
    }

    public String getmContactHead() {
        return mContactHead;
    }

    public void setmContactHead(String mContactHead) {
        this.mContactHead = mContactHead;
    }

    public String getmContactNumber() {
        return mContactNumber;
    }

    public void setmContactNumber(String mContactNumber) {
        this.mContactNumber = mContactNumber;
    }

    public long getmPhoneIdColumn() {
        return mPhoneIdColumn;
    }

    public void setmPhoneIdColumn(long mPhoneIdColumn) {
        this.mPhoneIdColumn = mPhoneIdColumn;
    }

    public String getmPhoneLableColumn() {
        return mPhoneLableColumn;
    }

    /**
     * Setters store the value as given; none of them checks for null, range or duplicates.
     */
    public void setmPhoneLableColumn(String mPhoneLableColumn) {
        this.mPhoneLableColumn = mPhoneLableColumn;
    }

    public long getmPhotoId() {
        return mPhotoId;
    }

    public void setmPhotoId(long mPhotoId) {
        this.mPhotoId = mPhotoId;
    }

    public long getmPersonId() {
        return mPersonId;
    }

    public void setmPersonId(long mPersonId) {
        this.mPersonId = mPersonId;
    }
}
