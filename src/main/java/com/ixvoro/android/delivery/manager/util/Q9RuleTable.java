/*
 * Holds a fixed, ordered list of waybill rules built in a static block. findRule looks up the
 * first rule whose prefix and exact total length fit a given number, so list order decides between
 * overlapping prefixes. processRule delegates to findRule, and isMasterPrefix tests a fixed "63"
 * prefix.
 */
package com.ixvoro.android.delivery.manager.util;

import android.text.TextUtils;

import com.ixvoro.android.delivery.model.Q9Rule;

import java.util.ArrayList;
import java.util.List;

/**
 * Quick9 barcode rule table for waybill number processing.
 * Maintains a static list of Quick9 rules used to match waybill numbers
 * by prefix and total length.
 */
public class Q9RuleTable {

    /**
     * Filled once by the static block when the class is first loaded; nothing in this class
     * removes or replaces entries.
     */
    private static final List<Q9Rule> rules = new ArrayList<>();

    static {
        // Insertion order matters because findRule returns the first fit. Several entries carry a
        // string that extends a later entry's, such as "0000000" before "0000" and "000", "02000"
        // before "02", "HD00000" before "HD", and "639" before "63". The single-character "6"
        // entry comes last, after "61", "63", "639", "649" and "66". Reordering these lines can
        // change which rule a number resolves to.
        rules.add(new Q9Rule("007", "\u7269\u6599\u90e8\u53d1\u8d27\u9762\u5355", "0000000", 6, 13, "\u666e\u901a"));
        rules.add(new Q9Rule("001", "\u56db\u8054\u5355", "0000", 9, 13, "\u666e\u901a"));
        rules.add(new Q9Rule("002", "\u4e94\u8054\u5355", "000", 10, 13, "\u666e\u901a"));
        rules.add(new Q9Rule("003", "\u4e09\u8054\u5355", "C0000", 8, 13, "\u666e\u901a"));
        rules.add(new Q9Rule("004", "\u4ee3\u6536", "D000", 9, 13, "\u4ee3\u6536\u8d27\u6b3e"));
        rules.add(new Q9Rule("006", "\u5230\u4ed8\u9762\u5355", "B000", 9, 13, "\u5230\u4ed8"));
        rules.add(new Q9Rule("011", "\u5e7f\u4e1c\u4e94\u8054\u53551", "02000", 8, 13, "\u666e\u901a"));
        rules.add(new Q9Rule("010", "\u5e7f\u4e1c\u4e94\u8054\u53552", "02", 11, 13, "\u666e\u901a"));
        rules.add(new Q9Rule("013", "\u53d1\u8d27\u6807\u7b7e", "10", 10, 12, "\u666e\u901a"));
        rules.add(new Q9Rule("073", "\u5c01\u7bb1\u6807\u7b7e", "11", 10, 12, "\u666e\u901a"));
        rules.add(new Q9Rule("075", "O2O\u5bc4\u4ef6", "12", 8, 10, "\u666e\u901a"));
        rules.add(new Q9Rule("014", "VIP\u9762\u5355", "A000", 9, 13, "\u666e\u901a"));
        rules.add(new Q9Rule("015", "\u7279\u79cd\u9762\u5355", "BXA0", 9, 13, "\u4fdd\u4ef7\u5355"));
        rules.add(new Q9Rule("016", "\u5e7f\u4e1c\u5b50\u6bcd\u5355", "Z0000", 8, 13, "\u666e\u901a"));
        rules.add(new Q9Rule("017", "\u5e7f\u4e1c\u56de\u5355", "HD00000", 6, 13, "\u56de\u5355"));
        rules.add(new Q9Rule("018", "\u6dd8\u5b9d\u9762\u5355", "E000", 9, 13, "\u666e\u901a"));
        rules.add(new Q9Rule("019", "\u56de\u5355\u4e13\u7528", "HD", 11, 13, "\u56de\u5355"));
        rules.add(new Q9Rule("020", "\u4e2d\u5fc3\u53d1\u8f66\u5355", "FC", 11, 13, "\u666e\u901a"));
        rules.add(new Q9Rule("021", "TEST", "TEST", 9, 13, "\u666e\u901a"));
        rules.add(new Q9Rule("022", "\u73ed\u8f66\u5c01\u6263", "Q", 8, 9, "\u666e\u901a"));
        rules.add(new Q9Rule("023", "\u56db\u8054\u5355(128\u7801)", "21", 10, 12, "\u666e\u901a"));
        rules.add(new Q9Rule("024", "\u4e94\u8054\u5355(128\u7801)", "22", 10, 12, "\u666e\u901a"));
        rules.add(new Q9Rule("025", "\u4e09\u8054\u5355(128\u7801)", "23", 10, 12, "\u666e\u901a"));
        rules.add(new Q9Rule("026", "\u4ee3\u6536(128\u7801)", "24", 10, 12, "\u4ee3\u6536\u8d27\u6b3e"));
        rules.add(new Q9Rule("027", "\u5230\u4ed8\u9762\u5355(128\u7801)", "25", 10, 12, "\u5230\u4ed8"));
        rules.add(new Q9Rule("028", "\u7269\u6599\u90e8\u53d1\u8d27\u9762\u5355(128\u7801)", "26", 10, 12, "\u666e\u901a"));
        rules.add(new Q9Rule("029", "\u5e7f\u4e1c\u4e94\u8054\u53552(128\u7801)", "27", 10, 12, "\u666e\u901a"));
        rules.add(new Q9Rule("030", "\u5e7f\u4e1c\u4e94\u8054\u53551(128\u7801)", "28", 10, 12, "\u666e\u901a"));
        rules.add(new Q9Rule("032", "\u53d1\u8d27\u6807\u7b7e(128\u7801)", "30", 10, 12, "\u666e\u901a"));
        rules.add(new Q9Rule("033", "VIP(128\u7801)", "31", 10, 12, "\u666e\u901a"));
        rules.add(new Q9Rule("034", "\u7279\u79cd\u9762\u5355(128\u7801)", "32", 10, 12, "\u4fdd\u4ef7\u5355"));
        rules.add(new Q9Rule("035", "\u5e7f\u4e1c\u5b50\u6bcd\u5355(128\u7801)", "33", 10, 12, "\u666e\u901a"));
        rules.add(new Q9Rule("036", "\u5e7f\u4e1c\u56de\u5355(128\u7801)", "34", 10, 12, "\u56de\u5355"));
        rules.add(new Q9Rule("037", "\u6dd8\u5b9d\u4e13\u7528(128\u7801)", "35", 10, 12, "\u666e\u901a"));
        rules.add(new Q9Rule("038", "\u56de\u5355\u4e13\u7528(128\u7801)", "360", 9, 12, "\u56de\u5355"));
        rules.add(new Q9Rule("039", "\u4e2d\u5fc3\u53d1\u8f66\u5355(128\u7801)", "37", 10, 12, "\u666e\u901a"));
        rules.add(new Q9Rule("040", "\u5185\u4ef6\u4fe1\u5c01(128\u7801)", "41", 10, 12, "\u666e\u901a"));
        rules.add(new Q9Rule("041", "\u73ed\u8f66\u5c01\u53e3(128\u7801)", "39", 10, 12, "\u666e\u901a"));
        rules.add(new Q9Rule("042", "\u5185\u4ef6", "HTKY", 9, 13, "\u666e\u901a"));
        rules.add(new Q9Rule("043", "\u5e7f\u4e1c\u56de\u53552", "GDHD", 9, 13, "\u56de\u5355"));
        rules.add(new Q9Rule("044", "\u5317\u4eac\u4ee3\u6536\u8d27\u6b3e", "K8", 11, 13, "\u4ee3\u6536\u8d27\u6b3e"));
        rules.add(new Q9Rule("045", "\u7269\u6599\u53d1\u653e\u9762\u5355", "HTWL", 9, 13, "\u666e\u901a"));
        rules.add(new Q9Rule("046", "\u5927\u5305\u5355", "40", 10, 12, "\u5927\u5305\u5355"));
        rules.add(new Q9Rule("047", "\u5206\u62e8\u5305\u7b7e", "42", 10, 12, "\u5927\u5305\u5355"));
        rules.add(new Q9Rule("050", "\u7535\u5b50\u9762\u5355(50)", "50", 12, 14, "\u666e\u901a"));
        rules.add(new Q9Rule("051", "\u7535\u5b50\u9762\u5355(51)", "51", 12, 14, "\u666e\u901a"));
        rules.add(new Q9Rule("052", "\u76f4\u8425\u70b9\u90e8\u9762\u5355", "61", 10, 12, "\u666e\u901a"));
        rules.add(new Q9Rule("060", "\u7279\u5927\u5305", "43", 10, 12, "\u5927\u5305\u5355"));
        rules.add(new Q9Rule("639", "\u4f9b\u5e94\u94fe\u56de\u5355\u4e13\u7528(\u4e3b\u5355)", "639", 9, 12, "\u666e\u901a"));
        rules.add(new Q9Rule("063", "\u56de\u5355\u4e13\u7528(\u4e3b\u5355)", "63", 10, 12, "\u666e\u901a"));
        rules.add(new Q9Rule("070", "\u83dc\u9e1f\u7535\u5b50\u9762\u5355", "7", 13, 14, "\u666e\u901a"));
        rules.add(new Q9Rule("369", "\u4f9b\u5e94\u94fe\u56de\u5355\u4e13\u7528(\u8fd4\u5355)", "369", 9, 12, "\u56de\u5355"));
        rules.add(new Q9Rule("649", "\u4f9b\u5e94\u94fe\u4e13\u7528\u9762\u5355", "649", 9, 12, "\u666e\u901a"));
        rules.add(new Q9Rule("66", "\u4f18\u6d17\u9762\u5355", "66", 10, 12, "\u4f18\u6d17"));
        rules.add(new Q9Rule("58", "\u7535\u5b50\u9762\u5355(58)", "58", 14, 16, "\u666e\u901a"));
        rules.add(new Q9Rule("56", "\u7535\u5b50\u9762\u5355(56)", "56", 14, 16, "\u666e\u901a"));
        rules.add(new Q9Rule("60", "\u4eac\u4e1c\u7535\u5b50\u9762\u5355", "6", 13, 14, "\u666e\u901a"));
    }

    /**
     * Returns the live static list, not a copy, so anything a caller adds or removes changes what
     * findRule sees in every later lookup.
     */
    public static List<Q9Rule> getRules() {
        return rules;
    }

    /**
     * Finds a matching Quick9 rule for the given waybill number.
     */
    public static Q9Rule findRule(String waybillNumber) {
        // Null or empty input returns null without scanning.
        if (TextUtils.isEmpty(waybillNumber)) {
            return null;
        }
        for (Q9Rule rule : getRules()) {
            // Both tests must pass. A number with the right prefix but one character too many or
            // too few falls through to later rules, and to null if none fit. For an entry with
            // preString "Q" and totalLength 9, "Q12345678" matches while "Q1234567" does not.
            if (waybillNumber.startsWith(rule.preString) && waybillNumber.length() == rule.totalLength) {
                return rule;
            }
        }
        return null;
    }

    /**
     * Looks up the matching Quick9 rule for the waybill number; always returns null.
     */
    public static String processRule(String waybillNumber) {
        findRule(waybillNumber);
        return null;
    }

    public static boolean isMasterPrefix(String number) {
        // A null number throws NullPointerException because there is no empty check here. Numbers
        // starting with "639" also pass this test.
        return number.startsWith("63");
    }
}
