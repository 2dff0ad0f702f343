/*
 * Drives the Keyboard02 input method end to end under Robolectric: setUp builds an activity, binds
 * a newly created service to an EditText and places the service's KeyboardView under that field,
 * and each test then taps keys and checks the field's text, its cursor or the layout shown. Every
 * tap goes through tap, which finds a key by its first code in the layout shown at that moment and
 * sends a touch down and up at the key's centre. Layouts are compared by key labels against a
 * Keyboard inflated from the same XML resource.
 */
package com.fc2.web.etuc.keyboard33;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Each job of the input method, driven as Android drives it: the service found in the manifest,
 * created, bound to a field, its view attached beside that field and its keys tapped.
 */
@RunWith(RobolectricTestRunner.class)
// Native graphics measure text, which the field needs to move its cursor left and right.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Keyboard02Test {

	/**
	 * setUp replaces the service, field and view before each test, so layout changes made by one
	 * test never carry into the next.
	 */
	private Keyboard02 ime;
	private EditText field;
	private KeyboardView view;

	@Before
	public void setUp() {
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
		Activity activity = controller.get();
		field = new EditText(activity);
		ime = Robolectric.buildService(Keyboard02.class).create().get();
		// The system binds the input method to the focused field, which calls onInitializeInterface.
		InputMethod im = (InputMethod) ime.onCreateInputMethodInterface();
		// The binding uses the field's own input connection, so whatever the service commits lands
		// in field; it comes before onCreateInputView.
		im.bindInput(new InputBinding(field.onCreateInputConnection(new EditorInfo()), null, 0, 0));
		view = (KeyboardView) ime.onCreateInputView();

		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(field);
		// The keyboard view sits in a real window under the field, so it can be laid out and
		// receive the touch events that tap sends.
		root.addView(view);
		activity.setContentView(root);
		controller.windowFocusChanged(true);
		field.requestFocus();
		// Runs the focus and layout work queued on the main looper before any test starts tapping.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void manifestRegistersAnInputMethod() {
		Intent intent = new Intent(InputMethod.SERVICE_INTERFACE)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentServices(intent, PackageManager.GET_META_DATA);
		assertEquals(1, found.size());
		ServiceInfo service = found.get(0).serviceInfo;
		assertEquals(Keyboard02.class.getName(), service.name);
		assertEquals(Manifest.permission.BIND_INPUT_METHOD, service.permission);
		assertEquals(R.xml.method, service.metaData.getInt(InputMethod.SERVICE_META_DATA));
	}

	@Test
	public void viewShowsTheBaseLayout() {
		assertShows(R.xml.keyboard);
		assertFalse(view.isShifted());
	}

	@Test
	public void everyKeyTypesItsLabel() {
		// base, then Mode to qwerty and to shifted
		for (int layout = 0; layout < 3; layout++) {
			for (Keyboard.Key key : view.getKeyboard().getKeys()) {
				// Only keys whose first code equals the first character of their label must type
				// that label, for example a key labelled a with code 97.
				if (key.codes[0] != key.label.charAt(0)) {
					continue; // Shift, Mode, cursor and edit keys
				}
				field.setText("");
				tap(key);
				assertEquals(key.label.toString(), field.getText().toString());
			}
			// After the third pass the mode key has cycled back to the base layout, as
			// modeCyclesBaseQwertyShifted checks.
			tap(Keyboard.KEYCODE_MODE_CHANGE);
		}
	}

	@Test
	public void editKeysEditTheField() {
		field.setText("ab\ncd");
		// Offset 4 lies between c and d, at the start of the second line.
		field.setSelection(4);
		// The test expects code 3 to move up a line, from 4 to 1 at the same column, and code 4 to
		// move back down to 4.
		tap(3);
		assertEquals(1, field.getSelectionStart());
		tap(4);
		assertEquals(4, field.getSelectionStart());
		// Code 1 moves left to 3, just after the newline, so delete removes the newline and leaves
		// the cursor at 2.
		tap(1);
		tap(Keyboard.KEYCODE_DELETE);
		assertEquals("abcd", field.getText().toString());
		// Code 2 moves right from 2 to 3, between c and d, where the space and the newline (code
		// 10) are then inserted.
		tap(2);
		assertEquals(3, field.getSelectionStart());
		tap(32);
		tap(10);
		assertEquals("abc \nd", field.getText().toString());
	}

	@Test
	public void shiftSwapsBaseAndShifted() {
		Keyboard base = view.getKeyboard();
		tap(Keyboard.KEYCODE_SHIFT);
		assertShows(R.xml.keyboard_shift);
		tap(Keyboard.KEYCODE_SHIFT);
		assertSame(base, view.getKeyboard());
		assertFalse(view.isShifted());

		// no view yet: nothing to swap, and no failure
		Robolectric.buildService(Keyboard02.class).create().get().onKey(Keyboard.KEYCODE_SHIFT, null);
	}

	@Test
	public void modeCyclesBaseQwertyShifted() {
		Keyboard base = view.getKeyboard();
		tap(Keyboard.KEYCODE_MODE_CHANGE);
		assertShows(R.xml.keyboard_qwerty);
		tap(Keyboard.KEYCODE_MODE_CHANGE);
		assertShows(R.xml.keyboard_shift);
		tap(Keyboard.KEYCODE_MODE_CHANGE);
		assertSame(base, view.getKeyboard());
	}

	@Test
	public void modeAfterShiftShowsBaseUnshifted() {
		Keyboard base = view.getKeyboard();
		tap(Keyboard.KEYCODE_SHIFT);
		tap(Keyboard.KEYCODE_MODE_CHANGE);
		assertSame(base, view.getKeyboard());
		assertFalse(view.isShifted());
	}

	private void assertShows(int layout) {
		// Only labels are compared, in key order, so two layouts with equal labels but different
		// codes would still match.
		assertEquals(labels(new Keyboard(ime, layout)), labels(view.getKeyboard()));
	}

	private static List<String> labels(Keyboard keyboard) {
		List<String> labels = new ArrayList<>();
		for (Keyboard.Key key : keyboard.getKeys()) {
			labels.add(key.label.toString());
		}
		return labels;
	}

	private void tap(int code) {
		// The first key in the current layout whose primary code matches is tapped; a code with no
		// key fails the test.
		for (Keyboard.Key key : view.getKeyboard().getKeys()) {
			if (key.codes[0] == code) {
				tap(key);
				return;
			}
		}
		fail("no key " + code);
	}

	private void tap(Keyboard.Key key) {
		float x = key.x + key.width / 2f;
		float y = key.y + key.height / 2f;
		long now = SystemClock.uptimeMillis();
		// Down and up share one time and one position, so the view sees a tap with no movement and
		// no hold.
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		// Running the queued main-looper messages lets any work the view posts on release finish
		// before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
