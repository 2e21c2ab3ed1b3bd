/*
 * Serializable record for one XMPP chat group: id, name, member count, notice, times, last message
 * and leader. exist marks whether the group is stored locally. isGroupLeader checks a user name
 * against the stored leader name.
 */
package com.sellatec.train.newbean;

import java.io.Serializable;

/**
 * 
 * 功能： xmpp分组
 * 
 *
 */
public class BeanForGroup implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String   groupid; // 群组ID
    
    public String   groupname;// 群组名称
    
    public int      cnt;    // 人数
    
    public String   notice;  // 群组公告
    
    public String   createTime ;
    
    public String   updateTime ;
    
    public String lasttime ;
    
    public String lasttitle;
    
    public String   groupleaderid;
    
    public String   groupleadername;
    
	/**
	 * 该登录用户是否是该群主
	 * 
	 * @param userName
	 *            群中成员的用户名
	 * @return 如果该用户是该群主，则返回true，否则返回false
	 */
	public boolean isGroupLeader(String userName) {
		// Compares against the leader's name, not the leader's id, using a case-sensitive exact
		// match. A null leader name always gives false, and so does a null argument when the
		// leader name is set.
		return groupleadername != null && groupleadername.equals(userName);
	}

    /**
     * 代表是否存在本地
     */
    public boolean exist = false;
    
}
