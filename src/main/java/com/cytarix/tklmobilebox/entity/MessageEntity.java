package com.cytarix.tklmobilebox.entity;

/**
 * The scrolling news reply. msgType "0" opens msgUrl in the app's web page, "1" in the browser.
 */
public class MessageEntity extends BaseEntity {
	private String msgContent;
	private String msgUrl;
	/**
	 * Kept as text and compared as such; values other than "0" and "1" get no meaning here.
	 */
	private String msgType;

	public String getMsgContent() {
		return msgContent;
	}

	public String getMsgUrl() {
		return msgUrl;
	}

	public void setMsgUrl(String msgUrl) {
		this.msgUrl = msgUrl;
	}

	public String getMsgType() {
		return msgType;
	}
}
