/*
 * Holds one outgoing feedback message for TaskManager's send path: message ID, body, title, label,
 * header mode and file attachments. The text setters flatten line breaks so each value stays on
 * one line.
 */
package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.task;

import android.text.TextUtils;

import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local.FileAttachment;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.server.Header;

import java.util.List;

public class DispatchSendMessageModel {
	private String messageID;
	private String body;
	private String title;
	private String label;
	private Header.Mode mode;
	
	private List<FileAttachment> fileAttachments =null;

	public String getBody() {
		return body;
	}

	public List<FileAttachment> getFileAttachments() {
        return fileAttachments;
    }

    public String getLabel() {
		return label;
	}

	public String getMessageID() {
		return messageID;
	}

	public Header.Mode getMode() {
		return mode;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Null and empty values are kept as they are. "\r\n" is replaced before "\n", so a Windows
	 * break becomes one space, not two: "a\r\nb\nc" becomes "a b c".
	 */
	public void setBody(String body) {
		this.body = TextUtils.isEmpty(body) ? body : body.replace("\r\n", " ").replace("\n", " ");
	}

    public void setFileAttachments(List<FileAttachment> fileAttachments) {
        this.fileAttachments = fileAttachments;
    }

    public void setLabel(String label) {
		// Unlike body and title, a "\r\n" pair here is removed with no space. So "a\r\nb" becomes
		// "ab", while "a\nb" becomes "a b".
		this.label = TextUtils.isEmpty(label) ? label : label.replace("\r\n", "").replace("\n", " ");
	}

	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}

	public void setMode(Header.Mode mode) {
		this.mode = mode;
	}

	public void setTitle(String title) {
		this.title = TextUtils.isEmpty(title) ? title : title.replace("\r\n", " ").replace("\n", " ");
	}
}
