/*
 * Generic envelope for every server reply; data is typed per endpoint, and success means code
 * equals the string 200.
 */
package com.sellatec.network;

import android.text.TextUtils;

/**
 * http响应基类
 * "code": "200",//200：正常
 * "description": "",
 *  //data 详情见相应接口文档
 * "data": {}
 */
public class BaseResponse<T> {
    public static final String STATUS_SUCCESS = "200";
    public static final String STATUS_BUSINESS_ERR = "100";
    public static final String STATUS_PARAM_ERR = "400";
    public static final String STATUS_SERVER_ERR = "500";
    public String code;
    public T data;
    public String description;

    public boolean isSuccess(){
        // TextUtils.equals accepts a null code, which counts as failure.
        return TextUtils.equals(STATUS_SUCCESS,code);
    }
}
