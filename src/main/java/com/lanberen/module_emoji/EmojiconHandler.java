/*
 * Converts emoji in text into image spans and inserts emoji into edit fields. A singleton, built
 * once under a class lock, loads two static tables that every method shares: a
 * code-point-to-drawable map with its Emojicon list, and a list of bracketed local names paired
 * with drawables. addEmojis first spans single code points found in the map, then spans bracketed
 * tokens that match a local name. getInstance must run before the static span methods, since they
 * read these tables and the stored context.
 */
package com.lanberen.module_emoji;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.widget.EditText;

import com.lanberen.module_emoji.model.Emojicon;
import com.lanberen.module_emoji.model.LocalEmoji;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiconHandler {
    private static SparseIntArray sEmojisMap;
    public static ArrayList<Emojicon> emojicons;
    public static ArrayList<LocalEmoji> emojiList;
    /**
     * Volatile so the double-checked locking in getInstance never sees a half-built instance.
     */
    private static volatile EmojiconHandler handler=null;
    /**
     * Only the first call's context is kept; later contexts are ignored and the tables are not
     * reloaded.
     */
    public static EmojiconHandler getInstance(Context context) {
        if(handler==null) {
            synchronized (EmojiconHandler.class) {
                if(handler==null) {
                    handler=new EmojiconHandler();
                    mContext=context;
                    getEmojiList();
                    getLocalEmojiList();
                }
            }
        }
        return handler;
    }
    private EmojiconHandler() {

    }
    private static void getEmojiList() {
        sEmojisMap=new SparseIntArray(0);
        emojicons=new ArrayList<>();
        for(int i=0;i<sEmojisMap.size();i++) {
            emojicons.add(Emojicon.fromResource(sEmojisMap.valueAt(i), sEmojisMap.keyAt(i)));
        }
    }
    /**
     * Pairs the i-th string with the drawable field named smiley_i, so entry 3 becomes the token
     * "[name]" with smiley_3; a missing field gives id 0.
     */
    private static void getLocalEmojiList() {
        emojiList=new ArrayList<>();
        String[] strings=mContext.getResources().getStringArray(R.array.qq_emoji_vals);
        for(int i=0;i<strings.length;i++) {
            emojiList.add(new LocalEmoji(getImage("smiley_"+i), "["+strings[i]+"]"));
        }
    }
    /**
     * Processes the whole text by passing index 0 and a negative length.
     */
    public void addEmojis(Spannable text, int size, int checkSuc, int scale) {
        addEmojis(text, size, checkSuc, scale, 0, -1);
    }
    public void addEmojis(Spannable text, int size, int Alignment, int scale, int index, int len) {
        // The code-point pass removes every EmojiconSpan in the text first, so it must run before
        // the local pass or the local spans just added would be wiped.
        if(!TextUtils.isEmpty(text)) {
            // 先转监听小黄脸
            handerEmojiText(text, size, Alignment, scale, index, len);
            // 再转监听本地自定义表情
            handlerLocalEmojiText(text, size, Alignment, scale, index, len);
        }
    }
    private static Context mContext;
    private static void handerEmojiText(Spannable text, int size, int Alignment, int scale, int index, int len) {
        int textLengthToProcessMax = 0;
        int length = text.length();
        textLengthToProcessMax = length - index;

        int textLengthToProcess;
        // Example: length 10, index 2, len 3 gives an end of 5; len 8 or a negative len runs to
        // the end, 10.
        if (len < 0 || len >= textLengthToProcessMax) {
            textLengthToProcess = length;
        } else {
            textLengthToProcess = index + len;
        }
        int codePoint;
        // Clearing old spans keeps repeated calls from stacking spans on the same characters.
        EmojiconSpan[] oldSpans = text.getSpans(0, length, EmojiconSpan.class);
        for (int i = 0; i < oldSpans.length; i++) {
            text.removeSpan(oldSpans[i]);
        }
        int skip;
        for (int i = index; i < textLengthToProcess; i += skip) {
            int res = 0;
            codePoint = Character.codePointAt(text, i);
            // Advances two chars over a surrogate pair, so a supplementary code point is looked up
            // whole.
            skip = Character.charCount(codePoint);
            // Code points up to 0xff are never looked up; a missing key returns 0, which adds no
            // span.
            if (codePoint > 0xff) {
                res = sEmojisMap.get(codePoint);
            }
            if (res > 0) {
                text.setSpan(new EmojiconSpan(mContext, mContext.getResources().getDrawable(res), size, Alignment, scale), i, i+skip, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
    public static void handlerLocalEmojiText(Spannable content, int size, int Alignment, int scale, int index, int len) {
        // Non-greedy match of the shortest bracketed run without whitespace, such as "[smile]";
        // the whole content is scanned.
        String regex="\\[(\\S+?)\\]";
        Pattern p=Pattern.compile(regex);
        Matcher m=p.matcher(content);
        while(m.find()) {
            Iterator<LocalEmoji> iterator=emojiList.iterator();
            String tempText=m.group();
            while(iterator.hasNext()) {
                LocalEmoji emoji=iterator.next();
                // The first local entry whose text equals the whole bracketed token wins.
                if(tempText.equals(emoji.getContent())) {
                    content.setSpan(new EmojiconSpan(mContext, mContext.getResources().getDrawable(emoji.getImageUri()), size, Alignment, scale), m.start(), m.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
            }
        }
    }
    public static void input(EditText editText, Emojicon emojicon) {
        if ( editText == null || emojicon == null ) {
            return ;
        }
        // Selection ends may be reversed, hence min and max; a negative start means no cursor, so
        // the emoji is appended.
        int start=editText.getSelectionStart();
        int end=editText.getSelectionEnd();
        if(start < 0) {
            editText.append(emojicon.getEmoji());
        } else {
            editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji(),
                    0, emojicon.getEmoji().length());
        }
    }
    public static void input(EditText editText, LocalEmoji localEmoji) {
        if ( editText == null || localEmoji == null ) {
            return ;
        }
        int index=editText.getSelectionStart();// 获取光标所在位置
        Editable editable=editText.getEditableText();// 获取EditText的文字
        if(index < 0) {
            editable.append(localEmoji.getContent());
        } else {
            // Inserts at the selection start without replacing any selected text.
            editable.insert(index, localEmoji.getContent());// 光标所在位置插入文字
        }
    }
    /*
     * 获取返回DrawableId
     */
    public static int getImage(String pic) {
        int tag=0;
        // Blank names and any reflection failure return 0.
        if(pic==null||pic.trim().equals("")) {
            return tag;
        }
        Class<R.mipmap> res=R.mipmap.class;
        try {
            Field field=res.getDeclaredField(pic);
            // The field is static, so the object passed to getInt is ignored.
            tag=field.getInt(pic);
            return tag;
        } catch (SecurityException e) {
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
        return tag;
    }
}
