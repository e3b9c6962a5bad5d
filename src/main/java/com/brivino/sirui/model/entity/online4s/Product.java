/*
 * Holds one product of the 4S online service and builds the URL of its brand logo from the portal
 * base URI. Only categoryID has a setter; the other fields have getters only, and brandid is read
 * only when the logo URL is built.
 */
package com.brivino.sirui.model.entity.online4s;

import com.brivino.sirui.imp.URILocatorHelper;

/**
 * A mall product, special-offer car or second-hand car of the 4S online service.
 */
public class Product {
	private int categoryID;
	private String name;
	private String imageurl;
	private String content;
	private double price;
	private double discountprice;
	private double marketprice;
	private int secondhandcarid;
	/**
	 * brandid has no getter; its only use here is in getBrandImageUrl.
	 */
	private int brandid;
	private String vehiclemodelname;
	private String stalls;
	private String color;
	private String displacement;
	private String depname;
	private String cause;
	private String manufacturedate;

	public int getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(int categoryID) {
		this.categoryID = categoryID;
	}

	public String getName() {
		return name;
	}

	public String getImageurl() {
		return imageurl;
	}

	public String getContent() {
		return content;
	}

	public double getPrice() {
		return price;
	}

	public double getDiscountprice() {
		return discountprice;
	}

	public double getMarketprice() {
		return marketprice;
	}

	public int getSecondhandcarid() {
		return secondhandcarid;
	}

	public String getVehiclemodelname() {
		return vehiclemodelname;
	}

	public String getStalls() {
		return stalls;
	}

	public String getColor() {
		return color;
	}

	public String getDisplacement() {
		return displacement;
	}

	public String getDepname() {
		return depname;
	}

	public String getCause() {
		return cause;
	}

	public String getManufacturedate() {
		return manufacturedate;
	}

	/** Logo of the car's brand, served by the portal. */
	public String getBrandImageUrl() {
		// Appends the image path and brandid to the portal base URI. For example, base B and
		// brandid 7 give B + "/basic/brand/getImage?entityID=7", and an unset brandid yields
		// entityID=0.
		return URILocatorHelper.getURL_4SPortal().getBaseURI() + "/basic/brand/getImage?entityID=" + brandid;
	}
}
