/*
 * Serializable mall product record whose fields are all strings. Identity is the String ID, which
 * equals and hashCode both use, so hash collections dedupe entries by ID.
 */
package com.fenvanex.rongdian.bean;

import java.io.Serializable;

/**
 * 商城产品
 * 
 */
public class MallGoods implements Serializable
{

    private static final long serialVersionUID = 1L;

    public String ID;
    public String SN;
    public String NAME;
    public String FULL_NAME;
    /**
     * 图片路径
     */
    public String IMAGE;
    public String PRICE;
    public String MARKET_PRICE;

    /**
     * 频道id
     */
    public String CHANNELID;
    /**
     * 区域
     */
    public String LY;
    /**
     * 重量
     */
    public String WEIGHT;
    /**
     * 查询返回序列号
     */
    public String R;

    @Override
    public boolean equals(Object o)
    {
        // A null ID on the other object always gives false. A null ID on this object against a
        // non-null one also gives false, through String.equals.
        if (o instanceof MallGoods && ((MallGoods) o).ID != null)
        {
            return ((MallGoods) o).ID.equals(ID);
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        return ID == null ? 0 : ID.hashCode();
    }

}
