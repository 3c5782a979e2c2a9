// Stands in for the app's backend (which can't be had): the community's groups. A group has an owner, its
// members in the order they joined, and is open or invite-only (joined with its invite code). Its posts are
// posts of Tweets carrying its groupId; create() names the group there.
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Groups {

    public static class Group {
        public final int groupId;
        public final Store.User owner;
        public final String groupName;
        public final String description;
        public String icon = "";
        public String background = "";
        /** The code an invite-only group asks for; null for an open group. */
        public final String authCode;
        /** Members, owner first, then in the order they joined, each with the number of its joining. */
        public final Map<Store.User, Integer> members = new LinkedHashMap<>();

        Group(int groupId, Store.User owner, String groupName, String description, String authCode) {
            this.groupId = groupId;
            this.owner = owner;
            this.groupName = groupName;
            this.description = description;
            this.authCode = authCode;
        }
    }

    /** Oldest first. */
    public final List<Group> groups = new ArrayList<>();
    private final Store store;
    private int nextId = 1;
    private int joins;

    Groups(Store store) {
        this.store = store;
    }

    /** A new group owned (and joined) by owner; authCode null makes it open. */
    public Group create(Store.User owner, String groupName, String description, String authCode) {
        synchronized (store) {
            Group group = new Group(nextId++, owner, groupName, description, authCode);
            group.members.put(owner, ++joins);
            groups.add(group);
            store.tweets.groupNames.put(group.groupId, groupName);
            return group;
        }
    }

    public void join(Group group, Store.User user) {
        synchronized (store) {
            if (!group.members.containsKey(user)) group.members.put(user, ++joins);
        }
    }

    public boolean isMember(int groupId, Store.User user) {
        synchronized (store) {
            Group group = byId(String.valueOf(groupId));
            return group != null && group.members.containsKey(user);
        }
    }

    Group byId(String groupId) {
        for (Group g : groups) if (String.valueOf(g.groupId).equals(groupId)) return g;
        return null;
    }

    /** A group as model/MyGroupModel.MyGroupBean reads it, "join" for viewer (null = a guest); auth 1 = invite-only. */
    Map<String, Object> json(Group g, Store.User viewer) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("groupId", g.groupId);
        o.put("groupName", g.groupName);
        o.put("description", g.description);
        o.put("icon", g.icon);
        o.put("background", g.background);
        o.put("memberCount", g.members.size());
        o.put("tweetCount", store.tweets.posts(p -> p.groupId == g.groupId).size());
        o.put("join", g.members.containsKey(viewer));
        o.put("auth", g.authCode == null ? 0 : 1);
        return o;
    }
}
