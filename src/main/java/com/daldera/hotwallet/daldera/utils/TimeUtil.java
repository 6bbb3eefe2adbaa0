package com.daldera.hotwallet.daldera.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间有关的工具类
 */
public class TimeUtil {
    public static String times(String time){
        // time is read as a duration in milliseconds and split into whole days, hours, minutes
        // and seconds, independent of the time zone.
        long ms = Long.parseLong(time);
        String times=String.format("%02d天%02d时%02d分%02d秒", ms / 86400000L, ms / 3600000L % 24, ms / 60000L % 60, ms / 1000L % 60);
        return times;
    }


    /**
     * 将时间戳转为字符串
     *
     * @param cc_time
     * @return 时间字符串
     */
    public static String getDateToString(long cc_time) {
        return formatData("yyyy-MM-dd HH:mm:ss", cc_time);
    }

    /**
     * 描述：将时间戳转化为字符串
     * @param dataFormat 日期格式
     * @param timeStamp 时间戳
     * @return 返回日期字符串
     */
    public static String formatData(String dataFormat, long timeStamp) {
        String result = "";
        if (timeStamp == 0)
            return "";
        SimpleDateFormat format = new SimpleDateFormat(dataFormat);
        // timeStamp is in seconds; 0 gives an empty string rather than the epoch date.
        result = format.format(new Date(timeStamp * 1000));
        return result;
    }

}
