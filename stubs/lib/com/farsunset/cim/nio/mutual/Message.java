/* Stand-in for the CIM push client: a message the server pushes. */
package com.farsunset.cim.nio.mutual;

import java.io.Serializable;

public class Message implements Serializable {
	private String mid, type, content, sender, receiver, fileType;
	private long timestamp;

	public String getMid() { return mid; }
	public void setMid(String mid) { this.mid = mid; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getSender() { return sender; }
	public void setSender(String sender) { this.sender = sender; }
	public String getReceiver() { return receiver; }
	public void setReceiver(String receiver) { this.receiver = receiver; }
	public String getFileType() { return fileType; }
	public void setFileType(String fileType) { this.fileType = fileType; }
	public long getTimestamp() { return timestamp; }
	public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
}
