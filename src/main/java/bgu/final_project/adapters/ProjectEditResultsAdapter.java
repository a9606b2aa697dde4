/*
 * Lists projects for editing, with names and identifiers, ordered by object ID like the other
 * result adapters. setSearchResults sorts the given list and notifies the view, and getView tags
 * each row with its project. A tap passes the project's fields to EM_EditSuggestion as ten extras,
 * "child_ID" through "child_ID9", then finishes the hosting activity.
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

import bgu.final_project.EM_EditSuggestion;
import bgu.final_project.R;
import bgu.final_project.model.BGUProject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProjectEditResultsAdapter extends BaseAdapter {
    private Context _context;
    /**
     * Empty until setSearchResults is called. After that it is the caller's list, sorted in place.
     */
    private List<BGUProject> _searchResults;

    private LayoutInflater _inflater;

    public ProjectEditResultsAdapter(Context context){
        _searchResults = new ArrayList<BGUProject>();
        this._context = context;
        this._inflater = LayoutInflater.from(this._context);
    }


    /**
     * Sorts in place and returns the argument itself, so no copy is made.
     */
    public List<BGUProject> sortBySuggestionNum(List<BGUProject> searchResults)
    {
        Collections.sort(searchResults, new Comparator<BGUProject>() {
            @Override
            public int compare(BGUProject lhs, BGUProject rhs) {

                // The sort assumes every object ID has at least three "-"-separated parts; a
                // shorter ID throws while sorting. The parts compare as strings: for B-7-1 and
                // B-8-1, B-8-1 comes first.
                String[] tokens1 = lhs.getObjectID().split("-");
                String[] tokens2 = rhs.getObjectID().split("-");

                // descending by the second id part, then ascending by the third
                return  tokens2[1].compareTo(tokens1[1])==0?tokens1[2].compareTo(tokens2[2]):tokens2[1].compareTo(tokens1[1]);
            }
        });

        return searchResults;
    }



    public void setSearchResults(List<BGUProject> searchResults){
        this._searchResults = sortBySuggestionNum(searchResults);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this._searchResults.size();
    }

    @Override
    public Object getItem(int position) {
        return this._searchResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BGUProject dataItem = (BGUProject)getItem(position);
        View rowView = convertView;

        if(rowView == null){
            rowView = this._inflater.inflate(R.layout.em_list_of_edits, parent, false);
            // Set once per inflated row. The project comes from the tag when clicked, which keeps
            // recycled rows pointing at their current project.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BGUProject clickedDataItem = (BGUProject)v.getTag();
                    Intent EditActivityIntent = new Intent(ProjectEditResultsAdapter.this._context, EM_EditSuggestion.class);
                    // The key order fixes what the edit screen reads. "child_ID" is the object ID,
                    // "child_ID1" and "child_ID2" are the abstracts, "child_ID3" and "child_ID4"
                    // are the names, "child_ID5" to "child_ID7" are the three adviser IDs,
                    // "child_ID8" is the company ID, and "child_ID9" is the keywords.
                    EditActivityIntent.putExtra("child_ID", clickedDataItem.getObjectID());
                    EditActivityIntent.putExtra("child_ID1", clickedDataItem.getAbstractEng());
                    EditActivityIntent.putExtra("child_ID2", clickedDataItem.getabstractHeb());
                    EditActivityIntent.putExtra("child_ID3", clickedDataItem.getProjectName());
                    EditActivityIntent.putExtra("child_ID4", clickedDataItem.getProjectNameHeb());
                    EditActivityIntent.putExtra("child_ID5", clickedDataItem.getAdviser1ID());
                    EditActivityIntent.putExtra("child_ID6", clickedDataItem.getAdviser2ID());
                    EditActivityIntent.putExtra("child_ID7", clickedDataItem.getAdviser3ID());
                    EditActivityIntent.putExtra("child_ID8", clickedDataItem.getCompanyID());
                    EditActivityIntent.putExtra("child_ID9", clickedDataItem.getKeywords());

                    // The context is cast to Activity and finished right after the start, so it
                    // must be an Activity or the tap throws.
                    ProjectEditResultsAdapter.this._context.startActivity(EditActivityIntent);
                    ((Activity)ProjectEditResultsAdapter.this._context).finish();//close activity

                }
            });
        }

        // Edit rows fill only the name and number text.
        TextView txtProjectNameAndNumber = (TextView)rowView.findViewById(R.id.txtProjectNameAndNumber);


        // The Hebrew name is included only when it differs from the English name and both exceed
        // one character. Otherwise only the English name appears.
        if(!(dataItem.getProjectName().equals(dataItem.getProjectNameHeb()))//diffrent names english hebrw
                &&dataItem.getProjectName().length()>1&&dataItem.getProjectNameHeb().length()>1) {
            // there is a hebrw name
            if (dataItem.getProjectNumber().equals("")) {

                // An empty project number gives " (ID) " on the last line; otherwise ", number"
                // follows the ID inside the parentheses.
                txtProjectNameAndNumber.setText(dataItem.getProjectName() + "\n" + dataItem.getProjectNameHeb() + "\n" + " (" + dataItem.getObjectID() + ") " + "\n");
            } else
                txtProjectNameAndNumber.setText(dataItem.getProjectName() + "\n" + dataItem.getProjectNameHeb() + "\n" + " (" + dataItem.getObjectID() + ", " + dataItem.getProjectNumber() + ") " + "\n");
        } else//just english name



        if (dataItem.getProjectNumber().equals("")) {
            txtProjectNameAndNumber.setText(dataItem.getProjectName() + "\n" + " (" + dataItem.getObjectID() + ") " + "\n");
        } else
            txtProjectNameAndNumber.setText(dataItem.getProjectName() + "\n" + " (" + dataItem.getObjectID() + ", " + dataItem.getProjectNumber() + ") " + "\n");

        // Set on every bind, so the listener attached at inflate time always reads this row's
        // current project.
        rowView.setTag(dataItem);
        return rowView;
    }
}
