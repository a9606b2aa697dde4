package bgu.final_project;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import bgu.ee.projects.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Test
	public void studentReachesMainActivity() {
		MainActivity main = TestSupport.loginAndOpen(TestSupport.STUDENT, MainActivity.class);
		TestSupport.waitUntil("welcome", () -> ((TextView) main.findViewById(R.id.login_title)).getText().toString().contains("Noam"));
	}
}
