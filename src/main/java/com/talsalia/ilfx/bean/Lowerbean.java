/*
 * Holds one user's id, phone, nickname, icon, level and add time as strings.
 */
package com.talsalia.ilfx.bean;

public class Lowerbean {
	public String addtime;
	public String icon;
	public String level_id;
	public String level_name;
	public String nickname;
	public String phone;
	public String uid;
}
