/*
 * Serializable bean for one review: nickname, time, source, summary, a float score, and good and
 * bad text.
 */
package com.lenovo.minicamera.function.etao.beans;

import java.io.Serializable;

public class MiniCameraComment implements Serializable {

	private static final long serialVersionUID = -3955851081094380196L;
	public String nickname;
	public String time;
	public String source;
	public String summary;
	public float score;
	public String good;
	public String bad;
}
