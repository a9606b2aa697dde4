/*
 * Shows a form for enrolling up to two students into a project suggestion and posts the choice to
 * the server. onCreate reads the project details and current students from the launching intent,
 * displays them, builds the semester spinner, then starts getEnroll, which fetches the enrollable
 * students and fills both student spinners on the UI thread. OnButtonEnroll reads the three
 * spinner selections on a worker thread, sends them with the current user's token, and reports the
 * outcome through dialogs posted back to the UI thread. The progressDialog field is shared: each
 * step that shows a dialog stores it there, and the matching callback dismisses whatever it holds.
 */
package bgu.final_project;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import bgu.final_project.common.CommonDialogs;
import bgu.final_project.common.JSONRequest;
import bgu.final_project.common.SpinnerValue;
import bgu.final_project.controllers.UserController;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class EM_Enrollment_Form extends Activity {
    /**
     * Intent extra keys a caller must set before starting this activity; onCreate reads the first
     * six as strings and the last two as ints, which Bundle.getInt returns as 0 when absent.
     */
    public final static String EXTRA_PROJECT_ID = "child_ID0";
    public final static String EXTRA_PROJECT_NAME_ENG = "child_ID1";
    public final static String EXTRA_ADVISERS = "child_ID2";
    public final static String EXTRA_STUDENTS = "child_ID3";
    public final static String EXTRA_PROJECT_SUGG_ID = "child_ID4";
    public final static String EXTRA_SEMESTER = "child_ID5";
    public final static String EXTRA_STUDENT1ID = "child_ID6";
    public final static String EXTRA_STUDENT2ID = "child_ID7";

    /**
     * Captures the activity so inner runnables and dialog listeners can hand it to CommonDialogs.
     */
    private final Context _context = this;
    private TextView _proID;
    private TextView _suggestionID;
    private TextView _proj_name;
    private TextView _advisers;
    private TextView _students;
    private EditText _startDate;
    private Spinner _student1Spinner;
    private Spinner _student2Spinner;
    private Spinner _spinnerSemester;
    private String _semester, _projectID, _projectNameEng, _adviserNames, _studentsNames, _projectSuggID;
    private ProgressDialog progressDialog;
    /**
     * Current first and second students parsed from EXTRA_STUDENTS, with their ids; an empty name
     * means that slot has no current student, which decides whether the matching spinner starts on
     * a pre-filled entry.
     */
    private String Student1Name = "", Student2Name = "";
    private int Student1ID=0, Student2ID=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_enrollment_form);

        // Shown before any work starts and dismissed in getEnroll.onPostExecute once the student
        // list has loaded or failed.
        progressDialog = ProgressDialog.show(this, "", getString(R.string.loading));

        // Today's date as zero-padded day/month/four-digit year, prefilled into the start date
        // field.
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();
        String curruntDate = dateFormat.format(date);

        _projectID = getIntent().getExtras().getString(EXTRA_PROJECT_ID);
        _projectNameEng = getIntent().getExtras().getString(EXTRA_PROJECT_NAME_ENG);
        _adviserNames = getIntent().getExtras().getString(EXTRA_ADVISERS);
        _studentsNames = getIntent().getExtras().getString(EXTRA_STUDENTS);
        _projectSuggID = getIntent().getExtras().getString(EXTRA_PROJECT_SUGG_ID);
        _semester = getIntent().getExtras().getString(EXTRA_SEMESTER);
        Student1ID = getIntent().getExtras().getInt(EXTRA_STUDENT1ID);
        Student2ID = getIntent().getExtras().getInt(EXTRA_STUDENT2ID);

        // The literal text "null" is treated like a missing value. A comma-space separator splits
        // two names, e.g. "Name1, Name2" gives Student1Name "Name1" and Student2Name "Name2"; any
        // further names are ignored, and a single name fills only slot 1.
        if(_studentsNames != null && _studentsNames.compareTo("null") != 0) {
            if (_studentsNames.contains(", ")) {
                Student1Name = _studentsNames.split(", ")[0];
                Student2Name = _studentsNames.split(", ")[1];
            } else {
                Student1Name = _studentsNames;
            }
        }


        _proID = (TextView) findViewById(R.id.projectID);
        _suggestionID = (TextView) findViewById(R.id.suggestionID);
        _proj_name = (TextView) findViewById(R.id.proj_name);
        _advisers = (TextView) findViewById(R.id.advisers);
        _students = (TextView) findViewById(R.id.students);
        _startDate = (EditText) findViewById(R.id.editText1);
        _spinnerSemester = (Spinner) findViewById(R.id.semesterSpinner);
        _student1Spinner = (Spinner) findViewById(R.id.student1Spinner);
        _student2Spinner = (Spinner) findViewById(R.id.student2Spinner);


        // append keeps the label text from the layout and adds the value after a space; a null
        // extra is shown as the text "null".
        _proID.append(" " + _projectID);
        _suggestionID.append(" " + _projectSuggID);
        _proj_name.append(" " + _projectNameEng);
        _advisers.append(" " + _adviserNames);
        _students.append(" " + _studentsNames);
        _startDate.setText(curruntDate);

        // Must run after _semester is read and _spinnerSemester is bound, since it uses both.
        populateSemesters();
        // Load the list of students available for enrollment in the background
        new getEnroll().execute();
    }

    /**
     * Builds the fixed semesters A, B and C and moves the one whose name equals _semester to the
     * front, so the spinner starts on the project's current semester; e.g. _semester "C" yields C,
     * A, B with ids 2, 0, 1. If nothing matches, the order stays A, B, C.
     */
    private void populateSemesters() {
        ArrayList<SpinnerValue> semesters = new ArrayList<>();
        semesters.add(new SpinnerValue(0, "A"));
        semesters.add(new SpinnerValue(1, "B"));
        semesters.add(new SpinnerValue(2, "C"));

        for(SpinnerValue spinnerValue : semesters){
            if(spinnerValue.getName().compareTo(_semester) == 0){
                // The loop breaks right after the list is changed, so the for-each iterator is
                // never advanced over the modified list.
                semesters.remove(spinnerValue);
                semesters.add(0,spinnerValue);
                break;
            }
        }

        ArrayAdapter<SpinnerValue> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, semesters);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _spinnerSemester.setAdapter(adapter);
    }

    /**
     * Turns the fetched JSON array into "Last First" entries, sorts them by name and sets them on
     * the first student spinner. Each element must hold LastName_En, FirstName_En and ID; a
     * missing key or a null array throws, and getEnroll.onPostExecute catches it.
     */
    private void populateStudents1(JSONArray result) throws Exception {

        ArrayList<SpinnerValue> students = new ArrayList<SpinnerValue>();
        new ArrayList<SpinnerValue>();
        for (int i = 0; i < result.length(); i++) {
            JSONObject singleResult = (JSONObject) result.get(i);
            // Each part is trimmed before joining, e.g. LastName_En " Doe ", FirstName_En "Jo", ID
            // 7 becomes entry 7 "Doe Jo".
            String name = new StringBuilder().append(singleResult.getString("LastName_En").trim()).append(" ").append(singleResult.getString("FirstName_En").trim()).toString();
            students.add(new SpinnerValue(singleResult.getInt("ID"), name));
        }

        ArrayList<SpinnerValue> sortStudents = bubble(students);
        // The first entry is what the spinner selects initially. Both inserts go to index 0, so
        // the later one ends up first: the current student, then "None"; with no current student
        // "None" alone heads the list.
        if(!Student1Name.isEmpty()){
            sortStudents.add(0, new SpinnerValue(0, "None"));
            sortStudents.add(0,new SpinnerValue(Student1ID, Student1Name));
        }else{
            sortStudents.add(0, new SpinnerValue(0, "None"));
        }

        ArrayAdapter<SpinnerValue> adapter = new ArrayAdapter<SpinnerValue>(this, android.R.layout.simple_spinner_item, sortStudents);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _student1Spinner.setAdapter(adapter);
    }

    /**
     * Same as populateStudents1, but for student 2.
     */
    private void populateStudents2(JSONArray result) throws Exception {

        ArrayList<SpinnerValue> students = new ArrayList<SpinnerValue>();
        new ArrayList<SpinnerValue>();
        for (int i = 0; i < result.length(); i++) {
            JSONObject singleResult = (JSONObject) result.get(i);
            String name = new StringBuilder().append(singleResult.getString("LastName_En").trim()).append(" ").append(singleResult.getString("FirstName_En").trim()).toString();
            students.add(new SpinnerValue(singleResult.getInt("ID"),name));
        }

        ArrayList<SpinnerValue> sortStudents = bubble(students);
        // Slot 2 is filled only when EXTRA_STUDENTS held two names, so with one current student
        // this spinner starts on "None".
        if(!Student2Name.isEmpty()) {
            sortStudents.add(0, new SpinnerValue(0, "None"));
            sortStudents.add(0, new SpinnerValue(Student2ID, Student2Name));
        }else{
            sortStudents.add(0, new SpinnerValue(0, "None"));
        }

        ArrayAdapter<SpinnerValue> adapter = new ArrayAdapter<SpinnerValue>(this, android.R.layout.simple_spinner_item, sortStudents);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _student2Spinner.setAdapter(adapter);
    }

    /**
     * Sorts the list in place in ascending order of name using String.compareTo, which is
     * case-sensitive, and returns the same list object. It makes size() passes of adjacent swaps;
     * equal names are never swapped, so their order is kept. An empty or one-item list comes back
     * unchanged. Example: "c", "a", "b" becomes "a", "b", "c".
     */
    public static ArrayList<SpinnerValue> bubble(ArrayList<SpinnerValue> arrList) {

        for (int i = 0; i < arrList.size(); i++) {
            for (int j = 0; j < arrList.size() - 1; j++) {
                if (arrList.get(j).getName().compareTo(arrList.get(j + 1).getName()) > 0) {
                    SpinnerValue temp = arrList.get(j);
                    arrList.set(j, arrList.get(j + 1));
                    arrList.set(j + 1, temp);
                } // end if
            } // end inner for loop
        } // end outer for loop

        return arrList;
    }

    /**
     * Sends the enrollment on a new thread so the network call stays off the UI thread; all dialog
     * work is posted back with runOnUiThread.
     */
    public void OnButtonEnroll(View v) {


        progressDialog = CommonDialogs.showProgress(_context, "Please wait", "Enroll Students");

        Thread backgroundThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    SpinnerValue student1 = (SpinnerValue) _student1Spinner.getSelectedItem();
                    SpinnerValue student2 = (SpinnerValue) _student2Spinner.getSelectedItem();
                    SpinnerValue semester = (SpinnerValue) _spinnerSemester.getSelectedItem();

                    HashMap<String, Object> ParamsEnroll = new HashMap<String, Object>();
                    // The project is identified by the suggestion id, not by EXTRA_PROJECT_ID.
                    ParamsEnroll.put("ProjectID", _projectSuggID);
                    // A selection named "None" is sent as an empty string rather than its id 0;
                    // otherwise the id is sent as a decimal string, e.g. 7 becomes "7".
                    if (student1.getName().compareTo("None") == 0) {
                        ParamsEnroll.put("Student1ID", "");
                    } else {
                        ParamsEnroll.put("Student1ID", Integer.toString(student1.getID()));
                    }
                    if (student2.getName().compareTo("None") == 0) {
                        ParamsEnroll.put("Student2ID", "");
                    } else {
                        ParamsEnroll.put("Student2ID", Integer.toString(student2.getID()));
                    }

                    // The semester goes by its name, e.g. "B", not by its spinner id.
                    ParamsEnroll.put("Semester", semester.getName());

                    // Unlike the student list fetch in getEnroll, this POST carries the current
                    // user's token.
                    JSONRequest.create(UserController.getCurrentUser().getToken()).executePost("https://app.example/api/projectinfo/Enroll", ParamsEnroll);
                } catch (final Throwable e) {
                    EM_Enrollment_Form.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            CommonDialogs.showError(_context, "Enroll Students Failed", "Try Again");
                        }
                    });
                    return;
                }
                EM_Enrollment_Form.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        CommonDialogs.showSuccess(_context, "Enroll Students Success", "Enroll Students Success",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Going on opens the enrollment list and finishes this
                                        // form, so Back does not return to it.
                                        Intent i = new Intent(getApplicationContext(), EM_List_Of_Enrollments.class);
                                        startActivity(i);
                                        finish();
                                    }
                                });
                    }
                });
            }
        });
        backgroundThread.start();
    }

    /**
     * Returns to the enrollment list without sending anything; the progress dialog is shown and
     * dismissed within the same call.
     */
    public void OnButtonCancel(View v) {
        progressDialog = CommonDialogs.showProgress(this, "Please wait", "");

        Intent i = new Intent(getApplicationContext(), EM_List_Of_Enrollments.class);
        startActivity(i);
        finish();

        progressDialog.dismiss();
    }

    /*
     * Fetches the list of students available for enrollment in the background
     * and fills both student spinners with it.
     */
    public class getEnroll extends AsyncTask<Void, Void, Void> {

        /**
         * Written in doInBackground and read in onPostExecute; it stays null when the request
         * throws.
         */
        JSONArray resultStudents;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // Sent without a token, unlike the POST in OnButtonEnroll.
                resultStudents = JSONRequest.create().executeGet("http://app.example/api/suggestion/EnrollStudentList");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Both spinners are built from the same array; if the first call throws, the
                // second is skipped and that spinner stays empty.
                populateStudents1(resultStudents);
                populateStudents2(resultStudents);
            } catch (Exception e) {
                e.printStackTrace();
                CommonDialogs.showError(_context, "Something Went Wrong", "Failed loading the students");
            }

            // Dismissed on success and on failure alike, so the loading dialog from onCreate never
            // stays up.
            progressDialog.dismiss();
        }
    }


}
