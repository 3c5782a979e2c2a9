/*
 * Robolectric tests that drive the app's community feature against an in-process stub server. Each
 * test seeds users, posts, comments, likes, banners or groups into the server's store, and each
 * test reaches the main screen's discover tab through discover(), starting at the splash screen.
 * It then taps views and checks both the screens and the store. The helpers share one AppDriver,
 * which starts activities and waits for them, and a static counter that gives every seeded account
 * a fresh mobile number. Clicks are followed by a main-looper idle, and waitFor gives each
 * condition five seconds before failing the test.
 */
package com.lanberen.itooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ToxicBakery.viewpager.transforms.StackTransformer;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.lanberen.itooth.activity.MainActivity;
import com.lanberen.itooth.activity.discover.AddDiscoverActivity;
import com.lanberen.itooth.activity.discover.DiscoverDetailActivity;
import com.lanberen.itooth.activity.discover.MyDetailActivity;
import com.lanberen.itooth.activity.discover.UserDetailActivity;
import com.lanberen.itooth.activity.discover.UserDynamicActivity;
import com.lanberen.itooth.activity.login.IndexActivity;
import com.lanberen.itooth.activity.login.LoginActivity;
import com.lanberen.itooth.activity.login.SplashActivity;
import com.lanberen.itooth.activity.other.WebActivity;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.fragment.DiscoverFragment;
import com.lanberen.itooth.fragment.other.ShareNewFragment;
import com.lanberen.itooth.model.DiscoverListModel;
import com.lanberen.itooth.myview.ActionSheetFragment;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.rg.module_image.photopicker.PhotoPickerActivity;
import com.rg.module_image.preview.ImagePreviewActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.server.Store;
import stubs.server.Tweets;

/** Community posts: feed, banner, likes, pictures, comments, sharing, deleting, reporting, spaces, publishing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class PostJobsTest {
    /**
     * Appended to a fixed prefix to form each seeded account's mobile number. It is static, so it
     * keeps rising across the tests of one run instead of restarting with each new test instance.
     */
    private static int nextMobile = 5000;
    /**
     * Picture list for text-only posts.
     */
    private static final List<String> NO_IMAGES = Collections.emptyList();
    /**
     * JUnit makes a new instance for each test, so each test gets its own driver; tearDown calls
     * its finishAll.
     */
    private final AppDriver driver = new AppDriver();

    /**
     * Runs after every test, whether it passed or failed, so activities and the image pipeline
     * from one test are closed before the next test starts.
     */
    @After
    public void tearDown() {
        driver.finishAll();
        Fresco.shutDown();
    }

    /**
     * Store of the stub server held by the test application; seeding and checks both go through
     * it.
     */
    private static Store store() {
        return TestMyApplication.server().store();
    }

    private static Tweets tweets() {
        return store().tweets;
    }

    /**
     * Seeds a user whose mobile is the prefix plus the counter: the first call gives 13755005000,
     * the next 13755005001. The password matches the one discover() types at login. Every account
     * also gets a baby named Tom.
     */
    private static Store.User account(String name) {
        Store.User user = store().seedUser("1375500" + (nextMobile++), "secret1", name);
        store().addBaby(user, "Tom");
        return user;
    }

    /**
     * Publishes a text post with no pictures and the flag false. A dash and the author's mobile
     * are appended so rows can be told apart when several accounts post: post(ann, "like") with
     * mobile 13755005000 stores "like-13755005000".
     */
    private static Tweets.Post post(Store.User author, String content) {
        return tweets().publish(author, content + "-" + author.mobile, NO_IMAGES, false, 0);
    }

    /**
     * Grants runtime permissions on the shadow application, so permission checks pass without a
     * prompt.
     */
    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }


    /**
     * Polls through AppDriver for up to 5000 ms and fails the test if the condition never becomes
     * true.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) {
        assertTrue(AppDriver.waitUntil(condition, 5000));
    }

    /** The main screen on its discover tab, from the launcher as a guest (user null) or through the login screen. */
    private MainActivity discover(Store.User user) {
        // Granted before the splash activity starts.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        driver.start(SplashActivity.class, new Intent());
        Activity welcome = driver.until(IndexActivity.class);
        // A guest taps index_noaccount; a user taps index_regist, and the next lines expect that
        // to lead to the login screen.
        click(welcome.findViewById(user == null ? R.id.index_noaccount : R.id.index_regist));
        if (user != null) {
            Activity login = driver.until(LoginActivity.class);
            ((EditText) login.findViewById(R.id.login_mobile)).setText(user.mobile);
            ((EditText) login.findViewById(R.id.login_password)).setText("secret1");
            // The password typed above is the one account() seeds, so login only succeeds for
            // users made by account().
            click(login.findViewById(R.id.login_login));
        }
        MainActivity main = (MainActivity) driver.until(MainActivity.class);
        // Switches the main screen to the discover tab before its list is read.
        click(main.findViewById(R.id.discover_layout));
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.frag_discover_rv);
        // The first page holds at most 10 posts. With 11 visible posts the wait expects 10, and
        // with 3 it expects 3. visibleTo(null) gives the guest's view. The count is taken once,
        // before waiting, so posts added to the store later do not change it.
        int expected = Math.min(10, tweets().posts(p -> p.visibleTo(user)).size());
        waitFor(() -> rv.getAdapter().getItemCount() == expected);
        return main;
    }

    /** The row at position, scrolled into view. */
    private static View row(RecyclerView rv, int position) {
        // findViewHolderForAdapterPosition only finds holders that are laid out, so the row is
        // scrolled into view and the looper idled first. The returned view belongs to a recycled
        // holder, which is why the tests call row() again after every change instead of keeping
        // the view.
        rv.scrollToPosition(position);
        AppDriver.idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A click, then the main looper idles (ButterKnife takes no second click before that). */
    private static void click(View view) {
        // The looper is idled so the click's handler, and any second click that follows, run in
        // order.
        view.performClick();
        AppDriver.idle();
    }

    private static String text(Activity activity, int id) {
        // Looks the view up from the window's decor view, so ids anywhere in the screen are found.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Position of the post whose text starts with content (-1 if none). */
    private static int find(RecyclerView rv, String content) {
        // Scans every adapter position, scrolling each one into view, so the cost grows with the
        // list length. Rows whose layout has no adapter_discover_text are skipped by the null
        // check.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View text = row(rv, i).findViewById(R.id.adapter_discover_text);
            // A prefix match, and the first match wins. "share-" finds "share-13755005000", and
            // with several posts that share a prefix, such as "gone-", the topmost one is
            // returned.
            if (text != null && ((TextView) text).getText().toString().startsWith(content)) {
                return i;
            }
        }
        return -1;
    }

    /** A pull on the two-way refresh, as its gesture ends: spinner on, listener told; waits for the spinner to stop. */
    private static void pull(View swipy, SwipyRefreshLayoutDirection direction) throws Exception {
        // The private mListener field is read by reflection so the test can call the listener
        // directly, as at the end of a drag, without simulating touch events.
        Field listener = SwipyRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipyRefreshLayout) swipy).setRefreshing(true);
        ((SwipyRefreshLayout.OnRefreshListener) listener.get(swipy)).onRefresh(direction);
        // Depends on the app's listener turning the spinner off when its load ends; if it never
        // does, waitFor fails after five seconds.
        waitFor(() -> !((SwipyRefreshLayout) swipy).isRefreshing());
    }

    /** Picks item index of the action sheet shown in fm, after checking its items. */
    private static void sheet(FragmentManager fm, int index, String... items) {
        // One second of looper time lets the sheet's dialog fragment attach before it is looked up
        // by tag. fm must be the manager the sheet was shown in, or the lookup returns null and
        // the next line throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ActionSheetFragment sheet = (ActionSheetFragment) fm.findFragmentByTag(ActionSheetFragment.TAG);
        ListView list = (ListView) sheet.getDialog().findViewById(R.id.pop_listview);
        // Only the first items.length entries are compared, so passing no items skips the check
        // and only makes the pick.
        for (int i = 0; i < items.length; i++) {
            assertEquals(items[i], String.valueOf(list.getAdapter().getItem(i)));
        }
        // The click has no view, and both position and id are index.
        list.performItemClick(null, index, index);
        // Idles again so the action chosen from the sheet can start before the caller waits on its
        // result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static FragmentManager discoverSheets(MainActivity main) {
        // Returns the child manager of the first attached DiscoverFragment. The tests use it for
        // sheets opened from feed rows, which the activity's own manager does not hold.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscoverFragment) {
                return f.getChildFragmentManager();
            }
        }
        throw new AssertionError("no discover tab");
    }

    /** Hands the result of a finished screen back to the one that started it for a result. */
    private static void giveResult(Activity from, Activity to) {
        // Passes the finished screen's result code and result intent into the starting screen's
        // result handling. The request is matched through the intent that started from.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        AppDriver.idle();
    }

    private static String png(String name) {
        // A blank 4x4 bitmap is encoded as PNG at full quality, which keeps the bytes small while
        // remaining a decodable image.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Stores the bytes in the stub server's file map under name and returns the server's base
        // URL plus /files/ plus name; png("banner1.png") ends in /files/banner1.png.
        store().files.put(name, out.toByteArray());
        return TestMyApplication.server().url() + "/files/" + name;
    }

    @Test
    public void feedPagesByTokenUntilTheLastPageAndGuestsAreSentToLogin() throws Exception {
        Store.User ann = account("Ann");
        // Ann's post with the flag true. The count below leaves it out because it filters on
        // isPrivate.
        tweets().publish(ann, "private-" + ann.mobile, NO_IMAGES, true, 0);
        // Eleven posts are one more than a page, so the guest's first page is full at 10 and there
        // is more to load.
        for (int i = 0; i < 11; i++) {
            post(ann, "feed" + i);
        }
        MainActivity main = discover(null);
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.frag_discover_rv);
        View swipy = main.findViewById(R.id.frag_discover_swipy);
        assertEquals(10, rv.getAdapter().getItemCount());
        // Newest first: feed10 was the last one published.
        assertEquals("feed10-" + ann.mobile, text(row(rv, 0), R.id.adapter_discover_text));

        // others' private posts stay out; the last page ends the paging until a pull from the top
        int visible = tweets().posts(p -> !p.isPrivate).size();
        // Capped at 100 pulls, so a pager that never reaches the end fails the assert below
        // instead of looping forever.
        for (int pulls = 0; pulls < 100 && rv.getAdapter().getItemCount() < visible; pulls++) {
            pull(swipy, SwipyRefreshLayoutDirection.BOTTOM);
        }
        assertEquals(visible, rv.getAdapter().getItemCount());
        // Added after the last page was reached. The bottom pull below must not pick it up, so the
        // count stays at visible.
        post(ann, "late");
        pull(swipy, SwipyRefreshLayoutDirection.BOTTOM);
        assertEquals(visible, rv.getAdapter().getItemCount());
        // A pull from the top reloads the first page: 10 rows with the new post on top.
        pull(swipy, SwipyRefreshLayoutDirection.TOP);
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals("late-" + ann.mobile, text(row(rv, 0), R.id.adapter_discover_text));

        // A guest tapping like is expected to land on the login screen.
        click(row(rv, 0).findViewById(R.id.adapter_discover_fav));
        driver.until(LoginActivity.class);
    }

    @Test
    public void bannerShowsTheArticlesAndOpensTheTappedOne() {
        // Cleared first, so the banner shows only the two articles added here.
        tweets().banners.clear();
        tweets().addBanner("Brush twice a day", png("banner1.png"), "http://example.invalid/a1");
        tweets().addBanner("Floss", png("banner2.png"), "http://example.invalid/a2");
        MainActivity main = discover(null);
        ConvenientBanner<?> banner = (ConvenientBanner<?>) main.findViewById(R.id.frag_discover_banner);
        // Waits for an adapter and at least one page view.
        waitFor(() -> banner.getViewPager().getAdapter() != null && banner.getViewPager().getChildCount() > 0);
        // From here on the store holds no banners, so the checks below pass only on what the
        // banner has already loaded.
        tweets().banners.clear();
        click(banner.getViewPager().getChildAt(0));
        // Pops the next activity start recorded by the shadow application.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(1002, web.getIntExtra("type", 0));
        String title = web.getStringExtra("title");
        // Child 0 of the pager need not hold the first banner, so the expected URL is chosen from
        // the title: "Floss" pairs with the a2 link, any other title with a1.
        assertEquals(title.equals("Floss") ? "http://example.invalid/a2" : "http://example.invalid/a1", web.getStringExtra("url"));
        try {
            // ViewPager keeps its transformer in the private field mPageTransformer. A missing
            // field turns into an AssertionError instead of a checked exception.
            Field transformer = android.support.v4.view.ViewPager.class.getDeclaredField("mPageTransformer");
            transformer.setAccessible(true);
            assertTrue(transformer.get(banner.getViewPager()) instanceof StackTransformer);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void unreadBadgeCountsLikesOnMyPostsAndCapsAt99() throws Exception {
        Store.User me = account("Me");
        Tweets.Post mine = post(me, "popular");
        MainActivity main = discover(me);
        TextView badge = (TextView) main.findViewById(R.id.frag_discover_text_4);
        // No likes yet, so the badge is hidden.
        assertEquals(View.GONE, badge.getVisibility());
        // 100 likes from 100 fresh accounts, one more than the 99 the badge shows as a number.
        for (int i = 0; i < 100; i++) {
            tweets().toggleLike(account("Fan" + i), mine);
        }
        // A top pull makes the tab fetch again; the badge was loaded before these likes existed.
        pull(main.findViewById(R.id.frag_discover_swipy), SwipyRefreshLayoutDirection.TOP);
        // With 100 likes the badge reads "99+".
        waitFor(() -> badge.getVisibility() == View.VISIBLE && "99+".equals(badge.getText().toString()));
    }

    @Test
    public void likesToggleOnTheServerAndStayInStepAcrossScreens() {
        Store.User ann = account("Ann");
        Store.User me = account("Me");
        Tweets.Post post = post(ann, "like");
        MainActivity main = discover(me);
        RecyclerView feed = (RecyclerView) main.findViewById(R.id.frag_discover_rv);
        int at = find(feed, "like-" + ann.mobile);
        click(row(feed, at).findViewById(R.id.adapter_discover_fav));
        // Both the server's record and the row's count must change, so an optimistic UI update
        // alone does not pass.
        waitFor(() -> post.likeOf(me) != null && "1".equals(text(row(feed, at), R.id.adapter_discover_fav)));

        // unliked in the detail: the feed follows
        click(row(feed, at).findViewById(R.id.adapter_discover_layout));
        Activity detail = driver.until(DiscoverDetailActivity.class);
        RecyclerView header = (RecyclerView) detail.findViewById(R.id.discoverdetail_rv);
        click(row(header, 0).findViewById(R.id.adapter_discover_fav));
        // Row 0 of the detail list is the post itself.
        waitFor(() -> post.likeOf(me) == null && "0".equals(text(row(header, 0), R.id.adapter_discover_fav)));
        detail.finish();
        // Checked straight after finish(), without waiting, so the feed row must already show the
        // detail's change.
        assertEquals("0", text(row(feed, at), R.id.adapter_discover_fav));

        // liked again in the author's space
        click(row(feed, at).findViewById(R.id.adapter_discover_avatar));
        Activity space = driver.until(UserDetailActivity.class);
        RecyclerView list = (RecyclerView) space.findViewById(R.id.userdetail_rv);
        // The space lists two rows, and the assertions below treat row 1 as Ann's only post.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        click(row(list, 1).findViewById(R.id.adapter_discover_fav));
        waitFor(() -> post.likeOf(me) != null && "1".equals(text(row(feed, at), R.id.adapter_discover_fav)));
        space.finish();

        // deleted meanwhile by its author: the server refuses the toggle and the row keeps its count
        tweets().posts.remove(post);
        click(row(feed, at).findViewById(R.id.adapter_discover_fav));
        // Waits on request activity rather than on a visible change, because nothing on screen
        // should change. The 8000 ms limit is longer than waitFor's.
        assertTrue(AppDriver.waitUntil(AppDriver::noRequestRunning, 8000));
        AppDriver.idle();
        // The refused toggle must leave the row's count at "1".
        assertEquals("1", text(row(feed, at), R.id.adapter_discover_fav));
    }

    @Test
    public void picturesOpenFullScreenAtTheTappedOneAndOneIsSavedToTheImageCache() {
        Store.User ann = account("Ann");
        // Two uploaded pictures; the second is the one tapped and saved.
        List<String> urls = Arrays.asList(png("p1-" + ann.mobile + ".png"), png("p2-" + ann.mobile + ".png"));
        tweets().publish(ann, "pictures-" + ann.mobile, urls, false, 0);
        MainActivity main = discover(null);
        RecyclerView feed = (RecyclerView) main.findViewById(R.id.frag_discover_rv);
        ViewGroup grid = (ViewGroup) row(feed, find(feed, "pictures-")).findViewById(R.id.adapter_discover_grid);
        assertEquals(2, grid.getChildCount());
        // Tapping the second cell must open the preview at index 2 of 2.
        click(grid.getChildAt(1));
        Activity preview = driver.until(ImagePreviewActivity.class);
        // The preview gets the full list in order, not just the tapped URL.
        assertEquals(urls, preview.getIntent().getStringArrayListExtra("urls"));
        assertEquals("2/2", text(preview, R.id.module_image_preview_index));
        click(preview.findViewById(R.id.module_image_preview_save));
        waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        // The file is expected in ParamUtils.IMAGECACHE under the URL's last segment plus ".jpg",
        // for example p2-13755005000.png.jpg.
        assertTrue(new File(ParamUtils.IMAGECACHE, "p2-" + ann.mobile + ".png.jpg").exists());
    }

    @Test
    public void detailListsCommentsNewestFirstByPagesAndQuotesReplies() throws Exception {
        Store.User ann = account("Ann");
        Store.User bob = account("Bob");
        Tweets.Post post = post(ann, "talk");
        // Eleven comments by Bob, c0 to c10.
        for (int i = 0; i < 11; i++) {
            tweets().comment(bob, post, "c" + i, null);
        }
        // Ann's reply quotes the comment at index 3, which is c3. That makes 12 comments in all.
        tweets().comment(ann, post, "re", post.comments.get(3));
        MainActivity main = discover(null);
        RecyclerView feed = (RecyclerView) main.findViewById(R.id.frag_discover_rv);
        int at = find(feed, "talk-");
        click(row(feed, at).findViewById(R.id.adapter_discover_layout));
        Activity detail = driver.until(DiscoverDetailActivity.class);
        RecyclerView rv = (RecyclerView) detail.findViewById(R.id.discoverdetail_rv);
        // 11 rows: the post header plus the first page of 10 comments.
        waitFor(() -> rv.getAdapter().getItemCount() == 11);
        assertEquals("全部评论(12)", text(row(rv, 0), R.id.adapter_discover_commentsnum));
        // Row 1 is the newest comment, Ann's reply, which shows the quoted comment as "Bob:c3".
        assertEquals("re", text(row(rv, 1), R.id.adapter_discoverdetail_reply));
        assertEquals("Bob:c3", text(row(rv, 1), R.id.adapter_discoverdetail_replyother));
        View swipy = detail.findViewById(R.id.discoverdetail_swipy);
        // The bottom pull adds the last 2 comments: 1 header plus 12 comments makes 13.
        pull(swipy, SwipyRefreshLayoutDirection.BOTTOM);
        assertEquals(13, rv.getAdapter().getItemCount());
        // A second pull past the end must add nothing.
        pull(swipy, SwipyRefreshLayoutDirection.BOTTOM);
        assertEquals(13, rv.getAdapter().getItemCount());

        // a guest's long press on a comment asks for a login
        row(rv, 2).findViewById(R.id.adapter_discoverdetail_layout).performLongClick();
        // The login screen is closed first, then the detail, which takes the app back to the feed.
        driver.until(LoginActivity.class).finish();
        driver.until(DiscoverDetailActivity.class).finish();
        // The feed row shows the post's 12 comments.
        assertEquals("12", text(row(feed, at), R.id.adapter_discover_comment));
    }

    @Test
    public void commentsAndRepliesAreCheckedThenSentWithEmoji() {
        Store.User ann = account("Ann");
        Store.User me = account("Me");
        Tweets.Post post = post(ann, "ask");
        tweets().comment(ann, post, "first", null);
        MainActivity main = discover(me);
        RecyclerView feed = (RecyclerView) main.findViewById(R.id.frag_discover_rv);
        int at = find(feed, "ask-");
        click(row(feed, at).findViewById(R.id.adapter_discover_layout));
        Activity detail = driver.until(DiscoverDetailActivity.class);
        RecyclerView rv = (RecyclerView) detail.findViewById(R.id.discoverdetail_rv);
        EditText edit = (EditText) detail.findViewById(R.id.discoverdetail_edit);
        View send = detail.findViewById(R.id.discoverdetail_send);
        // An empty comment is refused with a toast before anything is sent.
        click(send);
        assertEquals("请填写评论内容", ShadowToast.getTextOfLatestToast());
        // A char array starts as NUL characters, so the replace gives 501 'a's, one over the 500
        // limit.
        edit.setText(new String(new char[501]).replace('\0', 'a'));
        click(send);
        assertEquals("评论字数不能超过500", ShadowToast.getTextOfLatestToast());

        edit.setText("Nice ");
        // The cursor is set at the end of the 5 characters, so the emoji is inserted after "Nice
        // ".
        edit.setSelection(5);
        click(detail.findViewById(R.id.adddiscover_emoji));
        AppDriver.idle();
        GridView emoji = (GridView) detail.findViewById(R.id.emoji_grid);
        emoji.performItemClick(null, 0, 0);
        String withEmoji = edit.getText().toString();
        // The emoji is inserted as a bracketed token after "Nice ".
        assertTrue(withEmoji, withEmoji.matches("Nice \\[.+]"));
        click(send);
        // The second comment arrives: 2 on the server, and header plus 2 rows on screen.
        waitFor(() -> post.comments.size() == 2 && rv.getAdapter().getItemCount() == 3);
        // The store appends, so index 1 is the newer comment, and it must match the text with the
        // emoji exactly.
        assertEquals(withEmoji, post.comments.get(1).content);

        // reply to Ann's comment (now second, the list is newest first)
        click(row(rv, 2).findViewById(R.id.adapter_discoverdetail_sendreply));
        // Tapping reply sets the hint to name the author being answered.
        assertEquals("回复Ann", edit.getHint().toString());
        edit.setText("thanks");
        click(send);
        waitFor(() -> post.comments.size() == 3);
        // The third comment records Ann's "first" as the comment it answers.
        assertEquals("first", post.comments.get(2).to.content);
        detail.finish();
        // Unlike the like count, this is awaited, because the feed's comment count may update
        // after finish().
        waitFor(() -> "3".equals(text(row(feed, at), R.id.adapter_discover_comment)));
    }

    @Test
    public void aPostIsSharedAsAnImageCard() {
        Store.User ann = account("Ann");
        post(ann, "share");
        MainActivity main = discover(account("Me"));
        RecyclerView feed = (RecyclerView) main.findViewById(R.id.frag_discover_rv);
        // The more button opens the share card as a framework fragment, which share() looks for.
        click(row(feed, find(feed, "share-")).findViewById(R.id.adapter_discover_more));
        waitFor(() -> share(main) != null);
        View card = share(main).getView();
        assertEquals("share-" + ann.mobile, text(card, R.id.adapter_discover_text));
        assertEquals("Ann", text(card, R.id.adapter_discover_name));
        // Choosing a target removes the card.
        click(card.findViewById(R.id.share_new_qq));
        assertNull(share(main));

        // from the detail of a post without comments; the card survives the screen's saved state
        click(row(feed, find(feed, "share-")).findViewById(R.id.adapter_discover_layout));
        Activity detail = driver.until(DiscoverDetailActivity.class);
        RecyclerView rv = (RecyclerView) detail.findViewById(R.id.discoverdetail_rv);
        // A post without comments still gives two rows here.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        click(row(rv, 0).findViewById(R.id.adapter_discover_more));
        waitFor(() -> share(detail) != null);
        // Saving the detail's state and writing it to a Parcel throws if any saved value cannot be
        // parcelled. The test has no assertion after this, so passing means no exception was
        // thrown.
        android.os.Bundle state = new android.os.Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(detail, state);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.recycle();
    }

    private static ShareNewFragment share(Activity activity) {
        // Searches the framework fragment manager, not the support one, and returns the first
        // ShareNewFragment found, or null.
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof ShareNewFragment) {
                return (ShareNewFragment) f;
            }
        }
        return null;
    }

    @Test
    public void myPostIsDeletedFromTheFeedMySpaceAndTheDetail() {
        Store.User me = account("Me");
        // Three posts of mine. c gets Bob's comment so its detail has a comment row to long-press.
        Tweets.Post a = post(me, "gone-a");
        Tweets.Post b = post(me, "gone-b");
        Tweets.Post c = post(me, "gone-c");
        tweets().comment(account("Bob"), c, "hello", null);
        MainActivity main = discover(me);
        RecyclerView feed = (RecyclerView) main.findViewById(R.id.frag_discover_rv);
        row(feed, find(feed, "gone-a")).findViewById(R.id.adapter_discover_layout).performLongClick();
        // Long-pressing my own post offers the single item "删除动态", which is picked.
        sheet(discoverSheets(main), 0, "删除动态");
        waitFor(() -> !tweets().posts.contains(a) && find(feed, "gone-a") < 0);

        click(main.findViewById(R.id.frag_discover_4));
        Activity mine = driver.until(MyDetailActivity.class);
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.mydetail_rv);
        // 3 rows: a header plus b and c, since a is already gone.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        click(row(list, find(list, "gone-b")).findViewById(R.id.adapter_discover_more));
        // No items are given, so this only picks the first entry without checking the labels.
        sheet(((MyDetailActivity) mine).getSupportFragmentManager(), 0);
        waitFor(() -> !tweets().posts.contains(b) && list.getAdapter().getItemCount() == 2);

        // the author's long press on a comment in the detail deletes the post; my space, covered, follows
        click(row(list, 1).findViewById(R.id.adapter_discover_layout));
        // Pauses my space as it would be when covered by the detail, so the update below must
        // reach a paused screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(mine);
        Activity detail = driver.until(DiscoverDetailActivity.class);
        RecyclerView comments = (RecyclerView) detail.findViewById(R.id.discoverdetail_rv);
        waitFor(() -> comments.getAdapter().getItemCount() == 2);
        // Row 1 is Bob's comment. As the post's author, my long press offers deleting the whole
        // post.
        row(comments, 1).findViewById(R.id.adapter_discoverdetail_layout).performLongClick();
        sheet(((DiscoverDetailActivity) detail).getSupportFragmentManager(), 0, "删除动态");
        waitFor(() -> !tweets().posts.contains(c) && detail.isFinishing());
        // Checked without waiting: by the time the detail is finishing, my space has dropped c and
        // keeps only its header row.
        assertEquals(1, list.getAdapter().getItemCount());
        mine.finish();
        // No "gone-" post is left in the feed.
        assertTrue(find(feed, "gone-") < 0);
    }

    @Test
    public void othersPostsAreReportedWithTheChosenReason() {
        Store.User ann = account("Ann");
        Store.User me = account("Me");
        Tweets.Post post = post(ann, "spam");
        MainActivity main = discover(me);
        RecyclerView feed = (RecyclerView) main.findViewById(R.id.frag_discover_rv);
        row(feed, find(feed, "spam-")).findViewById(R.id.adapter_discover_layout).performLongClick();
        // The feed's sheet lists three reasons, and index 1 is picked.
        sheet(discoverSheets(main), 1, "不友善行为(色情、辱骂等)", "垃圾广告、推销", "其他不法行为");
        waitFor(() -> "Thank you, we will look into it".equals(ShadowToast.getTextOfLatestToast()));

        click(row(feed, find(feed, "spam-")).findViewById(R.id.adapter_discover_name));
        Activity space = driver.until(UserDetailActivity.class);
        RecyclerView list = (RecyclerView) space.findViewById(R.id.userdetail_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        click(row(list, 1).findViewById(R.id.adapter_discover_more));
        // The space's sheet words its third reason differently, and index 2 is picked.
        sheet(((UserDetailActivity) space).getSupportFragmentManager(), 2, "不友善行为(色情、辱骂等)", "垃圾广告、推销", "其他");
        // Both reports by me on this post must reach the store.
        waitFor(() -> tweets().complaints.stream().filter(x -> x.post == post && x.user == me).count() == 2);
        List<Integer> types = new ArrayList<>();
        tweets().complaints.stream().filter(x -> x.post == post).forEach(x -> types.add(x.type));
        // Index 1 was recorded as type 2 and index 2 as type 3.
        assertEquals(Arrays.asList(2, 3), types);
    }

    @Test
    public void anotherUsersSpaceShowsTheirVisiblePostsOrNoneYet() {
        Store.User ann = account("Ann");
        Store.User bob = account("Bob");
        // This post has the flag true and must not show in Ann's space for a guest.
        tweets().publish(ann, "secret-" + ann.mobile, NO_IMAGES, true, 0);
        Tweets.Post post = post(ann, "open");
        tweets().comment(bob, post, "hi", null);
        MainActivity main = discover(null);
        RecyclerView feed = (RecyclerView) main.findViewById(R.id.frag_discover_rv);
        click(row(feed, find(feed, "open-")).findViewById(R.id.adapter_discover_avatar));
        Activity space = driver.until(UserDetailActivity.class);
        RecyclerView list = (RecyclerView) space.findViewById(R.id.userdetail_rv);
        // 2 rows: row 0 with Ann's name and row 1 with her only visible post.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Ann", text(row(list, 0), R.id.adapter_discover_imagename));
        assertEquals("open-" + ann.mobile, text(row(list, 1), R.id.adapter_discover_text));
        space.finish();

        // Bob has no posts: reached from his comment
        click(row(feed, find(feed, "open-")).findViewById(R.id.adapter_discover_layout));
        Activity detail = driver.until(DiscoverDetailActivity.class);
        RecyclerView comments = (RecyclerView) detail.findViewById(R.id.discoverdetail_rv);
        waitFor(() -> comments.getAdapter().getItemCount() == 2);
        // The commenter's name opens that user's space.
        click(row(comments, 1).findViewById(R.id.adapter_discoverdetail_name));
        Activity bobs = driver.until(UserDetailActivity.class);
        RecyclerView none = (RecyclerView) bobs.findViewById(R.id.userdetail_rv);
        waitFor(() -> none.getAdapter().getItemCount() == 2);
        // Bob has no posts, so row 1 is the empty placeholder.
        assertEquals("暂无动态", text(row(none, 1), R.id.nodata_text));
    }

    @Test
    public void mySpaceShowsMyPrivatePostsAndLeadsToPublishingOne() {
        Store.User me = account("Me");
        post(account("Ann"), "other");
        MainActivity main = discover(me);
        click(main.findViewById(R.id.frag_discover_4));
        Activity mine = driver.until(MyDetailActivity.class);
        // Ann's post is not mine, so my space shows its empty layout.
        waitFor(() -> mine.findViewById(R.id.nodata_mydetail_layout).getVisibility() == View.VISIBLE);
        click(mine.findViewById(R.id.mydetail_add));
        Activity add = driver.until(AddDiscoverActivity.class);
        ((EditText) add.findViewById(R.id.adddiscover_edit)).setText("just for me");
        // Toggling the button relabels it "私密", and the published post must come out with
        // isPrivate set.
        click(add.findViewById(R.id.adddiscover_open));
        assertEquals("私密", text(add, R.id.adddiscover_open));
        click(add.findViewById(R.id.nav_right_text));
        waitFor(add::isFinishing);
        // The editor was started for a result, which is handed back by hand so my space reloads.
        giveResult(add, mine);
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.mydetail_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, mine.findViewById(R.id.nodata_mydetail_layout).getVisibility());
        // The post's private marker is shown in my list.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.adapter_discover_public).getVisibility());
        Tweets.Post mineNow = tweets().posts(p -> p.author == me).get(0);
        assertTrue(mineNow.isPrivate);
        assertEquals("just for me", mineNow.content);
    }

    @Test
    public void publishingUploadsPicturesAsOneChainAndChecksTheText() throws Exception {
        Store.User me = account("Me");
        MainActivity main = discover(me);
        click(main.findViewById(R.id.frag_discover_4));
        click(driver.until(MyDetailActivity.class).findViewById(R.id.mydetail_add));
        Activity add = driver.until(AddDiscoverActivity.class);
        View send = add.findViewById(R.id.nav_right_text);
        // Send stays disabled while the text is empty.
        assertFalse(send.isEnabled());
        EditText edit = (EditText) add.findViewById(R.id.adddiscover_edit);
        // 2001 characters enable the button but are refused with a toast because they exceed the
        // 2000 limit.
        edit.setText(new String(new char[2001]).replace('\0', 'a'));
        assertTrue(send.isEnabled());
        click(send);
        assertEquals("动态字数不能超过2000", ShadowToast.getTextOfLatestToast());

        // two pictures from the picker
        for (String name : new String[]{"one.png", "two.png"}) {
            // A media-store row is inserted, then a real PNG is written at the path that row
            // reports, so the picker lists a file that exists.
            android.content.ContentValues picture = new android.content.ContentValues();
            picture.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            picture.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            android.net.Uri uri = add.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
            android.database.Cursor row = add.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            row.moveToFirst();
            File file = new File(row.getString(0));
            row.close();
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Granted before the picker opens.
        grant(Manifest.permission.CAMERA);
        click(add.findViewById(R.id.adddiscover_image));
        Activity picker = driver.until(PhotoPickerActivity.class);
        // The picker is opened with a limit of 9 pictures.
        assertEquals(9, picker.getIntent().getIntExtra("maxNum", 0));
        GridView found = (GridView) picker.findViewById(R.id.module_image_picker_grid);
        waitFor(() -> found.getAdapter().getCount() == 2);
        found.performItemClick(null, 0, 0);
        found.performItemClick(null, 1, 1);
        click(picker.findViewById(R.id.module_image_picker_done));
        giveResult(picker, add);
        // The grid shows one cell more than the two pictures chosen.
        assertEquals(3, ((GridView) add.findViewById(R.id.adddiscover_grid)).getAdapter().getCount());

        edit.setText("two pictures");
        click(send);
        waitFor(add::isFinishing);
        // My only post. It must hold both pictures as URLs on the stub server, which shows they
        // were uploaded before the post was created.
        Tweets.Post post = tweets().posts(p -> p.author == me).get(0);
        assertEquals("two pictures", post.content);
        assertEquals(2, post.images.size());
        assertFalse(post.isPrivate);
        for (String url : post.images) {
            assertTrue(url, url.startsWith(TestMyApplication.server().url() + "/files/"));
        }
        // the feed below reloads on the new post
        RecyclerView feed = (RecyclerView) main.findViewById(R.id.frag_discover_rv);
        // The feed must reload and show the new post at position 0.
        waitFor(() -> find(feed, "two pictures") == 0);
    }

    @Test
    public void groupPostIsHandedBackWithItsGroup() {
        Store.User me = account("Me");
        // A group owned by me; only its id is used below.
        int groupId = store().groups.create(me, "Brushing club", "", null).groupId;
        discover(me);
        // The editor is started directly with group extras instead of through the screens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDiscoverActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupName", "Brushing club");
        Activity add = driver.start(AddDiscoverActivity.class, intent);
        // The privacy toggle is hidden for a group post.
        assertEquals(View.GONE, add.findViewById(R.id.adddiscover_open).getVisibility());
        ((EditText) add.findViewById(R.id.adddiscover_edit)).setText("club news");
        click(add.findViewById(R.id.nav_right_text));
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The result carries the new post back as a serializable bean that includes its group.
        DiscoverListModel.ItemsBean bean = (DiscoverListModel.ItemsBean) shadowOf(add).getResultIntent().getSerializableExtra("bean");
        assertEquals("club news", bean.getContent());
        assertEquals(groupId, bean.getGroup().getGroupId());
        assertEquals(groupId, tweets().posts(p -> p.author == me).get(0).groupId);
    }

    @Test
    public void atMeListsWhoLikedMyPostsAndReadsThem() {
        Store.User me = account("Me");
        Tweets.Post mine = post(me, "liked");
        // Two likes on my post from two new accounts.
        tweets().toggleLike(account("Ann"), mine);
        tweets().toggleLike(account("Bob"), mine);
        MainActivity main = discover(me);
        TextView badge = (TextView) main.findViewById(R.id.frag_discover_text_4);
        // The tab's badge counts both likes.
        waitFor(() -> "2".equals(badge.getText().toString()));
        click(main.findViewById(R.id.frag_discover_4));
        Activity space = driver.until(MyDetailActivity.class);
        waitFor(() -> "2".equals(text(space, R.id.nav_right_image_num)));
        // Pauses my space, as happens when the next screen covers it, so the resume below comes in
        // the expected order.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(space);
        click(space.findViewById(R.id.nav_right_image));
        Activity atMe = driver.until(UserDynamicActivity.class);
        RecyclerView likers = (RecyclerView) atMe.findViewById(R.id.dynamic_rv);
        waitFor(() -> likers.getAdapter().getItemCount() == 2);
        // Row 1 is Ann's like.
        assertEquals("Ann", text(row(likers, 1), R.id.adapter_dynamic_name));
        click(row(likers, 1).findViewById(R.id.adapter_dynamic_name));
        Activity ann = driver.until(UserDetailActivity.class);
        // Tapping a liker's name opens their space with an author extra whose name is Ann.
        assertEquals("Ann", ((DiscoverListModel.ItemsBean.AuthorBean) ann.getIntent().getSerializableExtra("author")).getName());
        ann.finish();
        atMe.finish();
        driver.until(MyDetailActivity.class);
        // Resuming my space after the likes have been read must hide the count.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(space);
        waitFor(() -> space.findViewById(R.id.nav_right_image_num).getVisibility() == View.GONE);
    }

    @Test
    public void discoverTabReportsTheDeviceWithItsLocation() {
        Store.User me = account("Me");
        post(me, "here");
        grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // A known GPS fix is returned as the last location, so no real location update is needed.
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        discover(me);
        // The stub server stores values as strings, so 31.23 is expected as "31.23".
        waitFor(() -> "31.23".equals(me.deviceInfo.get("lat")));
        assertEquals("121.47", me.deviceInfo.get("lon"));
        // The device report also carries a platform value of "1" and a token that is not null.
        assertEquals("1", me.deviceInfo.get("platform"));
        assertNotNull(me.deviceInfo.get("deviceToken"));
    }
}
