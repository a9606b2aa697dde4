/*
 * Shows project search results as rows of names and identifiers, each with its update date,
 * ordered by the dash-separated parts of their object IDs. setSearchResults sorts the incoming
 * list and then notifies the view. getView fills a new or recycled row and stores its project in
 * the row's tag. The click listener reads that tag to open EM_UpdateAbsract with the project's
 * number and both abstracts.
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

public class ProjectAbstractsResultsAdapter extends BaseAdapter {
    private Context _context;
    /**
     * Empty until setSearchResults is called, so the list first shows no rows.
     */
    private List<BGUProject> _searchResults;

    private LayoutInflater _inflater;

    public ProjectAbstractsResultsAdapter(Context context){
        _searchResults = new ArrayList<BGUProject>();
        this._context = context;
        this._inflater = LayoutInflater.from(this._context);
    }


    /**
     * Sorts the given list in place and returns that same object, so afterwards the caller and the
     * adapter share one list.
     */
    public List<BGUProject> sortBySuggestionNum(List<BGUProject> searchResults)
    {
        Collections.sort(searchResults, new Comparator<BGUProject>() {
            @Override
            public int compare(BGUProject lhs, BGUProject rhs) {

                // Every object ID must split on "-" into at least three parts, or the indexing
                // below throws. The parts are compared as strings. For IDs A-2020-3 and A-2021-1,
                // the 2021 entry comes first. With equal middle parts, "10" sorts before "9".
                String[] tokens1 = lhs.getObjectID().split("-");
                String[] tokens2 = rhs.getObjectID().split("-");

                // descending by the second id part, then ascending by the third
                return  tokens2[1].compareTo(tokens1[1])==0?tokens1[2].compareTo(tokens2[2]):tokens2[1].compareTo(tokens1[1]);
            }
        });

        return searchResults;
    }



    public void setSearchResults(List<BGUProject> searchResults){
        // Sorting runs before the notify so the first redraw already sees the final order.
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
            rowView = this._inflater.inflate(R.layout.em_list_of_abstracts, parent, false);
            // The listener is attached only once, when a row is inflated. It reads the project
            // from the tag at click time, so a recycled row opens the project it shows now.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BGUProject clickedDataItem = (BGUProject)v.getTag();
                    Intent UpdateAbsractActivityIntent = new Intent(ProjectAbstractsResultsAdapter.this._context, EM_UpdateAbsract.class);
                    // The extras carry the project number as "child_ID" and the English and Hebrew
                    // abstracts as "child_ID1" and "child_ID2", for the started screen to read.
                    UpdateAbsractActivityIntent.putExtra("child_ID", clickedDataItem.getProjectNumber());
                    UpdateAbsractActivityIntent.putExtra("child_ID1", clickedDataItem.getAbstractEng());
                    UpdateAbsractActivityIntent.putExtra("child_ID2", clickedDataItem.getabstractHeb());
                    ProjectAbstractsResultsAdapter.this._context.startActivity(UpdateAbsractActivityIntent);

                }
            });
        }

        TextView txtProjectNameAndNumber = (TextView)rowView.findViewById(R.id.txtProjectNameAndNumber);
        TextView txtProjectStatus = (TextView)rowView.findViewById(R.id.txtProjectStatus);

        // Both names appear only when they differ and each is longer than one character. For
        // example, an English name "Robot" with a one-character Hebrew name takes the English-only
        // branch below.
        if(!(dataItem.getProjectName().equals(dataItem.getProjectNameHeb()))//diffrent names english hebrw
                &&dataItem.getProjectName().length()>1&&dataItem.getProjectNameHeb().length()>1) {
            // there is a hebrw name
            if (dataItem.getProjectNumber().equals("")) {

                // With no project number, only the ID goes in parentheses: "Robot\nX\n (A-2020-3)
                // \n". Otherwise ", number" follows the ID inside the parentheses.
                txtProjectNameAndNumber.setText(dataItem.getProjectName() + "\n" + dataItem.getProjectNameHeb() + "\n" + " (" + dataItem.getObjectID() + ") " + "\n");
            } else
                txtProjectNameAndNumber.setText(dataItem.getProjectName() + "\n" + dataItem.getProjectNameHeb() + "\n" + " (" + dataItem.getObjectID() + ", " + dataItem.getProjectNumber() + ") " + "\n");
        } else//just english name

        if (dataItem.getProjectNumber().equals("")) {
            txtProjectNameAndNumber.setText(dataItem.getProjectName() + "\n" + " (" + dataItem.getObjectID() + ") " + "\n");
        } else
            txtProjectNameAndNumber.setText(dataItem.getProjectName() + "\n" + " (" + dataItem.getObjectID() + ", " + dataItem.getProjectNumber() + ") " + "\n");



        txtProjectStatus.setText(dataItem.getUpdateDate());
        // Must run on every call, including for recycled rows, or a click would open the project
        // the row showed before.
        rowView.setTag(dataItem);
        return rowView;
    }
}
