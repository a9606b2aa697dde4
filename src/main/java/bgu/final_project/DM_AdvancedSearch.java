/*
 * Builds a project search form with a year spinner and a parameter chooser. Depending on the
 * parameter, the form then shows either a value chooser or a free-text box, and it sends the
 * choices to DM_ProjectsSearchResults as intent extras. The parameter dialog's listener rebuilds
 * the value list and the value dialog, then swaps which input is visible. The fields selected and
 * selected_values carry the two dialog choices over to searchProject. Both start at -1, meaning
 * nothing chosen, and searchProject reads a value index only for the parameter kinds that set one.
 */
package bgu.final_project;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;

public class DM_AdvancedSearch extends Activity {
	// The spinner for on what year the project has been programmed (All for all
	// projects)
	private Spinner _yearSpinner;
	// The text box for insert the wanted text
	private EditText _searchTextBox;
	/**
	 * _context is the activity itself; searchProject starts the results screen through it.
	 */
	private final Context _context = this;
	private Button search_param_btn;
	private Button search_value_btn;
	// Dialog one for the search parameter
	AlertDialog ad;
	// Dialog two for the values for the parameter
	AlertDialog ad_values;
	// List for search parameters
	String[] params;
	// List for search values
	String[] values;
	// Variable for known which parameter been selected
	int selected = -1;
	// Variable for known which value been selected
	int selected_values = -1;

	// slide of the "search" button
	public void slide(View v) {
		// Moves the view with id search_button 400 pixels below its laid-out place, drawing it on
		// a hardware layer while the animation runs.
		View b = findViewById(R.id.search_button);
		b.animate().translationY(400).withLayer();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dm__search__project_activity);

		// generate list of years
		ArrayList<String> years = new ArrayList<String>();
		// The list starts with "All", followed by one string per year from the loop's first year
		// up to thisYear inclusive, newest last.
		int thisYear = 2014;
		years.add("All");
		for (int i = 2001; i <= thisYear; i++)
			years.add(Integer.toString(i));

		// bind years list to spinner
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, years);
		// The dropdown layout applies only to the opened list; the closed spinner keeps
		// simple_spinner_item.
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		_yearSpinner = (Spinner) findViewById(R.id.yearSnipper);
		_searchTextBox = (EditText) findViewById(R.id.enter_value);

		_yearSpinner.setAdapter(adapter);

		// search_param_btn is the parameter button
		search_param_btn = (Button) findViewById(R.id.Search_Param_btn);
		// search_value_btn is the value button
		search_value_btn = (Button) findViewById(R.id.search_value);

		// Fill an array of strings with parameters
		params = getResources().getStringArray(
				R.array.search_params_arrays);
		// Fill an array of strings with values
		values = getResources().getStringArray(
				R.array.search_params_arrays);

		// AlertDialog for parameters
		ad = new AlertDialog.Builder(this)
				.setSingleChoiceItems(params, selected,
						new DialogInterface.OnClickListener() {

							// Runs on each parameter pick and records its index. It moves the
							// search button and the year row down. A list-valued parameter then
							// rebuilds values and ad_values, while a text parameter clears the
							// box. view_select then decides which of the two inputs becomes
							// visible.
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// set the parameter button with the user
								// selection
								search_param_btn.setText(params[which]);
								// attach selection index
								selected = which;
								// close dialog
								ad.dismiss();
								float ypos = 100f;
								// set the animation
								Animation animAlpha = AnimationUtils
										.loadAnimation(
												getApplicationContext(),
												R.anim.anim_alpha);
								// slide the search button downward
								View b = findViewById(R.id.search_btn);
								// translationY animates to an absolute offset, not by an amount,
								// so picking a parameter again leaves these views where the first
								// pick put them.
								b.animate().translationY(100);
								// slide the year list downward
								View y = findViewById(R.id.year_layout);
								y.animate().translationY(ypos);
								// These locals are looked up again by id on every pick. The button
								// one hides the field of the same name but names the same view.
								final Button search_value_btn = (Button) findViewById(R.id.search_value);
								final EditText enter_value = (EditText) findViewById(R.id.enter_value);

								// Flag that helps to know if the
								// "search_value_btn" button is used or the
								// "enter_value" text box is used
								int view_select = -1;

								// if the user selected "Companies" parameter
								if (params[which].equals("Companies")) {

									// close the keyboard
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									// The keyboard is hidden only while an input method is taking
									// text, since for this parameter the value comes from a list.
									if (imm.isAcceptingText()) {
										imm.hideSoftInputFromWindow(
												getCurrentFocus()
														.getWindowToken(), 0);
									}

									// use the button and not the text box
									view_select = 0;

									// reset the value selection
									selected_values = -1;
									// the button will set to
									// "Select Company Name"
									search_value_btn
											.setText("Select Company Name");

									// set the values with the values from the
									// companies list
									values = getResources().getStringArray(
											R.array.companies);
									// Create the values dialog
									ad_values = new AlertDialog.Builder(
											DM_AdvancedSearch.this)
											.setSingleChoiceItems(
													values,
													selected_values,
													new DialogInterface.OnClickListener() {

														// This listener reads values and ad_values from the
														// fields at click time. They hold the company list
														// and this dialog because both were just assigned.
														// The picked index is later looked up in
														// companies_ids.
														@Override
														public void onClick(
																DialogInterface dialog,
																int which_values) {
															// set the button
															// text
															// to the user
															// selection
															search_value_btn
																	.setText(values[which_values]);
															// remember the
															// selected value
															selected_values = which_values;
															// close dialog
															ad_values.dismiss();
														}
													}).setTitle(
													"Choose Company").create();

								}
								// if the user selected "Senior Advisers" Or
								// "Other Advisers" parameter
								if (params[which].equals("Senior Advisers")
										|| params[which]
												.equals("Other Advisers")) {
									// close the keyboard
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									if (imm.isAcceptingText()) {
										imm.hideSoftInputFromWindow(
												getCurrentFocus()
														.getWindowToken(), 0);
									}

									// use the button and not the text box
									view_select = 0;

									// reset the value selection
									selected_values = -1;
									// the button will set to
									// "Select Adviser Name"
									search_value_btn
											.setText("Select Adviser Name");

									// set the values with the values from the
									// Advisers list
									values = getResources().getStringArray(
											R.array.S_Advisers);

									// Create the values dialog
									ad_values = new AlertDialog.Builder(
											DM_AdvancedSearch.this)
											.setSingleChoiceItems(
													values,
													selected_values,
													new DialogInterface.OnClickListener() {

														// The picked index is later looked up in
														// S_Advisers_ids, so that array must follow the
														// order of S_Advisers.
														@Override
														public void onClick(
																DialogInterface dialog,
																int which_values) {

															// set the button
															// text
															// to the user
															// selection
															search_value_btn
																	.setText(values[which_values]);

															// remember the
															// selected value
															selected_values = which_values;
															// close dialog
															ad_values.dismiss();

														}

													}).setTitle(
													"Choose Adviser").create();

								}
								// if the user selected
								// "Keywords in Project Name" Or
								// "Keywords from Abstract" parameter
								if (params[which]
										.equals("Keywords in Project Name")
										|| params[which]
												.equals("Keywords from Abstract")) {

									// use the text box and not the button
									view_select = 1;

									// set the hint
									enter_value.setHint("Enter Keywords to Search ");
									// set the text to empty string
									enter_value.setText("");

								}

								// if the user selected "Student name" parameter
								if (params[which].equals("Student name")) {

									// use the text box and not the button
									view_select = 1;

									// set the hint
									enter_value.setHint("Enter Student name");
									// set the text to empty string
									enter_value.setText("");

								}

								// save the value button in "search_value" View
								View search_value = findViewById(R.id.search_value);

								// if the user selected "Companies" or
								// "Senior Advisers" or "Other Advisers" (and
								// the button is hidden)
								if (view_select == 0
										&& search_value_btn.getVisibility() == View.INVISIBLE) {
									// sets the anim starting
									search_value.startAnimation(animAlpha);
									// set the value button visible
									search_value.setVisibility(View.VISIBLE);
									// set the text box invisible
									enter_value.setVisibility(View.INVISIBLE);
								}
								// if the user selected
								// "Keywords in Project Name" Or
								// "Keywords from Abstract" Or "Student name"
								// (and the text box is hidden)
								if (view_select == 1
										&& enter_value.getVisibility() == View.INVISIBLE) {

									// sets the anim starting
									enter_value.startAnimation(animAlpha);
									// set the text box visible
									enter_value.setVisibility(View.VISIBLE);
									// set the value button invisible
									search_value.setVisibility(View.INVISIBLE);
								}

							}
						}).setTitle("Choose Search Parameter").create();

		// When the OnClick show the dialog
		search_param_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scrolls the list to the last chosen parameter before the dialog shows.
				ad.getListView().setSelection(selected);
				ad.show();

			}
		});

		// This first value dialog uses whatever array values holds at this point. A Companies or
		// adviser pick replaces both values and ad_values before the value button becomes visible.
		ad_values = new AlertDialog.Builder(this)
				.setSingleChoiceItems(values, selected,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which_values) {
								// set the values button text
								search_value_btn.setText(values[which_values]);
								// attach selection index
								selected_values = which_values;
								// close dialog
								ad_values.dismiss();
							}
						}).setTitle("Choose Search Value").create();

		// when the user checks the values button show the dialog
		search_value_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows whichever ad_values was built last, so the list always matches the current
				// parameter.
				ad_values.getListView().setSelection(selected_values);
				ad_values.show();
			}

		});

	}

	/**
	 * Reads the on-screen choices into six nullable extras, and a null extra means no filter on
	 * that field. Text choices come from the one shared text box and are kept only if not blank.
	 * Company and adviser ids come from resource int arrays, at the index chosen in the value
	 * dialog.
	 */
	public void searchProject(View v) {
		// Combine the params "Search" page here and following to the project
		// list page as extras to search according to...
		Intent searchResultIntent = new Intent(_context,
				DM_ProjectsSearchResults.class);
		String searchAbstract = null;
		String searchProjectName = null;
		String searchStudent = null;
		Integer searchCompany = null;
		Integer searchAdvisor = null;
		Integer selectedYear = null;

		String selectedYearStr = (String) _yearSpinner.getSelectedItem();
		// With "All" chosen, selectedYear stays null. Any other entry is a year string from the
		// list, so parseInt succeeds on it.
		if (selectedYearStr != "All") {
			selectedYear = Integer.parseInt(selectedYearStr);
		}

		// With no parameter picked, only the year can reach the results screen.
		if (selected != -1) {
			if ("Keywords from Abstract".equals(params[selected])) {
				searchAbstract = _searchTextBox.getText().toString();
				// A box of only spaces counts as empty and sends null; for example, "   " trims to
				// "".
				if (searchAbstract.trim().equals(""))
					searchAbstract = null;
			}
			if ("Keywords in Project Name".equals(params[selected])) {
				searchProjectName = _searchTextBox.getText().toString();
				if (searchProjectName.trim().equals(""))
					searchProjectName = null;
			}
			if ("Student name".equals(params[selected])) {
				searchStudent = _searchTextBox.getText().toString();
				if (searchStudent.trim().equals(""))
					searchStudent = null;
			}
			// companies_ids must list ids in the same order as the companies array, since one
			// dialog index picks from both.
			if ("Companies".equals(params[selected]) && selected_values != -1)
				searchCompany = getResources().getIntArray(R.array.companies_ids)[selected_values];
			// Both adviser parameters read S_Advisers_ids, matching the single S_Advisers list
			// their dialog shows.
			if (("Senior Advisers".equals(params[selected]) || "Other Advisers"
					.equals(params[selected])) && selected_values != -1)
				searchAdvisor = getResources().getIntArray(R.array.S_Advisers_ids)[selected_values];
		}

		// Extras for the search results page
		searchResultIntent
				.putExtra(DM_ProjectsSearchResults.EXTRA_SEARCH_ABSTRACT, searchAbstract);
		searchResultIntent.putExtra(DM_ProjectsSearchResults.EXTRA_SEARCH_PROJECT_NAME,
				searchProjectName);
		// selectedYear is an Integer, so this call takes the Serializable overload rather than the
		// int one. A null year is therefore stored as a null extra instead of being unboxed.
		searchResultIntent.putExtra(DM_ProjectsSearchResults.EXTRA_SEARCH_YEAR, selectedYear);
		searchResultIntent.putExtra(DM_ProjectsSearchResults.EXTRA_SEARCH_STUDENT, searchStudent);
		searchResultIntent.putExtra(DM_ProjectsSearchResults.EXTRA_SEARCH_COMPANY, searchCompany);
		searchResultIntent.putExtra(DM_ProjectsSearchResults.EXTRA_SEARCH_ADVISOR, searchAdvisor);

		_context.startActivity(searchResultIntent);

	}

}
