/*
 * Serializable entity for one download manager row. It pairs a FavouriteBean with the course's
 * extra items and keeps byte counters for a single file. updatePercent turns the number of
 * unfinished extras into a whole-number course percentage stored in percent.
 */
package com.sellatec.train.newbean;

import com.sellatec.bean.DetailExtrasBean;
import com.sellatec.bean.FavouriteBean;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 功能：download manager item的显示的实体 
 * 
 */
public class BeanForDownloadManagerItem implements Serializable{

	
	 /**
	  * 序列化id
	  */
	private static final long serialVersionUID = 1L;

	/**
	  * 信息实体
	  */
	 public FavouriteBean favoriteBean;
	 
	 /**
	  * 课程的extra item实体
	  */
	 public List<DetailExtrasBean> extrasBeans;


	 /**
	  * 文章的下载进度
	  */
	 public long percent;
	 
	 //存储相应文件下载了多少
	 public long downloadSize;
	 
	 /**
	  * 文件的总大小
	  */
	 public long mTotalSize;
	 
	 //存储当前课件里面还有多少没下载完
	 public int unfinishExtraCount;
	    
	 /**
	     * 
	     * 用来记录course的下载进度
	     */
	    public void updatePercent()
	    {
	        // Multiplies before dividing so integer division keeps the percentage. For example, 10
	        // extras with 3 unfinished give (10 - 3) * 100 / 10 = 70. The list must hold at least
	        // one item, since its size is the divisor.
	        if(extrasBeans != null){
	        	
	        	//用 (个数的总数 - 未完成的个数 )/个数的总数 算出百分比
	            percent = (extrasBeans.size() - unfinishExtraCount) * 100
	                / extrasBeans.size();
	        }
	    }
}
