/*
 * Robolectric tests for the adviser side outside the suggestion flow: menu routing by user type,
 * the associated project's state screen, the report-dates tables, the evaluation forms, and two
 * status helpers of EM_Adviser_Project_State. Screens are reached by logging in through
 * TestSupport and clicking through with open or clickOpens, then waiting for each asynchronous
 * load before any view is read. Expected texts, grades, dates, links and colours are those of
 * seeded project p-2014-012 and of the internal and outside adviser accounts.
 */
package bgu.final_project;

import static bgu.final_project.TestSupport.open;
import static bgu.final_project.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import bgu.ee.projects.ProjectMassagesActivity;
import bgu.final_project.controllers.UserController;
import bgu.final_project.model.BGUProject;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdviserTest {

	/**
	 * Returns the trimmed text plus its only URL, or the link count when there are zero or several
	 * links. A label with one link gives "PDR <url>"; a label with none gives "Progress 0 links".
	 */
	private static String link(Activity a, int id) {
		CharSequence s = ((TextView) a.findViewById(id)).getText();
		URLSpan[] spans = s instanceof Spanned ? ((Spanned) s).getSpans(0, s.length(), URLSpan.class) : new URLSpan[0];
		return s.toString().trim() + " " + (spans.length == 1 ? spans[0].getURL() : spans.length + " links");
	}

	@Test
	public void menusOpenTheirScreensAndTheProjectButtonRoutesByUserType() {
		EM_General_Adviser_Menu menu = TestSupport.loginAndOpen(TestSupport.ADVISER, EM_General_Adviser_Menu.class);
		final EM_General_Adviser_Menu general = menu;
		// The ticker shows the loaded messages joined by "\t | \t".
		TestSupport.waitUntil("the ticker", () -> text(general, R.id.MarqueeText).contains("Seminar poster printing guidelines\t | \tDepartment seminar on low-power design"));
		TestSupport.clickOpens(menu, "Gallery", DM_Gallery.class);
		TestSupport.clickOpens(menu, "Search", DM_SimpleSearch.class);
		TestSupport.clickOpens(menu, "Messages", ProjectMassagesActivity.class);
		// For the internal adviser, "My projects" leads to the internal menu; the outside adviser
		// below reaches the outside menu from the same button.
		EM_Adviser_Menu_Internal internal = open(menu, "My projects", EM_Adviser_Menu_Internal.class);
		// the title is set once GetDegreeCode has answered
		TestSupport.waitUntil("the title", () -> text(internal, R.id.adviser_menu_title).length() > 0);
		assertEquals("Welcome, Dr. Ruth Cohen!", text(internal, R.id.adviser_menu_title));
		TestSupport.clickOpens(internal, "Associated projects", EM_assosiated_projects.class);
		TestSupport.clickOpens(internal, "Project suggestions", EM_Project_Suggestions.class);
		TestSupport.clickOpens(internal, "Report dates", EM_Report_Dates_Menu.class);
		TestSupport.clickOpens(internal, "Student requests", EM_Students_Requests.class);
		TestSupport.clickOpens(internal, "Messages", ProjectMassagesActivity.class);

		menu = TestSupport.loginAndOpen(TestSupport.OUTSIDE_ADVISER, EM_General_Adviser_Menu.class);
		EM_Adviser_Menu_Outside outside = open(menu, "My projects", EM_Adviser_Menu_Outside.class);
		assertEquals("Welcome, David Mizrahi!", text(outside, R.id.adviser_menu_title));
		TestSupport.clickOpens(outside, "Associated projects", EM_assosiated_projects.class);
		TestSupport.clickOpens(outside, "Messages", ProjectMassagesActivity.class);
	}

	@Test
	public void associatedProjectOpensItsStateWithGradesReportLinksMailAndLog() {
		EM_General_Adviser_Menu menu = TestSupport.loginAndOpen(TestSupport.ADVISER, EM_General_Adviser_Menu.class);
		EM_assosiated_projects list = open(open(menu, "My projects", EM_Adviser_Menu_Internal.class),
				"Associated projects", EM_assosiated_projects.class);
		ListView lv = list.findViewById(R.id.lvwSearchResults);
		TestSupport.waitUntil("the projects", () -> lv.getVisibility() == android.view.View.VISIBLE && lv.getAdapter().getCount() > 0);
		ListAdapter adapter = lv.getAdapter();
		int row = 0;
		// Finds the row by objectID rather than by position, and assumes the project is listed.
		while (!"p-2014-012".equals(((BGUProject) adapter.getItem(row)).getObjectID()))
			row++;
		android.view.View rowView = adapter.getView(row, null, lv);
		assertTrue(((TextView) rowView.findViewById(R.id.txtProjectNameAndNumber)).getText().toString().contains("(p-2014-012, 14-012)"));
		assertEquals("Working on the progress report", ((TextView) rowView.findViewById(R.id.txtProjectStatus)).getText().toString());
		rowView.performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		// The state screen is given the project number in the "child_0" extra.
		assertEquals("14-012", next.getStringExtra("child_0"));
		EM_Adviser_Project_State state = Robolectric.buildActivity(EM_Adviser_Project_State.class, next).setup().get();
		TestSupport.waitUntil("the project", () -> text(state, R.id.project_status).length() > 0);

		assertEquals("Project 14-012", text(state, R.id.head));
		assertEquals("Name: Low-power wireless sensor network for greenhouses", text(state, R.id.proj_name));
		assertEquals("Working on the progress report", text(state, R.id.project_status));
		assertEquals("Ruth Cohen, Avi Ben-David, David Mizrahi", text(state, R.id.advisersNames));
		assertEquals("Student 1: Noam Katz", text(state, R.id.student1));
		assertEquals("Student 2: Omer Shalev", text(state, R.id.student2));
		assertEquals("Company: Arava Networks", text(state, R.id.company));
		// Order: student 1's PDR, preliminary, progress and final grades, then the same for
		// student 2. "none" means no grade has been given.
		assertEquals(Arrays.asList("92", "76", "none", "none", "91", "75", "none", "none"), Arrays.asList(
				text(state, R.id.student1PdrGrade), text(state, R.id.student1PreGrade), text(state, R.id.student1ProGrade),
				text(state, R.id.student1FinalProjectGrade), text(state, R.id.student2PdrGrade), text(state, R.id.student2PreGrade),
				text(state, R.id.student2Pro2Grade), text(state, R.id.student2FinalGrade)));
		// ReportsInfo lists the corrected PDR (23) after the preliminary report: each goes to its own row
		assertEquals("PDR http://app-server.example/files/p-2014-012-PDR-corrected.txt", link(state, R.id.PDR));
		assertEquals("2014-04-13", text(state, R.id.pdrDate));
		assertEquals("Preliminary http://app-server.example/files/p-2014-012-Preliminary.txt", link(state, R.id.Preliminary));
		assertEquals("2014-04-06", text(state, R.id.preDate));
		assertEquals("Progress 0 links", link(state, R.id.Progress));
		// ProjectInfo status 8: the Progress row is the current stage
		assertEquals(Color.parseColor("#E9967A"), ((ColorDrawable) state.findViewById(R.id.TableRowProgress).getBackground()).getColor());
		// Only the current stage's row is coloured; the others have no background.
		assertNull(state.findViewById(R.id.TableRowPDR).getBackground());

		TestSupport.click(state, "Mail");
		// Mail starts a chooser whose EXTRA_INTENT is the ACTION_SEND. Its subject is the project
		// number, and its recipients are the advisers followed by the students.
		Intent send = shadowOf(state).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("14-012", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertArrayEquals(new String[] {"ruth.cohen@ee.example", "avi.bendavid@ee.example", "david.mizrahi@industry.example",
				"noam.katz@post.example", "omer.shalev@post.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));

		EM_Veiw_Log_Adviser log = open(state, "View log", EM_Veiw_Log_Adviser.class);
		TableLayout table = log.findViewById(R.id.TableMain);
		// Child 0 is the header row, so a count above 1 means at least one log entry has arrived.
		TestSupport.waitUntil("the log", () -> table.getChildCount() > 1);
		assertEquals("Log of project 14-012", text(log, R.id.head));
		assertEquals("Status: Working on the progress report", text(log, R.id.head2));
		TableRow first = (TableRow) table.getChildAt(1);
		// Child 1 is the first entry; its columns 1 and 2 hold the author and the text.
		assertEquals("Ruth Cohen", ((TextView) first.getChildAt(1)).getText().toString());
		assertEquals("Project 14-012 opened for Noam Katz and Omer Shalev", ((TextView) first.getChildAt(2)).getText().toString());
		assertTrue(table.getChildCount() >= 6);
	}

	@Test
	public void refusedTokenOrNoNetworkLeavesTheScreensUpAndSays() {
		DM_Login_Screen login = TestSupport.login(TestSupport.ADVISER);
		// The menu Intent from login is kept so that the menu can be built later with the network
		// off.
		Intent menuIntent = shadowOf(login).getNextStartedActivity();
		// the project state with an expired token: the stand-in refuses ProjectInfo
		UserController.getCurrentUser().setToken("expired");
		Intent i = new Intent().putExtra("child_0", "14-012").putExtra("child_1", "p-2014-012");
		EM_Adviser_Project_State state = Robolectric.buildActivity(EM_Adviser_Project_State.class, i).setup().get();
		TestSupport.waitUntil("the refusal", () -> "Check Your Internet Connection!".equals(ShadowToast.getTextOfLatestToast()));
		// The project name keeps only its label because the refused request filled nothing.
		assertEquals("Name:", text(state, R.id.proj_name));
		// the general menu opened with no network: its messages never came
		shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		EM_General_Adviser_Menu menu = Robolectric.buildActivity(EM_General_Adviser_Menu.class, menuIntent).setup().get();
		// The progress dialog closing marks the end of the menu's attempted load.
		TestSupport.waitUntil("the menu's load", () -> !menu.progressDialog.isShowing());
		assertEquals("", text(menu, R.id.MarqueeText));
	}

	@Test
	public void reportDatesShowTheTableOfTheSemesterAsked() {
		EM_General_Adviser_Menu menu = TestSupport.loginAndOpen(TestSupport.ADVISER, EM_General_Adviser_Menu.class);
		EM_Report_Dates_Menu dates = open(open(menu, "My projects", EM_Adviser_Menu_Internal.class), "Report dates", EM_Report_Dates_Menu.class);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// the stand-in's PDR submission is 2 March in semester B, seven months later in A and three in the summer (C)
		String[][] semesters = {{"Semester A", "A", "02/10/"}, {"Semester B", "B", "02/03/"}, {"Summer", "C", "02/06/"}};
		for (String[] s : semesters) {
			// Each semester button passes its letter in the "semester" extra.
			Intent next = TestSupport.clickOpens(dates, s[0], EM_Report_dates.class);
			assertEquals(s[1], next.getStringExtra("semester"));
			EM_Report_dates table = Robolectric.buildActivity(EM_Report_dates.class, next).setup().get();
			TestSupport.waitUntil("the dates of " + s[1], () -> !"-".equals(text(table, R.id.PDRS)));
			// Filled dates end with a trailing space; "-" marks a report with no date.
			assertEquals(s[2] + year + " ", text(table, R.id.PDRS));
			assertEquals("-", text(table, R.id.PSC2S));
		}

		menu = TestSupport.loginAndOpen(TestSupport.OUTSIDE_ADVISER, EM_General_Adviser_Menu.class);
		Intent next = TestSupport.clickOpens(open(menu, "My projects", EM_Adviser_Menu_Outside.class), "Report dates", EM_Report_dates.class);
		// The outside adviser's menu opens the dates directly, with no semester extra.
		assertFalse(next.hasExtra("semester"));
		EM_Report_dates table = Robolectric.buildActivity(EM_Report_dates.class, next).setup().get();
		// The trailing space shows the dates have been filled.
		TestSupport.waitUntil("the dates", () -> text(table, R.id.PDRS).endsWith(" "));
		assertEquals("Reports submission Dates for projects", text(table, R.id.head));
	}

	@Test
	public void evaluationFormsFillTheirSpinnersAndSwitchBetweenOneAndTwoStudents() {
		// Each row lists the one-student form, its two-student form, the grade spinner they share,
		// and the second student's grade spinner.
		Object[][] forms = {
				{EM_Evaluate_Pre.class, EM_Evaluate_Pre_2_Students.class, R.id.spinner6, R.id.spinner16},
				{EM_Evaluate_Pro.class, EM_Evaluate_Pro_2_Students.class, R.id.spinner3, R.id.spinner13},
				{EM_Evaluate_Pro2.class, EM_Evaluate_Pro2_2_Students.class, R.id.spinner3, R.id.spinner13},
				{EM_Evaluate_Final.class, EM_Evaluate_Final_2_Students.class, R.id.spinner5, R.id.spinner15}};
		for (Object[] f : forms) {
			Activity one = Robolectric.buildActivity((Class<Activity>) f[0]).setup().get();
			checkSpinners(one, R.id.spinner0, (Integer) f[2]);
			Activity two = open(one, "Not identical", (Class<Activity>) f[1]);
			// Switching to the two-student form finishes the one-student form, and switching back
			// finishes the two-student form.
			assertTrue(one.isFinishing());
			checkSpinners(two, (Integer) f[2], (Integer) f[3]);
			// each two-students form goes back to its own one-grade form
			TestSupport.clickOpens(two, "Not identical", (Class<?>) f[0]);
			assertTrue(two.isFinishing());
		}
	}

	/**
	 * The difficulty spinner must hold six entries with the prompt first. Each grade spinner must
	 * hold six entries, with the default selection and the last entry matching fixed strings.
	 */
	private static void checkSpinners(Activity form, int... ids) {
		Spinner level = form.findViewById(R.id.spinnerProjectLevel);
		assertEquals(6, level.getAdapter().getCount());
		assertEquals("Set Difficulty", level.getAdapter().getItem(0).toString());
		assertEquals("Very Difficult", level.getAdapter().getItem(5).toString());
		for (int id : ids) {
			Spinner grades = form.findViewById(id);
			assertEquals(6, grades.getAdapter().getCount());
			assertEquals("\u00e1\u00e7\u00f8 \u00f6\u00e9\u00e5\u00ef", grades.getSelectedItem().toString());
			assertEquals("\u00ee\u00f6\u00e5\u00e9\u00ef 95-100", grades.getAdapter().getItem(5).toString());
		}
	}

	@Test
	public void statusRulesMapProjectStatusesAndTakeTheLastReportInRange() {
		// Built without any lifecycle, since the two methods under test read only their arguments.
		EM_Adviser_Project_State s = new EM_Adviser_Project_State();
		String[] expected = {"", "Preliminary", "Preliminary", "Progress", "Progress", "Progress2", "Presentation", "Final", "Final",
				"Completed", "", "PDR", "PDR", "Preliminary", "Progress2", "Progress2", "Poster", ""};
		// Paired with expected by index: status 21 maps to "PDR", and statuses 3, 20 and 30 map to
		// "".
		int[] statuses = {3, 4, 6, 7, 10, 11, 12, 13, 16, 17, 20, 21, 24, 25, 26, 28, 29, 30};
		for (int i = 0; i < statuses.length; i++)
			assertEquals("status " + statuses[i], expected[i], s.ReportNamebyStatus(statuses[i]));
		// The result is the last element, by position, that lies within the inclusive range, or -1
		// if none does. For [23,5,21,9,25] and 21..25 the result is 25; after removing 25 it is
		// 21, not 23, because 21 comes later. For 4..7 it is 5, and for 26..29 it is -1.
		java.util.ArrayList<Integer> reports = new java.util.ArrayList<>(Arrays.asList(23, 5, 21, 9, 25));
		assertEquals(25, s.findLastStatusInLimits(reports, 21, 25));
		reports.remove(4);
		assertEquals(21, s.findLastStatusInLimits(reports, 21, 25));
		assertEquals(5, s.findLastStatusInLimits(reports, 4, 7));
		assertEquals(-1, s.findLastStatusInLimits(reports, 26, 29));
	}
}
