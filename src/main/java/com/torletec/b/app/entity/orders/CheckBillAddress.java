/*
 * Holds the delivery address that a check-bill XML response carries in its Address element, bound
 * by Simple XML using each field's own name as the element name. Unknown elements are skipped
 * since strict is false, and every element is optional, so missing strings stay null, Sort stays 0
 * and the two flags stay false. The class only stores values; getters and setters copy them in and
 * out unchanged.
 */
package com.torletec.b.app.entity.orders;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Address", strict = false)
public class CheckBillAddress implements Serializable {

	/**
	 * 详细地址
	 */
	@Element(required = false)
	private String Address;

	@Element(required = false)
	private String AddressID;

	@Element(required = false)
	private boolean IsDel;
	
	@Element(required = false)
	private String Receiver;
	
	@Element(required = false)
	private String Location;

	@Element(required = false)
	private boolean IsEnable;

	@Element(required = false)
	private String LocationLong;

	/**
	 * A missing Sort element reads as 0, the same as an explicit 0.
	 */
	@Element(required = false)
	private int Sort;

	@Element(required = false)
	private String Mobile;

	@Element(required = false)
	private String LocationID;

	@Element(required = false)
	private String MemberID;

	
	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getAddressID() {
		return AddressID;
	}

	public void setAddressID(String addressID) {
		AddressID = addressID;
	}

	/**
	 * isDel and isEnable read the IsDel and IsEnable fields; the Is prefix is dropped in the
	 * accessor names only.
	 */
	public boolean isDel() {
		return IsDel;
	}

	public void setDel(boolean del) {
		IsDel = del;
	}

	public String getReceiver() {
		return Receiver;
	}

	public void setReceiver(String receiver) {
		Receiver = receiver;
	}

	public String getLocation() {
		return Location;
	}

	public void setLocation(String location) {
		Location = location;
	}

	public boolean isEnable() {
		return IsEnable;
	}

	public void setEnable(boolean enable) {
		IsEnable = enable;
	}

	public String getLocationLong() {
		return LocationLong;
	}

	public void setLocationLong(String locationLong) {
		LocationLong = locationLong;
	}

	public int getSort() {
		return Sort;
	}

	public void setSort(int sort) {
		Sort = sort;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getLocationID() {
		return LocationID;
	}

	public void setLocationID(String locationID) {
		LocationID = locationID;
	}

	public String getMemberID() {
		return MemberID;
	}

	public void setMemberID(String memberID) {
		MemberID = memberID;
	}
}
