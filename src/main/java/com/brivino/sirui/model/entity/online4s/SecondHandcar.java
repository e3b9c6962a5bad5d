/*
 * Holds one second-hand car listing as a Named entity: model, price and market price, mileage,
 * usage time, manufacture place and date, and contact details, kept in plain fields behind
 * accessors. getImageurl and getBrandImageUrl build addresses instead of returning stored text.
 * The first joins the 4S online base URI with the stored image path, and the second joins the
 * portal base URI with brandid. getBrandid and getBrandID read one field, as do getSecondhandcarid
 * and getSecondHandcarID.
 */
package com.brivino.sirui.model.entity.online4s;

import com.brivino.sirui.framework.entity.Named;
import com.brivino.sirui.imp.URILocatorHelper;

public class SecondHandcar extends Named {

	private int brandid;
	private int secondhandcarid;
	private String vehiclemodelname;
	private double price;
	private String imageurl;
	private String stalls;
	private String color;
	private String displacement;
	private double mileage;
	private int useoftime;
	private String manufactureplace;
	private String manufacturedate;
	private double marketprice;
	private String brandname;
	private String contactPersion;
	private String phone;
	/**
	 * The usage-time and price bounds and onlyRecommend are stored independently; nothing here
	 * checks that a minimum is below its maximum or relates them to useoftime or price.
	 */
	private int minUsageOfTime;
	private int maxUsageOfTime;
	private int minPrice;
	private int maxPrice;
	private boolean onlyRecommend;
	
	public int getBrandid() {
		return brandid;
	}
	
	public int getBrandID() {
		return brandid;
	}

	public void setBrandid(int brandid) {
		this.brandid = brandid;
	}

	public int getMinUsageOfTime() {
		return minUsageOfTime;
	}

	public void setMinUsageOfTime(int minUsageOfTime) {
		this.minUsageOfTime = minUsageOfTime;
	}

	public int getMaxUsageOfTime() {
		return maxUsageOfTime;
	}

	public void setMaxUsageOfTime(int maxUsageOfTime) {
		this.maxUsageOfTime = maxUsageOfTime;
	}

	public int getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(int minPrice) {
		this.minPrice = minPrice;
	}
	
	public int getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(int maxPrice) {
		this.maxPrice = maxPrice;
	}	
	
	public boolean isOnlyRecommend() {
		return onlyRecommend;
	}

	public void setOnlyRecommend(boolean onlyRecommend) {
		this.onlyRecommend = onlyRecommend;
	}

	public int getSecondhandcarid() {
		return secondhandcarid;
	}
	
	public int getSecondHandcarID() {
		return secondhandcarid;
	}

	public void setSecondhandcarid(int secondhandcarid) {
		this.secondhandcarid = secondhandcarid;
	}

	public String getVehiclemodelname() {
		return vehiclemodelname;
	}

	public void setVehiclemodelname(String vehiclemodelname) {
		this.vehiclemodelname = vehiclemodelname;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	/**
	 * Keeps the segment after the first 4sOnline marker if the path contains one, else the whole
	 * path, and prefixes the 4S online base URI. Example: /a/4sOnline/b.png gives base + /b.png,
	 * while img/c.png gives base + img/c.png. imageurl must be non-null when this is called.
	 */
	public String getImageurl() {
		String imgurl=URILocatorHelper.getURL_4SOnline().getBaseURI()+(imageurl.indexOf("4sOnline")!=-1?imageurl.split("4sOnline")[1]:imageurl);
		return imgurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getStalls() {
		return stalls;
	}

	public void setStalls(String stalls) {
		this.stalls = stalls;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getDisplacement() {
		return displacement;
	}

	public void setDisplacement(String displacement) {
		this.displacement = displacement;
	}

	public double getMileage() {
		return mileage;
	}

	public void setMileage(double mileage) {
		this.mileage = mileage;
	}

	public int getUseoftime() {
		return useoftime;
	}

	public void setUseoftime(int useoftime) {
		this.useoftime = useoftime;
	}

	public String getManufacturedate() {
		return manufacturedate;
	}

	public void setManufacturedate(String manufacturedate) {
		this.manufacturedate = manufacturedate;
	}

	public String getManufactureplace() {
		return manufactureplace;
	}

	public void setManufactureplace(String manufactureplace) {
		this.manufactureplace = manufactureplace;
	}

	public double getMarketprice() {
		return marketprice;
	}

	public void setMarketprice(double marketprice) {
		this.marketprice = marketprice;
	}
	
	/**
	 * brandid 7 gives the portal base URI + /basic/brand/getImage?entityID=7; brandname plays no
	 * part in the address.
	 */
	public String getBrandImageUrl(){
		String url=URILocatorHelper.getURL_4SPortal().getBaseURI()+"/basic/brand/getImage?entityID="+brandid;
		return url;
	}

	public String getContactPersion() {
		return contactPersion;
	}

	public void setContactPersion(String contactPersion) {
		this.contactPersion = contactPersion;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
