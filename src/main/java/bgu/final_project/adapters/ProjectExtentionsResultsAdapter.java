package bgu.final_project.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bgu.final_project.EM_Extension_Request;
import bgu.final_project.R;
import bgu.final_project.model.BGUProject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter listing extension requests. Each row shows the project, report type, submission date and
 * approval state, and a tap opens EM_Extension_Request for that project.
 */
public class ProjectExtentionsResultsAdapter extends BaseAdapter{
	
	/////////////////////////////////
	// Members
	/////////////////////////////////
	private List<BGUProject> _searchResults;
    private LayoutInflater _inflater;
    private Context _context;

	/////////////////////////////////
	// Ctor
	/////////////////////////////////	
	public ProjectExtentionsResultsAdapter(Context context)
	{
		_searchResults = new ArrayList<BGUProject>();

		_context = context;

        // Cache the LayoutInflate to avoid asking for a new one each time.
        _inflater = LayoutInflater.from(_context);
	}
	
	/////////////////////////////////
	// Functions
	/////////////////////////////////

	public List<BGUProject> sortBySuggestionNum(List<BGUProject> searchResults){
		// Sorts the caller's list in place and returns that same list. Every object ID must split
		// on "-" into at least three parts, or compare throws ArrayIndexOutOfBoundsException, and
		// the second and third parts must be numbers, or it throws NumberFormatException.
		Collections.sort(searchResults, new Comparator<BGUProject>() {
			 @Override
		      public int compare(BGUProject lhs, BGUProject rhs) {
				  //lhs - current, rhs - compare
				   String[] tokens1 = lhs.getObjectID().split("-");
				   String[] tokens2 = rhs.getObjectID().split("-");
				   // Orders by the second part descending, then by the third part ascending, both
				   // as numbers. For example "P-9-1", "P-10-1", "P-9-0" end up as "P-10-1",
				   // "P-9-0", "P-9-1".
				   return Integer.valueOf(tokens2[1]).compareTo(Integer.valueOf(tokens1[1]))==0?Integer.valueOf(tokens1[2]).compareTo(Integer.valueOf(tokens2[2])):Integer.valueOf(tokens2[1]).compareTo(Integer.valueOf(tokens1[1]));
		      }
		});
		
		return searchResults;
	}
	
	public void setSearchResults(List<BGUProject> searchResults){
		// A null list throws inside Collections.sort. notifyDataSetChanged must follow so the
		// ListView picks up the new contents.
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
		// The position is used as the id, so ids are not stable across a new sort.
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
            rowView = _inflater.inflate(R.layout.em_list_of_extentions, parent, false);
            // The listener is attached once per inflated view and kept through recycling. It reads
            // the item from the tag so it always matches the row's current contents.
            rowView.setOnClickListener(new View.OnClickListener() {
				//opens the extension request for the clicked row
				@Override
				public void onClick(View v) {									
					BGUProject clickedDataItem = (BGUProject)v.getTag(); //the tag of row in listview

					Intent ExtensionActivityIntent = new Intent(_context, EM_Extension_Request.class);
					// This adapter uses "child_ID" with no digit, and "child_ID11" for the object
					// ID. Keep each key paired with its getter.
					ExtensionActivityIntent.putExtra("child_ID", clickedDataItem.getProjectNumber()); //getProjectNumber
					ExtensionActivityIntent.putExtra("child_ID11", clickedDataItem.getObjectID()); //getProjectId
					ExtensionActivityIntent.putExtra("child_ID1", clickedDataItem.getProjectName()); //getProjectName
					ExtensionActivityIntent.putExtra("child_ID2", clickedDataItem.getProjectNameHeb());
					ExtensionActivityIntent.putExtra("child_ID3", clickedDataItem.getAdvisers()); 
					ExtensionActivityIntent.putExtra("child_ID4", clickedDataItem.getStudentNames());
					ExtensionActivityIntent.putExtra("child_ID5", clickedDataItem.getExtensionStatus());
					ExtensionActivityIntent.putExtra("child_ID6", clickedDataItem.getExtensionReportType());
					ExtensionActivityIntent.putExtra("child_ID7", clickedDataItem.getExtensionReason());
					ExtensionActivityIntent.putExtra("child_ID8", clickedDataItem.getExtensionAdviserNotes());
					ExtensionActivityIntent.putExtra("child_ID9", clickedDataItem.getExtensionWeeksNum());
					ExtensionActivityIntent.putExtra("child_ID10", clickedDataItem.getExtensionSubDate());

								
					// The cast requires _context to be an Activity, or it throws after the new
					// screen has started. Finishing removes this list from the back stack.
					_context.startActivity(ExtensionActivityIntent);
					((Activity)_context).finish();
				}
			});
		}
		TextView txtProjectNameAndNumber=(TextView)rowView.findViewById(R.id.txtProjectNameAndNumber); 		
		TextView txtReportType=(TextView)rowView.findViewById(R.id.txtReportType);  
		TextView txtRequestDate=(TextView)rowView.findViewById(R.id.txtRequestDate);  
		TextView txtApproved=(TextView)rowView.findViewById(R.id.txtApproved); 
		
	    // Only the English name is shown when both names are equal or either one is at most one
	    // character long; otherwise both are shown. Null names or a null project number throw
	    // NullPointerException.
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
	    
	    String convetToString = dataItem.getExtensionReportType();

	    // Codes "0" to "4" are replaced by labels. Any other string is shown as it is.
	    if (convetToString!= null){ // 0 - PDR, 1 - Preliminary, 2 - Progress, 3 - Progress 2, 4 - Final
	    	if (convetToString.compareTo("0") == 0){
	    		convetToString = "PDR";
	    	}else if (convetToString.compareTo("1") == 0){
	    		convetToString = "Preliminary";
	    	}else if (convetToString.compareTo("2") == 0){
	    		convetToString = "Progress";
	    	}else if (convetToString.compareTo("3") == 0){
	    		convetToString = "Progress 2";
	    	}else if (convetToString.compareTo("4") == 0){
	    		convetToString = "Final";
	    	}
	    }

	    txtReportType.setText(convetToString);		
	    txtRequestDate.setText(dataItem.getExtensionSubDate());
	    // The null check comes before unboxing so a null value does not throw. Only 1 and 0 set
	    // any text; any other value leaves the recycled row's text empty.
	    txtApproved.setText("");
	    if (dataItem.getExtensionApproved() != null && dataItem.getExtensionApproved() == 1){
	    	txtApproved.setText("Approved");
	    }
	    if (dataItem.getExtensionApproved() != null && dataItem.getExtensionApproved() == 0){
	    	txtApproved.setText("Waiting");
	    }	    
		
        // This is set on every bind so a recycled row's listener sees the item now shown.
        rowView.setTag(dataItem);
		return rowView;
	}

}
