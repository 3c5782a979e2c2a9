package com.lanberen.itooth.model;

import java.io.Serializable;
import java.util.List;

/**
 * The signed-in account as the server returns it on login: the user and their babies. Kept in
 * ACache under "user", so it and every nested class are Serializable. An empty instance (user
 * null) is posted on the EventBus as a "refresh" signal.
 */
public class LoginUserModel implements Serializable {

    private UserEntity user;
    private List<BabyEntity> baby;

    public UserEntity getUser() {
        return user;
    }

    public List<BabyEntity> getBaby() {
        return baby;
    }

    public void setBaby(List<BabyEntity> baby) {
        this.baby = baby;
    }

    /**
     * The account: token, name, avatar, infoSource (1 phone, 2..6 a social platform) and the baby
     * currently chosen.
     */
    public static class UserEntity implements Serializable {

        private String userToken;
        private String name;
        private String headurl;
        private int infoSource;
        private String currentBabyId;

        public String getUserToken() {
            return userToken;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHeadurl() {
            return headurl;
        }

        public void setHeadurl(String headurl) {
            this.headurl = headurl;
        }

        public int getInfoSource() {
            return infoSource;
        }

        public String getCurrentBabyId() {
            return currentBabyId;
        }

        public void setCurrentBabyId(String currentBabyId) {
            this.currentBabyId = currentBabyId;
        }
    }

    /**
     * One baby: profile (gender 1 boy, hand 0 left / 1 right, time = brushing seconds as text),
     * progress (level, today's brushTimes 0..3, health and accuracy percent, totalBrushSeconds,
     * brushUseDays), the bound brush (brushAdd "" = none), the growth task and the week chart data.
     */
    public static class BabyEntity implements Serializable {

        private String babyId;
        private String name;
        private String headurl;
        private String birthday;
        private int gender;
        private int hand;
        private String time;
        private int level;
        private int brushTimes;
        private int health;
        private int accuracy;
        private int totalBrushSeconds;
        private int brushUseDays;
        private String brushId;
        private String brushAdd;
        private TaskEntity task;
        private List<DataEntity> data;

        public String getBabyId() {
            return babyId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHeadurl() {
            return headurl;
        }

        public void setHeadurl(String headurl) {
            this.headurl = headurl;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getHand() {
            return hand;
        }

        public void setHand(int hand) {
            this.hand = hand;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getLevel() {
            return level;
        }

        public int getBrushTimes() {
            return brushTimes;
        }

        public int getHealth() {
            return health;
        }

        public int getAccuracy() {
            return accuracy;
        }

        public int getTotalBrushSeconds() {
            return totalBrushSeconds;
        }

        public int getBrushUseDays() {
            return brushUseDays;
        }

        public String getBrushId() {
            return brushId;
        }

        public void setBrushId(String brushId) {
            this.brushId = brushId;
        }

        public String getBrushAdd() {
            return brushAdd;
        }

        public void setBrushAdd(String brushAdd) {
            this.brushAdd = brushAdd;
        }

        public TaskEntity getTask() {
            return task;
        }

        public List<DataEntity> getData() {
            return data;
        }

        /**
         * Progress of the growth plan: stars collected (currt) out of target; target 0 = no plan.
         */
        public static class TaskEntity implements Serializable {

            private int target;
            private int currt;

            public int getTarget() {
                return target;
            }

            public void setTarget(int target) {
                this.target = target;
            }

            public int getCurrt() {
                return currt;
            }

            public void setCurrt(int currt) {
                this.currt = currt;
            }
        }

        /**
         * One day of the week chart: the date as key and that day's values.
         */
        public static class DataEntity implements Serializable {

            private String key;
            private List<Integer> value;

            public String getKey() {
                return key;
            }

            public List<Integer> getValue() {
                return value;
            }
        }
    }
}
