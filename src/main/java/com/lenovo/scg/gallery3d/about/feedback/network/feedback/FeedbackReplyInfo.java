/*
 * Serializable record of one reply, holding the replier's details, the text and the time. status
 * starts as SUCESS, and the enum also offers FAIL and SENDING.
 */
package com.lenovo.scg.gallery3d.about.feedback.network.feedback;

import java.io.Serializable;

public class FeedbackReplyInfo implements Serializable {
    private static final long serialVersionUID = -6899225649763214010L;
    public String rid;
    public String rname;
    public String rphone;
    public String remail;
    public String rmsg;
    public long rtime;
    public String rusertype;
    public String ruserid;

    public HttpStatus status = HttpStatus.SUCESS;

    public enum HttpStatus {
        SUCESS, FAIL, SENDING
    }
}
