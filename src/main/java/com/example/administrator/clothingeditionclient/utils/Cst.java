/*
 * Holds app-wide constants and builds date strings for query ranges. SERVER_URL is a mutable
 * static, so assigning it redirects every request that concatenates it afterwards. The day helpers
 * format a Calendar as yyyy-MM-dd through format. The day-and-time helpers append a fixed time of
 * day, and the year helpers build their strings from the current year alone.
 */
package com.example.administrator.clothingeditionclient.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 常量：服务器地址、权限编码、功能编码、日期
 */
public class Cst {
    /** 服务器地址，不带结尾的 / */
    public static String SERVER_URL = "http://127.0.0.1:8080";
    /** 扫码方式：true 摄像头，false 红外 */
    public static boolean isphoto = true;

    /** 列表加载方式 */
    public static class ActionType {
        public static final int reset = 0; // 重新加载
        public static final int append = 1; // 追加下一页
    }

    /** 功能编码 */
    public static class Item {
        public static final String ORDER_REPORT = "ORDER_REPORT"; // 采购查询
        public static final String ORDER_REPORT_DETAIL = "ORDER_REPORT_DETAIL";
        public static final String ORDER_REPORT_DETAIL_UPUNTIL = "ORDER_REPORT_DETAIL_UPUNTIL";
        public static final String SALES_QUERY = "SALES_QUERY"; // 销售查询
        public static final String SALES_QUERY_DETAIL = "SALES_QUERY_DETAIL";
        public static final String SALES_QUERY_DETAIL_UPUNTIL = "SALES_QUERY_DETAIL_UPUNTIL";
        public static final String STOCK_LIST = "STOCK_LIST"; // 库存查询
        public static final String ARAP_LIST = "ARAP_LIST"; // 应收应付
        public static final String ARAP_LIST_DETAIL = "ARAP_LIST_DETAIL";
        public static final String CASH_BANK = "CASH_BANK"; // 现金银行
        public static final String CASH_BANK_DETAIL = "CASH_BANK_DETAIL";
        public static final String STOCK_TAKING = "STOCK_TAKING"; // 库存盘点
        public static final String SALE_RANK = "SALE_RANK"; // 销售排行
        public static final String BUSINESS_STATE = "BUSINESS_STATE"; // 经营状况
        public static final String MEMBER = "MEMBER"; // 会员管理
        public static final String SUMMARY_TODAY = "SUMMARY_TODAY"; // 门店汇总
        public static final String SUMMARY_MOUTH = "SUMMARY_MOUTH";
        public static final String SUMMARY_YEAR = "SUMMARY_YEAR";
    }

    /** 权限编码，同 MajorConstants */
    public static class Auth {
        /**
         * Permission codes are strings, so they must be compared with equals; as text, "10" sorts
         * before "9".
         */
        public static final String LOOK_AUTH = "1"; // 查阅
        public static final String ADD_AUTH = "2"; // 新增
        public static final String UPDATE_AUTH = "3"; // 修改
        public static final String AUDIT_AUTH = "7"; // 审核
        public static final String CANCLE_AUTH = "9"; // 作废
        public static final String UNCANCLE_AUTH = "10"; // 反作废
    }

    private static final String DAY = "yyyy-MM-dd";

    private static String format(Calendar c, String pattern) {
        // A new SimpleDateFormat is made on each call, in the default locale and time zone, so no
        // formatter instance is shared between threads.
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    private static String day(int field, int amount) {
        Calendar c = Calendar.getInstance();
        // Calendar.add carries into larger fields and clamps the day. DATE -7 from the 3rd lands
        // in the previous month, and MONTH -1 from the 31st, when the previous month has 30 days,
        // gives the 30th.
        c.add(field, amount);
        return format(c, DAY);
    }

    /** 今天 */
    public static String getTuday() {
        return day(Calendar.DATE, 0);
    }

    /** 本月第一天 */
    public static String getToday() {
        Calendar c = Calendar.getInstance();
        // Only the day is set to 1, so month and year stay current, which gives the first of this
        // month.
        c.set(Calendar.DAY_OF_MONTH, 1);
        return format(c, DAY);
    }

    /** 明天 */
    public static String getMingTianday() {
        return day(Calendar.DATE, 1);
    }

    /** 一个月前的今天 */
    public static String getLastMonth() {
        return day(Calendar.MONTH, -1);
    }

    public static String get7day() {
        return day(Calendar.DATE, -7);
    }

    public static String get30day() {
        return day(Calendar.DATE, -30);
    }

    public static String get1year() {
        // YEAR -1 keeps month and day, except that a leap day clamps to the 28th of February of
        // the previous year.
        return day(Calendar.YEAR, -1);
    }

    /** 今天 00:00:00 */
    public static String getTadayOneTaday() {
        // The date-time helpers form a full-day range; 23:59:59 in the end helper makes the range
        // end on the last second of the day.
        return getTuday() + " 00:00:00";
    }

    /** 今天 23:59:59 */
    public static String getTodayLastTaday() {
        return getTuday() + " 23:59:59";
    }

    /** 今年 1 月 1 日 00:00:00 */
    public static String getYearTaday() {
        // Uses only the current year number, so the range covers the whole calendar year whatever
        // today's date is.
        return Calendar.getInstance().get(Calendar.YEAR) + "-01-01 00:00:00";
    }

    /** 今年 12 月 31 日 23:59:59 */
    public static String getYearLastTaday() {
        return Calendar.getInstance().get(Calendar.YEAR) + "-12-31 23:59:59";
    }
}
