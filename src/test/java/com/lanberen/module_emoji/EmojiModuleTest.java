/*
 * Checks that the emoji text views turn each bracketed label from the qq_emoji_vals array into an
 * EmojiconSpan, leave unknown labels such as [nope] as plain text, and redo spans when the text is
 * edited. It also checks that EmojiconHandler lists one picture per label.
 */
package com.lanberen.module_emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.text.Spanned;

import com.lanberen.module_emoji.model.LocalEmoji;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmojiModuleTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The first label in the array, wrapped in brackets, which is the form the views match.
     */
    private final String label = "[" + context.getResources().getStringArray(R.array.qq_emoji_vals)[0] + "]";

    private static EmojiconSpan[] spans(CharSequence text) {
        return ((Spanned) text).getSpans(0, text.length(), EmojiconSpan.class);
    }

    @Test
    public void textViewDrawsEachKnownLabelAsItsImage() {
        EmojiconTextView view = new EmojiconTextView(context);
        view.setText("hi" + label + "[nope]");
        EmojiconSpan[] spans = spans(view.getText());
        assertEquals(1, spans.length);
        // The span covers exactly the label, starting after the two characters of hi.
        assertEquals(2, ((Spanned) view.getText()).getSpanStart(spans[0]));
        assertEquals(2 + label.length(), ((Spanned) view.getText()).getSpanEnd(spans[0]));
        // every label of the keyboard has its picture
        assertEquals(context.getResources().getStringArray(R.array.qq_emoji_vals).length, EmojiconHandler.emojiList.size());
        for (LocalEmoji emoji : EmojiconHandler.emojiList) {
            // Each entry must have a nonzero image id; the entry's content serves as the failure
            // message.
            assertNotEquals(emoji.getContent(), 0, emoji.getImageUri());
        }
    }

    @Test
    public void editTextRedoesTheImagesAsTheTextChanges() {
        EmojiconEditText edit = new EmojiconEditText(context);
        edit.setText("a");
        edit.append(label);
        assertEquals("a" + label, edit.getText().toString());
        assertEquals(1, spans(edit.getText()).length);
        // Deleting the last character breaks the closing bracket. The span is then dropped rather
        // than left over the partial label.
        edit.getText().delete(edit.length() - 1, edit.length());
        assertEquals(0, spans(edit.getText()).length);
    }
}
