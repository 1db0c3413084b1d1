/*
 * Holds one face's beauty settings: a face id, an array of eleven effect parameters, and a
 * relative face rect of four ints. Four named values live in the array at indexes 3 to 6; the
 * setters write only the array, and the getters read it back, refreshing the matching private
 * fields as they do.
 */
package com.lenovo.scg.utils;

public class SingleCommand {
	int faceid = -1;
	int[] effectParams = new int[11];
	private int face_white = 0;
	private int face_small = 0;
	private int eye_vivi = 0;
	private int eye_wide = 0;
	int[] relativeFaceRect = new int[4];

	public SingleCommand() {

	}

	/**
	 * Clones the effect array, so changes to the copy leave the source unchanged.
	 */
	public SingleCommand(SingleCommand mCommand) {
		super();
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

	/**
	 * Returns the live array, so writes through it change what the named getters report.
	 */
	public int[] getEffectParams() {
		return effectParams;
	}

	public void setEffectParams(int[] effectParams) {
		this.effectParams = effectParams;
	}
}
