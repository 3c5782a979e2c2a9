/*
 * Feeds a RecyclerView one mixed list in which each element's runtime type picks the row kind.
 * getItemViewType maps the element to one of two view types, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder branches on the holder class. The lists and the Activity
 * are kept by reference from the constructor, so later changes to them show only after the caller
 * notifies the adapter. A tap on a country row ends the flow by setting the hosting Activity's
 * result and finishing it.
 */
package com.lanberen.itooth.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanberen.itooth.R;
import com.lanberen.itooth.common.CommonUtils;
import com.longevitysoft.android.xml.plist.domain.Dict;

import java.util.ArrayList;

/**
 * Country list of CountryActivity: a String is a letter header, a Dict one country of the
 * AllCountriesCode.plist asset (keys countryENName, countryCHName, countryCode = ISO code,
 * phoneCode = dial code). The last country of each letter group (its countryCHName is in
 * lastCountry) has no divider. Tapping a country returns countryCode and countryNumber to the
 * caller and closes the picker.
 */
public class CountryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int LETTER = 0;
    private static final int COUNTRY = 1;

    /**
     * Any element that is not a String is cast to Dict when it is bound, so an element of any
     * other type fails with ClassCastException.
     */
    ArrayList<Object> models;
    /**
     * Matched against the Chinese name of each row whatever language is displayed; an empty list
     * puts a divider under every country.
     */
    ArrayList<String> lastCountry;
    Activity activity;

    public CountryAdapter(ArrayList<Object> models, ArrayList<String> lastCountry, Activity activity) {
        this.models = models;
        this.lastCountry = lastCountry;
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // Every non-String element counts as a country: a Dict at position 3 gives COUNTRY (1),
        // and the String "B" gives LETTER (0).
        return models.get(position) instanceof String ? LETTER : COUNTRY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType==LETTER) {
            return new LetterHolder(LayoutInflater.from(activity).inflate(R.layout.adapter_country_letter, parent, false));
        }
        return new CountryHolder(LayoutInflater.from(activity).inflate(R.layout.adapter_country, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class picks the branch here, which agrees with the view type because
        // onCreateViewHolder creates a LetterHolder only for LETTER.
        if (holder instanceof LetterHolder) {
            ((LetterHolder) holder).letter.setText((String) models.get(position));
            return;
        }
        Dict dict = (Dict) models.get(position);
        // Read once per bind into final locals, which the click listener below captures for this
        // row.
        final String chName = dict.getConfiguration("countryCHName").getValue();
        final String code = dict.getConfiguration("countryCode").getValue();
        final String number = dict.getConfiguration("phoneCode").getValue();
        CountryHolder countryHolder = (CountryHolder) holder;
        // Traditional Chinese users read the Chinese names, everyone else the English ones.
        countryHolder.name.setText(CommonUtils.getAppLanguage(activity).equals("TW") ? chName : dict.getConfiguration("countryENName").getValue());
        // The dial code gets a plus sign for display only: a phoneCode of 86 shows as +86 but is
        // returned as 86.
        countryHolder.number.setText("+" + number);
        // GONE takes the divider's space away as well. Visibility is set on every bind because a
        // recycled holder keeps the state of the row it showed before.
        countryHolder.line.setVisibility(lastCountry.contains(chName) ? View.GONE : View.VISIBLE);
        // Each bind replaces the previous listener, so a recycled row never returns a stale
        // country.
        countryHolder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("countryCode", code);
            bundle.putString("countryNumber", number);
            intent.putExtras(bundle);
            // The result goes to the screen that started this Activity for a result, and finish()
            // lets that screen's onActivityResult receive it.
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Its single TextView is looked up once, when the holder is created, and reused on every
     * rebind.
     */
    class LetterHolder extends RecyclerView.ViewHolder {
        TextView letter;

        LetterHolder(View itemView) {
            super(itemView);
            letter = (TextView) itemView.findViewById(R.id.adapter_country_letter);
        }
    }

    class CountryHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView number;
        View line;

        CountryHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.adapter_country_name);
            number = (TextView) itemView.findViewById(R.id.adapter_country_number);
            line = itemView.findViewById(R.id.adapter_country_line);
        }
    }
}
