/*
 * Serializable product attribute: a name, a chosen value, its propertyIndex, a long id and the
 * list of option strings to pick from.
 */
package com.fenvanex.rongdian.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 产品属性
 * 
 * 
 */
public class Nature implements Serializable
{

    private static final long serialVersionUID = 1L;

    /**
     * 属性名
     */
    public String name;

    /**
     * 属性值
     */
    public String value;

    /**
     * 属性下标
     */
    public int propertyIndex;

    /**
     * 属性ID
     */
    public long id;

    /**
     * 属性选项
     */
    public List<String> options;
}
