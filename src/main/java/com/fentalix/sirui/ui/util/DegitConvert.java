/*
 * Writes zero or a positive int in Chinese numerals. Up to four digits it reads each digit with 十,
 * 百 or 千, folding a run of zeros into one 零; larger numbers split at 万 and recurse on both halves.
 */
package com.fentalix.sirui.ui.util;

/**
 * 阿拉伯数字转中文数字, e.g. 1 → 一, 12 → 十二, 25 → 二十五, 105 → 一百零五.
 */
public class DegitConvert {
    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNITS = {"", "十", "百", "千"};

    public static String convert(int number) {
        if (number == 0) {
            return DIGITS[0];
        }
        if (number >= 10000) {
            int rest = number % 10000;
            // For 10500: the high part gives 一, the rest 500 is below 1000 so 零 is inserted,
            // giving 一万零五百.
            return convert(number / 10000) + "万" + (rest == 0 ? "" : (rest < 1000 ? DIGITS[0] : "") + convert(rest));
        }
        String s = String.valueOf(number);
        StringBuilder sb = new StringBuilder();
        boolean zero = false;
        for (int i = 0; i < s.length(); i++) {
            int d = s.charAt(i) - '0';
            int unit = s.length() - 1 - i;
            if (d == 0) {
                // A zero is only noted, so trailing zeros add nothing and inner ones add a single
                // 零 before the next digit; 1005 gives 一千零五.
                zero = true;
                continue;
            }
            if (zero) {
                sb.append(DIGITS[0]);
                zero = false;
            }
            // 10-19 read 十, 十一 ... not 一十
            if (!(d == 1 && unit == 1 && i == 0)) {
                sb.append(DIGITS[d]);
            }
            sb.append(UNITS[unit]);
        }
        return sb.toString();
    }
}
