package com.fenvanex.rongxin.bean;

import java.io.Serializable;

/** The logged-in user; password is the MD5 the servers check, realpwd the typed one. */
public class User implements Serializable {
	public String account, password, realpwd, truename, nickname, idcard, motto;
	public String longitude, latitude, location, city, isActive;
	public String storeid, storename, erweimaUrl;
	public String sjstoreid, sjstorename, sjuserid, sjuserName, sjnickName, sjtrueName;
}
