/*
 * Lists projects for deletion and confirms each delete in a dialog. A tap reads the project from
 * the row's tag and asks YES or NO. YES shows a progress dialog and starts a thread that sends a
 * GET to the suggestion-removal endpoint with the current user's token and the URL-encoded object
 * ID. On success it opens a fresh EM_List_Of_Deletes and finishes the current activity. Any
 * failure dismisses the progress dialog and shows an error. Sorting and row text follow the same
 * rules as the other result adapters.
 */
package bgu.final_project.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bgu.final_project.EM_List_Of_Deletes;
import bgu.final_project.R;
import bgu.final_project.common.CommonDialogs;
import bgu.final_project.common.JSONRequest;
import bgu.final_project.controllers.UserController;
import bgu.final_project.model.BGUProject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProjectDeleteResultsAdapter extends BaseAdapter {
    private Context _context;
    private List<BGUProject> _searchResults;
    /**
     * Holds the progress dialog most recently shown by a confirmed delete. The background thread
     * dismisses whatever this field refers to when it finishes or fails.
     */
    ProgressDialog progressDialog;
    private LayoutInflater _inflater;

    public ProjectDeleteResultsAdapter(Context context){
        // Empty until setSearchResults is called, so no rows show at first.
        _searchResults = new ArrayList<BGUProject>();
        this._context = context;
        this._inflater = LayoutInflater.from(this._context);
    }


    /**
     * Reorders the caller's list in place and hands back that same list, which becomes the
     * adapter's data.
     */
    public List<BGUProject> sortBySuggestionNum(List<BGUProject> searchResults)
    {
        Collections.sort(searchResults, new Comparator<BGUProject>() {
            @Override
            public int compare(BGUProject lhs, BGUProject rhs) {

                // Each ID must have at least three "-"-separated parts, or indexing throws during
                // the sort. The comparison is by string, so a middle part of "9" ranks above "10"
                // in this descending order.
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
            rowView = this._inflater.inflate(R.layout.em_list_of_deletes, parent, false);
            // Attached once per inflated row. It reads the project from the tag, so the project
            // confirmed for deletion is the one the row shows at click time.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Final so the dialog handler and the thread below can both read it.
                    final BGUProject clickedDataItem = (BGUProject)v.getTag();

                    clickedDataItem.getObjectID();

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(_context);


                    alertDialog.setTitle("Confirm Delete...");
                    alertDialog.setMessage("Are you sure you want delete this?");


                    // Only the YES handler starts a request. The delete happens only after this
                    // explicit confirmation.
                    alertDialog.setPositiveButton("YES",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int which) {

                                    // The progress dialog is shown before the thread starts, so it
                                    // is already on screen while the request runs.
                                    progressDialog = CommonDialogs.showProgress(_context, "Please wait", "Delete Suggestion");

                                    // The network request runs off the UI thread, which Android
                                    // requires for network access.
                                    Thread backgroundThread= new Thread(new Runnable() {

                                        @Override
                                        public void run() {
                                            try {
                                                // The object ID is URL-encoded as UTF-8 so
                                                // characters such as spaces or "&" cannot break the
                                                // query string. The token comes from the current
                                                // user. Any exception from encoding, the user lookup
                                                // or the request jumps to the catch.
                                                JSONRequest.create(UserController.getCurrentUser().getToken()).executeGet("https://application.ee.bgu.ac.il/api/suggestion/RemoveSuggestion?proj_id="+ URLEncoder.encode(clickedDataItem.getObjectID(), "UTF-8") );

                                                // On success the new list screen is started before
                                                // this one finishes, so a list is on screen
                                                // throughout.
                                                Intent i=new Intent(_context,EM_List_Of_Deletes.class);

                                                _context.startActivity(i);

                                                progressDialog.dismiss();

                                                ((Activity)_context).finish();//close activity

                                            }catch (Throwable e) {
                                                // Any Throwable ends up here. The progress dialog
                                                // closes, an error is shown, and the current screen
                                                // stays open so the user can retry.
                                                progressDialog.dismiss();
                                                CommonDialogs.showError(_context, "Delete Suggestion Failed", "Try Again");
                                            }

                                        }
                                    });
                                    // The thread is started, and the handler returns without
                                    // waiting for it.
                                    backgroundThread.start();
                                    // The confirmation dialog closes right away while the request
                                    // continues in the background.
                                    dialog.cancel();

                                }
                            });
                    alertDialog.setNegativeButton("NO",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // NO only closes the dialog; no request is sent.
                                    dialog.cancel();
                                }
                            });



                    // Showing Alert Message
                    alertDialog.show();

                }
            });
        }

        // Delete rows show only names and identifiers, with no status or date line.
        TextView txtProjectNameAndNumber = (TextView)rowView.findViewById(R.id.txtProjectNameAndNumber);


        // Both names are shown when they differ and each has more than one character. Otherwise
        // only the English name is shown.
        if(!(dataItem.getProjectName().equals(dataItem.getProjectNameHeb()))//diffrent names english hebrw
                &&dataItem.getProjectName().length()>1&&dataItem.getProjectNameHeb().length()>1) {
            // there is a hebrw name
            if (dataItem.getProjectNumber().equals("")) {

                // " (ID) " is used when the project number is empty, and " (ID, number) "
                // otherwise.
                txtProjectNameAndNumber.setText(dataItem.getProjectName() + "\n" + dataItem.getProjectNameHeb() + "\n" + " (" + dataItem.getObjectID() + ") " + "\n");
            } else
                txtProjectNameAndNumber.setText(dataItem.getProjectName() + "\n" + dataItem.getProjectNameHeb() + "\n" + " (" + dataItem.getObjectID() + ", " + dataItem.getProjectNumber() + ") " + "\n");
        } else//just english name



        if (dataItem.getProjectNumber().equals("")) {
            txtProjectNameAndNumber.setText(dataItem.getProjectName() + "\n" + " (" + dataItem.getObjectID() + ") " + "\n");
        } else
            txtProjectNameAndNumber.setText(dataItem.getProjectName() + "\n" + " (" + dataItem.getObjectID() + ", " + dataItem.getProjectNumber() + ") " + "\n");

        // Set on every bind, so the click handler deletes the project currently displayed rather
        // than one from an earlier use of this row.
        rowView.setTag(dataItem);
        return rowView;
    }
}
