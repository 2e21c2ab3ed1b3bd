/*
 * Mutable static fields that screens share as process-wide state; their values are lost when the
 * process ends.
 */
package com.sellatec.util;

public class Constant {

	/** 是否从沃运营登录 */
	public static boolean isWoLogin = false;

	/** 首页排序筛选条件 */
	public static String filter_mainpage = null;

	/** 培训列表排序筛选条件 */
	public static String filter_trainlistpage = null;

	/** 考核筛选条件，"" 表示全部 */
	public static String filter_assessment = "";
}
