/*
 * Holds a contact's phone, name and type together with province, city and area, as public strings
 * set directly or through the six-argument constructor.
 */
package com.talsalia.ilfx.bean;

public class wxcontact {
	public String contact_phone;
	public String contact;
	public String contact_type;
	public String province;
	public String city;
	public String area;
	public wxcontact(){
		
	}
	public wxcontact(String contact_phone, String contact, String contact_type,
			String province, String city, String area) {
		this.contact_phone = contact_phone;
		this.contact = contact;
		this.contact_type = contact_type;
		this.province = province;
		this.city = city;
		this.area = area;
	}

	
}
