/*
 * Serializable carrier for a list of CourseFilterBean sub-channels, so the whole list can be
 * passed as one object.
 */
package com.sellatec.train.newbean;

import com.sellatec.bean.CourseFilterBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 功能：传递筛选框subchannels实体到fragmentForDownloadManagerList
 * 
 *
 */
public class BeanForTransferSubChannelsList implements Serializable{
	
	
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list, so readers get an empty list rather than null unless the field is
	 * reassigned.
	 */
	public ArrayList<CourseFilterBean> subChannels = new ArrayList<CourseFilterBean>();
	
	/**
	 * ArrayList's own toString lists each element through that element's toString.
	 */
	public String toString(){
		StringBuilder builder = new StringBuilder();
		builder.append("CourseFilterBean").append("[subChannels=" + subChannels);
		return builder.toString();
	}

}
