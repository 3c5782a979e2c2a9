// Stands in for the app's backend (which can't be had): the consultations users put to experts, with the experts'
// answers and the askers' follow-ups, open or closed, and the tooth-care articles. Experts answer outside the app,
// so their answers come in through expertReply. Message and Article carry the field names the app's models read.
package stubs.server;

import java.util.ArrayList;
import java.util.List;

public class Consults {

    /** One question and its thread; a closed one stays here but is no longer listed, shown or answered. */
    public static class Consult {
        public final int consultId;
        public final Store.User owner;
        public final String title;
        public final String description;
        public final long createTime = System.currentTimeMillis();
        public final List<Message> messages = new ArrayList<>();
        public boolean closed;

        Consult(int consultId, Store.User owner, String title, String description) {
            this.consultId = consultId;
            this.owner = owner;
            this.title = title;
            this.description = description;
        }

        /** The latest expert answer; null while none came. */
        Message reply() {
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (messages.get(i).reply_type == 1) return messages.get(i);
            }
            return null;
        }
    }

    /** One message of a thread (model/AskDetaiModel): reply_type 1 = an expert's answer, 0 = the asker's follow-up. */
    public static class Message {
        public String rank = "";
        public String replyDescription;
        public String replyHeadImgUrl = "";
        public String replyName;
        public long reply_time = System.currentTimeMillis();
        public int reply_type;
    }

    /** One article (model/TopBannerModel); type 1 = tooth-care encyclopedia. */
    public static class Article {
        public String imageurl;
        public String title;
        public String url;
        transient int type;
    }

    public final List<Consult> consults = new ArrayList<>();
    public final List<Article> articles = new ArrayList<>();
    private final Object lock;
    private int nextId = 1;

    Consults(Object lock) {
        this.lock = lock;
    }

    /** An expert's answer to an open consultation (experts answer outside the app); null if there is none. */
    public Message expertReply(int consultId, String name, String headurl, String rank, String text) {
        synchronized (lock) {
            Consult consult = byId(String.valueOf(consultId));
            if (consult == null || consult.closed) return null;
            Message message = new Message();
            message.replyName = name;
            message.replyHeadImgUrl = headurl;
            message.rank = rank;
            message.replyDescription = text;
            message.reply_type = 1;
            consult.messages.add(message);
            return message;
        }
    }

    public Article addArticle(int type, String title, String imageurl, String url) {
        synchronized (lock) {
            Article article = new Article();
            article.type = type;
            article.title = title;
            article.imageurl = imageurl;
            article.url = url;
            articles.add(article);
            return article;
        }
    }

    /** A new open question of owner's (also what /consult/add does). */
    public Consult ask(Store.User owner, String title, String description) {
        synchronized (lock) {
            Consult consult = new Consult(nextId++, owner, title, description);
            consults.add(consult);
            return consult;
        }
    }

    Consult byId(String consultId) {
        for (Consult c : consults) if (String.valueOf(c.consultId).equals(consultId)) return c;
        return null;
    }
}
