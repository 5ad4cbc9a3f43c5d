package com.fenvanex.rongdian.bean;

import java.io.Serializable;
import java.util.List;

public class Channel implements Serializable
{

    private static final long serialVersionUID = 1L;

    // 频道主键
    public String id;
    // 频道名称
    public String channelName;
    // 频道图片
    public String channelImage;
    // 上级频道id
    public String mid;
    // 手机分类下对应的频道地址
    public String channelUrl;
    // 图片链接地址
    public String imgurl;
    // true 有删除按钮,false无
    public boolean isDelete;
    // true 显示, false隐藏
    public boolean isShow;

    /**
     * 父分类
     */
    public List<Category> parentCategorys;

}
