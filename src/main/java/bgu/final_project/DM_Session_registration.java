/*
 * Shows the list of sessions as an expandable list, with each session's members beneath it, and
 * lets the user sign up to a session by long-pressing it. onCreate runs three loaders on a
 * background thread: the user's current sessions, all sessions with their members, and whether
 * registration is open. It then builds the adapter on the UI thread. The lists and session numbers
 * are activity fields shared by the loaders, the adapter and the sign-up dialog. A confirmed
 * sign-up posts the choice, reloads the lists into new objects and hands them to the adapter.
 */
package bgu.final_project;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import bgu.final_project.common.CommonDialogs;
import bgu.final_project.common.JSONRequest;
import bgu.final_project.controllers.UserController;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class DM_Session_registration extends Activity {
	/**
	 * Kept so the anonymous listeners and runnables below can reach the activity as a Context.
	 */
	private final Context _context = this;
	ProgressDialog myPd_ring;
	exv_adapter adapter = null;
	String token = null;
	ExpandableListView exv;
	String[] parentList = null;
	Boolean isRegistrationTime = null;

	/**
	 * Parallel to childList, index for index, so a clicked child's position picks out its id here.
	 */
	ArrayList<ArrayList<String>> childListID = new ArrayList<ArrayList<String>>();

	ArrayList<ArrayList<String>> childList = new ArrayList<ArrayList<String>>();
	String curr_absract = null;

	/**
	 * The numbers of the user's two sessions, counted from 1; 0 means none, and 0 - 1 = -1 matches
	 * no group position.
	 */
	int Curr_Session = 0;
	int Curr_Session_1 = 0;

	int parentLength = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dm__session_registration_layout);
		myPd_ring = CommonDialogs.showProgress(_context, "Please Wait", "Getting Data");
		myPd_ring.show();

		// The network calls must stay off the UI thread, and the views may only be touched inside
		// runOnUiThread.
		Thread backgroundThread = new Thread(new Runnable() {
			public void run() {
				// Run in the background
				getMySessions();
				// Runs after getMySessions, so the current session numbers are set before the
				// adapter first draws the highlighted groups.
				getSessions();
				IsRegistrationTime();

				runOnUiThread(new Runnable() {
					public void run() {
						// Run in the UI

						exv = (ExpandableListView) findViewById(R.id.expandableListView1);

						adapter = new exv_adapter(_context);
						
						adapter.set_parentList(parentList);
						adapter.set_childList(childList);
						exv.setAdapter(adapter);

						// A tap on a member opens that member's abstract, passing the id taken
						// from childListID at the same group and child positions.
						exv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

							@Override
							public boolean onChildClick(ExpandableListView parent, View v,
									int groupPosition, int childPosition, long id) {

								Intent i = new Intent(getApplicationContext(),
										DM_DisplayProjectAbstract.class);

								i.putExtra("child_ID",
										childListID.get(groupPosition).get(childPosition));

								startActivity(i);

								return true;
							}
						});

						exv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

							@Override
							public boolean onItemLongClick(AdapterView<?> parent, View view,
									int position, long id) {

								boolean b = true;

								// A null value, left when the registration-time request failed,
								// counts as closed, just as false does.
								if (Boolean.TRUE.equals(isRegistrationTime)) {
									
									// The id is read as a packed position; only group rows open
									// the confirmation. For child rows the method returns false,
									// so the event is not consumed.
									long packedPosition = id;

									int itemType = ExpandableListView.getPackedPositionType(packedPosition);

									if (itemType == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
									    // Group item was clicked; sessions are numbered from 1
										int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition)+1;
										AlertDialog alert = create_AlertDialog(_context,
												("Are you sure you want sign up to session #" + groupPosition + " ?"),
												groupPosition);
										 
										alert.show();
										
									}
									
									else
										b = false;

								} else
									CommonDialogs.showData(_context,
											"Pay attention", "The registration is closed");

								return b;
							}
						});

						myPd_ring.dismiss();

						// The hint is shown on the first three openings. The stored value goes
						// from missing (-1) to 1, then 2, then 3. Each check reads the same local
						// value, so only one save happens per opening, and once 3 is read nothing
						// is saved or shown.
						int msg_count = loadSavedPreferences("msgCount");

						if (msg_count == -1)
							savePreferences("msgCount", 1);

						if (msg_count == 1)
							savePreferences("msgCount", 2);
						
						if (msg_count == 2)
							savePreferences("msgCount", 3);

						if (msg_count != 3)
							CommonDialogs.showData(
									_context,
									"Pay attention",
									"-One should choose 2 sessions!! \n-Long press for selecting a session");
					
					}
				});
			}

			private Object Integer(int i) {
				return null;
			}

		});

		backgroundThread.start();

	}

	/**
	 * Builds, but does not show, the confirmation dialog; group_position is the session number
	 * counted from 1. NO only closes the dialog.
	 */
	private AlertDialog create_AlertDialog(Context _context, String msg, final int group_position) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Confirm selection");
		builder.setMessage(msg);
		
		// Replaces the shared progress dialog with a new one that stays hidden until YES starts
		// the request.
		myPd_ring = CommonDialogs.showProgress(_context, "Please Wait", "Submitting request");
		myPd_ring.dismiss();
		builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				Thread background_Thread = new Thread(new Runnable() {
					public void run() {
						
						runOnUiThread(new Runnable() {
							public void run() {
								myPd_ring.show();
							
						}		
						});
						
						// Only an exact ["OK"] response counts as success; any other text,
						// including the empty string returned on failure, shows the no-places
						// error.
						if (setMySession(group_position).equals("[\"OK\"]")) {
							// reload into new lists: the list keeps showing the old ones until the UI thread swaps them in
							childList = new ArrayList<ArrayList<String>>();
							childListID = new ArrayList<ArrayList<String>>();
							getMySessions();
							getSessions();
							
							runOnUiThread(new Runnable() {

								public void run() {
								
									// The adapter holds references rather than copies, so it must
									// be handed the freshly built lists before being told to
									// redraw.
									adapter.set_parentList(parentList);
									adapter.set_childList(childList);
									adapter.notifyDataSetChanged();
								}

							});
							
							myPd_ring.dismiss();
						}
						else{
							
							runOnUiThread(new Runnable() {

								public void run() {
									CommonDialogs.showError(_context, "Erro in submition",
											"There is NO places in this session");	
									myPd_ring.dismiss();
								}

							});
							
							
						}
					}
				});			
				
				background_Thread.start();
		
			}
		});

		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		return (builder.create());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.dm__session_registration, menu);
		return true;
	}

	/**
	 * Takes the Number of the first two entries in the user's session list. With fewer than two
	 * entries the read throws; the exception is only logged, and the fields keep their earlier
	 * values, possibly with just the first one updated.
	 */
	private void getMySessions() {
		JSONArray jsonArray_CS;

		try {

			jsonArray_CS = JSONRequest
					.create(UserController.getCurrentUser().getToken()).executeGet(
							"https://sessions.example/api/mysession");

			Curr_Session = jsonArray_CS.getJSONObject(0).getInt("Number");
			Curr_Session_1 = jsonArray_CS.getJSONObject(1).getInt("Number");

			Log.i("My session", "Sessions = " + Curr_Session + " , " + Curr_Session_1);

		} catch (Throwable e) {

			Log.e("getSessionError", e.toString());

		}
	}

	/**
	 * Posts the chosen session number and returns the response array as text for the caller to
	 * compare.
	 */
	private String setMySession(int session_number) {
		JSONArray jsonArray_CS = null;

		try {

			HashMap<String, Object> session = new HashMap<String, Object>();
			session.put("sessionNumber",
					session_number);
			jsonArray_CS = JSONRequest
					.create(UserController.getCurrentUser().getToken())
					.executePost("https://sessions.example/api/mysession",
							session);
			

			Log.e("set-session", jsonArray_CS.toString());

		} catch (Throwable e) {
			Log.e("set-session", e.toString());
		}

		// a failed request counts as a rejected submission
		return jsonArray_CS == null ? "" : jsonArray_CS.toString();
	}

	/**
	 * Builds one group label per session. It then fetches each group's members by position + 1, so
	 * the k-th group's children come from session number k. Members are appended to childList and
	 * childListID, so both must be empty, or freshly created, before the call.
	 */
	private void getSessions() {
		JSONArray jsonArray_CS;

		try {
			Log.i("----", "----");
			jsonArray_CS = JSONRequest
					.create(UserController.getCurrentUser().getToken()).executeGet(
							"https://sessions.example/api/sessions");

			Log.i("----", "----");

			parentList = new String[jsonArray_CS.length()];

			for (int i = 0; i < jsonArray_CS.length(); i++) {

				// StartTime and EndTime keep only their characters from index 11 on. A shorter
				// string throws, and the catch below then clears everything.
				parentList[i] = "Session #"
						+ jsonArray_CS.getJSONObject(i).getString(
								"Number") + " - "
						+ jsonArray_CS.getJSONObject(i).getString("NumOfSeats") + " Places left"
						+ "\nTime : "
						+ jsonArray_CS.getJSONObject(i).getString("StartTime").substring(11) + " - "
						+ jsonArray_CS.getJSONObject(i).getString("EndTime").substring(11)
						+ "\nClass : " + jsonArray_CS.getJSONObject(i).getString("Building")
						+ "/" + jsonArray_CS.getJSONObject(i).getString("Room")
						+ "\n Seassion head:\n" + jsonArray_CS.getJSONObject(i).getString("Head");

				Log.e("parent", parentList[i]);

			}

			// Child's array Initialization
			int parentLength = jsonArray_CS.length();
			for (int i = 0; i < parentLength; i++) {

				jsonArray_CS = JSONRequest
						.create(UserController.getCurrentUser().getToken())
						.executeGet(
								"https://sessions.example/api/sessions/"
										+ (i + 1));
				childList.add(new ArrayList<String>());
				childListID.add(new ArrayList<String>());
				for (int j = 0; j < jsonArray_CS.length(); j++) {

					// The shown text is the member's name with the id in brackets on a second
					// line; the bare id goes to childListID at the same index.
					childList.get(i).add(
							jsonArray_CS.getJSONObject(j).getString("Name") + "\n" + "( "
									+ jsonArray_CS.getJSONObject(j).getString("Id") + " )");

					childListID.get(i).add(jsonArray_CS.getJSONObject(j).getString("Id"));
				}
			}

			Log.e("getSessionChild", jsonArray_CS.toString());

		} catch (Throwable e) {

			Log.e("getSessionChildError", e.toString());
			// no half-built list: show no sessions and say why
			parentList = new String[0];
			childList.clear();
			childListID.clear();
			runOnUiThread(new Runnable() {
				public void run() {
					CommonDialogs.showError(_context, "Error", "Could not get the sessions");
				}
			});

		}

	}

	/**
	 * Draws groups and children from the arrays handed in through the setters; both must be set
	 * before the list is attached.
	 */
	class exv_adapter extends BaseExpandableListAdapter {

		Context context;
		String[] parentList = null;
		ArrayList<ArrayList<String>> childList = null;
		private LayoutInflater inflater;

		public exv_adapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(DM_Session_registration.this);

		}

		public void set_parentList(String[] parentList) {

			this.parentList = parentList;

		}

		public void set_childList(ArrayList<ArrayList<String>> childList) {

			this.childList = childList;

		}

		/**
		 * Returns the group's label text, whereas getGroup returns only the position.
		 */
		public String getItem(int groupItem) {

			return parentList[groupItem];

		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;

		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {

			// A new TextView is made on every call instead of reusing convertView.
			TextView tv = new TextView(context);

			tv.setText(childList.get(groupPosition).get(childPosition));

			tv.setTextSize(15);
			tv.setPadding(60, 10, 10, 10);
			tv.setBackgroundColor(Color.rgb(102, 178, 255));

			return tv;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Throws if childList has fewer entries than parentList, so the two must be set to
			// matching lists.
			return childList.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getGroupCount() {
			return parentList.length;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {

			TextView tv = new TextView(context);
			tv.setText(parentList[groupPosition]);
			tv.setPadding(45, 10, 10, 10);
			tv.setTextSize(18);

			// highlight the sessions the user is registered to
			if (Curr_Session - 1 == groupPosition || Curr_Session_1 - 1 == groupPosition) {

				tv.setTypeface(tv.getTypeface(), Typeface.BOLD_ITALIC);

				tv.setBackgroundColor(Color.rgb(255, 201, 14));
			} else {
				tv.setTypeface(tv.getTypeface(), Typeface.NORMAL);

				tv.setBackgroundColor(Color.rgb(102, 154, 204));
			}

			return tv;

		}	
		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	private void savePreferences(String key, int value) {

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		// commit writes synchronously, so the count is stored before the next check reads it.
		editor.commit();
	}

	private int loadSavedPreferences(String key) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// -1 is returned when the key has never been saved, which the hint counter reads as the
		// first opening.
		return sharedPreferences.getInt(key, -1);
	}

	/**
	 * Sets the flag only for a response whose text is exactly [true]; any other response sets
	 * false, and a failed request leaves it unchanged.
	 */
	private void IsRegistrationTime() {
		JSONArray jsonArray_CS;

		try {

			jsonArray_CS = JSONRequest
					.create(UserController.getCurrentUser().getToken())
					.executeGet(
							"https://sessions.example/api/vote/IsRegistrationTime");

			if (jsonArray_CS.toString().equals("[true]")) {

				isRegistrationTime = true;

			} else {

				isRegistrationTime = false;

			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}
}
