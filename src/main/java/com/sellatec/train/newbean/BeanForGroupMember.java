/*
 * Serializable record for one member of an XMPP group: ids, user name, nickname, region, role
 * names, mobile and a local-storage flag.
 */
package com.sellatec.train.newbean;

import java.io.Serializable;

/**
 * 
 * 功能： 用于存储Xmpp的时候群组成员信息
 * 
 *
 */
public class BeanForGroupMember implements Serializable
{
    
    private static final long serialVersionUID = 1L;

    public String id;
    
    public String gusername;
    
    public String guserid;

    public String groupid;
    
    public String nickName;

    public String region;

    public String province;

    public String leader;
    
    public String rolenames;

    public String createtime;

    public String mobile;

    /**
     * 代表是否存在本地
     */
    public boolean exist;

    /**
     * Returns an empty string, so logging a member shows none of its fields.
     */
    public String toString()
    {
    	return "";
    }
}
