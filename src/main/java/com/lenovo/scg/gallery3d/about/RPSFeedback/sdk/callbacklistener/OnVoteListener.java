package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.callbacklistener;

/**
 * [Usage] Implements send version vote message result callback event
 */
public interface OnVoteListener {
  /**
   * Send version vote message success.
   * @param voteid the version vote identification
   */
  public void onSuccess(String voteid);

  /**
   * Send version vote message failed.
   * @param voteid the version vote identification
   * @param errorCode the error code
   */
  public void onFail(String voteid, int errorCode);
}
