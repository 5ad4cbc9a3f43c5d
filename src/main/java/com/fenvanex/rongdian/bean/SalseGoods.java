/*
 * Serializable store product record with string prices, int weight and inventory, a main photo and
 * a photo list as CommonBean entries, a long timestamp and an sn code.
 */
package com.fenvanex.rongdian.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商城产品
 * 
 */
public class SalseGoods implements Serializable
{

    private static final long serialVersionUID = 1L;

    /**
     * 主键ID
     */
    public String id;

    /**
     * 店铺价格
     */
    public String store_price;

    /**
     * 商品当前价格
     */
    public String goods_current_price;

    /**
     * 商品重量
     */
    public int goods_weight;

    /**
     * 商品库存
     */
    public int goods_inventory;

    /**
     * 商品主图
     */
    public CommonBean goods_main_photo;

    /**
     * 商品名称
     */
    public String goods_name;

    /**
     * 商品价格原价
     */
    public String goods_price;

    /**
     * 产品图片
     */
    public List<CommonBean> goods_photos;

    /**
     * 商品的时间
     */
    public long timestamp;

    /**
     * SN号
     */
    public String sn;

}
