/*
 * Robolectric tests that drive the app from the splash screen to the consultation and encyclopedia
 * screens, with data seeded straight into the stub server's Store. The tests then check both what
 * the screens show and what the store recorded. Each test makes its own account through account(),
 * reaches the screen through main() and ask(), and waits with until(), because the checked
 * condition often does not hold right after a tap. The driver tracks the open activities, and
 * tearDown finishes them so that every test starts again from the launcher.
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
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lanberen.itooth.activity.MainActivity;
import com.lanberen.itooth.activity.discover.AskActivity;
import com.lanberen.itooth.activity.discover.AskDetailActivity;
import com.lanberen.itooth.activity.discover.AskReplyActivity;
import com.lanberen.itooth.activity.discover.AskSendActivity;
import com.lanberen.itooth.activity.discover.EncyclopediasActivity;
import com.lanberen.itooth.activity.login.IndexActivity;
import com.lanberen.itooth.activity.login.LoginActivity;
import com.lanberen.itooth.activity.login.SplashActivity;
import com.lanberen.itooth.activity.other.WebActivity;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Consults;
import stubs.server.Store;

/** Consultations (popular answers, my questions, asking, threads, follow-ups, closing) and the encyclopedia. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ConsultJobsTest {
    /**
     * Static, so the counter keeps rising across tests in the same run and each seeded user gets a
     * distinct mobile: "1370000" + 1000 gives 13700001000, and the next call gives 13700001001.
     */
    private static int nextMobile = 1000;
    private final AppDriver driver = new AppDriver();
    /**
     * The tests read and change this store directly, for example to seed questions, add expert
     * replies or mark a consultation closed, and then assert on its lists and fields.
     */
    private final Store store = TestMyApplication.server().store();

    @After
    public void tearDown() {
        // Open activities are finished before Fresco is shut down, so no screen is left holding
        // the image pipeline when the next test starts.
        driver.finishAll();
        Fresco.shutDown();
    }

    /**
     * Each call seeds a fresh user with password secret1 and one baby, so tests never share an
     * account or each other's questions.
     */
    private Store.User account() {
        Store.User user = store.seedUser("1370000" + (nextMobile++), "secret1", "Mum");
        store.addBaby(user, "Tom");
        return user;
    }


    /**
     * Fails the test with the message what if the condition does not become true within the 5000
     * ms that AppDriver.waitUntil is given.
     */
    private static void until(String what, java.util.function.BooleanSupplier condition) {
        assertTrue(what, AppDriver.waitUntil(condition, 5000));
    }

    /** From the launcher to the main screen, as a guest (user null) or through the login screen. */
    private MainActivity main(Store.User user) {
        // The storage and location permissions are granted before SplashActivity starts, so the
        // launch path runs with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        driver.start(SplashActivity.class, new Intent());
        Activity welcome = driver.until(IndexActivity.class);
        // With a null user the welcome screen's guest entry is used. Otherwise the tap on
        // index_regist is followed by waiting for LoginActivity, where the seeded mobile and
        // password are typed.
        if (user == null) {
            click(welcome, R.id.index_noaccount);
        } else {
            click(welcome, R.id.index_regist);
            Activity login = driver.until(LoginActivity.class);
            ((EditText) login.findViewById(R.id.login_mobile)).setText(user.mobile);
            ((EditText) login.findViewById(R.id.login_password)).setText(user.password);
            click(login, R.id.login_login);
        }
        // Both paths end only once MainActivity is in front; driver.until returns that activity.
        return (MainActivity) driver.until(MainActivity.class);
    }

    /** Main screen, discover tab, entry 1: the consultations screen. */
    private AskActivity ask(Store.User user) {
        MainActivity main = main(user);
        // Two taps in order: the first switches to the discover tab, and the second opens its
        // first entry, which must then become the front activity.
        click(main, R.id.discover_layout);
        click(main, R.id.frag_discover_1);
        return (AskActivity) driver.until(AskActivity.class);
    }

    /** A tap on a view (ButterKnife takes the next tap only after the main looper ran). */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Running the main looper after each tap lets the tap's work finish before the next tap or
        // check.
        AppDriver.idle();
    }

    private static boolean shows(Activity activity, String text) {
        return AppDriver.texts(activity).contains(text);
    }

    /** The row of list (by its id) whose ask_question reads title, or null. */
    private static View row(Activity activity, int list, String title) {
        // Only rows currently attached to the RecyclerView are scanned, so a row that was never
        // laid out yields null just like a missing one. Rows without an ask_question view are
        // skipped.
        RecyclerView rv = (RecyclerView) activity.findViewById(list);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView question = (TextView) rv.getChildAt(i).findViewById(R.id.ask_question);
            if (question != null && title.equals(String.valueOf(question.getText()))) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Selects tab 1, the "my questions" list, and waits until the row appears. It then looks the
     * row up again to tap it, because the lambda does not keep the view it found.
     */
    private AskDetailActivity openMine(AskActivity ask, String title) {
        ((TabLayout) ask.findViewById(R.id.group_tab)).getTabAt(1).select();
        until("my question listed", () -> row(ask, R.id.askmylist_rv, title) != null);
        row(ask, R.id.askmylist_rv, title).performClick();
        return (AskDetailActivity) driver.until(AskDetailActivity.class);
    }

    /**
     * Creates a question with the description "Since last week" plus one expert reply, so the
     * consultation's messages list holds exactly one entry; later tests look for these texts.
     */
    private Consults.Consult answered(Store.User owner, String title) {
        Consults.Consult c = store.consults.ask(owner, title, "Since last week");
        store.consults.expertReply(c.consultId, "Dr Li", "", "Dentist", "Brush gently, twice a day");
        return c;
    }

    @Test
    public void popularAnswersListOthersAnsweredQuestionsAndOpenAsThreads() {
        // The question belongs to a different account, and the guest still sees it in the popular
        // list with its answer, shown after the "回复： " prefix.
        answered(account(), "Gums bleed when brushing?");
        AskActivity ask = ask(null);
        until("hot answer listed", () -> row(ask, R.id.askhotlist_rv, "Gums bleed when brushing?") != null);
        assertTrue(shows(ask, "回复： Brush gently, twice a day"));
        row(ask, R.id.askhotlist_rv, "Gums bleed when brushing?").performClick();
        // The looper is run after the tap and again after the detail screen opens, so the thread's
        // contents are in place before the text checks.
        AppDriver.idle();
        AskDetailActivity detail = (AskDetailActivity) driver.until(AskDetailActivity.class);
        AppDriver.idle();
        assertTrue(shows(detail, "Since last week"));
        assertTrue(shows(detail, "Brush gently, twice a day"));
        // For someone who does not own the thread, both the close action in the title bar and the
        // reply button stay hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.nav_right_text).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.askdetail_reply).getVisibility());

        detail.finish();
        AppDriver.idle();
        click(ask, R.id.askhotlist_add); // a guest is sent to log in
        driver.until(LoginActivity.class);
    }

    @Test
    public void myConsultationsShowAnsweredThenUnansweredOnes() {
        // One unanswered and one answered question for this user, plus an answered one from
        // another account that must not appear in this user's list.
        Store.User user = account();
        store.consults.ask(user, "Is fluoride safe?", "For a 3 year old");
        answered(user, "When do milk teeth fall out?");
        answered(account(), "Someone else's question");
        AskActivity ask = ask(user);
        ((TabLayout) ask.findViewById(R.id.group_tab)).getTabAt(1).select();
        until("both listed", () -> row(ask, R.id.askmylist_rv, "Is fluoride safe?") != null
                && row(ask, R.id.askmylist_rv, "When do milk teeth fall out?") != null);
        View replied = row(ask, R.id.askmylist_rv, "When do milk teeth fall out?");
        View waiting = row(ask, R.id.askmylist_rv, "Is fluoride safe?");
        // Answered rows read 已回复 and show the doctor block; unanswered rows read 未回复 and hide it.
        assertEquals("已回复", ((TextView) replied.findViewById(R.id.ask_tip)).getText().toString());
        assertEquals(View.VISIBLE, replied.findViewById(R.id.ask_doctor_layout).getVisibility());
        assertEquals("未回复", ((TextView) waiting.findViewById(R.id.ask_tip)).getText().toString());
        assertEquals(View.GONE, waiting.findViewById(R.id.ask_doctor_layout).getVisibility());
        assertNull(row(ask, R.id.askmylist_rv, "Someone else's question"));
    }

    @Test
    public void askingANewQuestionAddsItToMyList() {
        Store.User user = account();
        AskActivity ask = ask(user);
        click(ask, R.id.askhotlist_add);
        Activity send = driver.until(AskSendActivity.class);
        ((EditText) send.findViewById(R.id.asksend_question_title)).setText("Which toothpaste?");
        ((EditText) send.findViewById(R.id.asksend_question_content)).setText("She is four");
        click(send, R.id.asksend_send);
        until("sent", () -> send.isFinishing());
        assertEquals("Question sent", ShadowToast.getTextOfLatestToast());
        // The newest consultation is taken to be the last element, since the store's list grows by
        // one with this send.
        Consults.Consult sent = store.consults.consults.get(store.consults.consults.size() - 1);
        assertEquals(user, sent.owner);
        assertEquals("She is four", sent.description);
        until("my list shows it", () -> row(ask, R.id.askmylist_rv, "Which toothpaste?") != null);
        // After a send, the consultation screen's pager has moved to page 1, the "my questions"
        // page.
        assertEquals(1, ((android.support.v4.view.ViewPager) ask.findViewById(R.id.group_vp)).getCurrentItem());
    }

    @Test
    public void questionChecksStopBadQuestionsAndTheServerMessageIsShown() {
        AskActivity ask = ask(account());
        click(ask, R.id.askhotlist_add);
        Activity send = driver.until(AskSendActivity.class);
        EditText title = (EditText) send.findViewById(R.id.asksend_question_title);
        EditText content = (EditText) send.findViewById(R.id.asksend_question_content);
        int before = store.consults.consults.size();
        // The checks run in a fixed order, one toast per tap: empty title, then a title over the
        // limit, then empty description; none of them reaches the store.
        click(send, R.id.asksend_send);
        assertEquals("问题不能为空", ShadowToast.getTextOfLatestToast());
        // 36 characters (three groups of ten digits plus six more), one over the 35 allowed by the
        // toast that follows.
        title.setText("123456789012345678901234567890123456");
        click(send, R.id.asksend_send);
        assertEquals("最多只能输入35个字", ShadowToast.getTextOfLatestToast());
        title.setText("Why?");
        click(send, R.id.asksend_send);
        assertEquals("描述不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(before, store.consults.consults.size());

        // Whitespace-only text passes the screen's own check, so the request goes out, and the
        // toast that comes back is the server's message.
        content.setText("   "); // the app lets blanks through; the server refuses them and the draft stays
        click(send, R.id.asksend_send);
        until("refused", () -> "Please describe your question".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(send.isFinishing());
        assertEquals(before, store.consults.consults.size());
    }

    @Test
    public void aThreadShowsTheQuestionAndItsAnswers() {
        Store.User user = account();
        answered(user, "Tooth looks grey");
        AskDetailActivity detail = openMine(ask(user), "Tooth looks grey");
        until("answer shown", () -> shows(detail, "Brush gently, twice a day"));
        assertTrue(shows(detail, "Since last week"));
        // The owner's thread offers the 关闭 action and a visible reply button, unlike the guest
        // view in the first test.
        assertTrue(shows(detail, "关闭"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.askdetail_reply).getVisibility());
    }

    @Test
    public void aFollowUpIsAddedToTheThread() throws Exception {
        Store.User user = account();
        Consults.Consult c = answered(user, "Night brushing?");
        AskDetailActivity detail = openMine(ask(user), "Night brushing?");
        until("reply offered", () -> detail.findViewById(R.id.askdetail_reply).getVisibility() == View.VISIBLE);
        click(detail, R.id.askdetail_reply);
        Activity reply = driver.until(AskReplyActivity.class);
        assertTrue(shows(reply, "问题: Night brushing?"));
        click(reply, R.id.askreply_commit);
        // An empty follow-up is stopped by the screen itself with a toast, before any request is
        // made.
        assertEquals("回复不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) reply.findViewById(R.id.askreply_edit)).setText("And after sweets?");
        click(reply, R.id.askreply_commit);
        until("sent", () -> reply.isFinishing());
        assertEquals("Reply sent", ShadowToast.getTextOfLatestToast());
        // Index 1, because the expert reply added by answered() is the only earlier message, as
        // the closed-thread test confirms with a size of 1.
        assertEquals(0, c.messages.get(1).reply_type);
        assertEquals("And after sweets?", c.messages.get(1).replyDescription);
        // back on the thread, a pull from the top shows the follow-up, which waits for the expert
        SwipyRefreshLayout swipy = (SwipyRefreshLayout) detail.findViewById(R.id.askdetail_swipy);
        // The layout's private refresh listener is read by reflection and called with TOP, which
        // stands in for a pull gesture. setRefreshing(true) first puts the layout into the
        // refreshing state a real pull would leave.
        Field listener = SwipyRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipy.setRefreshing(true);
        ((SwipyRefreshLayout.OnRefreshListener) listener.get(swipy)).onRefresh(SwipyRefreshLayoutDirection.TOP);
        until("follow-up shown", () -> shows(detail, "And after sweets?"));
        // With the user's follow-up now last in the thread, the reply button is hidden again.
        assertEquals(View.GONE, detail.findViewById(R.id.askdetail_reply).getVisibility());
    }

    @Test
    public void closingAConsultationRemovesItFromMyList() {
        Store.User user = account();
        Consults.Consult c = store.consults.ask(user, "Brace pain", "Since Monday");
        AskActivity ask = ask(user);
        AskDetailActivity detail = openMine(ask, "Brace pain");
        click(detail, R.id.nav_right_text);
        // Tapping the close action opens a confirmation dialog, and only its positive button
        // actually closes the consultation.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until("closed", () -> detail.isFinishing());
        assertEquals("Consultation closed", ShadowToast.getTextOfLatestToast());
        assertTrue(c.closed);
        until("gone from my list", () -> row(ask, R.id.askmylist_rv, "Brace pain") == null);
    }

    @Test
    public void aThreadClosedElsewhereShowsNoRepliesAndRefusesFollowUps() {
        Store.User user = account();
        Consults.Consult c = answered(user, "Loose tooth");
        AskActivity ask = ask(user);
        AskDetailActivity detail = openMine(ask, "Loose tooth");
        until("reply offered", () -> detail.findViewById(R.id.askdetail_reply).getVisibility() == View.VISIBLE);
        click(detail, R.id.askdetail_reply);
        Activity reply = driver.until(AskReplyActivity.class);
        // The close happens in the store after the reply screen is already open, so the screen
        // learns of it only from the server's answer to the submit.
        c.closed = true;
        ((EditText) reply.findViewById(R.id.askreply_edit)).setText("Still loose");
        click(reply, R.id.askreply_commit);
        until("refused", () -> "This consultation is closed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reply.isFinishing());
        // The refused follow-up adds no message; only the seeded expert reply remains.
        assertEquals(1, c.messages.size());

        reply.finish();
        detail.finish();
        AppDriver.idle();
        driver.follow();
        // the list still shows the stale row: its thread has nothing to show and offers no reply
        row(ask, R.id.askmylist_rv, "Loose tooth").performClick();
        AppDriver.idle();
        AskDetailActivity stale = (AskDetailActivity) driver.until(AskDetailActivity.class);
        // The stale row still opens a thread, but it shows the askdetail_noreply string and hides
        // the reply button.
        until("no replies", () -> shows(stale, stale.getString(R.string.askdetail_noreply)));
        assertEquals(View.GONE, stale.findViewById(R.id.askdetail_reply).getVisibility());
    }

    @Test
    @Config(qualifiers = "en")
    public void encyclopediaTabListsArticlesWhichOpenInTheBrowserScreen() {
        store.consults.addArticle(1, "Brushing for toddlers", "", "http://127.0.0.1/a/toddlers");
        // Only the article added with 1 as its first argument is listed on this tab; the one added
        // with 2 must not appear.
        store.consults.addArticle(2, "Shop news", "", "http://127.0.0.1/a/shop");
        MainActivity main = main(null);
        click(main, R.id.teethwiki_layout);
        until("article listed", () -> shows(main, "Brushing for toddlers"));
        assertFalse(shows(main, "Shop news"));
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.encyclopedias_rv);
        View article = null;
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView title = (TextView) rv.getChildAt(i).findViewById(R.id.frag_discover_bannertext);
            if ("Brushing for toddlers".equals(String.valueOf(title.getText()))) {
                // The row's image view, not its title, is the element that gets tapped.
                article = rv.getChildAt(i).findViewById(R.id.frag_discover_bannerimageview);
            }
        }
        assertNotNull(article);
        article.performClick();
        Activity web = driver.until(WebActivity.class);
        // The browser screen receives the article's address and title as the url and title intent
        // extras.
        assertEquals("http://127.0.0.1/a/toddlers", web.getIntent().getStringExtra("url"));
        assertEquals("Brushing for toddlers", web.getIntent().getStringExtra("title"));
    }

    @Test
    public void encyclopediaFromTheDiscoverTab() {
        store.consults.addArticle(1, "Flossing basics", "", "http://127.0.0.1/a/floss");
        MainActivity main = main(account());
        click(main, R.id.discover_layout);
        click(main, R.id.frag_discover_2);
        Activity list = driver.until(EncyclopediasActivity.class);
        until("article listed", () -> shows(list, "Flossing basics"));
        // The encyclopedia reached from the discover tab is its own screen, titled 口腔百科 under the
        // class's zh-rCN qualifier.
        assertTrue(shows(list, "口腔百科"));
    }
}
