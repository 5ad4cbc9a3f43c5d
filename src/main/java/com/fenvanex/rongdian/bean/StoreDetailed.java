/*
 * Serializable store detail record: float DISCOUNT, long ID, STORE_NAME and the two _TOP name
 * fields, a STORECHILDS count and a TITLE.
 */
package com.fenvanex.rongdian.bean;

import java.io.Serializable;

/**
 * 店铺信息
 * 
 * 
 */
public class StoreDetailed implements Serializable
{

    private static final long serialVersionUID = 1L;
    public float DISCOUNT;

    public long ID;

    /**
     * 名称编号(合作伙伴编号)
     */
    public String STORE_NAME;
    
    public String STORE_NAME_TOP;
    
    public String USERNAME_TOP;
    
    /**
     * 邀请下级数量
     */
    public int STORECHILDS;

    public String TITLE;
}
