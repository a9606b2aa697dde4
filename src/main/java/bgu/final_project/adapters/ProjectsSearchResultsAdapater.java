/*
 * Feeds a list view with project search results: setSearchResults sorts the given list in place by
 * parts of each object ID and refreshes the view, and getView builds each row from the project's
 * names, ID, number, students and advisers. Rows are recycled, and each row carries its project as
 * its tag, so a click opens the project details screen for whatever project the row last
 * displayed.
 */
package bgu.final_project.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bgu.final_project.EM_Project_Data;
import bgu.final_project.R;
import bgu.final_project.model.BGUProject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProjectsSearchResultsAdapater extends BaseAdapter {

	/**
	 * Starts empty, so getCount returns zero before any results arrive; after setSearchResults it
	 * refers to the caller's own list, which sortBySuggestionNum returns unchanged as an object.
	 */
	private List<BGUProject> _searchResults = new ArrayList<BGUProject>();
	private Context _context;
	private LayoutInflater _inflater;

	public ProjectsSearchResultsAdapater(Context context) {
		_context = context;
		_inflater = LayoutInflater.from(_context);
	}

	/**
	 * Sorts the given list in place and returns that same list. IDs are split on "-" and need at
	 * least three parts, or the comparator throws; parts are compared as strings, so with second
	 * parts "2" and "10" the "2" ID comes first in the descending order.
	 */
	public List<BGUProject> sortBySuggestionNum(List<BGUProject> searchResults) {
		Collections.sort(searchResults, new Comparator<BGUProject>() {

			// Second "-" part of the object ID descending, then the third part ascending
			@Override
			public int compare(BGUProject lhs, BGUProject rhs) {
				String[] tokens1 = lhs.getObjectID().split("-");
				String[] tokens2 = rhs.getObjectID().split("-");
				return tokens2[1].compareTo(tokens1[1]) == 0 ? tokens1[2].compareTo(tokens2[2]) : tokens2[1].compareTo(tokens1[1]);
			}
		});
		return searchResults;
	}

	public void setSearchResults(List<BGUProject> searchResults) {
		_searchResults = sortBySuggestionNum(searchResults);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return _searchResults.size();
	}

	@Override
	public Object getItem(int position) {
		return _searchResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		BGUProject dataItem = (BGUProject) getItem(position);

		View rowView = convertView;

		// The click listener is attached only when a row is first inflated; it reads the project
		// from the tag at click time rather than capturing dataItem, so a recycled row still opens
		// the project it now shows.
		if (rowView == null) {
			rowView = _inflater.inflate(R.layout.view_project_details, parent, false);
			rowView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BGUProject clickedDataItem = (BGUProject) v.getTag();
					Intent displayAbstractActivityIntent = new Intent(_context, EM_Project_Data.class);
					displayAbstractActivityIntent.putExtra(EM_Project_Data.EXTRA_PROJECT_ID, clickedDataItem.getObjectID());
					_context.startActivity(displayAbstractActivityIntent);
				}
			});
		}

		TextView txtProjectNameAndNumber = 	(TextView) rowView.findViewById(R.id.txtProjectNameAndNumber);
		TextView txtProjectsStudents 		       = (TextView) rowView.findViewById(R.id.txtProjectStudents);
		TextView txtProjectAdvisers 	       = (TextView) rowView.findViewById(R.id.txtProjectAdvisers);
			
		// Both names are shown only when getProjectName and getProjectNameHeb differ and each is
		// longer than one character; otherwise only getProjectName is shown. A non-empty project
		// number follows the ID, e.g. ID "a-1-2" with number "7" gives " (a-1-2, 7) ".
		if(!dataItem.getProjectName().equals(dataItem.getProjectNameHeb()) && dataItem.getProjectName().length() > 1 && dataItem.getProjectNameHeb().length() > 1)
		{
			if(dataItem.getProjectNumber().equals(""))
			{
				txtProjectNameAndNumber.setText(dataItem.getProjectName() + "\n" + 
												dataItem.getProjectNameHeb() + "\n" +
												" (" + dataItem.getObjectID() + ") " + "\n");
			}
			else
			{
				txtProjectNameAndNumber.setText(dataItem.getProjectName() + "\n" + 
												dataItem.getProjectNameHeb() + "\n" +
												" (" + dataItem.getObjectID() + "" + ", " + dataItem.getProjectNumber() + ") " + "\n");
				
			}
		}
		else
		{
			if(dataItem.getProjectNumber().equals(""))
			{
				txtProjectNameAndNumber.setText(dataItem.getProjectName() + "\n" +
						" (" + dataItem.getObjectID() + ") " + "\n");
			}
			else
			{
				txtProjectNameAndNumber.setText(dataItem.getProjectName() + "\n" +
						" (" + dataItem.getObjectID() + "" + ", " + dataItem.getProjectNumber() + ") " + "\n");	
			}
		}

		txtProjectsStudents.setText(dataItem.getStudentNames());
		txtProjectAdvisers.setText(dataItem.getAdvisers());
		// Set on every bind, not only on inflation, because the click listener reads the project
		// from this tag.
		rowView.setTag(dataItem);
		return rowView;
	}

}
