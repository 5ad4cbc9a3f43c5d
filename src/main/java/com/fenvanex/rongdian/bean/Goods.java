/*
 * Serializable product record whose public fields carry synced product data. Identity is the int
 * ID alone, and equals and hashCode both use it. Two Goods with the same ID therefore count as one
 * entry in a HashSet or HashMap key, whatever their other fields hold.
 */
package com.fenvanex.rongdian.bean;

import java.io.Serializable;

/**
 * 同步产品实体
 */
public class Goods implements Serializable
{

    private static final long serialVersionUID = 1L;

    public String SN;

    public String GOODS_NAME;

    public int ID;

    public String GOODS_CURRENT_PRICE;

    public String CHANNELID;

    /**
     * 销量
     */
    public int GOODS_SALENUM;

    public String PATH;

    /**
     * 库存
     */
    public int GOODS_INVENTORY;

    /**
     * 重量
     */
    public String GOODS_WEIGHT;

    /**
     * 查询返回序列号
     */
    public int ROWNUM_;

    /**
     * 是否推荐产品
     */
    public int GOODS_RECOMMEND;

    /**
     * 状态
     */
    public int GOODS_STATUS;

    /**
     * 推荐过的地区
     */
    public String LY;

    @Override
    public boolean equals(Object o)
    {
        // Any argument that is not a Goods, including null, falls through to false.
        if (o instanceof Goods)
        {
            Goods tem = (Goods) o;
            if (tem.ID == ID)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        return ID;
    }

}
