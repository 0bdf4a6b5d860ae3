/*
 * Holds the current user's display names, icons and login credentials in one lazily created
 * instance. getUserConfig refreshes phone, pwd and uid from SPUtils storage, passing the stored
 * pwd through Misc.cryptDataByPwd.
 */
package com.talsalia.ilfx.fxnet;

import android.content.Context;

import com.talsalia.ilfx.tools.Misc;
import com.talsalia.ilfx.tools.SPUtils;

import java.io.Serializable;

public class UserConfig implements Serializable{
	private static UserConfig instance = null;
	private static final long serialVersionUID = -8531691765678351411L;
	
	public String nickname="";
	public String user_icon="";
	public String nickname_l="";
	public String user_icon_l="";
	
	public String phone="";
	public String pwd = "";
	public String uid ="";
	
	private UserConfig(){};
	
	/**
	 * Synchronized so that concurrent first calls still share one instance.
	 */
	public static synchronized UserConfig getInstance() {
		if (instance==null) {
			instance = new UserConfig();
		}
		return instance;
	}
	
	public void getUserConfig(Context context) {
		// A null context leaves all three fields unchanged.
		if (context!=null) {
			this.phone = (String) SPUtils.get(context, "user_phone", "");
			this.pwd = Misc.cryptDataByPwd((String) SPUtils.get(context, "pwd", ""));
			this.uid = (String) SPUtils.get(context, "user_uid", "");
		}
	}

}
