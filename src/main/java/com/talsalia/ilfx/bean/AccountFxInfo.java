/*
 * Process-wide account state held in one lazily created instance, with public fields that screens
 * read and write directly. save copies a subset of fields into a private SharedPreferences file,
 * read loads them back, and clean resets that subset to defaults and saves it. Fields outside the
 * subset live only in memory and are neither saved, restored nor reset. These are c_cash, the tcf_
 * and h_ figures, the *_xq area fields and the three Partner lists.
 */
package com.talsalia.ilfx.bean;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class AccountFxInfo {
    public boolean ispartner=false;//是否是合伙人 
    public boolean isagent=false;//是否是代理
    public String c_cash="0.00";
    public String y_cash="0.00";
    public String d_cash="0.00";
    public String w_cash="0.00";
    public String z_cash="0.00";
    public String nickname="";
    public String icon="0";
    public String level_name="";
    public String create_time="";
    public String parent_nickname="";
    public String parent_phone="";
    public String parent_icon="";
    public String bank_name="";
    public String bank_num="";
    public String bank_type="";
    public String alipay_name="";
    public String alipay_num="";
    public String wechat_name="";
    public String wechat_num="";
    public String min_price="0";
    public String max_price ="0";
    public String day_price ="0";
    public String tcf_allcash="0.00";
    public String tcf_cash="0.00";
    public String tcf_cashed="0.00";
    public String tcf_cashing="0.00";
    public String h_allcash="0.00";
    public String h_cash="0.00";
    public String h_cashed="0.00";
    public String h_cashing="0.00";
    public String h_uncash="0.00";
    public String level = "0";
    /**
     * The Partner lists start empty and are never persisted, so they hold values only for the life
     * of the process.
     */
    public List<Partner> sale = new ArrayList<>();
    public List<Partner> order = new ArrayList<>();
    public List<Partner> member = new ArrayList<>();
    //所属省市县
    public String shen="";
    public String shi="";
    public String xian="";
    public String shen_xq="";
    public String shi_xq="";
    public String xian_xq="";
    public boolean islowerpwd=false;


    /**
     * Serves as both the preferences file name and the prefix for every key. For example, the
     * nickname is stored under "accountfxinnickname".
     */
    private String tag="accountfxin";
    private SharedPreferences sp;
    private SharedPreferences.Editor et;
    /**
     * Writes with commit, which blocks the calling thread until the write finishes. Its boolean
     * result is not checked.
     */
    public void save(Context context){
        sp=context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        et=sp.edit();
        et.putBoolean(tag + "isagent", isagent);
        et.putBoolean(tag+"ispartner", ispartner);
        et.putString(tag+"level",level );
        et.putString(tag+"shen", shen);
        et.putString(tag+"shi", shi);
        et.putString(tag+"xian", xian);
        et.putString(tag+"y_cash",y_cash );
        et.putString(tag+"d_cash",d_cash );
        et.putString(tag+"w_cash",w_cash );
        et.putString(tag+"z_cash",z_cash );
        et.putString(tag+"nickname", nickname);
        et.putString(tag+"icon", icon);
        et.putString(tag+"level_name", level_name);
        et.putString(tag+"create_time", create_time);
        et.putString(tag+"parent_nickname",parent_nickname);
        et.putString(tag+"parent_phone",parent_phone);
        et.putString(tag+"parent_icon", parent_icon);
        // level1 to level3 are the only int values saved. read must use getInt with the same keys,
        // otherwise a ClassCastException follows.
        et.putInt(tag + "level1", level1);
        et.putInt(tag+"level2",level2 );
        et.putInt(tag+"level3",level3 );
        et.putString(tag+"bank_name", bank_name);
        et.putString(tag + "bank_num", bank_num);
        et.putString(tag + "bank_type", bank_type);
        et.putString(tag + "alipay_name", alipay_name);
        et.putString(tag + "alipay_num", alipay_num);
        et.putString(tag + "wechat_name", wechat_name);
        et.putString(tag+"wechat_num", wechat_num);
        et.putString(tag + "min_price", min_price);
        et.putString(tag + "max_price", max_price);
        et.putString(tag + "day_price", day_price);
        et.putBoolean(tag+"islowerpwd",islowerpwd);
        et.commit();
    }

    /**
     * Resets the persisted fields in memory and then saves, so the stored copy is wiped too. icon
     * becomes an empty string rather than its initial "0". c_cash, the tcf_ and h_ values, the
     * *_xq fields and the lists keep their current values.
     */
    public void clean(Context context){
        isagent=false;
        y_cash="0.00";
        d_cash="0.00";
        w_cash="0.00";
        z_cash="0.00";
        nickname="";
        icon="";
        level_name="";
        create_time="";
        parent_nickname="";
        parent_phone="";
        parent_icon="";
        level = "0";
        shen="";
        shi="";
        xian="";
        level1=0;
        level2=0;
        level3=0;
        bank_name="";
        bank_num="";
        bank_type="";
        alipay_name="";
         alipay_num="";
         wechat_name="";
         wechat_num="";
         min_price="0";
         max_price ="0";
         day_price ="0";
        islowerpwd=false;
        ispartner=false;
        save(context);
    }
    public int level1;
    public int level2;
    public int level3;

    /**
     * Loads every key that save writes. level, shen, shi and xian fall back to their current
     * in-memory values when a key is absent. The rest fall back to fixed defaults, such as "0.00"
     * for cash and "" for text.
     */
    public void read(Context context) {
        sp = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        isagent =sp.getBoolean(tag + "isagent", false);
        ispartner =sp.getBoolean(tag + "ispartner", false);
        level = sp.getString(tag + "level", level);
        shen = sp.getString(tag + "shen", shen);
        shi = sp.getString(tag + "shi", shi);
        xian = sp.getString(tag + "xian", xian);
        y_cash =sp.getString(tag + "y_cash", "0.00");
        d_cash = sp.getString(tag + "d_cash", "0.00");
        w_cash =sp.getString(tag + "w_cash", "0.00");
        z_cash =sp.getString(tag+"z_cash", "0.00");
        nickname = sp.getString(tag + "nickname", "");
        icon =sp.getString(tag + "icon", "");
        level_name =sp.getString(tag + "level_name", "");
        create_time = sp.getString(tag + "create_time", "");
        parent_nickname =sp.getString(tag + "parent_nickname", "");
        parent_phone = sp.getString(tag + "parent_phone", "");
        parent_icon =sp.getString(tag + "parent_icon", "");
        level1 = sp.getInt(tag + "level1",0);
        level2 = sp.getInt(tag + "level2", 0);
        level3 = sp.getInt(tag + "level3", 0);
        bank_name = sp.getString(tag + "bank_name", "");
        bank_num = sp.getString(tag + "bank_num", "");
        bank_type =sp.getString(tag + "bank_type", "");
        alipay_name =sp.getString(tag + "alipay_name", "");
        alipay_num =sp.getString(tag + "alipay_num", "");
        wechat_name = sp.getString(tag + "wechat_name", "");
        wechat_num =sp.getString(tag + "wechat_num", "");
        min_price =sp.getString(tag+"min_price", "0");
        max_price =sp.getString(tag+"max_price", "0");
        day_price = sp.getString(tag+"day_price", "0");
        islowerpwd=sp.getBoolean(tag + "islowerpwd", false);
    }

    /**
     * Created on the first call to instace() and reused afterwards. The private constructor
     * prevents other code from making a second copy. There is no locking around the null check.
     */
    private static AccountFxInfo instace;
    public static AccountFxInfo instace() {
        if (instace == null)
            instace = new AccountFxInfo();
        return instace;
    }
    private AccountFxInfo(){
    }
}
