/*
 * Static helpers for display: one re-shows a Toast on a timer to keep it up longer than a single
 * Toast lasts; the others turn raw values into text, namely a placeholder for null, a number
 * without trailing zeros, a status label and a millisecond timestamp formatted as a date.
 */
package com.example.administrator.clothingeditionclient.utils;

import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Toast 及数据格式化相关的工具类
 */
public class ToastUntil {
    public static  void showMyToast(final Toast toast, final int cnt) {
        // Each call starts two Timer threads, and the stopper cancels itself as well as the
        // repeater; a negative cnt makes schedule throw IllegalArgumentException.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                toast.show();
            }
        }, 0, 2700);

        //0代表马上启动这个timer，之后每2.7秒重新显示一次toast
        //cnt 毫秒后取消toast并停止timer
        final Timer stopper = new Timer();
        stopper.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                timer.cancel();
                stopper.cancel();
            }
        }, cnt);
    }

    /**
     * 检测数据是否为null
     * @param o  json扣出来的参数
     * @return   如果为null  返回一个空格 ，如果不是 返回 这个数据的字符串
     */
    public static String NullData(Object o){
        if(o==null){
            // A single space rather than an empty string, so an isEmpty check on the result is
            // false for null input.
            return " ";
        }return o.toString();
    }

    //如果字符串包含"."，去掉小数末尾多余的0以及末尾的小数点
    public static String subZeroAndDot(String s){
        // This check keeps integers intact: "1200" stays as is, while "12.500" becomes "12.5" and
        // "3.00" becomes "3". A string starting with "." has index 0 and is left unchanged.
        if(s.indexOf(".") > 0){
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

     /**
      * 关于状态的描述
      *已作废，已审核，已保存
      * @param delStatus
      * @param auditStatus
      * @return
      */
     public static String getstatusText(String delStatus,String auditStatus){
         String string="";
         // "true".equals tolerates null, and the deleted flag wins, so delStatus "true" with
         // auditStatus "true" still gives the cancelled label.
         if("true".equals(delStatus)){
             string="已作废";
         }else if("true".equals(auditStatus)){
             string="已审核";
         }else {
             string="已保存";
         }
         return string;
     }


    // 时间戳转化为日期的方法
    public static String stampToDate(String timestamp) {
        String pattern = "yyyy-MM-dd";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        // new Long(String) parses like Long.parseLong, so null or non-digit input throws
        // NumberFormatException; the date is rendered in the device's default time zone.
        long l = new Long(timestamp);
        return simpleDateFormat.format(new Date(l));

    }

    public static String stampDate(String timestamp) {
        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        long l = new Long(timestamp);
        return simpleDateFormat.format(new Date(l));

    }
}
