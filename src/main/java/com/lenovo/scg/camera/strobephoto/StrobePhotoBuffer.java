package com.lenovo.scg.camera.strobephoto;

public class StrobePhotoBuffer {
	private BufferStatus mStatus = BufferStatus.Invalid;
	private byte[]	buffer = null;
	/**
	 * -1 until setRealIndex is called; freeBuffer keeps the index and status, so a freed slot
	 * still matches its old index.
	 */
	private int pictureRealIndex = -1;
	/**
	 * porperty of buffer
	 * */
	public enum BufferStatus {
		/**
		 * used buffer or initial buffer, can be set WaitDecode
		 * */
		Invalid,
		/**
		 * jpeg buffer is cached.should set buffer is decoded,then can use the buffer
		 * */
		WaitDecode,
		/**
		 * decoded
		 * */
		Decoded,
		/**
		 * can use this buffer
		 * */
		Used
	}
	
	/**
	 * Transitions are not checked here; callers drive the order.
	 */
	public void setStatus(BufferStatus status){
		this.mStatus = status;
	}
	
	public BufferStatus getStatus(){
		return this.mStatus;
	}
	
	public void setBuffer(byte[] input_buffer){
		this.buffer = input_buffer;
	}
	
	public void freeBuffer(){
		this.buffer = null;
	}
	
	public byte[] getBuffer(){
		
		return this.buffer;
	}
	/**
	 * seq num
	 * */
	public int getRealIndex(){
		return this.pictureRealIndex;
	}
	
	public void setRealIndex(int index){
		this.pictureRealIndex = index;
	}
	
}
