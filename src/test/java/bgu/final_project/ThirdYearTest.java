/*
 * Robolectric tests that drive the third-year screens end to end with the seed users. Each test
 * logs in with a simulated GPS fix and waits for the menu's server calls. It then clicks through
 * to session registration, voting or the QR scanner. Progress is read from shadows: the latest
 * dialog shows whether a call is pending (ProgressDialog) or has answered (an AlertDialog's
 * message), toasts carry location refusals, and started intents show navigation. Session state is
 * read back from the expandable list's group views, whose text gives free seats and whose
 * background colour marks the user's own sessions. Scanner tests feed the camera view synthetic
 * OpenCV frames that hold a 3x3 colour code.
 */
package bgu.final_project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import bgu.final_project.controllers.UserController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The third-year student's screens: menu, seminar sessions, voting and the poster code scanner. */
@RunWith(RobolectricTestRunner.class)
public class ThirdYearTest {
	/** Seed users: missed the registration (no sessions; sessions and vote open), one whose seminar times are over, one in session 2 only. */
	private static final String[] LATE_REG = {"latereg", "latereg-pass", "200333555"};
	private static final String[] LAST_TERM = {"lastterm", "lastterm-pass", "200333666"};
	private static final String[] ONE_SESSION = {"onesession", "onesession-pass", "200333777"};
	/**
	 * Latitude and longitude of a point the vote button accepts. The last point of
	 * voteOpensOnlyInsideTheCampusBox is the same place and is expected inside.
	 */
	private static final double[] CAMPUS = {31.2624, 34.8022};
	/**
	 * Background colour that mine() takes as the mark of a session the user is registered to. It
	 * is compared exactly with the group view's ColorDrawable colour.
	 */
	private static final int HIGHLIGHT = Color.rgb(255, 201, 14);

	@Test
	public void menuFollowsTheServerTimes() {
		// THIRD_YEAR's seed times have registration and voting open, so both buttons start enabled
		// and each button opens its own screen.
		DM_Third_Year_menu m = menu(TestSupport.THIRD_YEAR, CAMPUS);
		assertTrue(m.findViewById(R.id.session_Registraion_btn).isEnabled());
		assertTrue(m.findViewById(R.id.Vote4_Project_btn).isEnabled());
		TestSupport.clickOpens(m, "Project search", DM_SimpleSearch.class);
		TestSupport.clickOpens(m, "Gallery", DM_Gallery.class);
		TestSupport.clickOpens(m, "Session registration", DM_Session_registration.class);
		TestSupport.clickOpens(m, "Vote", DM_proj_vote.class);

		// LAST_TERM's seminar times are over, so both buttons must be disabled and given the
		// disabled background.
		m = menu(LAST_TERM, CAMPUS);
		for (int id : new int[] {R.id.session_Registraion_btn, R.id.Vote4_Project_btn}) {
			Button b = m.findViewById(id);
			assertFalse(b.isEnabled());
			// getCreatedFromResId tells which drawable resource the background came from, so this
			// checks the resource rather than a colour.
			assertEquals(R.drawable.disabled_button_shape, shadowOf(b.getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void menuOpensWithNoLocationProvider() {
		// Every provider, GPS included, is turned off, so the menu gets no fix when it starts.
		for (String p : locationManager().getAllProviders())
			shadowOf(locationManager()).setProviderEnabled(p, false);
		DM_Third_Year_menu m = TestSupport.loginAndOpen(TestSupport.THIRD_YEAR, DM_Third_Year_menu.class);
		// This toast is checked right after the menu opens, before waiting for the server's times.
		assertEquals("Location not available", ShadowToast.getTextOfLatestToast());
		settle("the server's times");
		TestSupport.click(m, "Vote");
		// With no fix the vote is refused, even though the server's times allow voting.
		assertEquals(" Vote allowed from BGU area ONLY! ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void voteOpensOnlyInsideTheCampusBox() {
		// The opening fix is the first test point, which is expected inside.
		DM_Third_Year_menu m = menu(TestSupport.THIRD_YEAR, new double[] {31.260739, 34.798025});
		// lat, lng, inside? (each point far enough from the last for the location listener)
		double[][] points = {{31.260739, 34.798025, 1}, {31.264059, 34.806458, 1}, {31.2621, 34.7979, 0}, {31.2643, 34.8022, 0},
				{31.2625, 34.8066, 0}, {31.2606, 34.8022, 0}, {31.2624, 34.8022, 1}};
		// The first two points are the extremes the test expects inside (31.260739 to 31.264059
		// latitude, 34.798025 to 34.806458 longitude). The next four lie just past the west,
		// north, east and south edges, and the last point is in the middle.
		for (double[] p : points) {
			shadowOf(locationManager()).simulateLocation(at(p[0], p[1]));
			// This delivers the listener's callback before the click reads the position.
			shadowOf(Looper.getMainLooper()).idle();
			// Old toasts are cleared, so the refusal checked below comes from this click.
			ShadowToast.reset();
			TestSupport.click(m, "Vote");
			// Taking the intent leaves the queue empty for the next point's check.
			Intent next = shadowOf(m).getNextStartedActivity();
			// The message gives the failing point as "lat,lng".
			assertEquals(p[0] + "," + p[1], p[2] == 1, next != null);
			if (next == null)
				assertEquals(" Vote allowed from BGU area ONLY! ", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void registersToSessions() {
		DM_Session_registration s = sessions(menu(TestSupport.THIRD_YEAR, CAMPUS));
		// On opening, the screen tells the user to pick two sessions.
		assertTrue(message().contains("One should choose 2 sessions"));
		ExpandableListAdapter a = list(s).getExpandableListAdapter();
		// The seed data has four sessions. mine() and the loop below assume exactly four groups.
		assertEquals(4, a.getGroupCount());
		// Each group's text gives the number, free seats, time, room and session head. seats()
		// parses the figure between the first " - " and " Places left".
		assertTrue(group(s, 0).getText().toString().matches(
				"Session #1 - \\d+ Places left\nTime : 09:00:00 - 11:30:00\nClass : 33/101\n Seassion head:\nRuth Cohen"));
		// The text is kept to compare its project id with the abstract screen's intent below.
		String child = ((TextView) a.getChildView(0, 0, false, null, list(s))).getText().toString();
		assertEquals(3, a.getChildrenCount(0));
		Set<Integer> mine = mine(s);
		assertEquals(2, mine.size());
		// full ends as the last group outside mine with 0 seats, and free as the first group
		// outside mine with seats. The seed data must provide both.
		int full = -1, free = -1;
		for (int g = 0; g < 4; g++)
			if (!mine.contains(g) && seats(s, g) == 0)
				full = g;
			else if (!mine.contains(g) && free < 0)
				free = g;

		// Confirming a full session gets the server's refusal, and the highlight must not move.
		longPressAndConfirm(s, full);
		TestSupport.waitUntil("refusal", () -> "There is NO places in this session".equals(message()));
		assertEquals(mine, mine(s)); // the highlight stays on the user's sessions
		// Seat count before joining, used at the end to check that the seat comes back once the
		// user leaves again.
		int seats = seats(s, free);
		register(s, free);
		// The count is still two, because joining a third session drops one of the user's
		// sessions.
		assertEquals(2, mine(s).size());
		for (int i = 0; i < 2 && !mine.equals(mine(s)); i++) // back to the user's sessions: each replaces the oldest
			for (int g : mine)
				if (!mine(s).contains(g)) {
					// Example, if 0 is the older of mine {0,2} and free is 1: joining 1 drops 0
					// and gives {1,2}. Re-joining 0 drops 2 and gives {0,1}. Then 2 drops 1 and
					// gives {0,2}, which is why up to two rounds are allowed.
					register(s, g);
					break;
				}
		assertEquals(mine, mine(s));
		// Leaving session free by re-registering elsewhere restores its seat.
		assertEquals(seats, seats(s, free));

		ExpandableListView l = list(s);
		l.expandGroup(0);
		// Flat positions count only expanded children, so group 0 must be expanded before child
		// (0,0) has a position.
		int pos = l.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
		l.performItemClick(null, pos, l.getItemIdAtPosition(pos));
		Intent abs = shadowOf(s).getNextStartedActivity();
		assertEquals(DM_DisplayProjectAbstract.class.getName(), abs.getComponent().getClassName());
		// The child text ends with its project id as "\n( id )". The intent's child_ID extra must
		// be that id.
		assertEquals(child, child.substring(0, child.indexOf("\n( ")) + "\n( " + abs.getStringExtra("child_ID") + " )");

		s = sessions(menu(LATE_REG, CAMPUS));
		longPress(s, 0);
		// In a closed registration, a long press shows this refusal instead of the confirmation.
		assertEquals("The registration is closed", message());
	}

	@Test
	public void votesForALectureAndAPoster() {
		DM_proj_vote v = vote(menu(TestSupport.THIRD_YEAR, CAMPUS));
		ActionBar bar = v.getActionBar();
		assertEquals("Vote for Lecture", bar.getTabAt(0).getText());
		assertEquals("Vote for Poster", bar.getTabAt(1).getText());
		// The pager uses the app's page_adapte, with lectures on page 0 and posters on page 1, as
		// the tab check below confirms.
		assertTrue(((ViewPager) v.findViewById(R.id.pager)).getAdapter() instanceof page_adapte);

		TestSupport.click(v, "Choose lecture");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Six items: the lecture projects of the user's two sessions. ONE_SESSION, in one session,
		// gets three below.
		assertEquals(6, shadowOf(d).getItems().length);
		// Each item ends with its project code as "( … )", and indexOf picks the item ending "-01
		// )".
		shadowOf(d).clickOnItem(indexOf(shadowOf(d).getItems(), "-01 )"));
		// The details view becomes visible only after the project's details come back.
		TestSupport.waitUntil("lecture details", () -> v.findViewById(R.id.lec_details).getVisibility() == View.VISIBLE);
		assertTrue(((TextView) v.findViewById(R.id.lec_details)).getText().toString()
				.matches("Advisors : Ruth Cohen, David Mizrahi\n\nStudents : \\S+ \\S+, \\S+ \\S+"));
		TestSupport.click(v, "Vote for lecture");
		TestSupport.waitUntil("vote", () -> "Your vote has been submitted".equals(message()));

		// Selecting the tab must move the pager, which is checked by its current item.
		bar.selectTab(bar.getTabAt(1));
		assertEquals(1, ((ViewPager) v.findViewById(R.id.pager)).getCurrentItem());
		TestSupport.click(v, "Choose poster");
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(12, shadowOf(d).getItems().length);
		shadowOf(d).clickOnItem(indexOf(shadowOf(d).getItems(), "-012 )"));
		TestSupport.waitUntil("poster details", () -> v.findViewById(R.id.pos_details).getVisibility() == View.VISIBLE);
		// The chosen poster shows in proj_list_pos and is checked by its code ending.
		assertTrue(((TextView) v.findViewById(R.id.proj_list_pos)).getText().toString().endsWith("-012 )"));
		TestSupport.click(v, "Vote for poster");
		TestSupport.waitUntil("vote", () -> "Your vote has been submitted".equals(message()));

		DM_proj_vote none = vote(menu(LATE_REG, CAMPUS));
		TestSupport.click(none, "Choose lecture");
		// LATE_REG has no sessions, so it gets a toast instead of a lecture list.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("not registered to sessions"));

		DM_proj_vote one = vote(menu(ONE_SESSION, CAMPUS));
		TestSupport.click(one, "Choose lecture");
		assertEquals(3, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length); // the projects of session 2
	}

	@Test
	public void refusedTokenIsReportedNotHung() {
		DM_Third_Year_menu m = menu(TestSupport.THIRD_YEAR, CAMPUS);
		DM_proj_vote v = vote(m);
		UserController.getCurrentUser().setToken("expired"); // the server refuses it from now on
		TestSupport.click(v, "Choose lecture");
		// Any item will do: with the token refused, the details request fails whichever project is
		// picked.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The failure must end in an alert, not in a progress dialog left showing.
		TestSupport.waitUntil("lecture details", () -> "Getting the project details failed".equals(message()));
		v.getActionBar().selectTab(v.getActionBar().getTabAt(1));
		TestSupport.click(v, "Choose poster");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TestSupport.waitUntil("poster details", () -> "Getting the project details failed".equals(message()));

		DM_proj_vote none = vote(m); // got no posters: a scanned code finds none
		TestSupport.click(none, "Scan QR");
		// The scanner's reply is fed in directly: result code 2 with barcode 7, the same shape
		// ScanQR returns in scannedPosterCodeSelectsThePoster.
		shadowOf(none).receiveResult(shadowOf(none).getNextStartedActivityForResult().intent, 2, new Intent().putExtra("barcode", 7));
		// No posters were loaded, so code 7 matches nothing and the details stay hidden.
		assertTrue(none.findViewById(R.id.pos_details).getVisibility() != View.VISIBLE);

		DM_Session_registration s = sessions(m);
		// The screen still sets an adapter, which lets sessions() stop waiting, but the adapter
		// has no groups.
		assertEquals(0, list(s).getExpandableListAdapter().getGroupCount());
		// Every dialog shown so far is searched, so the check passes whichever dialog came last.
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog && !(d instanceof ProgressDialog)
				&& "Could not get the sessions".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));
	}

	@Test
	public void scannedPosterCodeSelectsThePoster() {
		DM_proj_vote v = vote(menu(TestSupport.THIRD_YEAR, CAMPUS));
		TestSupport.click(v, "Scan QR");
		Intent scan = shadowOf(v).getNextStartedActivityForResult().intent;
		ScanQR a = scanner(scan);
		// An all-white grid has no red marker cell, so it is ignored and the scanner keeps
		// running.
		camera(a).deliverFrame(frame(new int[3][3]));
		assertFalse(a.isFinishing());
		camera(a).deliverFrame(frame(code(7)));
		assertTrue(a.isFinishing());
		// The scanner answers with result code 2 and puts the number in the "barcode" extra.
		assertEquals(2, shadowOf(a).getResultCode());
		assertEquals(7, shadowOf(a).getResultIntent().getIntExtra("barcode", -1));

		shadowOf(v).receiveResult(scan, 2, shadowOf(a).getResultIntent());
		TestSupport.waitUntil("poster details", () -> v.findViewById(R.id.pos_details).getVisibility() == View.VISIBLE);
		// Code 7 selects the poster whose code is "p-", the current year and "-07".
		assertTrue(((TextView) v.findViewById(R.id.proj_list_pos)).getText().toString()
				.endsWith("( p-" + Calendar.getInstance().get(Calendar.YEAR) + "-07 )"));
	}

	@Test
	public void codeWithWrongCheckDigitsIsRejected() {
		ScanQR a = scanner(new Intent(RuntimeEnvironment.getApplication(), ScanQR.class));
		for (int[] cell : new int[][] {{0, 1}, {1, 0}, {0, 0}}) { // a check digit, another check digit, a code digit
			int[][] s = code(7);
			// Adding 1 modulo 3 changes the cell. For code 7 the cells are [0][1]=1, [1][0]=2 and
			// [0][0]=3 (a red digit), and they become 2, 0 and 1.
			s[cell[0]][cell[1]] = (s[cell[0]][cell[1]] + 1) % 3;
			camera(a).deliverFrame(frame(s));
			// Bar_code must stay -1 and the activity must keep running.
			assertEquals(-1, a.Bar_code);
			assertFalse(a.isFinishing());
		}
	}

	// ---- helpers ----

	private static LocationManager locationManager() {
		// Robolectric shadows this service, so setProviderEnabled and simulateLocation act on it.
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	private static Location at(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	/** Logs in with the device at this place and returns the menu once it has the server's times. */
	private static DM_Third_Year_menu menu(String[] user, double[] place) {
		Application app = RuntimeEnvironment.getApplication();
		// Both permissions are granted before the login, so the menu has them from its start.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The fix is simulated before the menu starts, so it is already the last known location.
		shadowOf(locationManager()).simulateLocation(at(place[0], place[1]));
		DM_Third_Year_menu m = TestSupport.loginAndOpen(user, DM_Third_Year_menu.class);
		settle("the server's times");
		return m;
	}

	/** Waits until the latest progress dialog is gone. */
	private static void settle(String what) {
		// Precondition: a dialog has been shown, because getLatestDialog is dereferenced. The
		// latest dialog is taken to be the screen's loading dialog.
		TestSupport.waitUntil(what, () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static DM_Session_registration sessions(DM_Third_Year_menu m) {
		DM_Session_registration s = TestSupport.open(m, "Session registration", DM_Session_registration.class);
		// The adapter is set only when the sessions answer arrives, so null means still loading.
		TestSupport.waitUntil("sessions", () -> list(s).getExpandableListAdapter() != null);
		return s;
	}

	private static DM_proj_vote vote(DM_Third_Year_menu m) {
		DM_proj_vote v = TestSupport.open(m, "Vote", DM_proj_vote.class);
		settle("the projects");
		return v;
	}

	/** The message of the latest alert, or null while a progress dialog is up. */
	private static String message() {
		Dialog d = ShadowDialog.getLatestDialog();
		// ProgressDialog extends AlertDialog, so it has to be ruled out. The result is also null
		// when no alert has been shown.
		return d instanceof ProgressDialog || !(d instanceof AlertDialog) ? null : String.valueOf(shadowOf((AlertDialog) d).getMessage());
	}

	private static int indexOf(CharSequence[] items, String end) {
		for (int i = 0; i < items.length; i++)
			if (items[i].toString().endsWith(end))
				return i;
		throw new AssertionError("no item " + end);
	}

	private static ExpandableListView list(DM_Session_registration s) {
		return s.findViewById(R.id.expandableListView1);
	}

	private static TextView group(DM_Session_registration s, int g) {
		return (TextView) list(s).getExpandableListAdapter().getGroupView(g, false, null, list(s));
	}

	private static int seats(DM_Session_registration s, int g) {
		String t = group(s, g).getText().toString();
		// The first " - " is the one after the session number, before the time's. For "Session #1
		// - 12 Places left\n…" this takes "12".
		return Integer.parseInt(t.substring(t.indexOf(" - ") + 3, t.indexOf(" Places left")));
	}

	/** The highlighted groups: the user's sessions. */
	private static Set<Integer> mine(DM_Session_registration s) {
		Set<Integer> mine = new HashSet<>();
		for (int g = 0; g < 4; g++)
			if (((ColorDrawable) group(s, g).getBackground()).getColor() == HIGHLIGHT)
				mine.add(g);
		return mine;
	}

	private static void longPress(DM_Session_registration s, int g) {
		ExpandableListView l = list(s);
		int pos = l.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
		// The listener is called directly, so no touch or real row view is needed. idle() then
		// runs whatever it queued on the main thread.
		l.getOnItemLongClickListener().onItemLongClick(l, null, pos, l.getItemIdAtPosition(pos));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void longPressAndConfirm(DM_Session_registration s, int g) {
		longPress(s, g);
		// Group g is session #g+1 in the confirmation text.
		assertEquals("Are you sure you want sign up to session #" + (g + 1) + " ?", message());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Registers to group g and waits for the reloaded list, where it has a seat less; the shown list stays whole meanwhile. */
	private static void register(DM_Session_registration s, int g) {
		int seats = seats(s, g);
		longPressAndConfirm(s, g);
		long end = System.currentTimeMillis() + 30000;
		// This first waits for the reload's progress dialog, so the reading below happens while
		// the reload is in flight rather than before it starts.
		while (!(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && System.currentTimeMillis() < end)
			shadowOf(Looper.getMainLooper()).idle();
		ExpandableListAdapter a = list(s).getExpandableListAdapter();
		while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) // the list is read, as when drawn, while the reload runs
			for (int i = 0; i < a.getGroupCount(); i++)
				a.getChildrenCount(i);
		// Registration is done once the group shows one seat fewer and the reload's progress
		// dialog has closed.
		TestSupport.waitUntil("registration", () -> seats(s, g) == seats - 1
				&& ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(mine(s).contains(g));
	}

	private static ScanQR scanner(Intent intent) {
		ScanQR a = Robolectric.buildActivity(ScanQR.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle(); // OpenCV's loader turns the camera on
		return a;
	}

	private static CameraBridgeViewBase camera(ScanQR a) {
		return a.findViewById(R.id.tutorial1_activity_native_surface_view);
	}

	/** The cells of code n: its digits in base 4, the check n % 27 in base 3, the red marker at [2][1]. */
	private static int[][] code(int n) {
		int[][] s = new int[3][3];
		s[0][0] = n % 4;
		s[0][2] = n / 4 % 4;
		s[1][1] = n / 16 % 4;
		s[2][0] = n / 64 % 4;
		s[2][2] = n / 256;
		s[0][1] = n % 27 % 3;
		s[1][0] = n % 27 / 3 % 3;
		s[1][2] = n % 27 / 9;
		s[2][1] = 3;
		return s;
	}

	/** A 640x480 RGBA frame: a black square around 3x3 cells s[column][row from the bottom] (0 white, 1 green, 2 blue, 3 red). */
	private static Mat frame(int[][] s) {
		// Colours are in RGBA order to match the four-channel CV_8UC4 frame.
		Scalar[] colour = {new Scalar(255, 255, 255, 255), new Scalar(0, 255, 0, 255), new Scalar(0, 0, 255, 255), new Scalar(255, 0, 0, 255)};
		Mat f = new Mat(480, 640, CvType.CV_8UC4, colour[0]);
		// The border is a 300-pixel square, 12 px thick, centred on the frame centre (320,240).
		Imgproc.rectangle(f, new Point(170, 90), new Point(470, 390), new Scalar(0, 0, 0, 255), 12);
		for (int c = 0; c < 3; c++)
			for (int r = 0; r < 3; r++) {
				// Cell centres are 62 px apart. Column 0 is at x=258 and column 2 at x=382. Row 0
				// is at y=302, which is the bottom because image y grows downward, and row 2 is at
				// y=178. Each cell is filled 44 px square.
				int x = 320 + 62 * (c - 1), y = 240 - 62 * (r - 1);
				Imgproc.rectangle(f, new Point(x - 22, y - 22), new Point(x + 22, y + 22), colour[s[c][r]], -1);
			}
		return f;
	}
}
