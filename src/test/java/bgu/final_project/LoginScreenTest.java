/*
 * Checks that the login screen fills in saved credentials. It writes them to the default shared
 * preferences before the activity exists, then starts the screen from the package's launch intent,
 * so the same test also confirms the manifest's launcher activity and the application class.
 */
package bgu.final_project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

	@Test
	public void savedDetailsAreFilledIn() {
		// commit() writes the values synchronously, so they are already stored when the screen's
		// onCreate reads them.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("CheckBox_Value", true).putString("username", "student")
				.putString("password", "student-pass").putString("id", "200111222").commit();

		// Started as the launcher starts it: the manifest's MAIN/LAUNCHER activity, in the application class.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("bgu.final_project");
		Activity screen = Robolectric.buildActivity(DM_Login_Screen.class, launch).setup().get();

		// The launch intent must resolve to DM_Login_Screen itself, not just any activity in the
		// package.
		assertEquals(DM_Login_Screen.class.getName(), launch.getComponent().getClassName());
		assertTrue(screen.getApplication() instanceof BGUProjectsApp);

		// The checkbox and all three fields must come back exactly as stored under the keys
		// written above.
		assertTrue(((CheckBox) screen.findViewById(R.id.save_details_checkbox)).isChecked());
		assertEquals("student", ((EditText) screen.findViewById(R.id.username_field)).getText().toString());
		assertEquals("student-pass", ((EditText) screen.findViewById(R.id.password_field)).getText().toString());
		assertEquals("200111222", ((EditText) screen.findViewById(R.id.id_field)).getText().toString());
	}
}
