/*
 * Validates 15- or 18-character ID numbers and reads age and a digit's parity from them.
 * checkValid checks the embedded date through DateUtil, widens 15-character numbers with
 * updateIdCard15To18, then compares the last character with getVerifyBit, which weights the first
 * 17 digits in getSum17. getGender and getAge read fixed positions without validating first.
 */
package com.torlelio.nurse.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class IdCardUtils {
    public static final String MASK_PATTERN_3_3 = "XXX*XXX";

    /**
     * Returns false unless the length is 15 or 18, the birth date parses and the last character
     * matches the computed check character; only date failures print a message.
     */
    public static boolean checkValid(String idCardNo) {
        boolean results = false;
        if (!"".equals(StringUtils.subStrNull(idCardNo))) {
            int length = idCardNo.length();
            if (length == 18 || idCardNo.length() == 15) {
                // 检验出生日期时间
                String testYear = idCardNo.substring(6, 10);
                String yearStart = "1900" ;
                String yearEnd = DateUtil.formatDate(new Date(), DateUtil.DatePattern.yyyy);
                // Only 18-character numbers get the year check: characters 7–10 must fall from
                // 1900 through the current year.
                if (length == 18
                        && (DateUtil.compareDate(testYear, DateUtil.DatePattern.yyyy, yearStart,
                        DateUtil.DatePattern.yyyy) < 0 || DateUtil.compareDate(
                        testYear, DateUtil.DatePattern.yyyy, yearEnd,
                        DateUtil.DatePattern.yyyy) > 0)) {
                    System.out.println("时间有效年限验证失败");
                }  else {
                    if (length == 18) {
                        if (!DateUtil.isRightFormat(idCardNo.substring(6, 14), DateUtil.DatePattern.yyyyMMdd)) {
                            System.out.println("时间格式填写错误");
                            return results;
                        }
                    } else {
                        // 15位身份证号处理
                        if (!DateUtil.isRightFormat(idCardNo.substring(6, 12), DateUtil.DatePattern.yyMMdd)) {
                            System.out.println("时间格式填写错误");
                            return results;
                        }
                        // The comparison below then runs on the widened form, whose last character
                        // getVerifyBit computed from the same first 17, so it matches whenever
                        // widening succeeded.
                        try {
                            idCardNo = updateIdCard15To18(idCardNo);
                        } catch (NumberFormatException e) {
                            return results;
                        }
                    }
                    String lastChar = idCardNo.substring(idCardNo.length() - 1, idCardNo.length());
                    try {
                        // Case-insensitive, so a lowercase x passes; a non-digit in the first 17
                        // throws NumberFormatException, treated as invalid.
                        results = (lastChar.equalsIgnoreCase(getVerifyBit(idCardNo)));
                    } catch (NumberFormatException e) {
                        results = false;
                    }
                }
            }
        }
        return results;
    }
    /**
     * Keeps characters 1–6, inserts 19 as the century, appends characters 7–15, then the check
     * character over those 17; needs at least 15 characters.
     */
    public static String updateIdCard15To18(String idCardNo_15) {
        StringBuilder sb = new StringBuilder(idCardNo_15.substring(0, 6));
        sb.append(19);
        sb.append(idCardNo_15.substring(6, 15));
        sb.append(getVerifyBit(sb.toString()));
        return sb.toString();
    }
    private static String getVerifyBit(String idCardNo) {
        int sum17 = getSum17(idCardNo);
        String[] lastChar = { "1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2" };
        // A weighted sum of 100 gives 100 % 11 = 1, selecting check character 0.
        int lastIndex = sum17 % 11;
        return lastChar[lastIndex];
    }
    private static int getSum17(String idCardNo) {
        if ("".equals(StringUtils.subStrNull(idCardNo))) {
            return -1;
        }
        String sub17 = idCardNo.substring(0, 17);
        int[] powers = new int[] { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
        int sum = 0;
        int powerIndex = 0;
        for (char ch : sub17.toCharArray()) {
            sum += Integer.parseInt(ch + "") * powers[powerIndex++];
        }
        return sum;
    }

    /**
     * Returns the parity of the 15th character for 15-character numbers or the 17th for
     * 18-character ones, else 0; a non-digit throws NumberFormatException.
     */
    public static int getGender(String idCardNo){
        int gender = 0;
        if (idCardNo.length() == 15){
            gender = Integer.valueOf(idCardNo.substring(14)).intValue()%2;
        }else if (idCardNo.length() == 18){
            gender = Integer.valueOf(idCardNo.substring(16,17)).intValue()%2;
        }
        return gender;
    }

    public static int getAge(String IdNo) {
        int age = 0;
        Calendar cal = new GregorianCalendar();
        int yearNow = cal.get(Calendar.YEAR);  //当前年
        // Calendar.MONTH counts from 0, so 1 is added to match the month in the number.
        int monthNow = cal.get(Calendar.MONTH) + 1;   //当前月
        int dayOfMonthNow = cal.get(Calendar.DATE);  //当前日
        int year = 0;
        int month = 0;
        int day = 0;
        if (IdNo.length() == 15) {
            // Two-digit years are read as 19xx; 18-character numbers hold year, month and day at
            // characters 7–14.
            year = Integer.valueOf(IdNo.substring(6, 8)).intValue() + 1900;
            month = Integer.valueOf(IdNo.substring(8, 10));
            day = Integer.valueOf(IdNo.substring(10, 12));
        }else if (IdNo.length() == 18) {
            year = Integer.valueOf(IdNo.substring(6, 10));
            month = Integer.valueOf(IdNo.substring(10, 12));
            day = Integer.valueOf(IdNo.substring(12, 14));
        }
        // This starts at the difference in years, then subtracts one before the birthday
        // month and day. For example, someone born 1990-06-15 gets 34 on 2024-06-10, then drops to
        // 33 because the day has not been reached.
        age=yearNow - year;   //年之差
        if(monthNow <= month) {
            if(monthNow == month) {
                if(dayOfMonthNow < day) age--;  //月相同，日不满，少一岁
            }else {
                age--;  //月不相同，少一岁
            }
        }
        return age;
    }
}
