package com.fenvanex.rongxin.bean;

/** The paging of a list reply. */
public class Page {
	public int currentPage;
	public int size;
	public int count;
	public int countPage;
}
