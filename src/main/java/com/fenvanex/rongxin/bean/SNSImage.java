package com.fenvanex.rongxin.bean;

import java.io.Serializable;

/** An article's picture: the storage keys of its thumbnail and its image, and the image's size. */
public class SNSImage implements Serializable {
	public String thumbnail, image;
	public int ow, oh;
}
