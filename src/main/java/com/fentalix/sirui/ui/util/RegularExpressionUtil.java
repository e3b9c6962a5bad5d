/*
 * Regex helpers for Chinese landline and mobile numbers. isMobile checks a whole string. getPhone
 * and getTel find every match in a text and return the joined numbers along with the text with
 * matches replaced by 联系客服. The two finders share one static map, so each call overwrites the
 * entries earlier callers received.
 */
package com.fentalix.sirui.ui.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则表达式
 */
public class RegularExpressionUtil {

    private static Map<String,String> map=new HashMap<>();
    /**
     * 电信详情的正则表达式
     */
    public static final String TEL_REX="[0][0-9]{2,3}-[0-9]{5,10}";
    /**
     * 手机的正则表达式
     */
    public static final String PHONE_REX="[1]([3][0-9]{1}|59|58|88|89)[0-9]{8}";

    /**
     * 判断是否是手机号
     */
    public static String isMobile(String mobiles) {
        // Strings longer than 9 characters must be a full landline whose area digits exclude 0.
        // Shorter strings must be 6 to 9 digits not starting with 0. Example: 021-5555666 is
        // returned as is, while 1234567890 has 10 characters, fails the landline pattern and gives
        // an empty string.
        boolean result=false;
        Pattern pTel = Pattern.compile("[0][1-9]{2,3}-[0-9]{5,10}");
        Pattern p2 = Pattern.compile("[1-9]{1}[0-9]{5,8}");
        Matcher pMatcher;
        if(mobiles.length()>9){
            pMatcher = pTel.matcher(mobiles);
            result = pMatcher.matches(); //全部匹配
        }else {
             pMatcher = p2.matcher(mobiles);
             result = pMatcher.matches(); //全部匹配
        }
        String result_M="";
        if(result){
            // matches() has consumed the matcher, so it is reset first. Because the whole string
            // matched, find yields that same string.
            pMatcher.reset();
            while (pMatcher.find())
            {
                result_M=pMatcher.group();
            }
        }
        return result_M;
    }
    public static Map<String,String> getPhone(String s){
        // An empty string returns the map from the previous call unchanged, or an empty map if no
        // call has run yet.
        if(s.length()<=0){
            return map;
        }
        map=getResult(PHONE_REX,s);
        return map;
    }
    public static Map<String,String> getTel(String s){


        if(s.length()<=0){
            return map;
        }
        map=getResult(TEL_REX,s);
        return map;
    }

    /**
     * Writes into the shared static map and returns it, so getPhone and getTel hand out the same
     * instance.
     */
    private static Map<String,String> getResult(String reg,String s){

        Pattern pattern=Pattern.compile(reg);
        Matcher matcher=pattern.matcher( s);
        StringBuffer buffer=new StringBuffer();
        // All matches are joined by commas. "a 13812345678 b" gives phone 13812345678 and replace
        // "a 联系客服 b". With two matches each one is replaced in s.
        while (matcher.find()){
            buffer.append(matcher.group()).append(",");
        }
        int len=buffer.length();
        if(len>0){
            buffer.deleteCharAt(len-1);
        }
        String phone=buffer.toString();
        // 没有匹配到号码时不做替换
        String replace_s= phone.length()>0 ? matcher.replaceAll("联系客服") : s;
        map.put("phone",phone);
        map.put("replace",replace_s);

        return map;
    }

}
