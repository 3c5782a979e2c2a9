// Stands in for the app's backend (which can't be had): the community's groups under /tweet/group (the
// directory, the feed of my groups, a group's latest and hot posts, its info, joining open or invite-only
// groups, leaving, members). Data: Groups; the posts are those of Tweets with the group's id.
package stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class GroupEndpoints {

    static void register(ItoothServer server) {
        Store store = server.store();
        Groups groups = store.groups;
        Tweets tweets = store.tweets;

        // My groups, the latest joined first, then the others, the newest first.
        server.on("/tweet/group/groupList", (form, head) -> {
            Store.User viewer = store.byToken(form.get("userToken"));
            List<Groups.Group> mine = new ArrayList<>();
            List<Object> others = new ArrayList<>();
            for (int i = groups.groups.size() - 1; i >= 0; i--) {
                Groups.Group g = groups.groups.get(i);
                if (g.members.containsKey(viewer)) mine.add(g);
                else others.add(groups.json(g, viewer));
            }
            mine.sort(Comparator.comparing((Groups.Group g) -> g.members.get(viewer)).reversed());
            List<Object> myGroup = new ArrayList<>();
            for (Groups.Group g : mine) myGroup.add(groups.json(g, viewer));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("myGroup", myGroup);
            data.put("otherGroup", others);
            return Reply.ok(data);
        });

        // Posts of the groups I am in, newest first (none for a guest).
        server.on("/tweet/group/followGroupTweets", (form, head) -> {
            Store.User viewer = store.byToken(form.get("userToken"));
            return page(tweets.page(p -> p.groupId != 0 && groups.isMember(p.groupId, viewer) && p.visibleTo(viewer),
                    form.get("pageToken"), viewer));
        });

        server.on("/tweet/group/groupTweets", (form, head) -> {
            Groups.Group group = groups.byId(form.get("groupId"));
            Store.User viewer = store.byToken(form.get("userToken"));
            if (group == null) {
                return Reply.fail("This group does not exist");
            }
            return page(tweets.page(p -> p.groupId == group.groupId && p.visibleTo(viewer), form.get("pageToken"), viewer));
        });

        // Most liked and commented first (then newest); pageToken = how many were sent before.
        server.on("/tweet/group/groupHotTweets", (form, head) -> {
            Groups.Group group = groups.byId(form.get("groupId"));
            Store.User viewer = store.byToken(form.get("userToken"));
            if (group == null) {
                return Reply.fail("This group does not exist");
            }
            List<Tweets.Post> hot = tweets.posts(p -> p.groupId == group.groupId && p.visibleTo(viewer));
            hot.sort(Comparator.comparingInt((Tweets.Post p) -> -(p.likes.size() + p.comments.size())));
            Integer from = offset(form.get("pageToken"));
            if (from == null) {
                return Reply.fail("Unknown page");
            }
            int to = Math.min(from + Tweets.PAGE_SIZE, hot.size());
            List<Object> items = new ArrayList<>();
            for (Tweets.Post p : hot.subList(Math.min(from, to), to)) items.add(tweets.json(p, viewer));
            return Reply.ok(pageOf(items, to < hot.size() ? String.valueOf(to) : ""));
        });

        server.on("/tweet/group/groupInfo", (form, head) -> {
            Groups.Group group = groups.byId(form.get("groupId"));
            if (group == null) {
                return Reply.fail("This group does not exist");
            }
            return Reply.ok(groups.json(group, store.byToken(form.get("userToken"))));
        });

        server.on("/tweet/group/joinGroup", (form, head) -> {
            Store.User user = store.byToken(form.get("userToken"));
            Groups.Group group = groups.byId(form.get("groupId"));
            Reply refused = refuseJoin(user, group);
            if (refused != null) {
                return refused;
            }
            if (group.authCode != null) {
                return Reply.fail("This group can be joined with an invite code only");
            }
            groups.join(group, user);
            return Reply.ok("Welcome to " + group.groupName);
        });

        server.on("/tweet/group/authJoinGroup", (form, head) -> {
            Store.User user = store.byToken(form.get("userToken"));
            Groups.Group group = groups.byId(form.get("groupId"));
            String code = form.get("authCode") == null ? "" : form.get("authCode").trim();
            Reply refused = refuseJoin(user, group);
            if (refused != null) {
                return refused;
            }
            if (code.isEmpty()) {
                return Reply.fail("Please enter the invite code");
            }
            if (group.authCode != null && !group.authCode.equalsIgnoreCase(code)) {
                return Reply.fail("Wrong invite code");
            }
            groups.join(group, user);
            return Reply.ok("Welcome to " + group.groupName);
        });

        server.on("/tweet/group/quitGroup", (form, head) -> {
            Store.User user = store.byToken(form.get("userToken"));
            Groups.Group group = groups.byId(form.get("groupId"));
            if (user == null) {
                return Reply.fail("Please sign in again");
            }
            if (group == null) {
                return Reply.fail("This group does not exist");
            }
            if (!group.members.containsKey(user)) {
                return Reply.fail("You are not in this group");
            }
            if (group.owner == user) {
                return Reply.fail("The owner cannot leave the group");
            }
            group.members.remove(user);
            return Reply.ok("You have left " + group.groupName);
        });

        // Owner first, then in the order they joined; pageToken = how many were sent before.
        server.on("/tweet/group/groupMembers", (form, head) -> {
            Groups.Group group = groups.byId(form.get("groupId"));
            Integer from = offset(form.get("pageToken"));
            if (group == null) {
                return Reply.fail("This group does not exist");
            }
            if (from == null) {
                return Reply.fail("Unknown page");
            }
            List<Store.User> members = new ArrayList<>(group.members.keySet());
            int to = Math.min(from + Tweets.PAGE_SIZE, members.size());
            List<Object> items = new ArrayList<>();
            for (Store.User u : members.subList(Math.min(from, to), to)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("name", u.name);
                item.put("headUrl", u.headurl);
                item.put("userToken", u.token);
                items.add(item);
            }
            return Reply.ok(pageOf(items, to < members.size() ? String.valueOf(to) : ""));
        });
    }

    private static Reply refuseJoin(Store.User user, Groups.Group group) {
        if (user == null) {
            return Reply.fail("Please sign in again");
        }
        if (group == null) {
            return Reply.fail("This group does not exist");
        }
        return group.members.containsKey(user) ? Reply.fail("You are already in this group") : null;
    }

    private static Reply page(Map<String, Object> page) {
        return page == null ? Reply.fail("Unknown page") : Reply.ok(page);
    }

    /** 0 for the first page ("" token), the number the token holds, or null for a token that is neither. */
    private static Integer offset(String pageToken) {
        try {
            return Store.blank(pageToken) ? 0 : Math.max(0, Integer.parseInt(pageToken));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, Object> pageOf(List<Object> items, String nextPageToken) {
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("items", items);
        page.put("nextPageToken", nextPageToken);
        return page;
    }
}
