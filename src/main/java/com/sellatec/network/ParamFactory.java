/*
 * Builds query parameter maps for requests. createParamMap adds the stored username and ticket,
 * using empty strings when they are missing, plus fixed os type and client values;
 * createListParamMap adds paging values on top of those. The singleton's build and add calls reset
 * and fill a separate static map.
 */
package com.sellatec.network;

import com.sellatec.util.SharedTools;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于为所有请求添加公共参数
 */
public class ParamFactory {
    private static final ParamFactory factory = new ParamFactory();
    private static HashMap <String, String> mMap = new HashMap <>();

    public static Map <String, String> createMap() {
        return new HashMap <>();
    }

    public static ParamFactory getInstance() {
        return factory;
    }
    public static Map<String, String> createParamMap(){
        Map<String, String> paramMap = new HashMap<>();
        String username = SharedTools.getString("username", "");
        String ticket = SharedTools.getString("ticket", "");
        paramMap.put("username", username);
        paramMap.put("ticket", ticket);
        paramMap.put("osType", "1");
        paramMap.put("ua", "android");
        return paramMap;
    }

    public static Map<String, String> createListParamMap(int start, int count) {
        Map<String, String> map = createParamMap();
        // Values are turned into strings, so start 0 and count 10 become "0" and "10".
        map.put("start", String.valueOf(start));
        map.put("count", String.valueOf(count));
        return map;
    }

    public ParamFactory build() {
        // The map is static, so replacing it affects every caller.
        ParamFactory.mMap = new HashMap <>();
        return factory;
    }

    public ParamFactory add(String key, String value) {
        mMap.put(key, value);
        return factory;
    }

}
