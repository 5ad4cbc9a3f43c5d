/*
 * Serializable store summary whose fields, including the customs and storeChilds counts, are all
 * kept as strings rather than numbers.
 */
package com.fenvanex.rongdian.bean;

import java.io.Serializable;

/**
 * 店铺信息
 * 
 */
public class StoreInfo implements Serializable
{

    private static final long serialVersionUID = 1L;

    /**
     * 店名
     */
    public String storeName;

    /**
     * 店Logo路径
     */
    public String storeLogoPath;

    /**
     * 客户数
     */
    public String customs;

    /**
     * 下级数
     */
    public String storeChilds;

    /**
     * 店铺ID
     */
    public String storeId;

}
