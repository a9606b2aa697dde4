package bgu.final_project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import bgu.ee.projects.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Test
	public void studentReachesMainActivity() {
		MainActivity main = TestSupport.loginAndOpen(TestSupport.STUDENT, MainActivity.class);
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
		menu.onMyProjectButtonClick(null);
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(expected, next).setup();
	}

	@Test
	public void wrongPasswordOrIdFails() {
		for (String[] user : new String[][] {{"student", "adviser-pass", "200111222"}, {"adviser", "adviser-pass", "1008"}}) {
			Activity screen = TestSupport.login(user);
			assertNull(shadowOf(screen).getNextStartedActivity());
			assertEquals("Login Failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		}
	}
}
