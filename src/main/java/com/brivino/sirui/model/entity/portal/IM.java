/*
 * One chat message with customer service; every field has a getter and a setter except rows, which
 * can only be read.
 */
package com.brivino.sirui.model.entity.portal;

/**
 * A chat message with customer service; type 0 is the customer's, 1 the service's.
 */
public class IM {
	private int id;
	private int type;
	private String content;
	/**
	 * adddate and showTime are separate strings, and showTime is not derived from adddate here.
	 */
	private String adddate;
	private String showTime;
	private int direction;
	/**
	 * rows has no setter, so it keeps its default of 0 unless it is filled without going through
	 * this class's methods.
	 */
	private int rows;
	private int customerID;
	private boolean img;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAdddate() {
		return adddate;
	}

	public void setAdddate(String adddate) {
		this.adddate = adddate;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getRows() {
		return rows;
	}

	public int getCustomerID() {
		return customerID;
	}

	public void setCustomerID(int customerID) {
		this.customerID = customerID;
	}

	public boolean isImg() {
		return img;
	}

	public void setImg(boolean img) {
		this.img = img;
	}
}
