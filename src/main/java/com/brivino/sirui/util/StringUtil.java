/*
 * Static string helpers: hex conversion, null-tolerant comparison and emptiness checks, joining,
 * numbered-placeholder substitution, a length check where some characters weigh two, coordinate
 * and date parsing, and byte-to-hex output.
 */
package com.brivino.sirui.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;

public class StringUtil{

    public static int hex2Octal(String hex){
        // Parses base 16, so "ff" gives 255; input that is not hex throws NumberFormatException.
        return Integer.valueOf(hex, 16);
    }

    public static long hex2LongOctal(String hex){
        return Long.valueOf(hex, 16);
    }

    public static String octal2Hex(long chars){
        return Long.toHexString(chars);
    }
    public static String toHexString(long chars){
        return Long.toHexString(chars);
    }

    public static String short2Hex(int octal){
        // Keeps only the low 16 bits, so -1 gives "ffff" rather than "ffffffff".
        return Integer.toHexString(octal & 0Xffff);
    }

    public static boolean isEqual(String left, String right){
        // True when both are null or when both hold equal text; a single null gives false.
        return (left == null && right == null) || (left != null && left.equals(right));
    }


    public static String join(String[] str, String s){
        if(str == null){
            return null;
        }
        if(str.length == 0){
            return "";
        }
        StringBuilder str1 = new StringBuilder();
        for(String aStr : str){
            str1.append(s).append(aStr);
        }
        // Each element gets the separator in front, and the leading one is cut off: {"a","b"} with
        // "," builds ",a,b" and returns "a,b".
        return str1.toString().substring(s.length());
    }

    public static boolean isNotEqual(String right, String left){
        // Gives the inverse of isEqual: two nulls count as equal, and a single null counts as
        // different.
        if(right != null){
            return !right.equals(left);
        }
        else{
            return left != null;
        }

    }

    //格式化字符串
    public static String formats(String format, String... parameters){
        // i advances only for non-empty parameters, so a blank one uses no placeholder:
        // formats("{0}-{1}", "", "x") gives "x-{1}".
        int i = 0;
        for(String parameter : parameters){
            if(isNotEmpty(parameter)){
                try{
                    // The parameter is quoted so $ and \ are taken literally; if the replace
                    // throws, the placeholder stays and the index still moves on.
                    format = format.replaceAll("\\{" + i + "\\}", Matcher.quoteReplacement(parameter));
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                i++;
            }
        }
        return format;
    }

    public static boolean isNotEmpty(Object value){
        // The value's toString is trimmed, so "   " counts as empty.
        return !(value == null || value.toString().trim().length() == 0);
    }
    public static boolean isEmpty(Object value){
        return value == null || value.toString().trim().length() == 0;
    }

    public static boolean isInLengthRange(String value, int minLength, int maxLength){
        String chinese = "[\u0391-\uFFE5]";
        /* 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1 */
        int valueLength = 0;
        for(int i = 0; i < value.length(); i++){
            /* 获取一个字符 */
            String temp = value.substring(i, i + 1);
            /* 判断是否为中文字符 */
            if(temp.matches(chinese)){
                /* 中文字符长度为2 */
                valueLength += 2;
            }
            else{
                /* 其他字符长度为1 */
                valueLength += 1;
            }
        }
        return valueLength >= minLength && valueLength <= maxLength;
    }


    //经纬度转换
    public static double coordinatesTransition(String str){
        // Null or blank input gives 0, text that does not parse gives 3600.0, and anything else
        // gives the parsed value; "abc" returns 3600.0.
        double x = 3600.00;
        if(str != null && !str.trim().equals("")){
            try{
                x = Double.parseDouble(str);
            }
            catch(Exception e){
                x = 3600.00;
            }
        }
        else{
            x = 0;
        }
        return x;
    }


    public static Date parseDate(String strFormat, String dateValue){
        if(dateValue == null){
            return null;
        }


        if(strFormat == null){
            // A null pattern falls back to date-time seconds precision; any parse failure is
            // swallowed and null is returned.
            strFormat = "yyyy-MM-dd HH:mm:ss";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(strFormat);
        Date parseDate = null;
        try
        {
            parseDate = sdf.parse(dateValue);

        }
        catch (Exception e){

        }
        return parseDate;
    }
    /*
     * 选择日期
     */
    public static String chooseDate(String date){
        if(isEmpty(date)){
            return "请选择日期";
        }
        else{
            // Keeps the first ten characters, the length of a yyyy-MM-dd value; a shorter
            // non-empty string returns the same prompt as an empty one.
            if(date.length()>=10){
                return date.substring(0, 10);
            }else{
                return "请选择日期";
            }

        }

    }


    public static String bytesToHexString(byte[] src){
        StringBuilder stringBuilder = new StringBuilder("");
        if(src!=null && src.length>0){
            for(int i=0;i<src.length;i++){
                // Masks each byte to 0 to 255 and pads it to two digits, so -1 gives "ff" and 10
                // gives "0a"; a null or empty array returns null, not "".
                int v = src[i]&0xff;
                String hv = Integer.toHexString(v);
                if(hv.length()<2){
                    stringBuilder.append(0);
                }
                stringBuilder.append(hv);
            }
            return stringBuilder.toString();
        }
        else{
            return null;
        }

    }
}
