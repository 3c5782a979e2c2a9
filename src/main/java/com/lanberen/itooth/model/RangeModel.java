/*
 * Holds a ranking: the viewer's own entry and a list of ranked entries. Each entry has a rank and
 * a times count; list entries also carry gender, name and avatar URL. The setter stores the given
 * list itself, with no copy and no check.
 */
package com.lanberen.itooth.model;

import java.util.List;

public class RangeModel {

    private MeEntity me;
    private List<RankListEntity> rankList;

    public void setMe(MeEntity me) {
        this.me = me;
    }

    public void setRankList(List<RankListEntity> rankList) {
        this.rankList = rankList;
    }

    public MeEntity getMe() {
        return me;
    }

    public List<RankListEntity> getRankList() {
        return rankList;
    }

    /**
     * The viewer's own position: times and rank only, with no profile fields.
     */
    public static class MeEntity {

        private int times;
        private int rank;

        public void setTimes(int times) {
            this.times = times;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getTimes() {
            return times;
        }

        public int getRank() {
            return rank;
        }
    }

    /**
     * One ranked person: the profile fields, plus the same times and rank pair as MeEntity.
     */
    public static class RankListEntity {

        /**
         * An int code; nothing in this class checks its value.
         */
        private int gender;
        private int times;
        private String name;
        private int rank;
        private String headurl;

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setHeadurl(String headurl) {
            this.headurl = headurl;
        }

        public int getGender() {
            return gender;
        }

        public int getTimes() {
            return times;
        }

        public String getName() {
            return name;
        }

        public int getRank() {
            return rank;
        }

        public String getHeadurl() {
            return headurl;
        }
    }
}
