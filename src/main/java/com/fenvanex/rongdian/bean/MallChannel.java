/*
 * Serializable channel record holding a numeric id, the channelId string, a name and its list of
 * parent Category trees.
 */
package com.fenvanex.rongdian.bean;

import java.io.Serializable;
import java.util.List;

public class MallChannel implements Serializable
{

    private static final long serialVersionUID = 1L;

    // 频道主键
    public long id;

    /**
     * channelId：H5请求路由地址的一部分
     */
    public String channelId;

    public String name;

    /**
     * 父分类
     */
    public List<Category> parentCategorys;

}
