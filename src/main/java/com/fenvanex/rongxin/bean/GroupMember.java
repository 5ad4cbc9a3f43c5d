/*
 * Links an account to a group by groupId, with gid and host.
 */
package com.fenvanex.rongxin.bean;

public class GroupMember {
	public String groupId, account, gid, host;
}
