/*
 * Holds one record of a phone, a time, a type and its display name, all as public strings set
 * directly or through the constructor.
 */
package com.talsalia.ilfx.bean;

public class Chongzhijlbean {
	public String phone;
	public String time;
	public String type;
	public String typename;
	public Chongzhijlbean(){
		
	}
	public Chongzhijlbean(String phone,String time,String type,String typename){
		this.phone=phone;
		this.time=time;
		this.type=type;
		this.typename=typename;
		
	}
}
