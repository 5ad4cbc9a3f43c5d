/*
 * Serializable tree node: each Category holds an id, a name, ly, a channelId and a list of child
 * Category nodes.
 */
package com.fenvanex.rongdian.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 分类
 * 
 */
public class Category implements Serializable
{

    private static final long serialVersionUID = 1L;

    public String id;

    public String name;

    public List<Category> children;
    
    public String ly;
    
    public String channelId;

}
