package com.lanberen.itooth.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * The user's consultations (/consult/myConsult), split into answered (replay) and unanswered
 * (unreplay) ones.
 */
public class AskMyListModel implements Serializable {

    /**
     * The text form AskAdapter gives times when it turns a hot-list item into a ReplayBean.
     */
    private static final String TIME_PATTERN = "yyyy/MM/dd HH:mm:ss";

    private List<ReplayBean> replay;
    private List<ReplayBean> unreplay;

    public List<ReplayBean> getReplay() {
        return replay;
    }

    public List<ReplayBean> getUnreplay() {
        return unreplay;
    }

    /**
     * Reads a time written in TIME_PATTERN back into ms; text that does not parse gives 0.
     */
    private static long parseTime(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(TIME_PATTERN, Locale.getDefault()).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * One consultation. An empty instance is also posted on the EventBus as a "list changed" signal.
     */
    public static class ReplayBean implements Serializable {

        private int consultId;
        private String title;
        private String description;
        /**
         * Ms since the epoch, as the server sends it.
         */
        private long createTime;
        /**
         * Null while no expert has answered.
         */
        private ReplyBean reply;
        /**
         * Client-only: the first item of its section shows the answered / unanswered tip.
         */
        private boolean isFirst;

        public int getConsultId() {
            return consultId;
        }

        public void setConsultId(int consultId) {
            this.consultId = consultId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public long getCreateTime() {
            return createTime;
        }

        /**
         * Takes the time as text in TIME_PATTERN (the form AskAdapter passes) and keeps it as ms.
         */
        public void setCreateTime(String createTime) {
            this.createTime = parseTime(createTime);
        }

        public ReplyBean getReply() {
            return reply;
        }

        public void setReply(ReplyBean reply) {
            this.reply = reply;
        }

        public boolean isFirst() {
            return isFirst;
        }

        public void setFirst(boolean first) {
            isFirst = first;
        }

        /**
         * The expert's answer to a consultation.
         */
        public static class ReplyBean implements Serializable {

            private String replyName;
            private String replyHeadImgUrl;
            private String replyDescription;
            private String rank;
            /**
             * Ms since the epoch, as the server sends it.
             */
            private long reply_time;

            public String getReplyName() {
                return replyName;
            }

            public void setReplyName(String replyName) {
                this.replyName = replyName;
            }

            public String getReplyHeadImgUrl() {
                return replyHeadImgUrl;
            }

            public void setReplyHeadImgUrl(String replyHeadImgUrl) {
                this.replyHeadImgUrl = replyHeadImgUrl;
            }

            public String getReplyDescription() {
                return replyDescription;
            }

            public void setReplyDescription(String replyDescription) {
                this.replyDescription = replyDescription;
            }

            public String getRank() {
                return rank;
            }

            public void setRank(String rank) {
                this.rank = rank;
            }

            public long getReply_time() {
                return reply_time;
            }

            /**
             * Takes the time as text in TIME_PATTERN (the form AskAdapter passes) and keeps it as ms.
             */
            public void setReply_time(String reply_time) {
                this.reply_time = parseTime(reply_time);
            }
        }
    }
}
