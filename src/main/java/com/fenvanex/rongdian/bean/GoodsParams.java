/*
 * Serializable name/value pair for one product parameter, held as two public strings.
 */
package com.fenvanex.rongdian.bean;

import java.io.Serializable;

/**
 * 产品参数实体
 * 
 */
public class GoodsParams implements Serializable
{

    private static final long serialVersionUID = 1L;
    public String NAME;
    public String VALUE;

}
