/*
 * Helpers shared by the Robolectric tests: seed login credentials, a polling wait that drains the
 * main looper, view lookup by shown text, and navigation that checks which activity a click
 * started. The helpers keep no state of their own; each works on the activity or view passed in
 * and on Robolectric's shadows of the main looper and of started activities. Navigation pairs a
 * click with getNextStartedActivity, which takes the intent off the shadow's queue, so clickOpens
 * and open must be called only once per click. login fills username, password and id in that
 * order, which matches the layout of the user arrays.
 */
package bgu.final_project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shared by the tests: the stand-in's seed users, waiting for work handed to the main thread,
 * pressing a button by its text, and logging in through the login screen.
 */
public final class TestSupport {
	/**
	 * Each array holds username, password and id, in the order login types them into the three
	 * fields.
	 */
	public static final String[] STUDENT = {"student", "student-pass", "200111222"};
	public static final String[] THIRD_YEAR = {"thirdyear", "thirdyear-pass", "200333444"};
	public static final String[] ADVISER = {"adviser", "adviser-pass", "1144"};
	public static final String[] OUTSIDE_ADVISER = {"outside", "outside-pass", "1008"};

	private TestSupport() {
	}

	/** Runs the main looper until the condition holds; fails after 30 seconds. */
	public static void waitUntil(String what, BooleanSupplier condition) {
		// The deadline is wall-clock time because the awaited work may finish off the main looper.
		// The sleep lets that work progress between rounds of idle().
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Queued main-thread tasks run before each check, so results posted back to the UI
			// thread are visible to the condition.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The first view under root that is a TextView (or Button) showing exactly this text. */
	public static <T extends TextView> T findByText(View root, String text) {
		// contentEquals compares the shown CharSequence as text, so spanned text still matches.
		// The match must be exact, with no trimming or case folding.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText()))
			return (T) root;
		// The search is depth-first in child order, and the first match wins. If two views show
		// the same text, the one earlier in the tree is returned. Null means no view matched.
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = findByText(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Presses the button of the activity's layout that shows this text. */
	public static void click(Activity activity, String text) {
		// The search covers the whole decor view, so action-bar buttons count too. The unchecked
		// cast throws ClassCastException if the first match is a plain TextView rather than a
		// Button.
		Button button = findByText(activity.getWindow().getDecorView(), text);
		assertNotNull("no button \"" + text + "\"", button);
		button.performClick();
	}

	/** The text of the TextView of this id under root (a screen's window, a list row...). */
	public static String text(View root, int id) {
		// This throws NullPointerException if no view has this id, and ClassCastException if the
		// view is not a TextView.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Presses the button of this text and returns the intent it started, which must be for this screen. */
	public static Intent clickOpens(Activity from, String button, Class<?> screen) {
		click(from, button);
		// Taking the intent removes it from the queue, so a second call for the same click would
		// get null.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("\"" + button + "\" opened nothing", next);
		// The button text is used as the assertion message, so a failure names the click that went
		// to the wrong screen.
		assertEquals(button, screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Presses the button of this text and starts the screen it opened, as the system would. */
	public static <T extends Activity> T open(Activity from, String button, Class<T> screen) {
		// setup() runs create, start, postCreate, resume and visible, so the activity is returned
		// on screen. It is built from the clicked intent, so that intent's extras reach it.
		return Robolectric.buildActivity(screen, clickOpens(from, button, screen)).setup().get();
	}

	/** Logs in through DM_Login_Screen and returns it once it has started the next screen or shown an error. */
	public static DM_Login_Screen login(String[] user) {
		final DM_Login_Screen screen = Robolectric.setupActivity(DM_Login_Screen.class);
		((EditText) screen.findViewById(R.id.username_field)).setText(user[0]);
		((EditText) screen.findViewById(R.id.password_field)).setText(user[1]);
		((EditText) screen.findViewById(R.id.id_field)).setText(user[2]);
		click(screen, "Login");
		// peek leaves the intent queued for loginAndOpen. ProgressDialog is a subclass of
		// AlertDialog, so it is excluded, and the wait goes past the loading spinner to a real
		// error alert.
		waitUntil("the login's answer", () -> shadowOf(screen).peekNextStartedActivity() != null
				|| ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		return screen;
	}

	/** Logs in and starts the screen that the login opens, as the system would. */
	public static <T extends Activity> T loginAndOpen(String[] user, Class<T> expected) {
		Intent next = shadowOf(login(user)).getNextStartedActivity();
		assertNotNull("login opened no screen", next);
		// Class names are compared because the intent's component carries only the name.
		if (!expected.getName().equals(next.getComponent().getClassName()))
			fail("login opened " + next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}
}
