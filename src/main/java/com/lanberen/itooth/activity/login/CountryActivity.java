/*
 * Shows a country picker built from the AllCountriesCode.plist asset, whose root array holds one
 * array of country dicts per letter group. On an IO thread the plist is flattened into models,
 * with each non-empty group preceded by a String header holding the first letter of its first
 * entry's countryENName. While flattening, positions records each header's index in models and
 * lastCountry gathers the countryCHName of each group's final entry. On the main thread those
 * fields feed a CountryAdapter, and the letter indicator lists the header letters and scrolls the
 * list to a header when its letter is chosen.
 */
package com.lanberen.itooth.activity.login;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.lanberen.itooth.R;
import com.lanberen.itooth.adapter.CountryAdapter;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.myview.LetterIndicatorView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CountryActivity extends BaseActivity {

    @BindView(R.id.nav_layout)
    RelativeLayout nav_layout;
    @BindView(R.id.nav_left_image)
    ImageView nav_left_image;
    @BindView(R.id.nav_title)
    TextView nav_title;

    @BindView(R.id.country_rv)
    RecyclerView country_rv;
    @BindView(R.id.country_letter)
    LetterIndicatorView country_letter;

    CountryAdapter adapter;
    /**
     * Mixed list read by the adapter: String items are section headers and Dict items are
     * countries, and each header sits just before its group.
     */
    ArrayList<Object> models;
    /**
     * One countryCHName per non-empty group, taken from the group's last dict, in plist order.
     */
    ArrayList<String> lastCountry;
    /**
     * LinkedHashMap keeps letters in plist order; if two groups start with the same letter, the
     * later position overwrites the earlier one but the letter keeps its first slot in iteration
     * order.
     */
    LinkedHashMap<String, Integer> positions;

    @Override
    public int initContentView() {
        return R.layout.activity_country;
    }

    @Override
    public String pageName() {
        return "CountryActivity";
    }

    @Override
    public int setStatusBarColor() {
        return android.graphics.Color.WHITE;
    }

    @Override
    public int setStatusBarTranslucent() {
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setDark(CountryActivity.this);
        super.onCreate(savedInstanceState);

        // Created before initViews because the background parse writes into these fields and
        // onNext reads them.
        models=new ArrayList<>();
        lastCountry=new ArrayList<>();
        positions=new LinkedHashMap<>();

        initViews();
    }

    @OnClick({R.id.nav_left_image})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_left_image:
                finish();
                break;
        }
    }

    private void initViews() {
        nav_layout.setBackgroundColor(Color.WHITE);
        nav_left_image.setImageResource(R.mipmap.ic_arrow_back);
        nav_title.setText("Select Country");
        nav_title.setTextColor(Color.BLACK);

        country_rv.setHasFixedSize(true);
        country_rv.setLayoutManager(new LinearLayoutManager(CountryActivity.this));

        // The parse runs on Schedulers.io() and the result is handled on the main thread; if the
        // asset cannot be opened the task returns without emitting, so no adapter is set and the
        // list stays empty.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                PListXMLHandler xml =new PListXMLHandler();
                PListXMLParser parser = new PListXMLParser();
                parser.setHandler(xml);
                try {
                    parser.parse(getAssets().open("AllCountriesCode.plist"));
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // The handler read back from the parser is the same xml handler set above; it
                // holds the parsed tree.
                PList actualPList = ((PListXMLHandler)parser.getHandler()).getPlist();
                // eg. for each dict within the Array root element:
                Array rootArray = (Array)actualPList.getRootElement();
                // Every root entry is expected to be an Array of Dict entries, one array per
                // letter group.
                for (PListObject pListObject : rootArray) {
                    Array eachLetterArray = (Array)pListObject;

                    // Section header: first letter of the group's first English country name
                    if (eachLetterArray.size()>0) {
                        Dict dict = (Dict) eachLetterArray.get(0);
                        // Example: if the group's first countryENName is "Canada", key is "C"; if
                        // models already holds 5 items, positions gets C→5, the header lands at
                        // index 5 and the first country at 6.
                        String key=dict.getConfiguration("countryENName").getValue().substring(0, 1);

                        positions.put(key, models.size());
                        models.add(key);
                    }

                    for (int i=0; i<eachLetterArray.size(); i++) {
                        Dict dict = (Dict) eachLetterArray.get(i);
                        models.add(dict);

                        // Only the group's final dict contributes, so lastCountry ends up with one
                        // name per group.
                        if (i==eachLetterArray.size()-1) {
                            lastCountry.add(dict.getConfiguration("countryCHName").getValue());
                        }
                    }
                }
                // Emits the models field itself; onNext ignores its argument and reads the fields
                // directly.
                subscriber.onNext(models);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                adapter=new CountryAdapter(models, lastCountry, CountryActivity.this);
                country_rv.setAdapter(adapter);

                // Copies positions' keys so letters has the same order as the headers in models.
                final ArrayList<String> letters = new ArrayList<String>();
                Iterator iter = positions.keySet().iterator();
                while (iter.hasNext()) {
                    letters.add(iter.next().toString());
                }
                country_letter.setLetters(letters);
                country_letter.setOnLetterChangedListener(new LetterIndicatorView.OnLetterChangedListener() {
                    @Override
                    public void LetterChanged(int position) {
                        ((LinearLayoutManager) country_rv.getLayoutManager()).scrollToPositionWithOffset(positions.get(letters.get(position)), 0);
                    }
                });
            }
        });
    }
}
