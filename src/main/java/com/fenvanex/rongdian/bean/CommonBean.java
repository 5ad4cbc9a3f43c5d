/*
 * Serializable value holder with an ID, two path fields that differ only in letter case, and two
 * int counts.
 */
package com.fenvanex.rongdian.bean;

import java.io.Serializable;

public class CommonBean implements Serializable
{

    private static final long serialVersionUID = 1L;

    public String ID;
    public String PATH;
    public String path;
    public int marketGoodsCount;
    public int marketProAmt;

}
