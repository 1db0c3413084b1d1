/*
 * Holds one face's effect settings: a face id, -1 until set, an 11-int parameter array and a 4-int
 * relative face rect. The four named getters read indices 3 to 6 of the array and cache the value
 * in their private fields, while the setters write only to the array. The array is therefore what
 * every getter reports.
 */
package com.lenovo.scg.gallery3d.facepretty.utils;

public class SingleCommand {
	int faceid = -1;
	int[] effectParams = new int[11]; 
	private int face_white=0;
	private int face_small=0;
	private int eye_vivi=0;
	private int eye_wide=0;
	int[] relativeFaceRect = new int[4];

	public SingleCommand() {
	}

	/**
	 * Clones effectParams so edits to the copy don't reach the source; relativeFaceRect is not
	 * copied, so the copy keeps its own zero-filled array.
	 */
	public SingleCommand(SingleCommand mCommand) {
		faceid = mCommand.faceid;
		effectParams = mCommand.effectParams.clone();

		face_small = mCommand.face_small;
		face_white = mCommand.face_white;
		eye_vivi = mCommand.eye_vivi;
		eye_wide = mCommand.eye_wide;
	}

	public int getFace_white() {
		face_white = effectParams[3];
		return face_white;
	}

	public void setFace_white(int face_white) {
		this.effectParams[3] = face_white;
	}

	public int getFace_small() {
		face_small = effectParams[4];
		return face_small;
	}

	public void setFace_small(int face_small) {
		this.effectParams[4] = face_small;
	}

	public int getEye_vivi() {
		eye_vivi = effectParams[5];
		return eye_vivi;
	}
 
	public void setEye_vivi(int eye_vivi) {
		this.effectParams[5] = eye_vivi;
	}

	public int getEye_wide() {
		eye_wide = effectParams[6];
		return eye_wide;
	}

	public void setEye_wide(int eye_wide) {
		this.effectParams[6] = eye_wide;
	}

	public int[] getRelativeFaceRect() {
		return relativeFaceRect;
	}

	public void setRelativeFaceRect(int[] relativeFaceRect) {
		this.relativeFaceRect = relativeFaceRect;
	}

	public void setFaceid(int faceid) {
		this.faceid = faceid;
	}

	public int getFaceid() {
		return faceid;
	}

	public int[] getEffectParams() {
		return effectParams;
	}

	/**
	 * Keeps the caller's array, not a copy, so later changes to it show through the getters; it
	 * needs at least 7 entries for them.
	 */
	public void setEffectParams(int[] effectParams) {
		this.effectParams = effectParams;
	}

}
