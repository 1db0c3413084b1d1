/*
 * Describes one feedback message: a random UUID message ID, empty reply and topic IDs, a local
 * file name and the creation time in milliseconds. Each of these can be replaced through its
 * setter.
 */
package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.server;

import java.util.UUID;

public class MsgInfo {

	private String dataType;
	private String localFileName;
	/**
	 * Field initializers run before the constructor body, so each new instance already has its own
	 * 36-character UUID string here.
	 */
	private String messageID = generateMsgID();
	private String replyToID = "";
	private String topicID = "";
	private long saveTime;

	public MsgInfo() {
		// This is the four-letter string "null", not a null reference.
		this.setLocalFileName("null");
		this.saveTime = System.currentTimeMillis();

	}

	private String generateMsgID() {
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}

	
	public String getDataType() {
		return dataType;
	}

	public String getLocalFileName() {
		return localFileName;
	}

	public String getMessageID() {
		return messageID;
	}

	public String getReplyToID() {
		return replyToID;
	}

	public long getSaveTime() {
		return saveTime;
	}

	public String getTopicID() {
		return topicID;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public void setLocalFileName(String localFileName) {
		this.localFileName = localFileName;
	}

	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}

	public void setReplyToID(String replyToID) {
		this.replyToID = replyToID;
	}

	public void setSaveTime(long saveTime) {
		this.saveTime = saveTime;
	}

	public void setTopicID(String topicID) {
		this.topicID = topicID;
	}



	
	

}
