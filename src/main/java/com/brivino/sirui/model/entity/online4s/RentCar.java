/*
 * Holds one rental car listing as a Named entity: model, price, insurance, deposit, pickup and
 * return times and contact details, each kept in a plain field behind accessors. Two getters build
 * URLs instead of returning a field. getImageurl puts the 4S online base URI in front of the
 * stored image path, and getBrandURL builds a brand image address on the portal base URI from
 * brandid. Some fields have two getters with different capitalisation that read the same field.
 */
package com.brivino.sirui.model.entity.online4s;

import com.brivino.sirui.framework.entity.Named;
import com.brivino.sirui.imp.URILocatorHelper;

public class RentCar extends Named {

private int brandid;
private int category;
private int rentcarid;	// 租车ID
private String vehiclemodelname;
private double price;
private String imageurl;
private String stalls;
private String color;
private String displacement;
private String fueltype;
private double basicinsurance;
private double deposit;
private String pickuptime;
private String returntime;
private String contactPersion;
private String phone;
/**
 * minPrice, maxPrice and onlyRecommend are stored as given; nothing in this class compares them
 * with price or with each other.
 */
private int minPrice;
private int maxPrice;
private boolean onlyRecommend;
	
	/**
	 * getBrandID and getBrandid, like setBrandID and setBrandid, share the one brandid field, so a
	 * value set through either spelling is seen by both getters.
	 */
	public int getBrandID() {
		return brandid;
	}
	
	public int getBrandid() {
		return brandid;
	}
	
	public void setBrandID(int brandID) {
		this.brandid = brandID;
	}
	
	public void setBrandid(int brandid) {
		this.brandid = brandid;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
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

	public int getRentcarid() {
		return rentcarid;
	}
	
	public int getRentCarID() {
		return rentcarid;
	}
	
	public void setRentcarid(int rentcarid) {
		this.rentcarid = rentcarid;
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
	 * Does not return the stored value. If the path contains 4sOnline, only the segment after the
	 * first marker is kept; otherwise the whole path is kept. The 4S online base URI is then put
	 * in front. Example: /upload/4sOnline/car/1.jpg splits into /upload/ and /car/1.jpg, giving
	 * base + /car/1.jpg. imageurl must be set first, because a null value throws
	 * NullPointerException.
	 */
	public String getImageurl() {
		String imgurl=URILocatorHelper.getURL_4SOnline().getBaseURI()+(imageurl.indexOf("4sOnline")!=-1?imageurl.split("4sOnline")[1]:imageurl);
		return imgurl;
	}
	
	/**
	 * Derived from brandid alone: brandid 12 gives the portal base URI followed by
	 * /basic/brand/getImage?entityID=12, and an unset brandid gives entityID=0.
	 */
	public String getBrandURL(){
		String url=URILocatorHelper.getURL_4SPortal().getBaseURI()+"/basic/brand/getImage?entityID="+brandid;
		return url;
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

	public String getFueltype() {
		return fueltype;
	}

	public void setFueltype(String fuelType) {
		this.fueltype = fuelType;
	}

	public double getBasicinsurance() {
		return basicinsurance;
	}

	public void setBasicinsurance(double basicinsurance) {
		this.basicinsurance = basicinsurance;
	}

	public double getDeposit() {
		return deposit;
	}

	public void setDeposit(double deposit) {
		this.deposit = deposit;
	}

	public String getPickuptime() {
		return pickuptime;
	}
	
	/**
	 * getPickUpTime and getReturnTime return the same fields as getPickuptime and getReturntime.
	 */
	public String getPickUpTime() {
		return pickuptime;
	}

	public void setPickuptime(String pickuptime) {
		this.pickuptime = pickuptime;
	}

	public String getReturntime() {
		return returntime;
	}

	public void setReturntime(String returntime) {
		this.returntime = returntime;
	}
	
	public String getReturnTime() {
		return returntime;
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
