/*
 * Robolectric tests that walk an adviser through the suggestion screens (add, edit, renew, enroll,
 * delete), the extension requests and the abstract requests, checking each screen against the
 * seeded backend data. Every step follows the same path: click a button, take the Intent the
 * screen started with next(), build that activity, then wait with TestSupport.waitUntil until its
 * asynchronous load has finished. Dialogs are found by title and dismissed with ok(). Tests that
 * change data undo it before they end, by deleting, editing back or enrolling nobody, so that the
 * shared seed still matches what the list-content and preselect tests expect.
 */
package bgu.final_project;

import static bgu.final_project.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import bgu.final_project.adapters.ProjectExtentionsResultsAdapter;
import bgu.final_project.common.JSONRequest;
import bgu.final_project.common.SpinnerValue;
import bgu.final_project.controllers.UserController;
import bgu.final_project.model.BGUProject;

import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: the adviser's project suggestions, enrollments and students' requests, against the stand-in's seed. */
@RunWith(RobolectricTestRunner.class)
public class AdviserSuggestionsAndRequestsTest {
	/**
	 * Current year, read once when the class loads. Suggestion ids have the form "p-<year>-<n>"
	 * and the add form's year spinner starts with next year, so in 2025 the ids begin "p-2025-"
	 * and the spinner reads "2026", "2025".
	 */
	private static final int Y = Calendar.getInstance().get(Calendar.YEAR);

	@Test
	public void addedSuggestionIsListedAndThenDeleted() {
		EM_Project_Suggestions menu = suggestions();
		EM_AddSuggestion add = openAdd(menu);
		assertEquals("Dr. Ruth Cohen", text(add, R.id.nameSeniorAdviser));
		// Both spinner counts come from the seeded advisers and companies plus a leading
		// placeholder entry, so changing the seed changes the 7 and the 4 below.
		Spinner adviser2 = add.findViewById(R.id.spinnerSecondAdviser), company = add.findViewById(R.id.spinnerCompanyName);
		Spinner year = add.findViewById(R.id.spinnerYear);
		assertEquals("None", adviser2.getItemAtPosition(0).toString());
		assertEquals(7, adviser2.getCount());
		assertEquals(4, company.getCount());
		assertEquals(String.valueOf(Y + 1), year.getItemAtPosition(0).toString());
		assertEquals(String.valueOf(Y), year.getItemAtPosition(1).toString());
		// Submitting before anything is filled must raise the error dialog; ok() only dismisses
		// it, so the same form stays open for the real submission.
		TestSupport.click(add, "Submit");
		ok(awaitDialog("Add Suggestion Error"));

		// The timestamp makes the name unique, so rows left by an earlier run that failed cannot
		// satisfy the checks.
		String name = "Suggestion test " + System.currentTimeMillis();
		select(adviser2, "Avi Ben-David");
		select(company, "Arava Networks");
		// Position 1 is the current year Y, so the new id starts "p-Y-", which the next assertion
		// relies on.
		year.setSelection(1);
		menu = submit(add, name);
		EM_List_Of_Edits edits = openList(menu, "Edit", EM_List_Of_Edits.class);
		// A row shows the name, a newline, then the id in parentheses. Only the "(p-Y-" prefix is
		// checked because the number is assigned when the suggestion is saved.
		assertTrue(listed(edits).contains(name + "\n (p-" + Y + "-"));
		delete(menu, name);
	}

	@Test
	public void editedSuggestionKeepsTheChangeAndIsEditedBack() {
		EM_Project_Suggestions menu = suggestions();
		String name = "Drone swarm localisation with UWB";
		EM_EditSuggestion edit = openEdit(menu, name);
		assertEquals("drones, UWB, localisation", text(edit, R.id.editTextKeywords));
		assertEquals("David Mizrahi", selected(edit, R.id.spinnerSecondAdviser));
		assertEquals("Yael Shapiro", selected(edit, R.id.spinnerThirdAdviser));
		assertEquals("Desert Photonics", selected(edit, R.id.spinnerCompanyName));
		save(edit, name + " (edited)");

		edit = openEdit(menu, name + " (edited)");
		assertEquals("David Mizrahi", selected(edit, R.id.spinnerSecondAdviser));
		EM_List_Of_Edits edits = save(edit, name);
		assertTrue(listed(edits).contains(name));
		// Together with the line above, this proves the rename was reverted rather than a second
		// row being added.
		assertFalse(listed(edits).contains("(edited)"));
	}

	@Test
	public void renewedSuggestionIsANewSuggestionFromTheOldOne() {
		EM_Project_Suggestions menu = suggestions();
		// old is the seeded suggestion's id as its row shows it. The renewed copy has the same
		// name but gets a new id.
		String name = "Smart irrigation controller with LoRa", old = "(p-" + Y + "-101)";
		EM_List_Of_Renew renew = openList(menu, "Renew", EM_List_Of_Renew.class);
		row(renew, old).performClick();
		EM_RenewSuggestion form = next(renew, EM_RenewSuggestion.class);
		awaitLists(form);
		assertEquals(name, text(form, R.id.editTextProjectNameEnglish));
		assertEquals("Dr. Ruth Cohen", text(form, R.id.nameSeniorAdviser));
		assertEquals("Avi Ben-David", selected(form, R.id.spinnerSecondAdviser));
		assertEquals("Negev Microsystems", selected(form, R.id.spinnerCompanyName));
		TestSupport.click(form, "Renew");
		ok(awaitDialog("Renew Suggestion Success"));
		// The pattern is the quoted name, a newline, any text without "(", then a captured
		// "p-digits-digits" inside parentheses. For example, "…LoRa\n (p-2025-101)" yields
		// p-2025-101. The loop keeps the last matched id that differs from old, which is the
		// renewed copy.
		Matcher ids = Pattern.compile(Pattern.quote(name) + "\n[^(]*\\((p-\\d+-\\d+)\\)").matcher(listed(await(next(form, EM_List_Of_Renew.class))));
		String copy = null;
		while (ids.find())
			if (!old.equals("(" + ids.group(1) + ")"))
				copy = "(" + ids.group(1) + ")";
		assertNotNull("no renewed suggestion listed", copy);
		// The copy is deleted by its id, because its name is shared with the seeded original.
		delete(menu, copy);
	}

	@Test
	public void enrollingStudentsMarksTheProjectTaken() {
		EM_Project_Suggestions menu = suggestions();
		String name = "Enrollment test " + System.currentTimeMillis();
		// Enrolls into a newly added suggestion, so the seeded projects' taken or available state
		// is never touched.
		menu = submit(openAdd(menu), name);
		EM_List_Of_Enrollments list = openList(menu, "Enroll", EM_List_Of_Enrollments.class);
		assertEquals("available", text(row(list, name), R.id.txtTakenOrAvailable));

		EM_Enrollment_Form form = openEnrollment(list, name);
		Spinner student1 = form.findViewById(R.id.student1Spinner);
		// Skips placeholder entries whose SpinnerValue id is 0 ("None") to reach the first real
		// student. This relies on the list holding at least one student with a nonzero id.
		int k = 0;
		while (((SpinnerValue) student1.getItemAtPosition(k)).getID() == 0)
			k++;
		SpinnerValue student = (SpinnerValue) student1.getItemAtPosition(k);
		student1.setSelection(k);
		select(form.findViewById(R.id.semesterSpinner), "B");
		list = enroll(form);
		assertEquals("taken", text(row(list, name), R.id.txtTakenOrAvailable));

		form = openEnrollment(list, name);
		// The reopened form must preselect the enrolled student, matched by id rather than by
		// label, and the chosen semester.
		assertEquals(student.getID(), ((SpinnerValue) ((Spinner) form.findViewById(R.id.student1Spinner)).getSelectedItem()).getID());
		assertEquals("B", selected(form, R.id.semesterSpinner));
		// Enrolling nobody makes it available again, so that the suggestion can be deleted.
		select(form.findViewById(R.id.student1Spinner), "None");
		assertEquals("available", text(row(enroll(form), name), R.id.txtTakenOrAvailable));
		delete(menu, name);
	}

	@Test
	public void suggestionListsKeepTheAdvisersUntakenSuggestionsOfTheirYears() {
		EM_Project_Suggestions menu = suggestions();
		// own holds this adviser's untaken suggestions of the current years, lastYear holds an
		// older one of theirs, and others belong to other advisers.
		String[] own = {"Smart irrigation controller with LoRa", "Real-time audio effects on an FPGA", "Drone swarm localisation with UWB"};
		String lastYear = "Energy harvesting from vibrations";
		String[] others = {"Visible light communication link", "Predictive maintenance for motors", "Indoor positioning with Bluetooth beacons"};
		for (Class<? extends Activity> screen : new Class[] {EM_List_Of_Edits.class, EM_List_Of_Renew.class, EM_List_Of_Deletes.class}) {
			// Maps each list screen to the label of the button that opens it.
			String rows = listed(openList(menu, screen == EM_List_Of_Edits.class ? "Edit" : screen == EM_List_Of_Renew.class ? "Renew" : "Delete", screen));
			for (String name : own)
				assertTrue(screen.getSimpleName() + " misses " + name, rows.contains(name));
			for (String name : others)
				assertFalse(screen.getSimpleName() + " lists " + name, rows.contains(name));
			// The expected value is a boolean: last year's suggestion must appear only on the
			// delete screen, and never on the edit or renew screens.
			assertEquals(screen.getSimpleName() + ": " + lastYear, screen == EM_List_Of_Deletes.class, rows.contains(lastYear));
		}
	}

	@Test
	public void extensionAnswerIsSentAndKept() {
		EM_List_Of_Extensions list = extensions();
		String project = "Radar signal simulator";
		View row = row(list, project);
		assertEquals("Progress 2", text(row, R.id.txtReportType));
		assertEquals("Approved", text(row, R.id.txtApproved));
		EM_Extension_Request form = openExtension(list, project);
		assertEquals("One of us was on reserve duty for three weeks.", text(form, R.id.editTextstudentRequestReason));
		assertEquals("Report: Progress 2", text(form, R.id.reportType));
		assertTrue(text(form, R.id.advisers).contains("Ruth Cohen, Eitan Peretz"));
		assertEquals("2 weeks", selected(form, R.id.spinnerExtension));
		assertEquals("Approved, two weeks.", text(form, R.id.editTextadviserRecommendation));

		list = answer(form, "3 weeks", "Three weeks after all.");
		form = openExtension(list, project);
		assertEquals("3 weeks", selected(form, R.id.spinnerExtension));
		assertEquals("Three weeks after all.", text(form, R.id.editTextadviserRecommendation));
		answer(form, "2 weeks", "Approved, two weeks.");
	}

	@Test
	public void extensionFormPreselectsTheRequestedWeeks() {
		EM_List_Of_Extensions list = extensions();
		Spinner waiting = openExtension(list, "Indoor positioning with Bluetooth beacons").findViewById(R.id.spinnerExtension);
		Spinner granted = openExtension(list, "Radar signal simulator").findViewById(R.id.spinnerExtension);
		// An unanswered request lists the choices in their base order. An answered one moves the
		// granted choice to the front, so "2 weeks" leads and the others follow in base order.
		String[] none = {"No Extension", "1 week", "2 weeks", "3 weeks"}, two = {"2 weeks", "No Extension", "1 week", "3 weeks"};
		for (int i = 0; i < 4; i++) {
			assertEquals(none[i], waiting.getItemAtPosition(i).toString());
			assertEquals(two[i], granted.getItemAtPosition(i).toString());
		}
		// The answered request's spinner is expected to hold 9 entries and to start on position 0,
		// the granted choice.
		assertEquals(9, granted.getCount());
		assertEquals(0, granted.getSelectedItemPosition());
	}

	@Test
	public void answeredAbstractsLeaveTheList() throws Exception {
		// Nothing in the app hands in an abstract: the student does it through the stand-in's
		// department-site call, here with the project's current texts so that approving keeps them.
		JSONArray login = JSONRequest.create().executePost("http://app-server.example/api/login2",
				"Name", "student", "PW", "student-pass", "ID", "200111222");
		// The token from the first object of the login reply authorises the student's abstract
		// submission.
		JSONRequest student = JSONRequest.create(login.getJSONObject(0).getString("Token"));
		// lang is appended as "eng" or "heb" to fetch each language's current abstract.
		String details = "http://app-server.example/api/SearchProject/ProjectDetails/?projid=p-2014-012&lang=";
		String eng = JSONRequest.create().executeGet(details + "eng").getJSONObject(0).getString("Abstract");
		String heb = JSONRequest.create().executeGet(details + "heb").getJSONObject(0).getString("Abstract");
		String project = "(p-2014-012, 14-012)";

		// Each pass submits a fresh abstract, because the previous pass's answer has already
		// removed it from the list.
		for (String button : new String[] {"Approve", "Reject"}) {
			student.executePost("http://projects.example/api/abstract/Submit", "abstractEng", eng, "abstractHeb", heb);
			EM_List_of_Abstracts list = abstracts();
			row(list, project).performClick();
			EM_UpdateAbsract form = next(list, EM_UpdateAbsract.class);
			assertEquals("Updated abstract of project 14-012", text(form, R.id.titleUpdateAbsract));
			assertEquals(eng, text(form, R.id.editTextAbstructEnglish));
			assertEquals(heb, text(form, R.id.editTextAbstructHebrew));
			TestSupport.click(form, button);
			// Only Approve is expected to show a success dialog; after Reject the list reopens
			// with no dialog.
			if (button.equals("Approve"))
				ok(awaitDialog("Update Abstract Success"));
			// The list is restarted only after the server replies, so the test peeks, without
			// consuming, until the Intent exists and only then calls next().
			TestSupport.waitUntil("the list again", () -> shadowOf(form).peekNextStartedActivity() != null);
			assertNull(button, row(await(next(form, EM_List_of_Abstracts.class)), project));
		}
	}

	@Test
	public void suggestionFormsWithoutNetworkCloseTheirLoadingDialog() {
		TestSupport.login(TestSupport.ADVISER);
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the forms' connectivity check fails, and each should show the
		// offline toast and drop its loading dialog.
		shadowOf(network).setActiveNetworkInfo(null);
		// The edit and renew forms need a suggestion id extra, so the seeded p-Y-101 is passed.
		Intent old = new Intent().putExtra(EM_EditSuggestion.EXTRA_PROJECTSUGG_ID, "p-" + Y + "-101");
		awaitOffline(Robolectric.buildActivity(EM_AddSuggestion.class).setup().get().progressDialog);
		awaitOffline(Robolectric.buildActivity(EM_EditSuggestion.class, old).setup().get().progressDialog);
		awaitOffline(Robolectric.buildActivity(EM_RenewSuggestion.class, old).setup().get().progressDialog);
	}

	@Test
	public void recycledExtensionRowShowsNoOldApproval() {
		// Checks that the adapter clears txtApproved when it reuses a row view for a project that
		// has no approval.
		ProjectExtentionsResultsAdapter adapter = new ProjectExtentionsResultsAdapter(RuntimeEnvironment.getApplication());
		BGUProject approved = BGUProject.create(), unanswered = BGUProject.create();
		approved.setObjectID("p-" + Y + "-1");
		approved.setExtensionApproved(1);
		unanswered.setObjectID("p-" + Y + "-2");
		adapter.setSearchResults(new ArrayList<>(Arrays.asList(approved, unanswered)));
		View row = adapter.getView(0, null, null);
		assertEquals("Approved", text(row, R.id.txtApproved));
		// The view built for the approved project is passed back as convertView for the unanswered
		// one, so stale "Approved" text would show here unless getView resets it.
		assertEquals("", text(adapter.getView(1, row, null), R.id.txtApproved));
	}

	@Test
	public void storedParseProjectLackingColumnsStillBuilds() {
		// Holds only ProjectNumber, so the factories must give "" for the absent columns rather
		// than fail.
		ParseObject stored = new ParseObject("Projects");
		stored.setObjectId("xK2pQ9wE1z");
		stored.put("ProjectNumber", "14-012");
		assertEquals("14-012", BGUProject.create(stored).getProjectNumber());
		assertEquals("", BGUProject.create(stored).getStudentNames());
		assertEquals("", BGUProject.createUpdateAbstract(stored).getAbstractEng());
	}

	// ---- the way there ----

	private static EM_Adviser_Menu_Internal adviserMenu() {
		// The other menus start from here: log in as the adviser and open the general menu. The
		// click handler is called with a null view.
		EM_General_Adviser_Menu general = TestSupport.loginAndOpen(TestSupport.ADVISER, EM_General_Adviser_Menu.class);
		general.onMyProjectButtonClick(null);
		EM_Adviser_Menu_Internal menu = next(general, EM_Adviser_Menu_Internal.class);
		// The internal menu and the add form show the degree-prefixed name, so this waits until
		// the degree "Dr. " has loaded.
		TestSupport.waitUntil("the degree", () -> "Dr. ".equals(UserController.getCurrentUser().getDegree()));
		return menu;
	}

	private static EM_Project_Suggestions suggestions() {
		EM_Adviser_Menu_Internal menu = adviserMenu();
		menu.onProjectSuggestionsButtonClick(null);
		return next(menu, EM_Project_Suggestions.class);
	}

	private static EM_Students_Requests requests() {
		EM_Adviser_Menu_Internal menu = adviserMenu();
		menu.onStudentRequestsButtonClick(null);
		return next(menu, EM_Students_Requests.class);
	}

	private static EM_List_Of_Extensions extensions() {
		return openList(requests(), "Extensions", EM_List_Of_Extensions.class);
	}

	private static EM_List_of_Abstracts abstracts() {
		return openList(requests(), "Abstracts", EM_List_of_Abstracts.class);
	}

	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		// getNextStartedActivity consumes the queued Intent, so each call needs its own started
		// activity. setup() runs the new activity through to resumed.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " opened nothing", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static <T extends Activity> T openList(Activity from, String button, Class<T> screen) {
		TestSupport.click(from, button);
		// Waits for the opened list's load before returning it.
		return await(next(from, screen));
	}

	private static <T extends Activity> T await(T list) {
		// The progress bar prgSearchResults turns GONE once the list has loaded.
		TestSupport.waitUntil("the list", () -> list.findViewById(R.id.prgSearchResults).getVisibility() == View.GONE);
		return list;
	}

	// ---- suggestions ----

	private static EM_AddSuggestion openAdd(EM_Project_Suggestions menu) {
		TestSupport.click(menu, "Add");
		return awaitLists(next(menu, EM_AddSuggestion.class));
	}

	private static <T extends Activity> T awaitLists(T form) {
		Spinner company = form.findViewById(R.id.spinnerCompanyName);
		// A company count above 1 means the loaded entries have arrived beyond the single entry
		// shown before loading.
		TestSupport.waitUntil("the advisers and companies", () -> company.getCount() > 1);
		return form;
	}

	/** Fills the rest of the add form and submits it; returns the suggestions screen it goes back to. */
	private static EM_Project_Suggestions submit(EM_AddSuggestion add, String name) {
		set(add, R.id.editTextProjectNameEnglish, name);
		set(add, R.id.editTextProjectNameHebrew, "\u05d4\u05e6\u05e2\u05d4 " + name);
		set(add, R.id.editTextAbstructEnglish, "A suggestion added by a test.");
		set(add, R.id.editTextAbstructHebrew, "\u05d4\u05e6\u05e2\u05d4 \u05e9\u05dc \u05d1\u05d3\u05d9\u05e7\u05d4.");
		TestSupport.click(add, "Submit");
		ok(awaitDialog("Add Suggestion Success"));
		return next(add, EM_Project_Suggestions.class);
	}

	private static EM_EditSuggestion openEdit(EM_Project_Suggestions menu, String name) {
		EM_List_Of_Edits edits = openList(menu, "Edit", EM_List_Of_Edits.class);
		// The trailing newline matches the name exactly. row() tests with contains, so "X\n" will
		// not match the row of "X (edited)\n".
		row(edits, name + "\n").performClick();
		EM_EditSuggestion edit = awaitLists(next(edits, EM_EditSuggestion.class));
		assertEquals(name, text(edit, R.id.editTextProjectNameEnglish));
		return edit;
	}

	private static EM_List_Of_Edits save(EM_EditSuggestion edit, String name) {
		set(edit, R.id.editTextProjectNameEnglish, name);
		TestSupport.click(edit, "Save");
		ok(awaitDialog("Edit Suggestion Success"));
		return await(next(edit, EM_List_Of_Edits.class));
	}

	/** Deletes the suggestion whose row shows this text, through EM_List_Of_Deletes, and sees it leave the list. */
	private static void delete(EM_Project_Suggestions menu, String shown) {
		EM_List_Of_Deletes list = openList(menu, "Delete", EM_List_Of_Deletes.class);
		row(list, shown).performClick();
		// The positive button of the confirmation deletes the suggestion, and the list screen is
		// then restarted.
		AlertDialog confirm = awaitDialog("Confirm Delete...");
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// peek, unlike next(), leaves the Intent queued so that next() can still take it.
		TestSupport.waitUntil("the list again", () -> shadowOf(list).peekNextStartedActivity() != null);
		assertNull(row(await(next(list, EM_List_Of_Deletes.class)), shown));
	}

	// ---- enrollments and extensions ----

	private static EM_Enrollment_Form openEnrollment(EM_List_Of_Enrollments list, String name) {
		row(list, name).performClick();
		EM_Enrollment_Form form = next(list, EM_Enrollment_Form.class);
		Spinner student1 = form.findViewById(R.id.student1Spinner);
		// A student count above 1 means the students have loaded beyond the placeholder.
		TestSupport.waitUntil("the students", () -> student1.getCount() > 1);
		return form;
	}

	private static EM_List_Of_Enrollments enroll(EM_Enrollment_Form form) {
		TestSupport.click(form, "Enroll");
		ok(awaitDialog("Enroll Students Success"));
		return await(next(form, EM_List_Of_Enrollments.class));
	}

	private static EM_Extension_Request openExtension(EM_List_Of_Extensions list, String project) {
		row(list, project).performClick();
		return next(list, EM_Extension_Request.class);
	}

	private static EM_List_Of_Extensions answer(EM_Extension_Request form, String weeks, String notes) {
		// The weeks spinner is picked by its label and the recommendation text is replaced before
		// submitting.
		select(form.findViewById(R.id.spinnerExtension), weeks);
		set(form, R.id.editTextadviserRecommendation, notes);
		TestSupport.click(form, "Submit");
		ok(awaitDialog("Extension Success"));
		return await(next(form, EM_List_Of_Extensions.class));
	}

	// ---- views and dialogs ----

	/** The row of the list screen whose project text contains this text, or null. */
	private static View row(Activity list, String shown) {
		// Each row is built fresh with no convertView and matched by containment on
		// txtProjectNameAndNumber. The first match wins, and null lets callers assert that a row
		// has gone.
		ListView view = list.findViewById(R.id.lvwSearchResults);
		ListAdapter adapter = view.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, view);
			if (text(row, R.id.txtProjectNameAndNumber).contains(shown))
				return row;
		}
		return null;
	}

	private static String listed(Activity list) {
		ListView view = list.findViewById(R.id.lvwSearchResults);
		// Row texts are joined with no separator, so callers test for containment only.
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < view.getAdapter().getCount(); i++)
			all.append(text(view.getAdapter().getView(i, null, view), R.id.txtProjectNameAndNumber));
		return all.toString();
	}

	private static void set(Activity screen, int id, String value) {
		((EditText) screen.findViewById(id)).setText(value);
	}

	private static String selected(Activity screen, int id) {
		return ((Spinner) screen.findViewById(id)).getSelectedItem().toString();
	}

	private static void select(Spinner spinner, String item) {
		for (int i = 0; i < spinner.getCount(); i++)
			if (spinner.getItemAtPosition(i).toString().equals(item)) {
				spinner.setSelection(i);
				return;
			}
		// Fails the test and names the missing label.
		throw new AssertionError("no " + item);
	}

	private static AlertDialog awaitDialog(String title) {
		// All three conditions are needed: the latest dialog must be an AlertDialog, be showing,
		// and have this title. contentEquals is used because the title is a CharSequence.
		TestSupport.waitUntil("dialog " + title, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing()
				&& title.contentEquals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle()));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void awaitOffline(ProgressDialog loading) {
		TestSupport.waitUntil("the offline toast", () -> "Check Your Internet Connection!".equals(ShadowToast.getTextOfLatestToast()));
		// Clearing the toast stops the next awaitOffline from matching this one at once.
		ShadowToast.reset();
		assertFalse(loading.isShowing());
	}

	private static void ok(AlertDialog dialog) {
		// Waits until the dialog has closed, so the screen it leads to can be read next.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitUntil("the dialog closed", () -> !dialog.isShowing());
	}
}
