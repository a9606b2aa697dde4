/*
 * Logs in through TestSupport as each user type and checks which activity is started and what it
 * shows once its background loads have finished. The failure paths check that no activity was
 * started and that the latest alert dialog is titled "Login Failed". The last test runs the msgBox
 * helper through execute, an immediate dismiss and get, and checks that no dialog surfaces
 * afterwards.
 */
package bgu.final_project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import bgu.ee.projects.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Test
	public void studentReachesMainActivity() {
		MainActivity main = TestSupport.loginAndOpen(TestSupport.STUDENT, MainActivity.class);
		// The ticker and the welcome text both arrive asynchronously, so each check polls instead
		// of reading once.
		TestSupport.waitUntil("messages ticker", () -> ((TextView) main.findViewById(R.id.MarqueeText)).getText().toString().contains("Progress report submission is open"));
		TestSupport.waitUntil("welcome", () -> ((TextView) main.findViewById(R.id.login_title)).getText().toString().contains("Noam"));
	}

	@Test
	public void eachUserTypeReachesItsMenu() {
		TestSupport.loginAndOpen(TestSupport.THIRD_YEAR, DM_Third_Year_menu.class);
		openAdviserMenu(TestSupport.ADVISER, EM_Adviser_Menu_Internal.class);
		openAdviserMenu(TestSupport.OUTSIDE_ADVISER, EM_Adviser_Menu_Outside.class);
	}

	/** Logs in to EM_General_Adviser_Menu and opens the menu that its "my project" handler starts. */
	private static void openAdviserMenu(String[] user, Class<? extends Activity> expected) {
		EM_General_Adviser_Menu menu = TestSupport.loginAndOpen(user, EM_General_Adviser_Menu.class);
		// The handler is called directly with a null View, and the activity it starts is captured
		// from the shadow.
		menu.onMyProjectButtonClick(null);
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		// setup() runs the expected menu's lifecycle, so an exception in its creation fails this
		// test.
		Robolectric.buildActivity(expected, next).setup();
	}

	@Test
	public void wrongPasswordOrIdFails() {
		// The student is paired with the adviser's password, and the adviser with an ID other than
		// 1144, the one accepted below.
		for (String[] user : new String[][] {{"student", "adviser-pass", "200111222"}, {"adviser", "adviser-pass", "1008"}}) {
			Activity screen = TestSupport.login(user);
			assertNull(shadowOf(screen).getNextStartedActivity());
			assertEquals("Login Failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		}
	}

	@Test
	public void paddedAdviserIdAndUnknownUserTypeDismissTheProgress() {
		// the server takes the ID " 1144 " as 1144
		TestSupport.loginAndOpen(new String[] {"adviser", "adviser-pass", " 1144 "}, EM_General_Adviser_Menu.class);

		// a staff user (type 4) has no screen: the login screen stays, without its progress dialog
		DM_Login_Screen screen = Robolectric.setupActivity(DM_Login_Screen.class);
		((EditText) screen.findViewById(R.id.username_field)).setText("staff");
		((EditText) screen.findViewById(R.id.password_field)).setText("staff-pass");
		((EditText) screen.findViewById(R.id.id_field)).setText("3001");
		TestSupport.click(screen, "Login");
		// This is the progress dialog shown by the login click. The test requires it to close even
		// though no screen follows.
		Dialog progress = ShadowDialog.getLatestDialog();
		TestSupport.waitUntil("the progress dismissed", () -> !progress.isShowing());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void msgBoxDismissedBeforeItShowsStaysClosed() throws Exception {
		msgBox box = new msgBox(Robolectric.setupActivity(DM_Login_Screen.class));
		// dismiss() comes right after execute(), before the dialog has a chance to show. get()
		// then waits for the background work to finish, and idling the main looper runs any posted
		// callbacks, after which no dialog may exist.
		box.execute("Loading..");
		box.dismiss();
		box.get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
	}
}
