/*
 * Feeds a list view with project suggestions whose abstracts can be edited, one row each showing
 * the project's name or names, its object ID and number. setSearchResults sorts the given list in
 * place by parts of the object ID and triggers a redraw, after which getView fills one inflated or
 * reused row per position. Clicking a row opens the abstract editor with that project's number and
 * both abstracts, read from the row's tag. Unlike the other adapters here, this one leaves the
 * current screen open.
 */
package bgu.final_project.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bgu.final_project.EM_UpdateAbsract;
import bgu.final_project.R;
import bgu.final_project.model.BGUProject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProjectSuggestionResultsAdapter extends BaseAdapter{
	
	/////////////////////////////////
	// Members
	/////////////////////////////////
	private List<BGUProject> _searchResults;
    private LayoutInflater _inflater;
    /**
     * Needed for inflating rows and for starting the editor; this adapter never casts it to
     * Activity.
     */
    private Context _context;

	/////////////////////////////////
	// Ctor
	/////////////////////////////////	
	public ProjectSuggestionResultsAdapter(Context context)
	{
		// An empty list at first, so getCount is 0 until results arrive.
		_searchResults = new ArrayList<BGUProject>();

		_context = context;

        // Cache the LayoutInflate to avoid asking for a new one each time.
        _inflater = LayoutInflater.from(_context);
	}
	
	/////////////////////////////////
	// Functions
	/////////////////////////////////

	public List<BGUProject> sortBySuggestionNum(List<BGUProject> searchResults){
		// Sorts in place and returns the very list it was given. Object IDs need at least three
		// "-" separated parts, or compare throws ArrayIndexOutOfBoundsException.
		Collections.sort(searchResults, new Comparator<BGUProject>() {
			 @Override
		      public int compare(BGUProject lhs, BGUProject rhs) {
				  //lhs - current, rhs - compare
				   String[] tokens1 = lhs.getObjectID().split("-");
				   String[] tokens2 = rhs.getObjectID().split("-");
				   // Text comparison of the second part in descending order, then of the third
				   // part in ascending order. With "P-2-1", "P-3-4", "P-3-1", the result is
				   // "P-3-1", "P-3-4", "P-2-1".
				   return tokens2[1].compareTo(tokens1[1])==0?tokens1[2].compareTo(tokens2[2]):tokens2[1].compareTo(tokens1[1]);
		      }
		});
		
		return searchResults;
	}
	
	public void setSearchResults(List<BGUProject> searchResults){
		_searchResults = sortBySuggestionNum(searchResults);
        // Makes the list view drop its old rows and redraw from the new list.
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
		// The position doubles as the item ID, so the ID follows the slot and not the project.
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
            rowView = _inflater.inflate(R.layout.em_list_of_edits, parent, false);
            // Set only on new rows; reused rows keep it, so it reads the tag at click time for the
            // project the row now shows.
            rowView.setOnClickListener(new View.OnClickListener() {
				//opens the abstract editor for the clicked row
				@Override
				public void onClick(View v) {									
					BGUProject clickedDataItem = (BGUProject)v.getTag(); //the tag of row in listview
					Intent UpdateAbsractActivityIntent = new Intent(_context, EM_UpdateAbsract.class);
					// Only the project number and the two abstracts are sent, each under its own
					// fixed key.
					UpdateAbsractActivityIntent.putExtra("child_ID", clickedDataItem.getProjectNumber()); //getProjectNumber
					UpdateAbsractActivityIntent.putExtra("child_ID1", clickedDataItem.getAbstractEng()); //getProjectAbstract
					UpdateAbsractActivityIntent.putExtra("child_ID2", clickedDataItem.getabstractHeb());

					// The list screen stays open, so going back from the editor returns to it.
					_context.startActivity(UpdateAbsractActivityIntent);
				}
			});
		}
		TextView txtProjectNameAndNumber=(TextView)rowView.findViewById(R.id.txtProjectNameAndNumber); 
		
	    // English only when the two names match or either one is at most one character long;
	    // otherwise both names, each on its own line. A project number, when not empty, is added
	    // after the object ID, for example " (P-3-2, 17) ".
	    if (dataItem.getProjectName().equals(dataItem.getProjectNameHeb()) || dataItem.getProjectName().length() <= 1 || dataItem.getProjectNameHeb().length() <=1){
	        //english
	        if (dataItem.getProjectNumber().equals("")){
	        	   txtProjectNameAndNumber.setText(dataItem.getProjectName() +  "\n" + " (" + dataItem.getObjectID() + ") " + "\n");
	        } else{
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
		
        // The tag is refreshed on every call so that a click on a recycled row edits the project
        // it now displays.
        rowView.setTag(dataItem);
		return rowView;
	}

}
