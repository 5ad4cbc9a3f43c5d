package com.fenvanex.rongxin.bean;

import java.io.File;

/** A picture on the phone, with its thumbnail's path when there is one. */
public class AlbumItem {
	public File file;
	public String thumbnail;
}
