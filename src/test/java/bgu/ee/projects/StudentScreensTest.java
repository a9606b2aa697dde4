/*
 * Runs the student's screens under Robolectric, starting from a TestSupport login and moving
 * through MainActivity and MyProjectActivity as a user would. Helpers open common screens and wait
 * for their data, read row colours, cut the network, swap the stored token and build provider
 * cursors. Most screens are checked twice. One run fills the screen from the server's answer. The
 * other clears cached data and uses a refused token or no network, and there failsToLoad expects
 * the connection toast and a closed loading dialog. Tests that change server data put the old
 * values back.
 */
package bgu.ee.projects;

import static bgu.final_project.TestSupport.open;
import static bgu.final_project.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import bgu.final_project.BGUProjectsApp;
import bgu.final_project.DM_Gallery;
import bgu.final_project.DM_SimpleSearch;
import bgu.final_project.R;
import bgu.final_project.TestSupport;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The student's screens (user type 32), from the login on, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StudentScreensTest {
	/**
	 * Every screen test starts here, so each one calls the login again.
	 */
	static MyProjectActivity myProject() {
		return open(TestSupport.loginAndOpen(TestSupport.STUDENT, MainActivity.class), "My project", MyProjectActivity.class);
	}

	@Test
	public void mainWelcomesShowsTheTickerAndOpensScreens() {
		MainActivity main = TestSupport.loginAndOpen(TestSupport.STUDENT, MainActivity.class);
		assertEquals("Welcome, Noam Katz!", text(main, R.id.login_title));
		// The ticker joins message titles with a tab, a bar and a tab, so the first title is
		// followed by that separator.
		TestSupport.waitUntil("the ticker", () -> text(main, R.id.MarqueeText).contains("Seminar poster printing guidelines\t | \t"));
		// opens and buttons are parallel arrays: the i-th button must start the i-th activity,
		// which is read from the next started intent.
		Class<?>[] opens = {MyProjectActivity.class, DM_Gallery.class, DM_SimpleSearch.class, ProjectMassagesActivity.class};
		String[] buttons = {"My project", "Gallery", "Search", "Messages"};
		for (int i = 0; i < buttons.length; i++) {
			TestSupport.click(main, buttons[i]);
			assertEquals(opens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	static ProjectStateActivity projectState() {
		ProjectStateActivity s = open(myProject(), "Project state", ProjectStateActivity.class);
		// A non-empty final grade field is taken as the sign that the page has been filled.
		TestSupport.waitUntil("the project state", () -> text(s, R.id.FinalGrade).length() > 0);
		return s;
	}

	static int background(Activity a, int row) {
		View v = a.findViewById(row);
		// A row without a colour background reads as 0, which the tests treat as a row that is not
		// highlighted.
		return v.getBackground() instanceof ColorDrawable ? ((ColorDrawable) v.getBackground()).getColor() : 0;
	}

	@Test
	public void projectStateShowsTheProjectAndMailsTheAdvisers() {
		ProjectStateActivity s = projectState();
		assertEquals("Project \"p-2014-012\"", text(s, R.id.head));
		assertEquals("Working on the progress report", text(s, R.id.project_status));
		assertEquals("Name: Low-power wireless sensor network for greenhouses", text(s, R.id.proj_name));
		assertEquals("Adviser: Avi Ben-David avi.bendavid@ee.example", text(s, R.id.advisor2));
		String first = "Battery-powered nodes measure soil moisture, temperature and light and report to a gateway over a mesh radio.";
		assertEquals(first, text(s, R.id.info));
		// The cont button toggles between the first paragraph and the full text, and changes its
		// own label on each toggle.
		s.findViewById(R.id.cont).performClick();
		assertTrue(text(s, R.id.info).startsWith(first + "\nThe project covers"));
		assertEquals("show less...", text(s, R.id.cont));
		s.findViewById(R.id.cont).performClick();
		assertEquals(first, text(s, R.id.info));
		assertEquals("Continue reading...", text(s, R.id.cont));
		assertEquals("2014-03-16 92", text(s, R.id.PDRsub) + " " + text(s, R.id.PDRgrade));
		assertEquals("2014-04-20 76", text(s, R.id.PreliminarySub) + " " + text(s, R.id.PreliminaryGrade));
		// A report with no grade shows "---" for both its date and its grade.
		assertEquals("--- ---", text(s, R.id.ProgressSub) + " " + text(s, R.id.ProgressGrade));
		// The highlighted row is the progress report, the one the status line names as current.
		assertEquals(Color.parseColor("#E9967A"), background(s, R.id.TableRowProgress));
		assertEquals(0, background(s, R.id.TableRowPDR));

		TestSupport.click(s, "Mail");
		// Mail goes through a chooser that wraps an ACTION_SEND. The send carries every adviser's
		// address, with the quoted project number as subject.
		Intent chooser = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"ruth.cohen@ee.example", "avi.bendavid@ee.example", "david.mizrahi@industry.example"},
				mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("\"p-2014-012\"", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void projectStateFindsReportsByNameAndCutsTheTimeOffTheirDates() throws Exception {
		ProjectStateActivity s = projectState();
		JSONArray grades = new JSONArray("[{ReportName:'Progress Report',GradeDate:'2015-01-02T00:00:00',Grade:'88'},"
				+ "{ReportName:'PDR',GradeDate:'12:00:00',Grade:'70'},{ReportName:'Final Grade',GradeDate:'2015-03-04T10:30:00',Grade:'90'}]");
		// findIndex gives the position of the named report. For a name not present, this
		// three-entry array gives 4.
		assertEquals(2, s.findIndex(grades, "Final Grade"));
		assertEquals(4, s.findIndex(grades, "Progress 2 Report"));
		BGUProjectsApp g = (BGUProjectsApp) s.getApplication();
		// fillPage is called directly with the edited grades and a final state, so only its
		// handling of these arguments is tested, with no fetch.
		s.fillPage(g.Pnum, g.PState, grades, g.projInfo, null, "\"Final\"", g.Advisers);
		// The "T" and the time part are cut from GradeDate, leaving the date alone.
		assertEquals("2015-01-02 88", text(s, R.id.ProgressSub) + " " + text(s, R.id.ProgressGrade));
		assertEquals("2015-03-04 90", text(s, R.id.FinalSub) + " " + text(s, R.id.FinalGrade));
		// The entry named only "PDR", whose date holds just a time, leaves the PDR row at "---".
		assertEquals("--- ---", text(s, R.id.PDRsub) + " " + text(s, R.id.PDRgrade));
		assertEquals("--- ---", text(s, R.id.PreliminarySub) + " " + text(s, R.id.PreliminaryGrade));
		// Passing "\"Final\"" as the state moves the highlight to the final row.
		assertEquals(Color.parseColor("#E9967A"), background(s, R.id.tableRowFinal));
	}

	static void offline(Activity a) {
		// Clears the active network info, so connectivity checks find no network.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/**
	 * The screens' next requests use the token stored here, as the failing loads after an
	 * "expired" token show.
	 */
	static void token(Activity a, String token) throws Exception {
		((BGUProjectsApp) a.getApplication()).studentDetails.put("Token", token);
	}

	/** Opens the screen, waits for its failure toast and checks that its loading dialog is gone. */
	static void failsToLoad(Activity from, String button, Class<? extends Activity> screen) {
		// Resetting first ensures the toast waited for comes from this opening and not an earlier
		// one.
		ShadowToast.reset();
		open(from, button, screen);
		TestSupport.waitUntil("the failure toast", () -> "Check Your Internet Connection!".equals(ShadowToast.getTextOfLatestToast()));
		// The latest dialog is the screen's loading dialog, and it must be closed even when
		// loading fails.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void projectStateReportsRefusedOrUnreadableAnswersAndNoNetwork() throws Exception {
		MyProjectActivity my = myProject();
		BGUProjectsApp g = (BGUProjectsApp) my.getApplication();
		String token = g.studentDetails.getString("Token");
		token(my, "expired");
		failsToLoad(my, "Project state", ProjectStateActivity.class);
		token(my, token); // a refused answer is not kept: the next visit shows the project
		ProjectStateActivity s = open(my, "Project state", ProjectStateActivity.class);
		TestSupport.waitUntil("the project state", () -> text(s, R.id.FinalGrade).length() > 0);
		assertEquals("Project \"p-2014-012\"", text(s, R.id.head));

		// Keeping the cached arrays lets each case clear one array and restore it, so only that
		// one is fetched again.
		JSONArray grades = g.Grades, advisers = g.Advisers;
		token(my, "expired"); // grades and advisers answer it with an error object, no array
		g.Grades = null;
		failsToLoad(my, "Project state", ProjectStateActivity.class);
		g.Grades = grades;
		g.Advisers = null;
		failsToLoad(my, "Project state", ProjectStateActivity.class);
		g.Advisers = advisers;
		token(my, token);
		g.Pnum = "null"; // GetMyProject's answer for a student with no project: its details are null
		g.projInfo = null;
		failsToLoad(my, "Project state", ProjectStateActivity.class);
		offline(my);
		failsToLoad(my, "Project state", ProjectStateActivity.class);
	}

	/** A provider's answer: a real cursor of one column and these rows. */
	static BaseCursor cursor(String column, Object... rows) {
		// Forwards the four cursor calls to a one-column MatrixCursor. With no rows, moveToFirst
		// returns false.
		MatrixCursor c = new MatrixCursor(new String[] {column});
		for (Object row : rows)
			c.addRow(new Object[] {row});
		return new BaseCursor() {
			@Override public boolean moveToFirst() { return c.moveToFirst(); }
			@Override public int getColumnIndex(String name) { return c.getColumnIndex(name); }
			@Override public String getString(int i) { return c.getString(i); }
			@Override public void close() { c.close(); }
		};
	}

	@Test
	public void myInfoUpdatesTheDetailsAndShowsAPickedPicture() throws Exception {
		MyProjectActivity my = myProject();
		MyInfoActivity info = open(my, "My info", MyInfoActivity.class);
		assertEquals("Name: Noam Katz", text(info, R.id.myinfo_name));
		EditText mail = info.findViewById(R.id.Editmail), phone = info.findViewById(R.id.editphone);
		// The fields are filled after the screen opens, so the test waits for the mail field.
		TestSupport.waitUntil("the details", () -> mail.length() > 0);
		String oldMail = mail.getText().toString(), oldPhone = phone.getText().toString();
		mail.setText("noam.k@mail.example");
		phone.setText("054-0000001");
		TestSupport.click(info, "Update");
		TestSupport.waitUntil("the update", () -> "Updated successfully".equals(ShadowToast.getTextOfLatestToast()));

		// Opening the screen again reads the details back, showing that the update was kept.
		MyInfoActivity again = open(my, "My info", MyInfoActivity.class);
		EditText mail2 = again.findViewById(R.id.Editmail), phone2 = again.findViewById(R.id.editphone);
		TestSupport.waitUntil("the details", () -> mail2.length() > 0);
		assertEquals("noam.k@mail.example 054-0000001", mail2.getText() + " " + phone2.getText());
		// The old values are written back so the account is unchanged for later runs.
		mail2.setText(oldMail);
		phone2.setText(oldPhone);
		ShadowToast.reset();
		TestSupport.click(again, "Update");
		TestSupport.waitUntil("the restore", () -> "Updated successfully".equals(ShadowToast.getTextOfLatestToast()));

		TestSupport.click(again, "Picture");
		// The picture button must start a pick of external images for a result.
		Intent pick = shadowOf(again).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		File png = File.createTempFile("picked", ".png");
		png.deleteOnExit();
		// A 7 by 5 image is written so that the shown bitmap's width can be matched to this file.
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
		Uri picked = Uri.parse("content://gallery.example/images/7");
		// The resolver answers the picked URI with a cursor whose DATA column holds the PNG's
		// path.
		shadowOf(again.getContentResolver()).setCursor(picked, new BaseCursor() {
			@Override public boolean moveToFirst() { return true; }
			@Override public int getColumnIndex(String column) { return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1; }
			@Override public String getString(int column) { return png.getPath(); }
			@Override public void close() { }
		});
		// Delivering the result makes the screen decode the file and show it.
		shadowOf(again).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) again.findViewById(R.id.mypic)).getDrawable();
		assertEquals(7, shown.getBitmap().getWidth());

		// a provider with no cursor, no row or no file path column leaves the picture as it is
		shadowOf(again.getContentResolver()).setCursor(Uri.parse("content://gallery.example/images/8"), cursor(MediaStore.Images.Media.DATA));
		shadowOf(again.getContentResolver()).setCursor(Uri.parse("content://gallery.example/images/9"), cursor(MediaStore.Images.Media._ID, 9));
		// assertSame checks that the very same drawable object remains, so even re-decoding the
		// old picture would fail the test.
		for (String uri : new String[] {"content://cloud.example/images/1", "content://gallery.example/images/8", "content://gallery.example/images/9"}) {
			TestSupport.click(again, "Picture");
			shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
					new Intent().setData(Uri.parse(uri)));
			assertSame(shown, ((ImageView) again.findViewById(R.id.mypic)).getDrawable());
		}
	}

	@Test
	public void messagesShowAndHideTheirContentAndLink() {
		ProjectMassagesActivity m = open(myProject(), "Messages", ProjectMassagesActivity.class);
		View root = m.getWindow().getDecorView();
		TestSupport.waitUntil("the messages", () -> TestSupport.findByText(root, "Seminar poster printing guidelines") != null);
		assertEquals(6, ((ViewGroup) m.findViewById(R.id.log_table)).getChildCount()); // a card and a spacer per message
		String content = "Posters are A0 portrait, with the project number at the top right corner and a QR code of the project.";
		TextView title = TestSupport.findByText(root, "Seminar poster printing guidelines");
		// Clicking a title toggles its content and, when the message has one, its attached-file
		// link.
		title.performClick();
		assertNotNull(TestSupport.findByText(root, content));
		assertNotNull(TestSupport.findByText(root, "Attached File"));
		title.performClick();
		assertNull(TestSupport.findByText(root, content));
		assertNull(TestSupport.findByText(root, "Attached File"));
		TestSupport.findByText(root, "Department seminar on low-power design").performClick();
		assertNotNull(TestSupport.findByText(root, "Next Tuesday at 12:00 in building 33, room 101. Everyone is welcome."));
		// The seminar message opens with its content but no attachment link.
		assertNull(TestSupport.findByText(root, "Attached File"));
	}

	@Test
	public void requestShowsTheCurrentReportAndSendsTheRequest() {
		RequestActivity r = open(myProject(), "Extension request", RequestActivity.class);
		Spinner spin = r.findViewById(R.id.proj_or_sug_spinner);
		// Index 2 of the spinner is "Progress", the report the server names as current.
		TestSupport.waitUntil("the current report", () -> spin.getSelectedItemPosition() == 2);
		assertEquals("Progress", spin.getSelectedItem());
		((EditText) r.findViewById(R.id.request_content)).setText("The lab was closed for two weeks.");
		TestSupport.click(r, "Submit");
		TestSupport.waitUntil("the answer", () -> "Request Sent!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void requestReportsARefusedOrFailedLoadAndKeepsNoRefusal() throws Exception {
		MyProjectActivity my = myProject();
		String token = ((BGUProjectsApp) my.getApplication()).studentDetails.getString("Token");
		// The refused load shows the toast. With the real token back, the next opening fills the
		// spinner, so no refusal was kept.
		token(my, "expired");
		failsToLoad(my, "Extension request", RequestActivity.class);
		token(my, token);
		RequestActivity r = open(my, "Extension request", RequestActivity.class);
		TestSupport.waitUntil("the current report", () -> ((Spinner) r.findViewById(R.id.proj_or_sug_spinner)).getSelectedItemPosition() == 2);
		offline(my);
		failsToLoad(my, "Extension request", RequestActivity.class);
	}

	@Test
	public void requestHidesTheFormWithNoCurrentReport() {
		MyProjectActivity my = myProject();
		((BGUProjectsApp) my.getApplication()).Ppart = "null"; // CurrentReport's answer for a student with no report due
		RequestActivity r = open(my, "Extension request", RequestActivity.class);
		Spinner spin = r.findViewById(R.id.proj_or_sug_spinner);
		// Position 5 is what the screen selects when no report is current. The save button and the
		// text box then take no space.
		TestSupport.waitUntil("the current report", () -> spin.getSelectedItemPosition() == 5);
		assertEquals(View.GONE, r.findViewById(R.id.notetaker_save_btn).getVisibility());
		assertEquals(View.GONE, r.findViewById(R.id.request_content).getVisibility());
	}

	@Test
	public void logListsTheProjectsEntries() {
		ViewLogActivity log = open(myProject(), "Log", ViewLogActivity.class);
		ViewGroup table = log.findViewById(R.id.TableMain);
		// Rows arrive after the request, so the test waits for the first one.
		TestSupport.waitUntil("the log", () -> table.getChildCount() > 0);
		assertEquals("Project \"p-2014-012\"", text(log, R.id.head));
		assertEquals("Status: Working on the progress report", text(log, R.id.head2));
		assertTrue(table.getChildCount() >= 5);
		TableRow row = (TableRow) table.getChildAt(0);
		// The first row's cells hold the time, the author and the entry text, in that order.
		String[] cells = {"21/01/2014 10:00", "Ruth Cohen", "Project 14-012 opened for Noam Katz and Omer Shalev"};
		for (int i = 0; i < 3; i++)
			assertEquals(cells[i], ((TextView) row.getChildAt(i)).getText().toString());
	}

	@Test
	public void logReportsARefusedLoadAndNoNetwork() throws Exception {
		MyProjectActivity my = myProject();
		ViewLogActivity log = open(my, "Log", ViewLogActivity.class);
		TestSupport.waitUntil("the log", () -> ((ViewGroup) log.findViewById(R.id.TableMain)).getChildCount() > 0);
		((BGUProjectsApp) my.getApplication()).Alog = null;
		token(my, "expired"); // the logs answer it with an error object, no array
		failsToLoad(my, "Log", ViewLogActivity.class);
		offline(my);
		failsToLoad(my, "Log", ViewLogActivity.class);
	}

	static DeadLInesActivity deadlines() {
		DeadLInesActivity d = open(myProject(), "Deadlines", DeadLInesActivity.class);
		TestSupport.waitUntil("the dates", () -> text(d, R.id.head).length() > 0);
		assertEquals("Reports submission Dates for project: \"p-2014-012\"", text(d, R.id.head));
		// Each pair is a view id name and its expected text. Dates end with a space, and reports
		// with no date show "---".
		String[][] shown = {{"PDRS", "02/03/2014 "}, {"PDRCR", "30/03/2014 "}, {"PS", "06/04/2014 "}, {"PSR", "26/05/2014 "},
				{"POSTER", "20/06/2014 "}, {"FR", "28/07/2014 "}, {"PSC2S", "---"}, {"FCR", "---"}};
		for (String[] s : shown)
			assertEquals(s[0], s[1], text(d, d.getResources().getIdentifier(s[0], "id", d.getPackageName())));
		return d;
	}

	@Test
	public void deadlinesOnANarrowScreen() {
		// In the default narrow configuration, the "Correction submission" label is not in the
		// layout.
		assertNull(TestSupport.findByText(deadlines().getWindow().getDecorView(), "Correction submission"));
	}

	/**
	 * The qualifiers select resources for an 800dp-wide screen, whose layout includes the label.
	 */
	@Test
	@Config(qualifiers = "w800dp-h1280dp")
	public void deadlinesOnAWideScreen() {
		assertNotNull(TestSupport.findByText(deadlines().getWindow().getDecorView(), "Correction submission"));
	}
}
