/*
 * Feeds a list view with projects that can be renewed, one row each showing the project's name or
 * names with its object ID and number. setSearchResults sorts the given list in place by parts of
 * the object ID, keeps it, and asks the view to redraw. getView inflates or reuses a row and fills
 * it. A click listener, attached once per inflated row, reads the project from the row's tag,
 * starts the renew screen with the project's abstracts, names, adviser IDs, company ID and
 * keywords, and then finishes the current screen, which needs the constructor's context to be an
 * Activity.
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

import bgu.final_project.EM_RenewSuggestion;
import bgu.final_project.R;
import bgu.final_project.model.BGUProject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProjectRenewResultsAdapter extends BaseAdapter{
	
	/////////////////////////////////
	// Members
	/////////////////////////////////
	private List<BGUProject> _searchResults;
    private LayoutInflater _inflater;
    /**
     * Kept for inflating rows and for starting and finishing screens from the click handler; the
     * finish step casts it to Activity.
     */
    private Context _context;

	/////////////////////////////////
	// Ctor
	/////////////////////////////////	
	public ProjectRenewResultsAdapter(Context context)
	{
		// Empty until setSearchResults runs, so the list shows no rows before then.
		_searchResults = new ArrayList<BGUProject>();

		_context = context;

        // Cache the LayoutInflate to avoid asking for a new one each time.
        _inflater = LayoutInflater.from(_context);
	}
	
	/////////////////////////////////
	// Functions
	/////////////////////////////////

	public List<BGUProject> sortBySuggestionNum(List<BGUProject> searchResults){
		// Works on the caller's list directly and hands the same list back. An object ID with
		// fewer than three "-" separated parts makes compare throw ArrayIndexOutOfBoundsException.
		Collections.sort(searchResults, new Comparator<BGUProject>() {
			 @Override
		      public int compare(BGUProject lhs, BGUProject rhs) {
				  //lhs - current, rhs - compare
				   String[] tokens1 = lhs.getObjectID().split("-");
				   String[] tokens2 = rhs.getObjectID().split("-");
				   // Second part descending, with ties broken by the third part ascending; both
				   // are text comparisons. For example, "P-5-2" and "P-5-1" tie on "5" and end up
				   // as "P-5-1", "P-5-2", and "P-7-0" comes before both.
				   return tokens2[1].compareTo(tokens1[1])==0?tokens1[2].compareTo(tokens2[2]):tokens2[1].compareTo(tokens1[1]);
		      }
		});
		
		return searchResults;
	}
	
	public void setSearchResults(List<BGUProject> searchResults){
		_searchResults = sortBySuggestionNum(searchResults);
        // Tells the view the data changed so it asks again for the count and rows.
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
		// Positions serve as IDs, so IDs are not tied to a project across re-sorts.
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
            rowView = _inflater.inflate(R.layout.em_list_of_renew, parent, false);
            // Attached only when a row is first inflated, so the handler must not rely on the
            // project bound when it was created; it takes the current one from the tag.
            rowView.setOnClickListener(new View.OnClickListener() {
				//opens the renew screen for the clicked row
				@Override
				public void onClick(View v) {									
					BGUProject clickedDataItem = (BGUProject)v.getTag(); //the tag of row in listview
					Intent RenewActivityIntent = new Intent(_context, EM_RenewSuggestion.class);
					// The object ID is sent as the project identifier, not the project number;
					// each extra sits under a fixed key that the renew screen must look up.
					RenewActivityIntent.putExtra("child_ID", clickedDataItem.getObjectID());
					RenewActivityIntent.putExtra("child_ID1", clickedDataItem.getAbstractEng()); //getProjectAbstract
					RenewActivityIntent.putExtra("child_ID2", clickedDataItem.getabstractHeb());
					RenewActivityIntent.putExtra("child_ID3", clickedDataItem.getProjectName());
					RenewActivityIntent.putExtra("child_ID4", clickedDataItem.getProjectNameHeb()); //getProjectNameHeb
					RenewActivityIntent.putExtra("child_ID5", clickedDataItem.getAdviser1ID());
					RenewActivityIntent.putExtra("child_ID6", clickedDataItem.getAdviser2ID());
					RenewActivityIntent.putExtra("child_ID7", clickedDataItem.getAdviser3ID());
					RenewActivityIntent.putExtra("child_ID8", clickedDataItem.getCompanyID());
					RenewActivityIntent.putExtra("child_ID9", clickedDataItem.getKeywords());
								
					// After starting the renew screen, the list screen is finished, so going back
					// skips it.
					_context.startActivity(RenewActivityIntent);
					((Activity)_context).finish();
				}
			});
		}
		TextView txtProjectNameAndNumber=(TextView)rowView.findViewById(R.id.txtProjectNameAndNumber); 
		
	    // English only if both names match or either is one character or shorter; otherwise the
	    // English name and the Hebrew name each get a line. An empty project number leaves just
	    // the object ID in the parentheses, for example " (P-3-2) ".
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
		
        // Rebinding the tag on every call keeps a recycled row's click pointed at the project now
        // shown in it.
        rowView.setTag(dataItem);
		return rowView;
	}

}
