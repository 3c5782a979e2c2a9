/*
 * Drives three RecyclerView adapters on Robolectric, creating and binding holders the way a
 * RecyclerView would and clicking their rows to check what each row shows and which activity or
 * result a tap produces. The country test builds CountryActivity and polls the main looper until
 * its list has an adapter, because the adapter may still be null right after setup. The other two
 * tests build their adapters directly on the host activity and the parent FrameLayout. tearDown
 * idles the main looper so work a test posted runs before the next test starts.
 */
package com.lanberen.itooth.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanberen.itooth.R;
import com.lanberen.itooth.activity.discover.GroupDetailActivity;
import com.lanberen.itooth.activity.login.CountryActivity;
import com.lanberen.itooth.activity.login.LoginActivity;
import com.lanberen.itooth.model.AskDetaiModel;
import com.lanberen.itooth.model.AskMyListModel;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.model.MyGroupModel;
import com.lanberen.itooth.model.NoDataModel;
import com.longevitysoft.android.xml.plist.domain.Dict;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdaptersRulesTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own host and parent.
     * The parent only supplies a context and layout params for inflating holders.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout parent = new FrameLayout(host);

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Mimics what RecyclerView does for one position: it asks for that position's view type,
     * creates a holder of that type, then binds it. The holder's layout therefore matches the
     * model kind at that position, a letter header or a country row.
     */
    private static RecyclerView.ViewHolder bind(RecyclerView.Adapter adapter, int position, ViewGroup parent) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void countryListHasALetterBeforeEachGroupAndATapReturnsCodeAndNumber() throws Exception {
        ActivityController<CountryActivity> controller = Robolectric.buildActivity(CountryActivity.class).setup();
        RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.country_rv);
        // Polls up to 500 times at 20 ms, about 10 seconds, idling the main looper each time so
        // posted work can run and set the adapter.
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        CountryAdapter adapter = (CountryAdapter) list.getAdapter();
        // models mixes String letters and Dict countries, and position 0 must be the letter A, so
        // the first country sits at position 1.
        assertEquals("A", adapter.models.get(0));
        String letter = null;
        for (Object model : adapter.models) {
            if (model instanceof String) {
                letter = (String) model;
            } else {
                // Each Dict's English name must start with the nearest letter above it, so every
                // letter heads its own group. letter is never null here because position 0 is a
                // String.
                assertTrue(((Dict) model).getConfiguration("countryENName").getValue().startsWith(letter));
            }
        }
        Dict first = (Dict) adapter.models.get(1);
        RecyclerView.ViewHolder row = bind(adapter, 1, list);
        // The number label shows the raw phoneCode with a leading plus sign.
        assertEquals("+" + first.getConfiguration("phoneCode").getValue(),
                ((TextView) row.itemView.findViewById(R.id.adapter_country_number)).getText().toString());
        // A tap sets RESULT_OK and finishes the activity. The result holds countryCode and
        // countryNumber extras taken from the tapped Dict; note that countryNumber carries the
        // Dict's phoneCode.
        row.itemView.performClick();
        Intent result = shadowOf(controller.get()).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        assertEquals(first.getConfiguration("countryCode").getValue(), result.getStringExtra("countryCode"));
        assertEquals(first.getConfiguration("phoneCode").getValue(), result.getStringExtra("countryNumber"));
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    @Test
    public void myGroupsHaveOneHeaderPerSectionAndGuestsGoToLogin() {
        // Two beans share id 1 and one has id 2. The header id follows the bean id, so rows 0 and
        // 1 fall under one header, and row 2 starts a new header showing its own title.
        ArrayList<MyGroupModel.MyGroupBean> beans = new Gson().fromJson("[{\"id\":1,\"title\":\"Mine\",\"groupId\":7},"
                + "{\"id\":1,\"title\":\"Mine\",\"groupId\":8},{\"id\":2,\"title\":\"Others\",\"groupId\":9}]",
                new TypeToken<ArrayList<MyGroupModel.MyGroupBean>>() { }.getType());
        // A null user makes the adapter treat the viewer as a guest.
        MyGroupAdapter guest = new MyGroupAdapter(host, beans, null);
        assertEquals(Arrays.asList(1L, 1L, 2L), Arrays.asList(guest.getHeaderId(0), guest.getHeaderId(1), guest.getHeaderId(2)));
        MyGroupAdapter.HeaderHolder header = guest.onCreateHeaderViewHolder(parent);
        guest.onBindHeaderViewHolder(header, 2);
        assertEquals("Others", ((TextView) header.itemView).getText().toString());

        // getNextStartedActivity pops started intents in order, so the later call sees only the
        // second tap. A guest tap starts LoginActivity. With a LoginUserModel, the same row opens
        // GroupDetailActivity with the tapped bean as the group extra; its groupId of 9 shows it
        // is row 2's bean.
        bind(guest, 2, parent).itemView.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        bind(new MyGroupAdapter(host, beans, new LoginUserModel()), 2, parent).itemView.performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(GroupDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(9, ((MyGroupModel.MyGroupBean) open.getSerializableExtra("group")).getGroupId());
    }

    @Test
    public void askDetailShowsQuestionThenRepliesWithTheTipOnTheFirst() {
        Gson gson = new Gson();
        // The list holds a question, two replies and a NoDataModel in that order. Each model kind
        // is bound into its own views, which is why each assertion looks up an id belonging to
        // that kind.
        ArrayList<Object> models = new ArrayList<>(Arrays.asList(
                gson.fromJson("{\"title\":\"Q\"}", AskMyListModel.ReplayBean.class),
                gson.fromJson("{\"replyDescription\":\"R1\",\"reply_type\":1,\"isFirst\":true}", AskDetaiModel.class),
                gson.fromJson("{\"replyDescription\":\"R2\",\"reply_type\":2}", AskDetaiModel.class),
                new NoDataModel()));
        AskDetailAdapter adapter = new AskDetailAdapter(host, models);
        assertEquals("Q", ((TextView) bind(adapter, 0, parent).itemView.findViewById(R.id.askdetail_question_title)).getText().toString());
        View first = bind(adapter, 1, parent).itemView;
        View second = bind(adapter, 2, parent).itemView;
        assertEquals("R2", ((TextView) second.findViewById(R.id.askdetail_reply_content)).getText().toString());
        // The tip shows only on the reply whose isFirst is true. The second reply leaves isFirst
        // unset, so its tip is GONE.
        assertEquals(View.VISIBLE, first.findViewById(R.id.askdetail_reply_tip).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.askdetail_reply_tip).getVisibility());
        // A NoDataModel row shows the askdetail_noreply string, not any text from the data.
        assertEquals(host.getString(R.string.askdetail_noreply),
                ((TextView) bind(adapter, 3, parent).itemView.findViewById(R.id.nodata_text)).getText().toString());
    }
}
