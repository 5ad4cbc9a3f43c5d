/*
 * Serializable product detail record: text fields, FLASHPATH, and a list of nested Image entries
 * that each hold one THUMBNAIL string.
 */
package com.fenvanex.rongdian.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 产品详细实体
 * 
 * 
 */
public class GoodsDetailed implements Serializable
{

    private static final long serialVersionUID = 1L;

    public String CHANNELID;
    public String GOODS_CURRENT_PRICE;
    public String GOODS_NAME;
    public String ID;
    public String SN;
    public List<Image> IMAGES;
    public String FLASHPATH;

    public static class Image implements Serializable
    {

        public String THUMBNAIL;

    }

}
