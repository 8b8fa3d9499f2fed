/*
 * Holds one chat message, meaning its text, creation time and a direction flag, together with the
 * sender nickname, attachment and voice-position markers, a user name and an avatar. The direction
 * flag starts as true, so an entity made with the empty constructor counts as coming from the
 * other side until setMsgType changes it.
 */
package com.Pribevo.yimi;

public class ChatMsgEntity {
	public String names;//发送人昵称 
	private String files;//是否有附件
	private String spk_to;//判断语音位置
	private String info;//消息内容
	private String date;//消息生成时间
	private boolean isComMsg = true;// 消息来自对方还是自己
	public String myname;//环信用户名
	public String imagename;//环信头像 
	public ChatMsgEntity() {

	}
	public String getMyname() {
		return myname;
	}
	
	public void setMyname(String myname) {
		this.myname = myname;
	}
	public String getImagename() {
		return imagename;
	}
	
	public void setImagename(String imagename) {
		this.imagename = imagename;
	}
	public String getNames() {
		return names;
	}

	public void setNames(String names) {
		this.names = names;
	}
	public String getFiles() {
		return files;
	}

	public void setFiles(String files) {
		this.files = files;
	}
	public String getSpk_to() {
		return spk_to;
	}

	public void setSpk_to(String spk_to) {
		this.spk_to = spk_to;
	}
	
	/**
	 * Sets only the text, time and direction; names, files, spk_to, myname and imagename stay null
	 * until their setters are called.
	 */
	public ChatMsgEntity(String info, String date, boolean isComMsg) {
		super();
		this.info = info;
		this.date = date;
		this.isComMsg = isComMsg;
	
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * true means the message is from the other side.
	 */
	public boolean getMsgType() {
		return isComMsg;
	}

	public void setMsgType(boolean isComMsg) {
		this.isComMsg = isComMsg;
	}

	
}
