package com.lenovo.scg.gallery3d.about.feedback.bean;

/**
 * <p>
 * Encapsulation of contact data
 * </p>
 */
public class ContactsBean {
    /**
     * All fields start as null and are read and written directly.
     */
    public String name;
    public String phone;
    public String email;
    public String qq;
}
