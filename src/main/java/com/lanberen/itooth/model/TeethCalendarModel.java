package com.lanberen.itooth.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * One cell of the brushing calendar. The server (/brushtimes/month_V2) sends day ("yyyy-MM-dd"),
 * state ("b"/"g"/""), count and detailData; num, lunarNum, today and date are filled by the client.
 * Padding cells keep num 0 and date null.
 */
public class TeethCalendarModel implements Serializable {

    private int num;
    private String lunarNum;
    private boolean today;
    private Date date;
    /**
     * "" by default: the adapter compares it on padding cells too.
     */
    private String state = "";
    private int count;
    private String day;
    private List<DetailDataEntity> detailData;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getLunarNum() {
        return lunarNum;
    }

    public void setLunarNum(String lunarNum) {
        this.lunarNum = lunarNum;
    }

    public boolean isToday() {
        return today;
    }

    public void setToday(boolean today) {
        this.today = today;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDay() {
        return day;
    }

    public List<DetailDataEntity> getDetailData() {
        return detailData;
    }

    public void setDetailData(List<DetailDataEntity> detailData) {
        this.detailData = detailData;
    }

    /**
     * One brushing of the day: start time "HH:mm", duration in seconds and accuracy percent.
     */
    public static class DetailDataEntity implements Serializable {

        private String mmss;
        private int duration;
        private int accuracy;

        public String getMmss() {
            return mmss;
        }

        public int getDuration() {
            return duration;
        }

        public int getAccuracy() {
            return accuracy;
        }
    }
}
