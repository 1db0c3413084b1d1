package com.lenovo.scg.gallery3d.about.feedback.feedback;

import java.io.Serializable;

/**
 * A kind of problem a feedback can be filed under: the type code sent with it and its name.
 */
public class BugType implements Serializable {
    private static final long serialVersionUID = 1L;

    public String type;
    public String name;

    public BugType(String type, String name) {
        this.type = type;
        this.name = name;
    }
}
