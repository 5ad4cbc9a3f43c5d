/*
 * Serializable pair of float values, glodPrice and glodCostPrice, with no logic of its own.
 */
package com.fenvanex.rongdian.bean;

import java.io.Serializable;

public class GlodPrice implements Serializable
{

    private static final long serialVersionUID = 1L;

    public float glodPrice;

    public float glodCostPrice;

}
