package com.fenvanex.rongxin.bean;

import android.graphics.Bitmap;

/** A phone contact with its state: "1" already a friend, "2" a user who can be added, "3" to invite. */
public class UserContacts {
	private String contactname, contactphone, type;
	private Bitmap contactsPhonto;

	public UserContacts(String contactname, String contactphone, String type, Bitmap photo) {
		this.contactname = contactname;
		this.contactphone = contactphone;
		this.type = type;
		this.contactsPhonto = photo;
	}

	public String getContactname() {
		return contactname;
	}

	public String getContactphone() {
		return contactphone;
	}

	public String getType() {
		return type;
	}

	public Bitmap getContactsPhonto() {
		return contactsPhonto;
	}
}
