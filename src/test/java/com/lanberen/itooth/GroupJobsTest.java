/*
 * Robolectric tests drive the app's community-group screens end to end against the stub server's
 * store. Each test seeds users, groups and posts straight into the store. It then walks from the
 * splash screen, through login or as a guest, to the groups screen, taps views, and waits until
 * the UI shows what the store holds. The helpers fall into three kinds: some build data (account,
 * group, post), some navigate (groups, open, directoryRow, tab), and some inspect views (row, has,
 * section, visible, toasted). When a screen opens on top of another, a test pauses and resumes the
 * covered one by hand through the shared Instrumentation. tearDown finishes the driver's
 * activities and shuts Fresco down after every test.
 */
package com.lanberen.itooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lanberen.itooth.activity.MainActivity;
import com.lanberen.itooth.activity.discover.AddDiscoverActivity;
import com.lanberen.itooth.activity.discover.GroupActivity;
import com.lanberen.itooth.activity.discover.GroupDetailActivity;
import com.lanberen.itooth.activity.discover.GroupInfoActivity;
import com.lanberen.itooth.activity.discover.GroupMembersActivity;
import com.lanberen.itooth.activity.discover.JoinGroupActivity;
import com.lanberen.itooth.activity.discover.MyDetailActivity;
import com.lanberen.itooth.activity.discover.UserDetailActivity;
import com.lanberen.itooth.activity.login.IndexActivity;
import com.lanberen.itooth.activity.login.LoginActivity;
import com.lanberen.itooth.activity.login.SplashActivity;
import com.lanberen.itooth.adapter.MyGroupAdapter;
import com.lanberen.itooth.fragment.discover.GroupDetailFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import stubs.server.Groups;
import stubs.server.Store;
import stubs.server.Tweets;

/** Community groups: directory, my groups' feed, group page, joining, group info and leaving, members. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class GroupJobsTest {
    /**
     * Static counter appended to fixed prefixes. It gives each seeded user a distinct mobile
     * number and each group a distinct name within the JVM, e.g. the first account gets
     * "13660001000". account and group share it, so their numbers interleave.
     */
    private static int nextMobile = 1000;
    /** Android pauses a screen while another one covers it and resumes it after; AppDriver does neither. */
    private static final Instrumentation LIFECYCLE = new Instrumentation();
    /**
     * JUnit 4 builds a new test object for each test method, so every test gets its own driver and
     * starts with no activities of its own.
     */
    private final AppDriver driver = new AppDriver();
    /**
     * The tests seed and check data here directly rather than through the app's requests, so
     * assertions can compare the UI with the store.
     */
    private final Store store = TestMyApplication.server().store();

    @After
    public void tearDown() {
        // Finishes the activities this driver started, so screens from one test never stay on top
        // for the next.
        driver.finishAll();
        Fresco.shutDown();
    }

    /**
     * Every account has password "secret1" and one baby named Tom. groups() logs in with the
     * mobile and password read back from the returned user.
     */
    private Store.User account(String name) {
        Store.User user = store.seedUser("1366000" + (nextMobile++), "secret1", name);
        store.addBaby(user, "Tom");
        return user;
    }

    /**
     * A null authCode gives a group whose join button joins at once; a code makes it invite-only
     * (see the join tests). The owner creates it, then members join in the given order, which the
     * members test relies on for the list order.
     */
    private Groups.Group group(Store.User owner, String authCode, Store.User... members) {
        Groups.Group group = store.groups.create(owner, "Brushers " + (nextMobile++), "Tips for small teeth", authCode);
        for (Store.User member : members) {
            store.groups.join(group, member);
        }
        return group;
    }

    private Tweets.Post post(Store.User author, String text, Groups.Group group) {
        // Publishes directly in the store, so the post exists before any screen loads the group
        // and counts in its post total.
        return store.tweets.publish(author, text, Collections.emptyList(), false, group.groupId);
    }


    private static void until(String what, BooleanSupplier condition) {
        // Fails with `what` as the message unless the condition holds within 5000 ms of
        // AppDriver.waitUntil polling.
        assertTrue(what, AppDriver.waitUntil(condition, 5000));
    }

    private static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** A tap (ButterKnife takes the next tap only after the main looper ran). */
    private static void click(View view) {
        view.performClick();
        AppDriver.idle();
    }

    /** From the launcher through login (or as a guest) to the discover tab's groups screen. */
    private GroupActivity groups(Store.User user) {
        // Grants storage and location permissions up front, so permission checks on the way to the
        // groups screen pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Every path starts at the splash screen, as a real launch would.
        driver.start(SplashActivity.class, new Intent());
        Activity welcome = driver.until(IndexActivity.class);
        // A null user means a guest, who goes through the no-account button. A real user takes the
        // register button, which leads to the login screen.
        if (user == null) {
            click(welcome, R.id.index_noaccount);
        } else {
            click(welcome, R.id.index_regist);
            Activity login = driver.until(LoginActivity.class);
            ((EditText) login.findViewById(R.id.login_mobile)).setText(user.mobile);
            ((EditText) login.findViewById(R.id.login_password)).setText(user.password);
            click(login, R.id.login_login);
        }
        // Both paths end on the main screen. From there the discover tab and then its third entry
        // open the groups screen.
        MainActivity main = (MainActivity) driver.until(MainActivity.class);
        click(main, R.id.discover_layout);
        click(main, R.id.frag_discover_3);
        return (GroupActivity) driver.until(GroupActivity.class);
    }

    /** The directory tab's row of the group, once listed. */
    private static View directoryRow(GroupActivity groups, String name) {
        ((TabLayout) groups.findViewById(R.id.group_tab)).getTabAt(1).select();
        // The directory is tab 1 of the groups screen. The row only exists once the list has
        // loaded and laid it out, so this waits for it.
        until(name + " listed", () -> row(groups.findViewById(R.id.mygroup_rv), name) != null);
        // Looks the row up again, because the lambda above only reports whether it was found.
        return row(groups.findViewById(R.id.mygroup_rv), name);
    }

    /** The directory's section title over a row, as its sticky header shows it. */
    private static String section(GroupActivity groups, View row) {
        // RecyclerView children are laid-out rows, so the row passed in must currently be on
        // screen for its adapter position to be found.
        RecyclerView rv = (RecyclerView) groups.findViewById(R.id.mygroup_rv);
        MyGroupAdapter adapter = (MyGroupAdapter) rv.getAdapter();
        // A fresh header holder, bound for the row's adapter position, yields the title the sticky
        // header would draw over that row, e.g. the my-groups title for position 0.
        MyGroupAdapter.HeaderHolder header = adapter.onCreateHeaderViewHolder(rv);
        adapter.onBindHeaderViewHolder(header, rv.getChildAdapterPosition(row));
        return ((TextView) header.itemView).getText().toString();
    }

    /** Opens the group from the directory. */
    private GroupDetailActivity open(GroupActivity groups, Groups.Group group) {
        // Tapping the directory row is how a member reaches the group page.
        click(directoryRow(groups, group.groupName));
        GroupDetailActivity detail = (GroupDetailActivity) driver.until(GroupDetailActivity.class);
        // The expected prefix of the count line, e.g. "成员：2 " for an owner plus one member. The
        // trailing space stops "成员：2" from also matching "成员：20".
        String members = "成员：" + group.members.size() + " ";
        // The count line only starts with the right member total once the group's info has come
        // back, so this waits on that text rather than on the screen alone.
        until("group info loaded", () -> ((TextView) detail.findViewById(R.id.groupdetail_desp)).getText().toString().startsWith(members));
        return detail;
    }

    /** The list of the group page's tab: type 2 latest, 1 hot. */
    private static RecyclerView tab(GroupDetailActivity detail, int type) {
        // The group page holds one GroupDetailFragment per tab, told apart only by their "type"
        // argument.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof GroupDetailFragment && f.getArguments().getInt("type") == type) {
                return (RecyclerView) f.getView().findViewById(R.id.groupdetail_rv);
            }
        }
        // An AssertionError names the missing type, instead of failing later on a null list.
        throw new AssertionError("no tab of type " + type);
    }

    /** The child of a list showing text, or null. */
    private static View row(View list, String text) {
        // Only direct children are scanned. For a RecyclerView these are the laid-out rows, so a
        // row scrolled off screen gives null. The first match wins.
        ViewGroup rv = (ViewGroup) list;
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (has(rv.getChildAt(i), text)) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    /** Whether a visible text view in view shows text. */
    private static boolean has(View view, String text) {
        // A hidden or gone view ends the search in that whole subtree, so text in collapsed
        // layouts never matches.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The match is exact after trimming, not a substring. Padding spaces do not matter, but
        // "成员：2" does not match the full line "成员：2    动态：1". String.valueOf turns a null text
        // into "null" instead of throwing.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return true;
        }
        // Depth-first search through every visible descendant.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (has(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static boolean toasted(String text) {
        // Only the latest toast counts, so a later toast hides an earlier one from this check.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void directoryListsMyGroupsThenOthersUnderTheirHeadersAndOpensOne() {
        // Me belongs to `mine`. `other` is invite-only ("K7") and has no members beyond its owner,
        // so the two groups land in different directory sections.
        Store.User me = account("Mum");
        Store.User owner = account("Owner");
        Groups.Group mine = group(owner, null, me);
        Groups.Group other = group(owner, "K7");
        post(owner, "Morning brushing", mine);
        GroupActivity groups = groups(me);

        View mineRow = directoryRow(groups, mine.groupName);
        View otherRow = directoryRow(groups, other.groupName);
        // Owner plus me makes 2 members and one post in `mine`; `other` has only its owner and no
        // posts.
        assertTrue(has(mineRow, "成员：2    动态：1"));
        assertTrue(has(otherRow, "成员：1    动态：0"));
        // My groups come first in the directory, so `mine` is at adapter position 0.
        assertEquals(0, ((RecyclerView) groups.findViewById(R.id.mygroup_rv)).getChildAdapterPosition(mineRow));
        assertEquals("我的小组", section(groups, mineRow));
        assertEquals("可能感兴趣的小组", section(groups, otherRow));

        GroupDetailActivity detail = open(groups, mine);
        assertTrue(has(detail.findViewById(R.id.groupdetail_name), mine.groupName));
        assertTrue(has(detail.findViewById(R.id.groupdetail_desp), "成员：2    动态：1"));
    }

    @Test
    public void guestsBrowseTheDirectoryButLogInToOpenAGroup() {
        // The owner's group is open and has no posts; the guest belongs to nothing.
        Groups.Group group = group(account("Owner"), null);
        GroupActivity groups = groups(null);
        // A guest has no groups, so the groups screen's own feed shows its no-data view.
        until("empty feed of my groups", () -> visible(groups, R.id.groupdetail_nodata));
        View row = directoryRow(groups, group.groupName);
        assertEquals("可能感兴趣的小组", section(groups, row));
        // Tapping a group as a guest goes to the login screen instead of the group page.
        click(row);
        driver.until(LoginActivity.class);
    }

    @Test
    public void feedOfMyGroupsShowsTheirPostsWithRowActionsAndLeadsToTheGroup() {
        Store.User me = account("Mum");
        Store.User owner = account("Owner");
        Groups.Group mine = group(owner, null, me);
        Groups.Group other = group(owner, null);
        // Only `mine` includes me, so only its post may appear in the feed of my groups.
        Tweets.Post post = post(owner, "Floss daily", mine);
        post(owner, "Not in my groups", other);
        GroupActivity groups = groups(me);
        View feed = groups.findViewById(R.id.groupdetail_rv);
        until("post listed", () -> row(feed, "Floss daily") != null);
        assertNull(row(feed, "Not in my groups"));
        // Each feed row labels the group it came from, with this prefix before the group name.
        assertTrue(has(row(feed, "Floss daily"), "来自群组：" + mine.groupName));

        click(row(feed, "Floss daily").findViewById(R.id.adapter_discover_fav));
        // Waits for both sides of the like: the store records it, and the row's like counter reads
        // "1".
        until("liked", () -> post.likeOf(me) != null && "1".equals(String.valueOf(
                ((TextView) row(feed, "Floss daily").findViewById(R.id.adapter_discover_fav)).getText())));

        // The group-name label in a feed row opens that group's page directly.
        click(row(feed, "Floss daily").findViewById(R.id.adapter_discover_groupname));
        GroupDetailActivity detail = (GroupDetailActivity) driver.until(GroupDetailActivity.class);
        assertTrue(has(detail.findViewById(R.id.groupdetail_name), mine.groupName));
        until("group info loaded", () -> has(detail.findViewById(R.id.groupdetail_desp), "成员：2    动态：1"));
    }

    @Test
    public void groupPageShowsLatestAndHotPostsAndPublishingPutsTheNewOneOnTop() {
        Store.User me = account("Mum");
        Store.User owner = account("Owner");
        Groups.Group group = group(owner, null, me);
        // The older post gets a like before "Newest" is published. Latest (type 2) should
        // therefore rank by time and hot (type 1) by likes, putting different posts first.
        Tweets.Post loved = post(owner, "Older but loved", group);
        store.tweets.toggleLike(me, loved);
        post(owner, "Newest", group);
        GroupActivity groups = groups(me);
        GroupDetailActivity detail = open(groups, group);
        RecyclerView latest = tab(detail, 2);
        RecyclerView hot = tab(detail, 1);
        // Both tabs list the same two posts; only their order differs.
        until("both tabs loaded", () -> latest.getChildCount() == 2 && hot.getChildCount() == 2);
        assertTrue(has(latest.getChildAt(0), "Newest"));
        assertTrue(has(hot.getChildAt(0), "Older but loved"));

        // The post button appears once the group info has loaded, and only for members (compare
        // the join tests).
        until("group info loaded", () -> visible(detail, R.id.groupdetail_add));
        click(detail, R.id.groupdetail_add);
        AddDiscoverActivity add = (AddDiscoverActivity) driver.until(AddDiscoverActivity.class);
        ((EditText) add.findViewById(R.id.adddiscover_edit)).setText("Our first family post");
        // The editor's right nav text publishes the post; the editor closes when the server
        // accepts it.
        click(add, R.id.nav_right_text);
        until("published", add::isFinishing);
        // Hands the editor's result code and data to the group page by hand, as it would receive
        // them on returning.
        shadowOf(detail).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        AppDriver.idle();

        assertTrue(toasted("发布成功"));
        // Three posts: the two seeded and the one just published.
        assertEquals(3, store.tweets.posts(p -> p.groupId == group.groupId).size());
        until("new post on top", () -> has(latest.getChildAt(0), "Our first family post"));
        // The count line moves from 2 posts to 3 as soon as the result arrives.
        assertTrue(has(detail.findViewById(R.id.groupdetail_desp), "成员：2    动态：3"));
        // The groups screen behind the page refreshes too, in both its directory counts and its
        // feed.
        until("counted in the directory", () -> has(row(groups.findViewById(R.id.mygroup_rv), group.groupName), "成员：2    动态：3"));
        until("in the feed of my groups", () -> row(groups.findViewById(R.id.groupdetail_rv), "Our first family post") != null);
    }

    @Test
    public void joiningAnOpenGroupShowsThePostButtonAndMovesItToMyGroups() {
        Store.User me = account("Mum");
        Store.User owner = account("Owner");
        Groups.Group group = group(owner, null);
        post(owner, "Welcome all", group);
        GroupActivity groups = groups(me);
        GroupDetailActivity detail = open(groups, group);
        // A non-member sees the join button but not the post button.
        until("join offered", () -> visible(detail, R.id.groupdetail_join));
        assertFalse(visible(detail, R.id.groupdetail_add));

        // For an open group the join button joins at once, with no code screen; the toast greets
        // by group name.
        click(detail, R.id.groupdetail_join);
        until("joined", () -> toasted("Welcome to " + group.groupName));
        assertTrue(store.groups.isMember(group.groupId, me));
        assertFalse(visible(detail, R.id.groupdetail_join));
        assertTrue(visible(detail, R.id.groupdetail_add));
        // Joining raises the member count from 1 to 2; the post count stays 1.
        assertTrue(has(detail.findViewById(R.id.groupdetail_desp), "成员：2    动态：1"));

        // The directory row moves under the my-groups header with the new count.
        View row = row(groups.findViewById(R.id.mygroup_rv), group.groupName);
        assertEquals("我的小组", section(groups, row));
        assertTrue(has(row, "成员：2    动态：1"));
        until("feed of my groups reloaded", () -> row(groups.findViewById(R.id.groupdetail_rv), "Welcome all") != null);
    }

    @Test
    public void inviteOnlyGroupIsJoinedWithItsCodeOnly() {
        Store.User me = account("Mum");
        Groups.Group group = group(account("Owner"), "BRUSH7");
        GroupDetailActivity detail = open(groups(me), group);
        until("join offered", () -> visible(detail, R.id.groupdetail_join));
        click(detail, R.id.groupdetail_join);
        // For an invite-only group the join button opens the code screen instead of joining.
        JoinGroupActivity join = (JoinGroupActivity) driver.until(JoinGroupActivity.class);
        // The code screen now covers the group page, so the page is paused by hand.
        LIFECYCLE.callActivityOnPause(detail);

        click(join, R.id.joingroup_join);
        // An empty code is refused with a toast straight after the tap, before any wait.
        assertTrue(toasted("邀请码不能为空"));
        ((EditText) join.findViewById(R.id.joingroup_number)).setText("WRONG1");
        click(join, R.id.joingroup_join);
        // A wrong code is refused too: the screen stays open and the store still has no
        // membership.
        until("wrong code refused", () -> toasted("Wrong invite code"));
        assertFalse(join.isFinishing());
        assertFalse(store.groups.isMember(group.groupId, me));

        ((EditText) join.findViewById(R.id.joingroup_number)).setText("brush7 ");
        // Lower case with a trailing space is accepted for "BRUSH7", so the code is matched
        // ignoring case and surrounding whitespace.
        click(join, R.id.joingroup_join);
        until("joined", join::isFinishing);
        assertTrue(toasted("Welcome to " + group.groupName));
        assertTrue(store.groups.isMember(group.groupId, me));
        // Once the code screen closes, the group page is on top again.
        assertEquals(detail, driver.top());
        // Resuming the page makes it reload. Membership then shows as the post button, 2 members
        // and 0 posts.
        LIFECYCLE.callActivityOnResume(detail);
        AppDriver.idle();
        assertFalse(visible(detail, R.id.groupdetail_join));
        assertTrue(visible(detail, R.id.groupdetail_add));
        assertTrue(has(detail.findViewById(R.id.groupdetail_desp), "成员：2    动态：0"));
    }

    @Test
    public void groupInfoShowsTheGroupAndLeavingPutsItBackAmongOthers() {
        Store.User me = account("Mum");
        Store.User owner = account("Owner");
        Groups.Group group = group(owner, null, me);
        post(owner, "Only for members", group);
        GroupActivity groups = groups(me);
        // Waits until the post is in my feed first, so its later disappearance really shows the
        // feed reloading.
        until("feed of my groups", () -> row(groups.findViewById(R.id.groupdetail_rv), "Only for members") != null);
        GroupDetailActivity detail = open(groups, group);
        // The right nav image on a group page opens the group info screen.
        click(detail, R.id.nav_right_image);
        GroupInfoActivity info = (GroupInfoActivity) driver.until(GroupInfoActivity.class);
        // The info screen covers the group page, so the page is paused by hand until it returns.
        LIFECYCLE.callActivityOnPause(detail);
        assertTrue(has(info.findViewById(R.id.groupinfo_name), group.groupName));
        assertTrue(has(info.findViewById(R.id.groupinfo_desp), "Tips for small teeth"));

        click(info, R.id.groupinfo_out);
        // Leaving succeeds by closing the info screen, with a farewell toast naming the group.
        until("left", info::isFinishing);
        assertTrue(toasted("You have left " + group.groupName));
        assertFalse(store.groups.isMember(group.groupId, me));
        assertEquals(detail, driver.top());
        // On resume the page reloads and shows me as an outsider again: join button, 1 member, the
        // post still counted.
        LIFECYCLE.callActivityOnResume(detail);
        AppDriver.idle();
        assertTrue(visible(detail, R.id.groupdetail_join));
        assertFalse(visible(detail, R.id.groupdetail_add));
        assertTrue(has(detail.findViewById(R.id.groupdetail_desp), "成员：1    动态：1"));
        View row = row(groups.findViewById(R.id.mygroup_rv), group.groupName);
        // The directory moves the group back under the other-groups header.
        assertEquals("可能感兴趣的小组", section(groups, row));
        assertTrue(has(row, "成员：1    动态：1"));
        until("feed of my groups emptied", () -> visible(groups, R.id.groupdetail_nodata));
        click(detail, R.id.nav_right_image);
        // A non-member's info screen has no leave button.
        assertFalse(visible(driver.until(GroupInfoActivity.class), R.id.groupinfo_out));
    }

    @Test
    public void theOwnerCannotLeaveTheGroup() {
        Store.User owner = account("Owner");
        Groups.Group group = group(owner, null);
        GroupDetailActivity detail = open(groups(owner), group);
        click(detail, R.id.nav_right_image);
        GroupInfoActivity info = (GroupInfoActivity) driver.until(GroupInfoActivity.class);
        // The owner gets a leave button, but tapping it is refused.
        click(info, R.id.groupinfo_out);
        until("refused", () -> toasted("The owner cannot leave the group"));
        // The refusal keeps the info screen open and the owner in the group.
        assertFalse(info.isFinishing());
        assertTrue(store.groups.isMember(group.groupId, owner));
    }

    @Test
    public void membersAreListedOwnerFirstAndOpenTheirSpaces() {
        Store.User me = account("Mum");
        Store.User owner = account("Owner");
        Store.User ann = account("Ann");
        // Ann joins before me, so the list should read owner first, then join order.
        Groups.Group group = group(owner, null, ann, me);
        GroupDetailActivity detail = open(groups(me), group);
        click(detail, R.id.nav_right_image);
        click(driver.until(GroupInfoActivity.class), R.id.groupinfo_members);
        GroupMembersActivity members = (GroupMembersActivity) driver.until(GroupMembersActivity.class);
        RecyclerView list = (RecyclerView) members.findViewById(R.id.groupmembers_rv);
        // Three rows: the owner plus the two who joined.
        until("members listed", () -> list.getChildCount() == 3);
        assertTrue(has(list.getChildAt(0), "Owner"));
        assertTrue(has(list.getChildAt(1), "Ann"));
        assertTrue(has(list.getChildAt(2), "Mum"));

        // Tapping another member opens their user page, which shows their name.
        click(row(list, "Ann"));
        assertTrue(has(driver.until(UserDetailActivity.class).getWindow().getDecorView(), "Ann"));
        // Closes the user page and runs the looper so the members list is back on top.
        driver.top().finish();
        AppDriver.idle();
        // Tapping my own row opens my own page, not the user page.
        click(row(list, "Mum"));
        driver.until(MyDetailActivity.class);
    }
}
