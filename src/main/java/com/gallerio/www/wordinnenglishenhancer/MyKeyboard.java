/*
 * Provides an input method with English and Urdu layouts, each in plain, shift, symbols and
 * symbols-shift forms. onCreateInputView loads all eight layouts and shows plain English. onKey
 * plays a click and then does one of two things. It may flip one of the three mode flags and call
 * changeKeyboard to show the matching layout, or it sends text or an edit to the focused field.
 */
package com.gallerio.www.wordinnenglishenhancer;

import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;

public class MyKeyboard extends InputMethodService implements KeyboardView.OnKeyboardActionListener {

    private KeyboardView kv;
    private int kbi = 0;

    private Keyboard urdu;
    private Keyboard urdu_shift;
    private Keyboard english;
    private Keyboard english_shift;
    private Keyboard english_symbols;
    private Keyboard english_symbols_shift;

    private Keyboard urdu_symbols;
    private Keyboard urdu_symbols_shift;

    /**
     * caps, urduMode and symbolsMode together select exactly one of the eight layouts in
     * changeKeyboard.
     */
    private boolean caps = false;
    private boolean urduMode = false; //// English if false
    private boolean symbolsMode = false; /// Symbols keyboard

    @Override
    public View onCreateInputView() {
        kv = (KeyboardView) getLayoutInflater().inflate(R.layout.keyboard, null);

        urdu = new Keyboard(this, R.xml.urdu);
        urdu_shift = new Keyboard(this, R.xml.urdu_shift);

        english = new Keyboard(this, R.xml.english);
        english_shift = new Keyboard(this, R.xml.english_shift);

        english_symbols = new Keyboard(this, R.xml.english_symbols);
        english_symbols_shift = new Keyboard(this, R.xml.english_symbols_shift);

        urdu_symbols = new Keyboard(this, R.xml.urdu_symbols);
        urdu_symbols_shift = new Keyboard(this, R.xml.urdu_symbols_shift);

        kv.setKeyboard(english);
        kv.setOnKeyboardActionListener(this);
        return kv;
    }

    /**
     * Key code 32 is space and 10 is newline; every other code gets the standard click sound.
     */
    private void playClick(int keyCode){
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        switch (keyCode) {
            case 32:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_SPACEBAR);
                break;
            case 10:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN);
                break;
            case Keyboard.KEYCODE_DELETE:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE);
                break;
            default: am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD);
        }
    }

    @Override
    public void onPress(int primaryCode) {

    }

    @Override
    public void onRelease(int primaryCode) {

    }
    public void changeKeyboard() {
        if (urduMode) {
            // Example: urduMode true, symbolsMode false and caps true selects urdu_shift.
            if (symbolsMode) {
                kv.setKeyboard(caps ? urdu_symbols_shift : urdu_symbols);
            } else {
                kv.setKeyboard(caps ? urdu_shift : urdu);
            }

        } else {
            if (symbolsMode) {
                kv.setKeyboard(caps ? english_symbols_shift : english_symbols);

            } else {
                kv.setKeyboard(caps ? english_shift : english);

            }

        }
        // Redraws every key so the new layout's labels appear.
        kv.invalidateAllKeys();
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        InputConnection ic = getCurrentInputConnection();
        playClick(primaryCode);
        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE:
                // Removes one character before the cursor and none after it.
                ic.deleteSurroundingText(1, 0);
                break;
            case Keyboard.KEYCODE_SHIFT:
                caps = !caps;
                changeKeyboard();
                break;

            // Code -3 switches language and resets symbols and caps, so switching always lands on
            // that language's plain layout.
            case -3:
                urduMode = !urduMode;
                symbolsMode = false;
                caps = false;
                changeKeyboard();
                break;
            case Keyboard.KEYCODE_MODE_CHANGE:
                // Toggles symbols but keeps the language; caps is reset so the symbols layout
                // opens unshifted.
                symbolsMode = !symbolsMode;
                caps = false;
                changeKeyboard();
                break;

            case Keyboard.KEYCODE_DONE:
                // Done is sent as an Enter press and release pair rather than as text.
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                break;
            default:
                // Any other code is committed as a single char, so layout key codes must fit in 16
                // bits; the cursor ends after the text.
                ic.commitText(String.valueOf((char) primaryCode), 1);
        }
    }

    @Override
    public void onText(CharSequence text) {

    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeUp() {

    }
}
