// Stands in for the app's backend (which can't be had): the community's posts under /tweet (feed, an
// author's space, publishing, likes, "@me", comments and replies, deleting, reporting), the discover
// banner (/article/topBanner) and the upload host's picture chain for a post (token "discover"). Data: Tweets.
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class TweetEndpoints {

    static void register(ItoothServer server) {
        Store store = server.store();
        Tweets tweets = store.tweets;

        server.on("/article/topBanner", (form, head) -> Reply.ok(tweets.banners));

        // Everyone's posts; private ones only to their author.
        server.on("/tweet/tweets_index", (form, head) -> {
            Store.User viewer = store.byToken(form.get("userToken"));
            return page(tweets.page(p -> p.visibleTo(viewer), form.get("pageToken"), viewer));
        });

        // One author's posts.
        server.on("/tweet/tweets", (form, head) -> {
            Store.User viewer = store.byToken(form.get("userToken"));
            Store.User author = store.byToken(form.get("authorToken"));
            if (author == null) {
                return Reply.fail("This user does not exist");
            }
            return page(tweets.page(p -> p.author == author && p.visibleTo(viewer), form.get("pageToken"), viewer));
        });

        // A picture of a post being written; the first one starts a chain (imgToken "") that the
        // next ones extend and the publish step takes.
        server.onUpload("discover", (form, head) -> {
            JsonObject body;
            try {
                body = new JsonParser().parse(form.get("x:jsonBody")).getAsJsonObject();
            } catch (RuntimeException e) {
                return Reply.fail("Upload refused");
            }
            Store.User user = store.byToken(body.has("userToken") ? body.get("userToken").getAsString() : null);
            String url = form.get("file");
            if (user == null) {
                return Reply.fail("Please sign in again");
            }
            if (url == null || !url.startsWith(store.baseUrl + "/files/")) {
                return Reply.fail("No file received");
            }
            String imgToken = body.has("imgToken") ? body.get("imgToken").getAsString() : "";
            Tweets.Upload upload;
            if (imgToken.isEmpty()) {
                imgToken = UUID.randomUUID().toString().replace("-", "");
                upload = new Tweets.Upload(user);
                tweets.uploads.put(imgToken, upload);
            } else {
                upload = tweets.uploads.get(imgToken);
                if (upload == null || upload.user != user) {
                    return Reply.fail("Unknown picture group");
                }
                if (upload.urls.size() >= Tweets.MAX_IMAGES) {
                    return Reply.fail("At most 9 pictures");
                }
            }
            upload.urls.add(url);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("imageURL", url);
            data.put("imgToken", imgToken);
            return Reply.ok(data);
        });

        server.on("/tweet/publish", (form, head) -> {
            Object post = publish(tweets, store.byToken(form.get("userToken")), form, 0);
            return post instanceof Reply ? (Reply) post : Reply.ok("Published");
        });

        server.on("/tweet/group/publish", (form, head) -> {
            int groupId;
            try {
                groupId = Integer.parseInt(form.get("groupId"));
            } catch (NumberFormatException e) {
                groupId = 0;
            }
            if (!tweets.groupNames.containsKey(groupId)) {
                return Reply.fail("This group does not exist");
            }
            Store.User user = store.byToken(form.get("userToken"));
            if (user != null && !store.groups.isMember(groupId, user)) {
                return Reply.fail("Join the group to post in it");
            }
            Object post = publish(tweets, user, form, groupId);
            return post instanceof Reply ? (Reply) post : Reply.ok(tweets.json((Tweets.Post) post, user));
        });

        // The app reads the answer as the like state whatever the result, so a refusal carries it too.
        server.on("/tweet/tweet_like_reverse", (form, head) -> {
            Store.User user = store.byToken(form.get("userToken"));
            Tweets.Post post = tweets.byId(form.get("tweetId"));
            Map<String, Object> state = new LinkedHashMap<>();
            if (user == null || post == null || !post.visibleTo(user)) {
                state.put("likeCount", post == null ? 0 : post.likes.size());
                state.put("liked", false);
                return Reply.of(0, state);
            }
            boolean liked = tweets.toggleLike(user, post);
            state.put("likeCount", post.likes.size());
            state.put("liked", liked);
            return Reply.ok(state);
        });

        // Likes on my posts I have not seen in "@me" yet.
        server.on("/tweet/tweet_notify", (form, head) -> {
            Store.User user = store.byToken(form.get("userToken"));
            if (user == null) {
                return Reply.fail("Please sign in again");
            }
            int unread = 0;
            for (Tweets.Like like : tweets.likesOn(user)) if (!like.read) unread++;
            return Reply.ok(Collections.singletonMap("unReadNotify", unread));
        });

        // "@me": who liked my posts, newest first; seeing them reads them.
        server.on("/tweet/likes_List", (form, head) -> {
            Store.User user = store.byToken(form.get("userToken"));
            if (user == null) {
                return Reply.fail("Please sign in again");
            }
            List<Object> items = new ArrayList<>();
            for (Tweets.Like like : tweets.likesOn(user)) {
                Map<String, Object> item = Tweets.author(like.user);
                item.put("createTime", like.time);
                items.add(item);
                like.read = true;
            }
            return Reply.ok(Collections.singletonMap("items", items));
        });

        // A post's comments, newest first; pageToken = id of the last comment of the page before.
        server.on("/tweet/comment_list", (form, head) -> {
            Tweets.Post post = tweets.byId(form.get("tweetId"));
            if (post == null || !post.visibleTo(store.byToken(form.get("userToken")))) {
                return Reply.fail("This post has been deleted");
            }
            int after;
            try {
                after = Store.blank(form.get("pageToken")) ? Integer.MAX_VALUE : Integer.parseInt(form.get("pageToken"));
            } catch (NumberFormatException e) {
                return Reply.fail("Unknown page");
            }
            List<Tweets.Comment> rest = new ArrayList<>();
            for (int i = post.comments.size() - 1; i >= 0; i--) {
                if (post.comments.get(i).id < after) rest.add(post.comments.get(i));
            }
            List<Object> items = new ArrayList<>();
            for (Tweets.Comment c : rest.subList(0, Math.min(Tweets.PAGE_SIZE, rest.size()))) items.add(Tweets.json(c));
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("items", items);
            page.put("nextPageToken", rest.size() > Tweets.PAGE_SIZE ? String.valueOf(rest.get(Tweets.PAGE_SIZE - 1).id) : "");
            page.put("totalComments", post.comments.size());
            return Reply.ok(page);
        });

        server.on("/tweet/comment_pub", (form, head) -> {
            Store.User user = store.byToken(form.get("userToken"));
            Tweets.Post post = tweets.byId(form.get("tweetId"));
            String text = form.get("comment");
            if (user == null) {
                return Reply.fail("Please sign in again");
            }
            if (post == null || !post.visibleTo(user)) {
                return Reply.fail("This post has been deleted");
            }
            if (Store.blank(text) || text.length() > 500) {
                return Reply.fail("A comment has 1 to 500 characters");
            }
            Tweets.Comment to = null;
            if (form.containsKey("toCommentId")) {
                for (Tweets.Comment c : post.comments) if (String.valueOf(c.id).equals(form.get("toCommentId"))) to = c;
                if (to == null) {
                    return Reply.fail("That comment has been deleted");
                }
            }
            tweets.comment(user, post, text, to);
            return Reply.ok("Comment sent");
        });

        server.on("/tweet/delete", (form, head) -> {
            Store.User user = store.byToken(form.get("userToken"));
            Tweets.Post post = tweets.byId(form.get("tweetId"));
            if (post == null) {
                return Reply.fail("This post has been deleted");
            }
            if (user != post.author) {
                return Reply.fail("Only the author can delete a post");
            }
            tweets.posts.remove(post);
            return Reply.ok("Deleted");
        });

        server.on("/tweet/complain", (form, head) -> {
            Store.User user = store.byToken(form.get("userToken"));
            Tweets.Post post = tweets.byId(form.get("tweetId"));
            int type;
            try {
                type = Integer.parseInt(form.get("complainType"));
            } catch (NumberFormatException e) {
                type = 0;
            }
            if (user == null) {
                return Reply.fail("Please sign in again");
            }
            if (post == null) {
                return Reply.fail("This post has been deleted");
            }
            if (type < 1 || type > 3) {
                return Reply.fail("Please choose a reason");
            }
            tweets.complaints.add(new Tweets.Complaint(user, post, type));
            return Reply.ok("Thank you, we will look into it");
        });
    }

    private static Reply page(Map<String, Object> page) {
        return page == null ? Reply.fail("Unknown page") : Reply.ok(page);
    }

    /** The new post, or the Reply that refuses it: text up to 2000 characters and/or the pictures of imgToken. */
    private static Object publish(Tweets tweets, Store.User user, Map<String, String> form, int groupId) {
        if (user == null) {
            return Reply.fail("Please sign in again");
        }
        String content = form.get("content") == null ? "" : form.get("content");
        List<String> images = new ArrayList<>();
        if (!Store.blank(form.get("imgToken"))) {
            Tweets.Upload upload = tweets.uploads.get(form.get("imgToken"));
            if (upload == null || upload.user != user) {
                return Reply.fail("The pictures could not be found, please add them again");
            }
            images = upload.urls;
        }
        if (content.length() > 2000) {
            return Reply.fail("A post has at most 2000 characters");
        }
        if (content.trim().isEmpty() && images.isEmpty()) {
            return Reply.fail("Write something or add a picture");
        }
        tweets.uploads.remove(form.get("imgToken"));
        return tweets.publish(user, content, images, "1".equals(form.get("public")), groupId);
    }
}
