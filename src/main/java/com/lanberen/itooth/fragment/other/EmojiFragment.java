package com.lanberen.itooth.fragment.other;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.GridView;

import com.lanberen.itooth.R;
import com.lanberen.itooth.adapter.EmojiLocalAdapter;
import com.lanberen.itooth.base.BaseFragment;
import com.lanberen.module_emoji.EmojiconHandler;
import com.lanberen.module_emoji.model.LocalEmoji;

/**
 * One page of the emoji panel under the post and comment editors: a grid of the app's own emoji
 * (EmojiconHandler's local list, type 1). A tap hands the emoji to the listener, which inserts its
 * "[label]" text into the editor.
 */
public class EmojiFragment extends BaseFragment {

    public interface OnEmojiChoiceListener {
        void choice(LocalEmoji emoji);
    }

    OnEmojiChoiceListener listener;

    public static EmojiFragment getInstance(int type) {
        EmojiFragment fragment = new EmojiFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnEmojiChoiceListener(OnEmojiChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public int initContentView() {
        return R.layout.fragment_emoji;
    }

    @Override
    public String pageName() {
        return "EmojiFragment";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getInstance builds the local list on first use.
        EmojiconHandler.getInstance(getActivity().getApplicationContext());
        GridView grid = (GridView) view.findViewById(R.id.emoji_grid);
        grid.setAdapter(new EmojiLocalAdapter(EmojiconHandler.emojiList, getActivity()));
        grid.setOnItemClickListener((parent, v, position, id) -> {
            if (listener!=null) {
                listener.choice(EmojiconHandler.emojiList.get(position));
            }
        });
    }
}
