/*
 * Test application class that clears Parse's leftover state and then runs the normal application
 * start-up.
 */
package bgu.final_project;

import com.parse.ParseTestReset;

/**
 * The application class under test (Robolectric takes Test + the manifest's name): every test gets a
 * new application in one JVM, so Parse's process-wide state from the previous test is dropped before
 * BGUProjectsApp.onCreate initialises it, as a new process would start.
 */
public class TestBGUProjectsApp extends BGUProjectsApp {
	@Override
	public void onCreate() {
		// This must come before super.onCreate, or the reset would wipe the Parse setup that
		// start-up does.
		ParseTestReset.reset();
		super.onCreate();
	}
}
