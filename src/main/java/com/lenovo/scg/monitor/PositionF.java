package com.lenovo.scg.monitor;

/**
 * Mutable float coordinate pair. Both fields start at 0, and reset() puts them back there.
 */
public class PositionF {
	
	private float xPositionF = 0;
	private float yPosttionF = 0;
	
	public float getxPositionF() {
		return xPositionF;
	}
	public void setxPositionF(float xPositionF) {
		this.xPositionF = xPositionF;
	}
	public float getyPosttionF() {
		return yPosttionF;
	}
	public void setyPosttionF(float yPosttionF) {
		this.yPosttionF = yPosttionF;
	}

	public void reset(){
		this.xPositionF = 0;
		this.yPosttionF = 0;
	}
}
