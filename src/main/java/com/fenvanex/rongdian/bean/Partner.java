/*
 * Serializable partner store record holding owner, store, level, discount and registration data.
 * Identity is the String ID, which equals and hashCode both use, so partners dedupe by ID in hash
 * collections.
 */
package com.fenvanex.rongdian.bean;

import java.io.Serializable;

/**
 * 合作伙伴
 * 
 */
public class Partner implements Serializable
{

    private static final long serialVersionUID = 1L;

    /**
     * 主键ID
     */
    public String ID;

    /**
     * 店主名
     */
    public String TRUENAME;

    /**
     * 店主账号
     */
    public String USERNAME;

    /**
     * 店名
     */
    public String STORE_NAME;

    /**
     * 用户等级
     */
    public String U_TYPE;
    
    /**
     * 首字母
     */
    public String fristChar;

    /**
     * 折扣
     */
    public float DISCOUNT;

    /**
     * 注册时间
     */
    public long ADDTIME;
    
    public float FDISCOUNT;
    
    public String STORE_STATUS;
    
    public String STORE_ID;

    @Override
    public boolean equals(Object o)
    {
        if (o instanceof Partner)
        {
            // The other Partner's ID must be non-null, since equals is called on it. A null ID on
            // this side simply yields false.
            return ((Partner) o).ID.equals(ID);
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        return ID == null ? 0 : ID.hashCode();
    }

}
