/*
 * Puts a focused EditText in a bare Activity, starts MyKeyboard's input against it, and then feeds
 * key codes to onKey. The test checks the edited text, the key events sent for enter, and the
 * label of the first key as the layouts change.
 */
package com.gallerio.www.wordinnenglishenhancer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyKeyboardTest {

    @Test
    public void keysTypeDeleteEnterAndSwitchKeyboards() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        EditText field = new EditText(host);
        host.setContentView(field);
        field.requestFocus();
        MyKeyboard kb = Robolectric.setupService(MyKeyboard.class);
        KeyboardView kv = (KeyboardView) kb.onCreateInputView();
        EditorInfo info = new EditorInfo();
        // Binds the keyboard's input connection to the field, so onKey edits its text.
        kb.onCreateInputMethodInterface().startInput(field.onCreateInputConnection(info), info);

        assertEquals("q", kv.getKeyboard().getKeys().get(0).label);
        // Typing h and i and then -5 leaves "h", so -5 deletes one character.
        for (int code : new int[] {'h', 'i', -5}) {
            kb.onKey(code, null);
        }
        assertEquals("h", field.getText().toString());
        StringBuilder keys = new StringBuilder();
        // append returns the builder, which is never null, so the listener returns false and
        // leaves the event unhandled while it records each action.
        field.setOnKeyListener((v, c, e) -> keys.append(e.getAction()) == null);
        kb.onKey(-4, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("h\n", field.getText().toString());
        // "01" means ACTION_DOWN (0) then ACTION_UP (1): -4 sends one key press that adds a
        // newline.
        assertEquals("01", keys.toString());

        // Trace from q: -1 gives Q, -2 gives 1, -1 gives ~, -3 gives ا, -1 gives آ, -2 gives ۱, -2
        // goes back to ا, and -3 goes back to q.
        String[] shown = {"Q", "1", "~", "ا", "آ", "۱", "ا", "q"};
        int[] codes = {-1, -2, -1, -3, -1, -2, -2, -3};
        for (int i = 0; i < codes.length; i++) {
            kb.onKey(codes[i], null);
            assertEquals(shown[i], kv.getKeyboard().getKeys().get(0).label);
        }
    }
}
