/*
 * Covers project search from the guest menu: simple search, advanced search by parameter, year and
 * company, the project-data screens with the abstract and both maps, and the adapter's sort order.
 * Helpers chain activities through TestSupport.open. rows() waits for the results progress bar to
 * disappear and then builds each row view from the adapter, and id() reads the BGUProject stored
 * in the row's tag. guestMenu is package-visible because GalleryTest enters the gallery the same
 * way.
 */
package bgu.final_project;

import static bgu.final_project.TestSupport.open;
import static bgu.final_project.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import bgu.final_project.adapters.ProjectsSearchResultsAdapater;
import bgu.final_project.model.BGUProject;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	static DM_GuestMenu guestMenu() {
		return open(Robolectric.setupActivity(DM_Login_Screen.class), "Enter as guest", DM_GuestMenu.class);
	}

	/** Rows of the results list once the search has ended: the row texts, the row views as tags. */
	private static List<View> rows(Activity screen) {
		ListView list = screen.findViewById(R.id.lvwSearchResults);
		TestSupport.waitUntil("search results", () -> screen.findViewById(R.id.prgSearchResults).getVisibility() == View.GONE);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(list.getAdapter().getView(i, null, list));
		return rows;
	}

	private static String id(View row) {
		// The adapter stores the row's BGUProject as its tag. A row without one would throw here.
		return ((BGUProject) row.getTag()).getObjectID();
	}

	private static List<String> ids(List<View> rows) {
		List<String> ids = new ArrayList<String>();
		for (View row : rows)
			ids.add(id(row));
		return ids;
	}

	@Test
	public void simpleSearchListsMatchingProjects() {
		DM_SimpleSearch search = open(guestMenu(), "Project search", DM_SimpleSearch.class);
		((EditText) search.findViewById(R.id.txtSearchBox)).setText("Noam Katz");
		TestSupport.click(search, "Search");
		List<View> rows = rows(search);
		assertEquals(Arrays.asList("p-2014-012"), ids(rows));
		String name = text(rows.get(0), R.id.txtProjectNameAndNumber);
		// The name text holds the English name, a newline, the Hebrew name and both numbers in
		// parentheses. The full text is the failure message.
		assertTrue(name, name.contains("Low-power wireless sensor network for greenhouses\nרשת חיישנים") && name.contains("(p-2014-012, 14-012)"));
		assertEquals("Noam Katz, Omer Shalev", text(rows.get(0), R.id.txtProjectStudents));
		assertEquals("Ruth Cohen, Avi Ben-David, David Mizrahi", text(rows.get(0), R.id.txtProjectAdvisers));

		((EditText) search.findViewById(R.id.txtSearchBox)).setText("no such project anywhere");
		TestSupport.click(search, "Search");
		// An empty result must still show the "No Projects Found" label.
		assertTrue(rows(search).isEmpty());
		TextView label = search.findViewById(R.id.lblSearchResultText);
		assertEquals("No Projects Found", label.getText().toString());
		assertEquals(View.VISIBLE, label.getVisibility());
	}

	private static void chooseParameter(DM_AdvancedSearch search, String parameter) {
		search.findViewById(R.id.Search_Param_btn).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The item index is looked up by its text in the resource array, so reordering the array
		// doesn't break the test. A missing parameter gives -1.
		shadowOf(dialog).clickOnItem(Arrays.asList(search.getResources().getStringArray(R.array.search_params_arrays)).indexOf(parameter));
	}

	private static DM_ProjectsSearchResults advancedSearch(DM_AdvancedSearch search, String parameter, String keywords, String year) {
		chooseParameter(search, parameter);
		EditText value = search.findViewById(R.id.enter_value);
		assertEquals(View.VISIBLE, value.getVisibility());
		value.setText(keywords);
		Spinner years = search.findViewById(R.id.yearSnipper);
		// There is no break, so the last matching entry wins. With no match the spinner keeps its
		// earlier selection.
		for (int i = 0; i < years.getCount(); i++)
			if (year.equals(years.getItemAtPosition(i)))
				years.setSelection(i);
		return open(search, "Search", DM_ProjectsSearchResults.class);
	}

	@Test
	public void advancedSearchFiltersByParameterAndYear() {
		DM_AdvancedSearch search = open(open(guestMenu(), "Project search", DM_SimpleSearch.class), "Advanced search", DM_AdvancedSearch.class);
		chooseParameter(search, "Companies");
		// Choosing Companies swaps the free-text field for the company picker text.
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_value).getVisibility());
		assertEquals(View.INVISIBLE, search.findViewById(R.id.enter_value).getVisibility());
		assertEquals("Select Company Name", ((TextView) search.findViewById(R.id.search_value)).getText().toString());

		// "All" years: no year filter; the keywords reach the server's search
		List<String> all = ids(rows(advancedSearch(search, "Keywords in Project Name", "sensor network", "All")));
		// "All" must reach projects outside 2014 and must still exclude p-2014-007, whose name
		// lacks the keywords.
		assertTrue(all.toString(), all.contains("p-2014-012") && !all.contains("p-2014-007"));
		assertTrue(all.toString(), all.stream().anyMatch(id -> !id.startsWith("p-2014-")));
		assertEquals(View.INVISIBLE, search.findViewById(R.id.search_value).getVisibility());

		List<String> in2014 = ids(rows(advancedSearch(search, "Keywords in Project Name", "sensor network", "2014")));
		assertEquals(Arrays.asList("p-2014-012"), in2014);

		// the student's name and the chosen company's id reach the server's search
		assertEquals(Arrays.asList("p-2014-012"), ids(rows(advancedSearch(search, "Student name", "Katz", "All"))));
		chooseParameter(search, "Companies");
		search.findViewById(R.id.search_value).performClick();
		// This picks the third entry of the company dialog, and its name must appear in the picker
		// text.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		assertEquals("Desert Photonics", ((TextView) search.findViewById(R.id.search_value)).getText().toString());
		List<String> company = ids(rows(open(search, "Search", DM_ProjectsSearchResults.class)));
		// The server's order isn't asserted, so the ids are sorted as strings. For year y, "-012"
		// sorts before "-04" and "-08" because they are compared as text.
		Collections.sort(company);
		int y = Calendar.getInstance().get(Calendar.YEAR);
		assertEquals(Arrays.asList("p-" + (y - 1) + "-044", "p-" + y + "-012", "p-" + y + "-04", "p-" + y + "-08"), company);

		DM_ProjectsSearchResults results = advancedSearch(search, "Keywords from Abstract", "DSP board", "All");
		List<View> rows = rows(results);
		assertEquals(Arrays.asList("p-2014-007"), ids(rows));
		// Clicking a result row must start the project-data screen with that project's id as an
		// extra.
		rows.get(0).performClick();
		Intent data = shadowOf(results).getNextStartedActivity();
		assertEquals(EM_Project_Data.class.getName(), data.getComponent().getClassName());
		assertEquals("p-2014-007", data.getStringExtra(EM_Project_Data.EXTRA_PROJECT_ID));
	}

	@Test
	public void projectDataOpensAbstractAndMaps() {
		DM_SimpleSearch search = open(guestMenu(), "Project search", DM_SimpleSearch.class);
		((EditText) search.findViewById(R.id.txtSearchBox)).setText("equalizer");
		TestSupport.click(search, "Search");
		rows(search).get(0).performClick();
		Intent next = shadowOf(search).getNextStartedActivity();
		EM_Project_Data data = Robolectric.buildActivity(EM_Project_Data.class, next).setup().get();

		DM_DisplayProjectAbstract abs = open(data, "Abstract", DM_DisplayProjectAbstract.class);
		TextView name = abs.findViewById(R.id.lbl_projectName), text = abs.findViewById(R.id.lbl_abstract);
		TestSupport.waitUntil("the abstract", () -> text.getText().length() > 0);
		assertEquals("Digital audio equalizer", name.getText().toString());
		assertTrue(text.getText().toString().startsWith("A ten-band equalizer running on a DSP board"));

		EM_Map_Project mapScreen = open(data, "Location map", EM_Map_Project.class);
		GoogleMap map = ((MapFragment) mapScreen.getFragmentManager().findFragmentById(R.id.map)).getMap();
		CameraPosition camera = map.getCameraPosition();
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
		// The camera must be centred on the project's coordinates at zoom 17, with a single marker
		// at the same latitude.
		assertEquals(31.262038, camera.target.latitude, 1e-6);
		assertEquals(34.802327, camera.target.longitude, 1e-6);
		assertEquals(17f, camera.zoom, 0f);
		assertEquals(1, map.getMarkers().size());
		assertEquals(31.262038, map.getMarkers().get(0).getPosition().latitude, 1e-6);

		EM_Map_Net_Project grid = open(mapScreen, "Building map", EM_Map_Net_Project.class);
		ViewGroup content = grid.findViewById(android.R.id.content);
		// This walks four nested single-child layers from the content view down to the table, so
		// any change to the layout nesting breaks this line.
		TableLayout table = (TableLayout) ((ViewGroup) ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(0);
		// The grid must have 17 rows of 7 cells, and exactly one cell, at row 3 and column 3, may
		// have a ColorDrawable background.
		assertEquals(17, table.getChildCount());
		List<String> filled = new ArrayList<String>();
		for (int i = 0; i < table.getChildCount(); i++) {
			TableRow row = (TableRow) table.getChildAt(i);
			assertEquals(7, row.getChildCount());
			for (int j = 0; j < row.getChildCount(); j++)
				if (row.getChildAt(j).getBackground() instanceof ColorDrawable)
					filled.add(i + "," + j);
		}
		assertEquals(Arrays.asList("3,3"), filled);
	}

	private static BGUProject project(String id) {
		BGUProject p = BGUProject.create();
		// Only the object id is set, since the sort reads nothing else here.
		p.setObjectID(id);
		return p;
	}

	@Test
	public void resultsSortNewestYearFirstThenByNumberAsText() {
		List<BGUProject> list = new ArrayList<BGUProject>();
		for (String id : new String[] {"p-2014-2", "p-2026-02", "p-2014-10", "p-2025-031", "p-2026-01"})
			list.add(project(id));
		List<String> sorted = new ArrayList<String>();
		for (BGUProject p : new ProjectsSearchResultsAdapater(Robolectric.setupActivity(DM_GuestMenu.class)).sortBySuggestionNum(list))
			sorted.add(p.getObjectID());
		// Years go newest first: 2026, then 2025, then 2014. Within a year, numbers are compared
		// as text, so "01" comes before "02" and "10" comes before "2", even though 2 is less than
		// 10 as a number.
		assertEquals(Arrays.asList("p-2026-01", "p-2026-02", "p-2025-031", "p-2014-10", "p-2014-2"), sorted);
	}
}
