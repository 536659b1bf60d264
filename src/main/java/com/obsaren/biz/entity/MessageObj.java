/*
 * Holds one message as five strings that pass through unchanged. It can be built empty and filled
 * by setters, or built whole by the five-argument constructor, and nothing in it parses or checks
 * the values.
 */
package com.obsaren.biz.entity;

public class MessageObj {

	private String Id;
	private String MessageType;
	private String Title;
	private String Subject;
	private String Contnet;

	/**
	 * Leaves every field null until the setters run.
	 */
	public MessageObj() {
	}

	public MessageObj(String id, String messageType, String title,
			String subject, String contnet) {
		Id = id;
		MessageType = messageType;
		Title = title;
		Subject = subject;
		Contnet = contnet;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getMessageType() {
		return MessageType;
	}

	public void setMessageType(String messageType) {
		MessageType = messageType;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getSubject() {
		return Subject;
	}

	public void setSubject(String subject) {
		Subject = subject;
	}

	public String getContnet() {
		return Contnet;
	}

	public void setContnet(String contnet) {
		Contnet = contnet;
	}

	/**
	 * Null fields print as the text null, so a half-filled object still formats.
	 */
	@Override
	public String toString() {
		return "MessageObj [Id=" + Id + ", MessageType=" + MessageType
				+ ", Title=" + Title + ", Subject=" + Subject + ", Contnet="
				+ Contnet + "]";
	}

}
