/*
 * Feeds a list view with project rows for enrollment, each showing the project name or names, its
 * object ID and number, and whether it is taken. A caller passes a list to setSearchResults, which
 * sorts it in place by parts of each object ID and tells the view to redraw. getView then builds
 * or recycles one row per position. Each row gets its click listener once, when it is inflated; on
 * a click the listener reads the project from the row's tag, sends its fields to the enrollment
 * form, and finishes the current screen, so the constructor's context must be an Activity.
 */
package bgu.final_project.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bgu.final_project.EM_Enrollment_Form;
import bgu.final_project.R;
import bgu.final_project.model.BGUProject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProjectEnrollmentsResultsAdapter extends BaseAdapter{
	
	/////////////////////////////////
	// Members
	/////////////////////////////////
	private List<BGUProject> _searchResults;
    private LayoutInflater _inflater;
    /**
     * Used to inflate rows, to start the form and, cast to Activity, to finish the screen; any
     * other kind of context makes a click throw ClassCastException.
     */
    private Context _context;

	/////////////////////////////////
	// Ctor
	/////////////////////////////////	
	public ProjectEnrollmentsResultsAdapter(Context context)
	{
		// Starts empty so getCount returns 0 before the first setSearchResults call.
		_searchResults = new ArrayList<BGUProject>();

		_context = context;

        // Cache the LayoutInflate to avoid asking for a new one each time.
        _inflater = LayoutInflater.from(_context);
	}
	
	/////////////////////////////////
	// Functions
	/////////////////////////////////

	public List<BGUProject> sortBySuggestionNum(List<BGUProject> searchResults){
		// Sorts the caller's list in place and returns that same list, so afterwards the adapter
		// and the caller share it. Every object ID must split on "-" into at least three parts, or
		// compare throws ArrayIndexOutOfBoundsException.
		Collections.sort(searchResults, new Comparator<BGUProject>() {
			 @Override
		      public int compare(BGUProject lhs, BGUProject rhs) {
				  //lhs - current, rhs - compare
				   String[] tokens1 = lhs.getObjectID().split("-");
				   String[] tokens2 = rhs.getObjectID().split("-");
				   // Orders by the second part descending, then the third part ascending, both
				   // compared as text. For "P-9-1", "P-10-1", "P-9-0", "9" is greater than "10" as
				   // text, so the result is "P-9-0", "P-9-1", "P-10-1".
				   return tokens2[1].compareTo(tokens1[1])==0?tokens1[2].compareTo(tokens2[2]):tokens2[1].compareTo(tokens1[1]);
		      }
		});
		
		return searchResults;
	}
	
	public void setSearchResults(List<BGUProject> searchResults){
		_searchResults = sortBySuggestionNum(searchResults);
        // Without this call the list view keeps showing the old rows and count.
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
		// The ID is just the position, so a row's ID changes whenever a new list is sorted in.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BGUProject dataItem = (BGUProject)getItem(position);
		
		View rowView = convertView;

        // When convertView is not null, we can re-use it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
		if (rowView == null) {
            rowView = _inflater.inflate(R.layout.em_list_of_enrollments, parent, false);
            // Only freshly inflated rows get a listener, and recycled rows keep theirs. That is
            // why the handler reads the project from the view's tag instead of capturing dataItem.
            rowView.setOnClickListener(new View.OnClickListener() {
				//opens the enrollment form for the clicked row
				@Override
				public void onClick(View v) {									
					BGUProject clickedDataItem = (BGUProject)v.getTag(); //the tag of row in listview
					Intent EnrollmentActivityIntent = new Intent(_context, EM_Enrollment_Form.class);
					// Each field travels under a fixed extra key, so renaming a key changes what
					// the form finds under it.
					EnrollmentActivityIntent.putExtra("child_ID0", clickedDataItem.getProjectNumber()); //getProjectNumber
					EnrollmentActivityIntent.putExtra("child_ID4", clickedDataItem.getObjectID()); //getProjectID
					EnrollmentActivityIntent.putExtra("child_ID1", clickedDataItem.getProjectName()); //getProjectName
					EnrollmentActivityIntent.putExtra("child_ID2", clickedDataItem.getAdvisers());
					EnrollmentActivityIntent.putExtra("child_ID3", clickedDataItem.getStudentNames());
					EnrollmentActivityIntent.putExtra("child_ID5", clickedDataItem.getSemester());
					EnrollmentActivityIntent.putExtra("child_ID6", clickedDataItem.getStudent1ID());					
					EnrollmentActivityIntent.putExtra("child_ID7", clickedDataItem.getStudent2ID()); 
					
					// The list screen is finished right after the form starts, so going back from
					// the form does not return here.
					_context.startActivity(EnrollmentActivityIntent);
					((Activity)_context).finish();
				}
			});
		}
		TextView txtProjectNameAndNumber=(TextView)rowView.findViewById(R.id.txtProjectNameAndNumber); 
		TextView txtTakenOrAvailable=(TextView)rowView.findViewById(R.id.txtTakenOrAvailable); 
		
	    // Shows only the English name when both names are equal or either is at most one character
	    // long; otherwise it shows both names on separate lines. For example, name "Robot", Hebrew
	    // name "R", object ID "P-3-2" and number "" give "Robot\n (P-3-2) \n".
	    if (dataItem.getProjectName().equals(dataItem.getProjectNameHeb()) || dataItem.getProjectName().length() <= 1 || dataItem.getProjectNameHeb().length() <=1){
	        //english
	        if (dataItem.getProjectNumber().equals("")){
	        	   txtProjectNameAndNumber.setText(dataItem.getProjectName() +  "\n" + " (" + dataItem.getObjectID() + ") " + "\n");
	        } else{
	        	   // A non-empty project number follows the object ID, for example " (P-3-2, 17)
	        	   // ".
	        	   txtProjectNameAndNumber.setText(dataItem.getProjectName() +  "\n" + " (" + dataItem.getObjectID() + "," + " " + dataItem.getProjectNumber() + ") " + "\n");
	        }
	    } else{  
	        //both
	        if (dataItem.getProjectNumber().equals("")){
	        	   txtProjectNameAndNumber.setText(dataItem.getProjectName() + "\n"  + dataItem.getProjectNameHeb() + "\n" + " (" + dataItem.getObjectID() + ") " + "\n");
	        } else{
	        	   txtProjectNameAndNumber.setText(dataItem.getProjectName() + "\n"  + dataItem.getProjectNameHeb() + "\n" + " (" +  dataItem.getObjectID() + "," + " " + dataItem.getProjectNumber() + ") " + "\n");
	        }
	    }
		
	    // Only a value of 1 reads as taken; every other value shows available.
	    if(dataItem.getTaken() == 1){
	    	txtTakenOrAvailable.setText("taken");
	    }
	    else{
	    	txtTakenOrAvailable.setText("available");
	    }

        // Set on every call, not only after inflating, so a click on a recycled row opens the
        // project it now shows.
        rowView.setTag(dataItem);
		return rowView;
	}

}
