/*
 * Implements a soft keyboard input method that turns keys reported by a KeyboardView into key
 * events or committed text for the focused editor. onInitializeInterface builds three layouts from
 * XML resources. onCreateInputView inflates the view and shows the first of them. onKey receives
 * every key the view reports: it either sends a down/up key event or commits a literal string, and
 * for the Shift and mode-change codes it swaps which layout the view shows. The view and the three
 * layouts are shared fields, and switching compares the view's current layout by reference against
 * them, so the layouts must exist before any key arrives.
 */
package com.fc2.web.etuc.keyboard33;

import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;

public class Keyboard02 extends InputMethodService implements
		KeyboardView.OnKeyboardActionListener {

	/**
	 * Set only in onCreateInputView and null until the framework asks for the view, which is why
	 * handleShift and the mode-change branch check it before use.
	 */
	private KeyboardView mInputView;
	/**
	 * Layout the view shows when it is created; Shift and mode change recognise it by reference
	 * equality, not by its contents.
	 */
	private Keyboard keyboard;
	private Keyboard shiftedkeyboard;
	private Keyboard qwertykeyboard;

	@Override
	public void onInitializeInterface() {

		// Must run before onCreateInputView, which hands this instance to the view; the later
		// identity checks only match these exact objects.
		keyboard = new Keyboard(this, R.xml.keyboard);
		shiftedkeyboard = new Keyboard(this, R.xml.keyboard_shift);
		qwertykeyboard = new Keyboard(this, R.xml.keyboard_qwerty);
	}

	// keyboardViewが大文字小文字の切り替え部分
	private void handleShift() {
		// A Shift press arriving before the view exists is silently ignored.
		if (mInputView == null) {
			return;
		}

		// Toggles only between the two letter layouts; when the qwerty layout is showing, neither
		// branch matches and Shift does nothing.
		Keyboard currentKeyboard = mInputView.getKeyboard();
		if (currentKeyboard == keyboard) {

			// Shift中の文字キー表示
			keyboard.setShifted(true);
			// For example, with keyboard showing, one Shift shows shiftedkeyboard, and a second
			// Shift goes back to keyboard through the branch below.
			mInputView.setKeyboard(shiftedkeyboard);
			shiftedkeyboard.setShifted(false);

		} else if (currentKeyboard == shiftedkeyboard) {

			// 大文字と小文字の入れ替え
			shiftedkeyboard.setShifted(false);
			mInputView.setKeyboard(keyboard);
			keyboard.setShifted(false);
		}

	}

	/**
	 * Left empty, like the swipe, press and release callbacks below: text and gestures from the
	 * view are ignored, so a key only has an effect through the primaryCode it passes to onKey.
	 */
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

	@Override
	public View onCreateInputView() {
		// The inflated root is cast straight to KeyboardView, so the main layout must have a
		// KeyboardView as its root.
		mInputView = (KeyboardView) getLayoutInflater()
				.inflate(R.layout.main, null);
		mInputView.setOnKeyboardActionListener(this);
		mInputView.setKeyboard(keyboard);
		return mInputView;
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		// Fetched once per key; only the cases that commit literal text use it.
		InputConnection ic = getCurrentInputConnection();

		// keyCodeの入力部分
		switch (primaryCode) {

		// KEYCODE_DELETE is the framework's negative code for the delete key; it is turned into a
		// KEYCODE_DEL key event, so the editor applies its own backspace handling.
		case Keyboard.KEYCODE_DELETE:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
			break;

		// カーソル移動キー
		case 1:
			// Codes 1 to 4 are this keyboard's own values for the cursor keys and are sent as
			// D-pad events, so the editor moves its cursor instead of receiving a character.
			sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
			break;

		case 2:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
			break;

		case 3:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_UP);
			break;

		case 4:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_DOWN);
			break;

		case 10:
			// 10 is the newline code point, delivered as an ENTER key event rather than as text.
			sendDownUpKeyEvents(KeyEvent.KEYCODE_ENTER);
			break;

		case 32:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_SPACE);
			break;

		case 33:
			// Symbols with no matching KeyEvent constant, such as ! here, are committed as text;
			// those that have one, such as * at 42, are sent as key events.
			ic.commitText("!", 1);
			break;

		case 34:
			ic.commitText("\"", 1);
			break;

		case 35:
			ic.commitText("#", 1);
			break;

		case 36:
			ic.commitText("$", 1);
			break;

		case 37:
			ic.commitText("%", 1);
			break;

		case 38:
			ic.commitText("&", 1);
			break;

		case 39:
			ic.commitText("'", 1);
			break;

		case 40:
			ic.commitText("(", 1);
			break;

		case 41:
			ic.commitText(")", 1);
			break;

		case 42:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_STAR);
			break;

		case 43:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_PLUS);
			break;

		case 44:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_COMMA);
			break;

		case 45:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_MINUS);
			break;

		case 46:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_PERIOD);
			break;

		case 47:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_SLASH);
			break;

		case 48:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_0);
			break;

		case 49:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_1);
			break;

		case 50:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_2);
			break;

		case 51:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_3);
			break;

		case 52:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_4);
			break;

		case 53:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_5);
			break;

		case 54:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_6);
			break;

		case 55:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_7);
			break;

		case 56:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_8);
			break;

		case 57:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_9);
			break;

		case 58:
			ic.commitText(":", 1);
			break;

		case 59:
			ic.commitText(";", 1);
			break;

		case 60:
			ic.commitText("<", 1);
			break;

		case 61:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_EQUALS);
			break;

		case 62:
			ic.commitText(">", 1);
			break;

		case 63:
			ic.commitText("?", 1);
			break;

		case 65:
			// Capital letters are committed as text, while the lower-case letters 97 to 122 below
			// are sent as key events; a plain down/up of KEYCODE_A carries no Shift state and so
			// could not produce an upper-case letter.
			ic.commitText("A", 1);
			break;

		case 66:
			ic.commitText("B", 1);
			break;

		case 67:
			ic.commitText("C", 1);
			break;

		case 68:
			ic.commitText("D", 1);
			break;

		case 69:
			ic.commitText("E", 1);
			break;

		case 70:
			ic.commitText("F", 1);
			break;

		case 71:
			ic.commitText("G", 1);
			break;

		case 72:
			ic.commitText("H", 1);
			break;

		case 73:
			ic.commitText("I", 1);
			break;

		case 74:
			ic.commitText("J", 1);
			break;

		case 75:
			ic.commitText("K", 1);
			break;

		case 76:
			ic.commitText("L", 1);
			break;

		case 77:
			ic.commitText("M", 1);
			break;

		case 78:
			ic.commitText("N", 1);
			break;

		case 79:
			ic.commitText("O", 1);
			break;

		case 80:
			ic.commitText("P", 1);
			break;

		case 81:
			ic.commitText("Q", 1);
			break;

		case 82:
			ic.commitText("R", 1);
			break;

		case 83:
			ic.commitText("S", 1);
			break;

		case 84:
			ic.commitText("T", 1);
			break;

		case 85:
			ic.commitText("U", 1);
			break;

		case 86:
			ic.commitText("V", 1);
			break;

		case 87:
			ic.commitText("W", 1);
			break;

		case 88:
			ic.commitText("X", 1);
			break;

		case 89:
			ic.commitText("Y", 1);
			break;

		case 90:
			ic.commitText("Z", 1);
			break;

		case 91:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_LEFT_BRACKET);
			break;

		case 92:
			ic.commitText("\\", 1);
			break;

		case 93:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_RIGHT_BRACKET);
			break;

		case 94:
			ic.commitText("^", 1);
			break;

		case 95:
			ic.commitText("_", 1);
			break;

		case 97:
			// The codes 97 to 122 map in order to KEYCODE_A through KEYCODE_Z, so 97 sends
			// KEYCODE_A and 122 sends KEYCODE_Z.
			sendDownUpKeyEvents(KeyEvent.KEYCODE_A);
			break;

		case 98:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_B);
			break;

		case 99:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_C);
			break;

		case 100:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_D);
			break;

		case 101:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_E);
			break;

		case 102:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_F);
			break;

		case 103:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_G);
			break;

		case 104:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_H);
			break;

		case 105:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_I);
			break;

		case 106:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_J);
			break;

		case 107:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_K);
			break;

		case 108:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_L);
			break;

		case 109:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_M);
			break;

		case 110:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_N);
			break;

		case 111:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_O);
			break;

		case 112:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_P);
			break;

		case 113:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_Q);
			break;

		case 114:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_R);
			break;

		case 115:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_S);
			break;

		case 116:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_T);
			break;

		case 117:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_U);
			break;

		case 118:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_V);
			break;

		case 119:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_W);
			break;

		case 120:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_X);
			break;

		case 121:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_Y);
			break;

		case 122:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_Z);
			break;

		case 123:
			ic.commitText("{", 1);
			break;

		case 124:
			ic.commitText("|", 1);
			break;

		case 125:
			ic.commitText("}", 1);
			break;

		case 126:
			ic.commitText("~", 1);
			break;

		// 記号・ギリシャ文字など
		case 177:
			// From here on, every character is committed as text, because none of these symbols
			// has a KeyEvent constant.
			ic.commitText("±", 1);
			break;
		case 178:
			ic.commitText("²", 1);
			break;
		case 179:
			ic.commitText("³", 1);
			break;
		case 185:
			ic.commitText("¹", 1);
			break;
		// The order of the cases does not matter, because a switch matches by value; 176 placed
		// after 185 is still found.
		case 176:
			ic.commitText("°", 1);
			break;
		case 215:
			ic.commitText("×", 1);
			break;
		case 247:
			ic.commitText("÷", 1);
			break;

		case 8304:
			// 8304 to 8319 are the superscript digits and signs, e.g. 8314 commits a raised plus
			// sign.
			ic.commitText("⁰", 1);
			break;
		case 8308:
			ic.commitText("⁴", 1);
			break;
		case 8309:
			ic.commitText("⁵", 1);
			break;
		case 8310:
			ic.commitText("⁶", 1);
			break;
		case 8311:
			ic.commitText("⁷", 1);
			break;
		case 8312:
			ic.commitText("⁸", 1);
			break;
		case 8313:
			ic.commitText("⁹", 1);
			break;
		case 8314:
			ic.commitText("⁺", 1);
			break;
		case 8315:
			ic.commitText("⁻", 1);
			break;
		case 8316:
			ic.commitText("⁼", 1);
			break;
		case 8317:
			ic.commitText("⁽", 1);
			break;
		case 8318:
			ic.commitText("⁾", 1);
			break;
		case 8319:
			ic.commitText("ⁿ", 1);
			break;
		case 8730:
			ic.commitText("√", 1);
			break;
		case 8734:
			ic.commitText("∞", 1);
			break;
		case 8736:
			ic.commitText("∠", 1);
			break;
		case 8747:
			ic.commitText("∫", 1);
			break;
		case 8756:
			ic.commitText("∴", 1);
			break;
		case 8765:
			ic.commitText("∽", 1);
			break;
		case 8786:
			ic.commitText("≒", 1);
			break;
		case 8800:
			ic.commitText("≠", 1);
			break;
		case 8801:
			ic.commitText("≡", 1);
			break;
		case 8806:
			ic.commitText("≦", 1);
			break;
		case 8807:
			ic.commitText("≧", 1);
			break;
		case 8869:
			ic.commitText("⊥", 1);
			break;

		case 9651:
			ic.commitText("△", 1);
			break;

		case 913:
			// Greek capitals 913 to 937 and small letters 945 to 969 differ by 32 for each pair,
			// e.g. 931 and 963 give capital and small sigma.
			ic.commitText("Α", 1);
			break;

		case 914:
			ic.commitText("Β", 1);
			break;

		case 915:
			ic.commitText("Γ", 1);
			break;

		case 916:
			ic.commitText("Δ", 1);
			break;

		case 920:
			ic.commitText("Θ", 1);
			break;

		case 923:
			ic.commitText("Λ", 1);
			break;

		case 924:
			ic.commitText("Μ", 1);
			break;

		case 925:
			ic.commitText("Ν", 1);
			break;

		case 928:
			ic.commitText("Π", 1);
			break;

		case 929:
			ic.commitText("Ρ", 1);
			break;

		case 931:
			ic.commitText("Σ", 1);
			break;

		case 934:
			ic.commitText("Φ", 1);
			break;

		case 937:
			ic.commitText("Ω", 1);
			break;

		case 945:
			ic.commitText("α", 1);
			break;

		case 946:
			ic.commitText("β", 1);
			break;

		case 947:
			ic.commitText("γ", 1);
			break;

		case 948:
			ic.commitText("δ", 1);
			break;

		case 952:
			ic.commitText("θ", 1);
			break;

		case 955:
			ic.commitText("λ", 1);
			break;

		case 956:
			ic.commitText("μ", 1);
			break;

		case 957:
			ic.commitText("ν", 1);
			break;

		case 960:
			ic.commitText("π", 1);
			break;

		case 961:
			ic.commitText("ρ", 1);
			break;

		case 963:
			ic.commitText("σ", 1);
			break;

		case 966:
			ic.commitText("φ", 1);
			break;

		case 969:
			ic.commitText("ω", 1);
			break;
		}

		// Shift と キーボード切り替え
		if (primaryCode == Keyboard.KEYCODE_SHIFT) {
			// Handled after the switch because KEYCODE_SHIFT and KEYCODE_MODE_CHANGE match no case
			// there, so they reach this point having sent nothing.
			handleShift();

		} else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
			if (mInputView != null) {
				Keyboard current = mInputView.getKeyboard();
				Keyboard nextSoftKeyboard;

				// Mode change cycles keyboard, then qwerty, then shifted, then back to keyboard.
				// The else branch also catches a null or unknown current layout, which sends the
				// view back to keyboard.
				if (current == keyboard) {
					nextSoftKeyboard = qwertykeyboard;

				} else if (current == qwertykeyboard) {
					nextSoftKeyboard = shiftedkeyboard;
				} else {
					nextSoftKeyboard = keyboard;
				}

				mInputView.setKeyboard(nextSoftKeyboard);
				// Arriving on a layout through mode change clears its flag in the same way Shift
				// does, so both routes show it alike.
				nextSoftKeyboard.setShifted(false);
			}
		}

	}

	/**
	 * Required by the listener interface; it does nothing, and all input goes through onKey.
	 */
	@Override
	public void onPress(int primaryCode) {

	}

	@Override
	public void onRelease(int primaryCode) {

	}

}
