/*
 * Drives the PDR meeting screen through TestSupport. open reaches the screen from the student's
 * project screen and waits for the day and the booking line. slots reads the labels of the day's
 * free times, and cancel undoes a booking. The booking test books the first free slot and cancels
 * it again, so the server ends as it began. The day test sets the activity's date fields directly,
 * then steps across month and year ends before using the picker.
 */
package bgu.ee.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import bgu.final_project.BGUProjectsApp;
import bgu.final_project.R;
import bgu.final_project.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** PDR meeting booking: the day on screen, its free slots, registering and cancelling. */
@RunWith(RobolectricTestRunner.class)
public class PDRregActivityTest {
	static PDRregActivity open() {
		PDRregActivity pdr = TestSupport.open(StudentScreensTest.myProject(), "PDR meeting", PDRregActivity.class);
		TestSupport.waitUntil("the server's day", () -> shown(pdr).length() > 0 && TestSupport.text(pdr, R.id.myMeet).length() > 0);
		return pdr;
	}

	static String shown(PDRregActivity pdr) {
		return TestSupport.text(pdr, R.id.displayDate);
	}

	static String[] slots(PDRregActivity pdr) {
		ViewGroup group = pdr.findViewById(R.id.Meetings);
		String[] labels = new String[group.getChildCount()];
		for (int i = 0; i < labels.length; i++)
			labels[i] = ((RadioButton) ((ViewGroup) group.getChildAt(i)).getChildAt(0)).getText().toString();
		return labels;
	}

	static void cancel(PDRregActivity pdr) {
		assertEquals(View.VISIBLE, pdr.findViewById(R.id.cancel).getVisibility());
		TestSupport.click(pdr, "Cancel meeting");
		// The booking line changing is the sign the server accepted the cancellation; the toast is
		// checked only after it.
		TestSupport.waitUntil("the cancellation", () -> "MY Meeting: not registerd".equals(TestSupport.text(pdr, R.id.myMeet)));
		assertEquals("Ok", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registersAFreeSlotOfTheServersDayAndCancelsIt() {
		PDRregActivity pdr = open();
		// Characters 1 to 10 of Time are the day, the same text the date field shows, so the
		// screen opens on the server's day.
		assertEquals(((BGUProjectsApp) pdr.getApplication()).Time.substring(1, 11), shown(pdr));
		if (!TestSupport.text(pdr, R.id.myMeet).endsWith("not registerd"))
			cancel(pdr); // left booked by a run that stopped half-way
		TestSupport.waitUntil("the day's slots", () -> slots(pdr).length > 0);
		// start joins the shown day and the slot's first time. For example, slot "10:00-10:30"
		// gives "<day> 10:00", the form both the booking line and the toast use.
		String slot = slots(pdr)[0], start = shown(pdr) + " " + slot.split("-")[0];
		assertTrue(slot, slot.matches("\\d\\d:\\d\\d-\\d\\d:\\d\\d"));
		((ViewGroup) ((ViewGroup) pdr.findViewById(R.id.Meetings)).getChildAt(0)).getChildAt(0).performClick();
		TestSupport.click(pdr, "Register");
		// Both conditions must hold: the booking line names the slot, and the slot has left the
		// free list.
		TestSupport.waitUntil("the booking", () -> ("MY Meeting: " + start).equals(TestSupport.text(pdr, R.id.myMeet))
				&& !java.util.Arrays.asList(slots(pdr)).contains(slot));
		assertEquals("Registered for " + start + "-" + slot.split("-")[1], ShadowToast.getTextOfLatestToast());
		cancel(pdr);
	}

	static void step(PDRregActivity pdr, String button, String day) {
		TestSupport.click(pdr, button);
		TestSupport.waitUntil(day, () -> day.equals(shown(pdr)));
	}

	@Test
	public void changesTheDayAcrossMonthAndYearEndsAndByThePicker() {
		PDRregActivity pdr = open();
		// pMonth counts from zero, so 11 is the twelfth month. Next from its 31st must carry into
		// the next year, and Previous must come back.
		pdr.pDay = 31; pdr.pMonth = 11; pdr.pYear = 2024;
		step(pdr, "Next", "01/01/2025");
		step(pdr, "Previous", "31/12/2024");
		// This pair checks the end of February in a common year. The leap-year pair that follows
		// must step onto the 29th before reaching March.
		pdr.pDay = 28; pdr.pMonth = 1; pdr.pYear = 2023;
		step(pdr, "Next", "01/03/2023");
		step(pdr, "Previous", "28/02/2023");
		pdr.pDay = 28; pdr.pYear = 2024;
		step(pdr, "Next", "29/02/2024");
		step(pdr, "Next", "01/03/2024");
		step(pdr, "Previous", "29/02/2024");
		// pMonth 3 is the fourth month, which has 30 days, so Next from the 30th lands on the
		// first of the fifth month.
		pdr.pDay = 30; pdr.pMonth = 3;
		step(pdr, "Next", "01/05/2024");
		step(pdr, "Previous", "30/04/2024");

		TestSupport.click(pdr, "Pick a date");
		TestSupport.waitUntil("the date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		String time = ((BGUProjectsApp) pdr.getApplication()).Time; // "dd/mm/yyyy ...": the server's day, which has slots
		// Characters 7 to 10 are the year, 4 to 5 the month and 1 to 2 the day. The month is
		// lowered by one because the picker counts months from zero.
		picker.updateDate(Integer.parseInt(time.substring(7, 11)), Integer.parseInt(time.substring(4, 6)) - 1, Integer.parseInt(time.substring(1, 3)));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waiting for slots as well confirms that picking a day also loads that day's meetings.
		TestSupport.waitUntil("the picked day's slots", () -> time.substring(1, 11).equals(shown(pdr)) && slots(pdr).length > 0);
	}
}
