package com.ixvoro.android.delivery.manager.util;

import android.text.TextUtils;

import com.ixvoro.android.delivery.manager.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Waybill number validation utilities.
 * Supports Luhn-like checksum validation for several prefixed formats,
 * 12-digit codes with prefix 40-43, and weak password checks.
 */
public class WaybillValidator {

    /**
     * Checks if a waybill number is valid using checksum or 9-digit code rules.
     */
    public static boolean isValidWaybill(String number) {
        // A 12-digit code with prefix 40 to 43 also passes here, because isValidChecksum falls
        // back to that check for numbers that fit no checksum format.
        return isValidChecksum(number) || isNineDigitCode(number);
    }

    /**
     * Validates a waybill number using its checksum digit.
     * Supports formats starting with "59" (16 chars), "714197" (14 chars) and "8" (14 chars);
     * other numbers fall back to the 12-digit code check.
     */
    public static boolean isValidChecksum(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        int length = number.length();
        // The check digit is at index 13. The Luhn body is indices 0-8, 10, 12, 14 and 15, so
        // indices 9 and 11 play no part in the checksum.
        if (number.startsWith("59") && length == 16) {
            String checkDigit = number.substring(length - 3, length - 2);
            String body = number.substring(0, length - 7)
                    + number.substring(length - 6, length - 5)
                    + number.substring(length - 4, length - 3)
                    + number.substring(length - 2);
            return isValidLuhn(body, checkDigit);
        }
        // The check digit at index 7 is taken out, and the remaining 13 characters, in order, form
        // the body.
        if (number.startsWith("714197") && length == 14) {
            String checkDigit = number.substring(length - 7, length - 6);
            String body = number.substring(0, length - 7) + number.substring(length - 6);
            return isValidLuhn(body, checkDigit);
        }
        // The check digit is at index 1. The body is the leading "8" followed by index 2 onward.
        if (number.startsWith("8") && length == 14) {
            String checkDigit = number.substring(1, 2);
            String body = "8" + number.substring(2);
            return isValidLuhn(body, checkDigit);
        }
        // A "59", "714197" or "8" number of any other length also ends up here and gets no
        // checksum check.
        return isValid12DigitCode(number);
    }

    /**
     * Standard Luhn over the body with the check digit appended: from the right, every second
     * digit is doubled. For example, body "7992739871" with check "3" sums to 70, so it passes.
     * Any non-digit character is logged and fails the check.
     */
    private static boolean isValidLuhn(String body, String checkDigit) {
        String concat = body + checkDigit.substring(0, 1);
        boolean doubleNext = false;
        int sum = 0;

        for (int i = concat.length() - 1; i >= 0; i--) {
            String digitStr = concat.substring(i, i + 1);
            int digit;
            try {
                digit = Integer.valueOf(digitStr);
            } catch (Exception e) {
                AppLogger.logError(e);
                return false;
            }
            if (doubleNext) {
                digit *= 2;
                // Subtracting 9 is the same as adding the two digits of the product; for example,
                // 7 doubles to 14, which gives 5.
                if (digit > 9) {
                    digit -= 9;
                }
            }
            doubleNext = !doubleNext;
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /**
     * Extracts the waybill number from a URL.
     * Returns the code if it's a valid 9-digit "8..." code, null if URL format but no valid code,
     * or the original string if not a URL.
     */
    public static String extractCodeFromUrl(String code) {
        String baseUrl = "https://links.example/s/";
        if (!TextUtils.isEmpty(code) && code.startsWith(baseUrl)) {
            // 47 is the character code of '/'. The base URL contains one, so the index is never
            // -1.
            int lastSlash = code.lastIndexOf(47);
            String extracted = code.substring(lastSlash + 1);
            // Only the prefix and length are checked; the other characters may be anything. Input
            // that is not such a URL, including null, is returned unchanged.
            if (TextUtils.isEmpty(extracted)
                    || !extracted.startsWith("8")
                    || extracted.length() != 9) {
                return null;
            }
            return extracted;
        }
        return code;
    }

    /**
     * Checks if the code is a 9-digit "8..." code.
     */
    public static boolean isNineDigitCode(String number) {
        // Characters after the leading 8 are not checked.
        return !TextUtils.isEmpty(number)
                && number.startsWith("8")
                && number.length() == 9;
    }

    /**
     * Checks if the code is a 12-digit code with prefix 40/41/42/43.
     */
    public static boolean isValid12DigitCode(String number) {
        return !TextUtils.isEmpty(number)
                && number.length() == 12
                && (number.startsWith("40")
                || number.startsWith("41")
                || number.startsWith("42")
                || number.startsWith("43"));
    }

    /**
     * Checks if the code is alphanumeric only.
     */
    public static boolean isAlphanumeric(String code) {
        return !TextUtils.isEmpty(code) && code.matches("[A-Za-z0-9]+");
    }

    /**
     * Checks if a password is weak (too short, contains the current site or user code,
     * repeated chars, or sequential chars).
     */
    public static boolean isWeakPassword(String password) {
        String siteName = UserSession.getSiteName();
        String userCode = UserSession.getUserCode();
        // The password must be non-null, and any one of these conditions makes it weak.
        return password.length() < 6
                || (siteName != null && password.contains(siteName))
                || (userCode != null && password.contains(userCode))
                || hasRepeatedChars(password)
                || hasSequence(password);
    }

    public static boolean hasRepeatedChars(String password) {
        // Matches one digit or letter followed by at least three more copies of it, for example
        // "x1111". The back-reference is case-sensitive, so "aAAA" does not match.
        Pattern pattern = Pattern.compile("([\\d]|[a-z]|[A-Z])\\1{3,}");
        return pattern.matcher(password).find();
    }

    public static boolean hasSequence(String password) {
        // Letter runs and digit runs are scanned separately, so "ab12" contains no run of four.
        // The first sequential run found ends the search.
        Pattern pattern = Pattern.compile("([a-zA-Z]{4,})|([\\d]{4,})");
        Matcher matcher = pattern.matcher(password);
        boolean hasSequential = false;
        while (matcher.find()) {
            hasSequential = isSequential(matcher.group());
            if (hasSequential) {
                break;
            }
        }
        return hasSequential;
    }

    /**
     * Returns true if the string contains four consecutive ascending or descending characters.
     */
    public static boolean isSequential(String str) {
        // Compares UTF-16 char codes, so "abcd" and "4321" count but "abCD" does not, because 'b'
        // and 'C' are not adjacent codes.
        List<Integer> digits = toIntList(str);
        if (digits.size() <= 1) {
            return false;
        }

        // diff 1 is a descending step, 0 an ascending step and -1 neither; a prevDiff of -1 means
        // no direction yet. count is the number of steps in the current same-direction run, so 3
        // steps means 4 characters.
        int prevDiff = -1;
        int count = 0;

        for (int i = 0; i < digits.size() - 1; i++) {
            int diff;
            if (digits.get(i) == digits.get(i + 1) + 1) {
                diff = 1;
            } else if (digits.get(i) == digits.get(i + 1) - 1) {
                diff = 0;
            } else {
                diff = -1;
            }

            if (diff == -1) {
                count = 0;
            } else if (diff != prevDiff && prevDiff != -1) {
                count = 1;
            } else {
                count++;
            }

            // Stopping here keeps a later non-sequential step from resetting count.
            if (count == 3) {
                break;
            }
            prevDiff = diff;
        }
        return count >= 3;
    }

    public static List<Integer> toIntList(String str) {
        char[] chars = str.toCharArray();
        List<Integer> result = new ArrayList<>();
        for (char c : chars) {
            result.add((int) c);
        }
        return result;
    }

    public static boolean isValidJdCode(String number) {
        return isValid12DigitCode(number);
    }

    /**
     * Both must pass: number as a 12-digit 40-43 code and checkNumber under isValidWaybill.
     */
    public static boolean isValidWaybillWithCheck(String number, String checkNumber) {
        return isValid12DigitCode(number) && isValidWaybill(checkNumber);
    }
}
