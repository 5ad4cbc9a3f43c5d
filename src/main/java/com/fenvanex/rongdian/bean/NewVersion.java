/*
 * Serializable app update descriptor: version name and int code, download address, the is_must
 * flag as an int, log text and app name.
 */
package com.fenvanex.rongdian.bean;

import java.io.Serializable;

public class NewVersion implements Serializable
{

    private static final long serialVersionUID = 1L;

    // 版本号
    public String versionName;
    // 内部版本
    public int versonCode;
    // 新版本地址
    public String apkUrl;
    // 是否强制更新
    public int is_must;
    // 提示日志
    public String logInfo = "";
    // 应用名称
    public String appName;
}
