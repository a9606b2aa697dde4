/*
 * Lists associated projects with their names, identifiers and a status string, ordered by object
 * ID in the same way as the other result adapters. setSearchResults sorts and notifies, and
 * getView tags each row with its project. A tap reads the tag, opens EM_Adviser_Project_State with
 * the project's object ID and number, and finishes the hosting activity.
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

import bgu.final_project.EM_Adviser_Project_State;
import bgu.final_project.R;
import bgu.final_project.model.BGUProject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProjectAssosiatedResultsAdapter extends BaseAdapter {
    private Context _context;
    /**
     * Empty until setSearchResults is called. After that it is the caller's list, sorted in place.
     */
    private List<BGUProject> _searchResults;

    private LayoutInflater _inflater;

    public ProjectAssosiatedResultsAdapter(Context context){
        _searchResults = new ArrayList<BGUProject>();
        this._context = context;
        this._inflater = LayoutInflater.from(this._context);
    }


    /**
     * Sorts in place and returns the same list object, so the caller's list is reordered as well.
     */
    public List<BGUProject> sortBySuggestionNum(List<BGUProject> searchResults)
    {
        Collections.sort(searchResults, new Comparator<BGUProject>() {
            @Override
            public int compare(BGUProject lhs, BGUProject rhs) {

                // Needs at least three "-"-separated parts in every ID, or indexing throws. Parts
                // compare as text: for A-5-2 and A-5-10, the middle parts tie and "10" < "2", so
                // A-5-10 comes first.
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
            rowView = this._inflater.inflate(R.layout.view_assosiated_projects, parent, false);
            // One listener per inflated row. Because it reads the tag at click time, it stays
            // correct when the row is recycled for another project.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BGUProject clickedDataItem = (BGUProject)v.getTag();


                    Intent ProjectStateActivityIntent = new Intent(ProjectAssosiatedResultsAdapter.this._context, EM_Adviser_Project_State.class);
                    // The started screen receives the object ID under "child_1" and the project
                    // number under "child_0".
                    ProjectStateActivityIntent.putExtra("child_1", clickedDataItem.getObjectID());
                    ProjectStateActivityIntent.putExtra("child_0", clickedDataItem.getProjectNumber());

                    // The hosting context is then cast to Activity and finished, so this adapter
                    // must be built with an Activity context or the cast throws on the first tap.
                    ProjectAssosiatedResultsAdapter.this._context.startActivity(ProjectStateActivityIntent);
                    ((Activity)ProjectAssosiatedResultsAdapter.this._context).finish();

                }
            });
        }

        TextView txtProjectNameAndNumber = (TextView)rowView.findViewById(R.id.txtProjectNameAndNumber);
        TextView txtProjectStatus = (TextView)rowView.findViewById(R.id.txtProjectStatus);


        // The Hebrew name is added only when it differs from the English one and both are longer
        // than one character. Otherwise the row shows the English name alone.
        if(!(dataItem.getProjectName().equals(dataItem.getProjectNameHeb()))//diffrent names english hebrw
                &&dataItem.getProjectName().length()>1&&dataItem.getProjectNameHeb().length()>1) {
            // there is a hebrw name
            if (dataItem.getProjectNumber().equals("")) {

                // An empty project number gives " (ID) "; a non-empty one gives " (ID, number) ".
                txtProjectNameAndNumber.setText(dataItem.getProjectName() + "\n" + dataItem.getProjectNameHeb() + "\n" + " (" + dataItem.getObjectID() + ") " + "\n");
            } else
                txtProjectNameAndNumber.setText(dataItem.getProjectName() + "\n" + dataItem.getProjectNameHeb() + "\n" + " (" + dataItem.getObjectID() + ", " + dataItem.getProjectNumber() + ") " + "\n");
        } else//just english name



        if (dataItem.getProjectNumber().equals("")) {
            txtProjectNameAndNumber.setText(dataItem.getProjectName() + "\n" + " (" + dataItem.getObjectID() + ") " + "\n");
        } else
            txtProjectNameAndNumber.setText(dataItem.getProjectName() + "\n" + " (" + dataItem.getObjectID() + ", " + dataItem.getProjectNumber() + ") " + "\n");
        // This adapter fills the second TextView with the project's status rather than a date.
        txtProjectStatus.setText(dataItem.getStatusProject());

        // Refreshed on every bind so the shared click listener always sees the row's current
        // project.
        rowView.setTag(dataItem);
        return rowView;
    }
}
