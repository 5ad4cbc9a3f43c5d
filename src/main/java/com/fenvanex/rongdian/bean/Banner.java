/*
 * Serializable holder for one ad banner's image path, title and target address, kept as public
 * strings.
 */
package com.fenvanex.rongdian.bean;

import java.io.Serializable;

/**
 * 广告栏
 * 
 */
public class Banner implements Serializable
{

    private static final long serialVersionUID = 1L;
    public String PATH;
    public String AD_TITLE;
    public String AD_URL;

}
