/*
 * Turns Chinese text into toneless lowercase pinyin one character at a time, and builds from it a
 * sort key that starts with an uppercase letter, or with "#" followed by the pinyin. Both methods
 * share one output format, which the static block configures once.
 */
package com.ixvoro.android.discovery.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtil {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /**
     * 汉字转成不带声调的小写拼音，其他字符原样保留，如 "张三a" -> "zhangsana"
     */
    public static String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyin = null;
            try {
                // pinyin4j returns null for characters that are not Chinese, so those fall through
                // to the lowercase branch below.
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (pinyin != null && pinyin.length > 0) {
                // A character with several readings takes the first one.
                sb.append(pinyin[0]);
            } else {
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }

    /**
     * 首字母大写的拼音；不以字母开头时为 "#" 开头
     */
    public static String toSortKey(String text) {
        String pinyin = toPinyin(text);
        if (pinyin.isEmpty() || !UrlUtil.startsWithLetter(pinyin)) {
            // Both null and "" give "#", and "3a" gives "#3a".
            return "#" + pinyin;
        }
        // "张三" becomes "zhangsan" and then "Zhangsan".
        return pinyin.substring(0, 1).toUpperCase() + pinyin.substring(1);
    }
}
