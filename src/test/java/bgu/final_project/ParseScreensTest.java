/*
 * Exercises the screens backed by Parse objects: the message list, the submission-dates table, the
 * student request flow and the test-data generator. The tests also call ParseQuery directly to
 * read or change server state, and check each screen only after TestSupport.waitUntil sees its
 * asynchronous load finish. The request test links the steps: the form saves a request, a query
 * finds it by a unique subject, a reply is stored on it, and the list and status screens must then
 * show that reply.
 */
package bgu.final_project;

import static bgu.final_project.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import bgu.final_project.testing.TestDataGenerator;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The screens that read and write Parse objects, through the real Parse Server of the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ParseScreensTest {
	@Test
	public void messagesShowSubjectAndContent() {
		DM_Messages screen = Robolectric.setupActivity(DM_Messages.class);
		ListView list = screen.findViewById(R.id.lvw_messages);
		TestSupport.waitUntil("messages", () -> list.getAdapter().getCount() > 0);
		// The scan stops at the matching subject. If none matches, row ends as the last row and
		// the body assertion fails.
		View row = null;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (text(row = list.getAdapter().getView(i, null, list), R.id.txt_subjectContent).equals("Department seminar on low-power design"))
				break;
		assertEquals("Next Tuesday at 12:00 in building 33, room 101. Everyone is welcome.", text(row, R.id.txt_msgBody));
	}

	@Test
	public void submissionDatesFillTheTable() {
		DM_SubmissionDates screen = Robolectric.setupActivity(DM_SubmissionDates.class);
		TableLayout table = screen.findViewById(R.id.tbl_SubmissionDates);
		// The wait requires the exact child count, so a partly filled table never passes.
		TestSupport.waitUntil("dates", () -> table.getChildCount() == 2 + 7);
		TableRow row = (TableRow) TestSupport.findByText(table, "Progress 2").getParent();
		// The date cell must read as two-digit day/month, a 20xx year and a 24-hour time.
		assertTrue(((TextView) row.getChildAt(1)).getText().toString().matches("\\d\\d/\\d\\d/20\\d\\d \\d\\d:\\d\\d"));
	}

	@Test
	public void studentSendsRequestAndSeesItsStatus() throws Exception {
		// Logging in first makes the request screens act as this student, which is why the saved
		// username is checked below.
		TestSupport.login(TestSupport.STUDENT);
		ActivityController<DM_StudentRequestsActivity> requests = Robolectric.buildActivity(DM_StudentRequestsActivity.class).setup();
		TestSupport.click(requests.get(), "New request");
		Activity form = Robolectric.buildActivity(DM_StudentRequestFormActivity.class, shadowOf(requests.get()).getNextStartedActivity()).setup().get();
		// The nanoTime suffix makes the subject unique, so the query and the list lookup find this
		// run's request and not one left on the server by an earlier run.
		String subject = "Late PDR " + System.nanoTime();
		// The "Progress" choice becomes the saved request's project field.
		TestSupport.findByText(form.getWindow().getDecorView(), "Progress").performClick();
		((EditText) form.findViewById(R.id.txt_subject)).setText(subject);
		((EditText) form.findViewById(R.id.txt_request)).setText("May we hand it in next week?");
		TestSupport.click(form, "Send");
		TestSupport.waitUntil("Request Sent", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Request Sent".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));

		ParseObject saved = ParseQuery.getQuery("StudentRequest").whereEqualTo("subject", subject).getFirst();
		assertEquals(Arrays.asList("Progress", "student"), Arrays.asList(saved.getString("project"), saved.getString("username")));
		// The reply is written straight to the server, outside the app, so the screens can only
		// show it after reloading.
		saved.put("lecturerReply", "Yes, until Sunday.");
		saved.save();

		// Pausing and resuming is what makes the list pick up the reply stored above.
		requests.pause().resume();
		ListView list = requests.get().findViewById(R.id.lvw_studentRequests);
		// position gives -1 while the adapter is null or the subject is absent, so the wait keeps
		// polling.
		TestSupport.waitUntil("the request listed", () -> position(list.getAdapter(), subject) >= 0);
		int at = position(list.getAdapter(), subject);
		// The item click passes no view. The started intent must carry the saved object's id.
		list.performItemClick(null, at, list.getAdapter().getItemId(at));
		Intent next = shadowOf(requests.get()).getNextStartedActivity();
		assertEquals(saved.getObjectId(), next.getStringExtra(DM_StudentRequestStatusActivity.EXTRA_REQUEST_ID));
		Activity status = Robolectric.buildActivity(DM_StudentRequestStatusActivity.class, next).setup().get();
		TestSupport.waitUntil("the status", () -> text(status.getWindow().getDecorView(), R.id.lbl_subject).equals(subject));
		assertEquals("May we hand it in next week?", text(status.getWindow().getDecorView(), R.id.lbl_content));
		assertEquals("Yes, until Sunday.", text(status.getWindow().getDecorView(), R.id.lbl_reply));
	}

	@Test
	public void unknownRequestLeavesTheStatusEmpty() {
		Intent intent = new Intent().putExtra(DM_StudentRequestStatusActivity.EXTRA_REQUEST_ID, "noSuchRequest");
		Activity status = Robolectric.buildActivity(DM_StudentRequestStatusActivity.class, intent).setup().get();
		// A hidden progress bar shows that the query has answered. For an unknown id the request
		// content stays hidden.
		TestSupport.waitUntil("the answer", () -> status.findViewById(R.id.prg_Status).getVisibility() == View.GONE);
		assertEquals(View.GONE, status.findViewById(R.id.scrl_RequestStatus).getVisibility());
	}

	@Test
	public void testDataGeneratorSavesEighteenRequests() throws Exception {
		ParseQuery<ParseObject> generated = ParseQuery.getQuery("StudentRequest").whereContainedIn("username", Arrays.asList("danalev", "ronbar"));
		// Counting before and after lets the test run against a server that already holds earlier
		// generated requests, as long as exactly 18 more are added for the two usernames.
		int before = generated.count();
		TestDataGenerator.GenerateTestData(Robolectric.setupActivity(DM_Messages.class));
		assertEquals("Data Saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(before + 18, generated.count());
	}

	/**
	 * A linear search that compares the adapter items with the given string. A null adapter or a
	 * missing item yields -1.
	 */
	private static int position(ListAdapter adapter, String item) {
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			if (item.equals(adapter.getItem(i)))
				return i;
		return -1;
	}
}
