// Stands in for the app's backend (which can't be had): the community's posts ("tweets") with their
// pictures, likes, comments and replies, the reports users file on them, the picture groups the upload
// host collects for a post being written, and the discover tab's banner. A post may belong to a group
// (groupId; 0 = a personal post): the groups themselves are the group endpoints' data, which name them in
// groupNames; posts(filter) and page(filter, ...) list any selection of posts newest first.
package stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Tweets {

    public static class Post {
        public final int seq;
        public final Store.User author;
        public final String content;
        /** Picture URLs, in the order they were uploaded. */
        public final List<String> images;
        public final boolean isPrivate;
        /** 0 = a personal post. */
        public final int groupId;
        public long pubDate = System.currentTimeMillis();
        /** Oldest first. */
        public final List<Like> likes = new ArrayList<>();
        /** Oldest first. */
        public final List<Comment> comments = new ArrayList<>();

        Post(int seq, Store.User author, String content, List<String> images, boolean isPrivate, int groupId) {
            this.seq = seq;
            this.author = author;
            this.content = content;
            this.images = images;
            this.isPrivate = isPrivate;
            this.groupId = groupId;
        }

        public String tweetId() {
            return "t" + seq;
        }

        public Like likeOf(Store.User user) {
            for (Like like : likes) if (like.user == user) return like;
            return null;
        }

        /** A private post is seen by its author only. */
        public boolean visibleTo(Store.User viewer) {
            return !isPrivate || author == viewer;
        }
    }

    /** A like; read once the post's author has seen it in "@me" (/tweet/likes_List). */
    public static class Like {
        public final Store.User user;
        public final long time = System.currentTimeMillis();
        public boolean read;

        Like(Store.User user) {
            this.user = user;
        }
    }

    public static class Comment {
        public final int id;
        public final Store.User author;
        public final String content;
        /** The comment this one answers; null for a comment on the post. */
        public final Comment to;
        public final long pubDate = System.currentTimeMillis();

        Comment(int id, Store.User author, String content, Comment to) {
            this.id = id;
            this.author = author;
            this.content = content;
            this.to = to;
        }
    }

    /** A report on a post: type 1 abuse or porn, 2 spam or advertising, 3 other. */
    public static class Complaint {
        public final Store.User user;
        public final Post post;
        public final int type;

        Complaint(Store.User user, Post post, int type) {
            this.user = user;
            this.post = post;
            this.type = type;
        }
    }

    /** Pictures uploaded for one post being written, chained by their imgToken. */
    static class Upload {
        final Store.User user;
        final List<String> urls = new ArrayList<>();

        Upload(Store.User user) {
            this.user = user;
        }
    }

    static final int PAGE_SIZE = 10;
    static final int MAX_IMAGES = 9;

    /** Oldest first. */
    public final List<Post> posts = new ArrayList<>();
    public final List<Complaint> complaints = new ArrayList<>();
    public final List<Consults.Article> banners = new ArrayList<>();
    public final Map<Integer, String> groupNames = new HashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();
    private final Object lock;
    private int nextSeq = 1;

    Tweets(Object lock) {
        this.lock = lock;
    }

    /** A new post (also what /tweet/publish and /tweet/group/publish do once they have checked it). */
    public Post publish(Store.User author, String content, List<String> images, boolean isPrivate, int groupId) {
        synchronized (lock) {
            Post post = new Post(nextSeq++, author, content, new ArrayList<>(images), isPrivate, groupId);
            posts.add(post);
            return post;
        }
    }

    /** Likes the post for user, or takes the like back; true when it is liked now. */
    public boolean toggleLike(Store.User user, Post post) {
        synchronized (lock) {
            Like like = post.likeOf(user);
            if (like != null) {
                post.likes.remove(like);
                return false;
            }
            post.likes.add(new Like(user));
            return true;
        }
    }

    public Comment comment(Store.User author, Post post, String content, Comment to) {
        synchronized (lock) {
            Comment comment = new Comment(nextSeq++, author, content, to);
            post.comments.add(comment);
            return comment;
        }
    }

    public Consults.Article addBanner(String title, String imageurl, String url) {
        synchronized (lock) {
            Consults.Article banner = new Consults.Article();
            banner.title = title;
            banner.imageurl = imageurl;
            banner.url = url;
            banners.add(banner);
            return banner;
        }
    }

    /** The posts filter accepts, newest first. */
    public List<Post> posts(Predicate<Post> filter) {
        synchronized (lock) {
            List<Post> out = new ArrayList<>();
            for (int i = posts.size() - 1; i >= 0; i--) {
                if (filter.test(posts.get(i))) out.add(posts.get(i));
            }
            return out;
        }
    }

    /** Likes others gave the user's posts, newest first. */
    List<Like> likesOn(Store.User user) {
        List<Like> out = new ArrayList<>();
        for (Post post : posts) {
            if (post.author != user) continue;
            for (int i = post.likes.size() - 1; i >= 0; i--) if (post.likes.get(i).user != user) out.add(post.likes.get(i));
        }
        out.sort((a, b) -> Long.compare(b.time, a.time));
        return out;
    }

    Post byId(String tweetId) {
        for (Post p : posts) if (p.tweetId().equals(tweetId)) return p;
        return null;
    }

    /**
     * One page of the posts filter accepts as model/DiscoverListModel reads it; pageToken "" asks for the
     * first page, otherwise it is the seq of the last post of the page before. null for a token that is none
     * of these.
     */
    public Map<String, Object> page(Predicate<Post> filter, String pageToken, Store.User viewer) {
        synchronized (lock) {
            int after;
            try {
                after = Store.blank(pageToken) ? Integer.MAX_VALUE : Integer.parseInt(pageToken);
            } catch (NumberFormatException e) {
                return null;
            }
            List<Post> rest = posts(p -> p.seq < after && filter.test(p));
            List<Object> items = new ArrayList<>();
            for (Post p : rest.subList(0, Math.min(PAGE_SIZE, rest.size()))) items.add(json(p, viewer));
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("items", items);
            page.put("nextPageToken", rest.size() > PAGE_SIZE ? String.valueOf(rest.get(PAGE_SIZE - 1).seq) : "");
            return page;
        }
    }

    /** A post as model/DiscoverListModel.ItemsBean reads it, "liked" for viewer (null = a guest). */
    public Map<String, Object> json(Post p, Store.User viewer) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("tweetId", p.tweetId());
        o.put("author", author(p.author));
        List<Object> images = new ArrayList<>();
        for (String url : p.images) images.add(Collections.singletonMap("href", url));
        o.put("images", images);
        o.put("pubDate", p.pubDate);
        o.put("content", p.content);
        o.put("likeCount", p.likes.size());
        o.put("liked", viewer != null && p.likeOf(viewer) != null);
        o.put("commentCount", p.comments.size());
        o.put("public", p.isPrivate ? 1 : 0);
        if (p.groupId != 0) {
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("groupId", p.groupId);
            group.put("groupName", groupNames.get(p.groupId));
            o.put("group", group);
        }
        return o;
    }

    /** A comment as model/DiscoverCommentsModel.ItemsBean reads it. */
    static Map<String, Object> json(Comment c) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", String.valueOf(c.id));
        o.put("author", author(c.author));
        o.put("pubDate", c.pubDate);
        o.put("content", c.content);
        o.put("haveReply", c.to != null);
        if (c.to != null) {
            Map<String, Object> to = new LinkedHashMap<>();
            to.put("toName", c.to.author.name);
            to.put("toComment", c.to.content);
            o.put("toReply", to);
        }
        return o;
    }

    static Map<String, Object> author(Store.User user) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("name", user.name);
        o.put("authorToken", user.token);
        o.put("headurl", user.headurl);
        return o;
    }
}
