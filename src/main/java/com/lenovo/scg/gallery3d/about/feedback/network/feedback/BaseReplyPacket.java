/*
 * Outcome of a request. ret holds a status code and starts at RET_UNKNOWN_ERROR (-1) until set,
 * and msg holds text. CommitFeedbackRequest puts the topic id in msg.
 */
package com.lenovo.scg.gallery3d.about.feedback.network.feedback;

public class BaseReplyPacket{
    public final static int RET_OK = 0;
    public final static int RET_USER_OR_PASSWORD_EMPTY = 1;
    public final static int RET_DECODE_PASSWORD_FAIL = 2;
    public final static int RET_USER_OR_PASSWORD_WRONG = 3;
    public final static int RET_UNKNOWN_ERROR = -1;
    public int ret = RET_UNKNOWN_ERROR;
    public String msg;
    public BaseReplyPacket() {
        
    }
    public BaseReplyPacket(int ret) {
        this.ret = ret;
    }
    public BaseReplyPacket(int ret, String msg) {
        this.ret = ret;
        this.msg = msg;
    }
}
