package com.lanberen.itooth.model;

import java.io.Serializable;
import java.util.List;

/**
 * The user's points (/point/get): total and today's points, today's entries and the history.
 */
public class PointModel implements Serializable {

    private String totalPoint;
    private String todayPoint;
    private List<TodayDetailEntity> todayDetail;
    private List<HistoryEntity> history;

    public String getTotalPoint() {
        return totalPoint;
    }

    public String getTodayPoint() {
        return todayPoint;
    }

    public List<TodayDetailEntity> getTodayDetail() {
        return todayDetail;
    }

    public List<HistoryEntity> getHistory() {
        return history;
    }

    /**
     * One of today's point entries. valueColor is a colour code ("g"/"b"); parent marks a header row.
     */
    public static class TodayDetailEntity implements Serializable {

        private String title;
        private String subTitle;
        private String value;
        private String valueColor;
        private boolean parent;

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getValue() {
            return value;
        }

        public String getValueColor() {
            return valueColor;
        }

        public boolean isParent() {
            return parent;
        }
    }

    /**
     * One history entry of a day. The client inserts day header rows with parent set to true.
     */
    public static class HistoryEntity implements Serializable {

        private String day;
        private String title;
        private String subTitle;
        private String value;
        private String valueColor;
        private boolean parent;

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getValue() {
            return value;
        }

        public String getValueColor() {
            return valueColor;
        }

        public boolean isParent() {
            return parent;
        }

        public void setParent(boolean parent) {
            this.parent = parent;
        }
    }
}
