/*
 * Lets the user pick a lecture project and a poster and vote for each, under two action-bar tabs
 * kept in step with a ViewPager. On creation a background thread downloads the user's session
 * projects and the available posters into parallel display and id arrays, then builds the two
 * single-choice dialogs on the UI thread. Choosing an entry, from a dialog or from a scanned QR
 * code, fetches that entry's advisors and students in the background and reveals its details and
 * vote button. The vote handlers then post the id at the stored selection index. Network work runs
 * on plain threads, and every UI change is posted back through runOnUiThread.
 */
package bgu.final_project;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import bgu.final_project.common.CommonDialogs;
import bgu.final_project.common.JSONRequest;
import bgu.final_project.controllers.UserController;

import java.util.Calendar;

import org.json.JSONArray;

public class DM_proj_vote  extends FragmentActivity implements ActionBar.TabListener {
	private final Context _context=this;
	/**
	 * Display strings of the form "Name\n( Id )"; position i pairs with projects_number[i], and
	 * both line up with the rows of the lecture dialog.
	 */
	String[] projects;
	/**
	 * Starts empty rather than null so onClickprojlist can test its length even when getProjects
	 * fails before assigning a new array.
	 */
	String[] projects_number={};
	/**
	 * Poster display strings, parallel to poster_number; getPosters replaces both with empty
	 * arrays when its download fails.
	 */
	String[] poster;
	String[] poster_number;
	Button proj_list_lec;
	Button proj_list_post;
	Button vote;
	TextView Lec_details;
	TextView pos_details;
	AlertDialog ad_lec;
	AlertDialog ad_post;
	/**
	 * -1 means nothing chosen yet, and is passed as the checked item to setSingleChoiceItems so no
	 * row starts checked. It changes only after the details for a choice have loaded, and the vote
	 * handlers use it as the index into the id arrays.
	 */
	int selected_lec=-1;
	int selected_poster=-1;
	ActionBar actionbar;
	ViewPager viewPager = null;
	
	/**
	 * Shared progress dialog; each detail fetch replaces it with a new one, so later dismiss calls
	 * close the most recently shown one.
	 */
	ProgressDialog myPd_ring;
	
	  
    @Override 
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.dm_proj_vote_activity);  
    	   
    	 viewPager = (ViewPager) findViewById(R.id.pager);
         FragmentManager fm = getSupportFragmentManager();

         viewPager.setAdapter(new page_adapte(fm));
         // Swiping the pager selects the matching tab, and onTabSelected moves the pager when a
         // tab is chosen, so tab and page positions stay equal.
         viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
             @Override
             public void onPageSelected(int position) {
                 actionbar.setSelectedNavigationItem(position);
             }

             @Override
             public void onPageScrolled(int arg0, float arg1, int arg2) {
             }

             @Override
             public void onPageScrollStateChanged(int arg0) {
             }

         });

         actionbar = getActionBar();
         actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

         // Tabs are added in order, so the lecture tab is position 0 and the poster tab position
         // 1.
         ActionBar.Tab proj_tab = actionbar.newTab();
         proj_tab.setText("Vote for Lecture");
         proj_tab.setTabListener(this);
         actionbar.addTab(proj_tab);
         actionbar.setCustomView(viewPager);

        
         ActionBar.Tab poster_tab = actionbar.newTab();
         poster_tab.setText("Vote for Poster");
         poster_tab.setTabListener(this);
         actionbar.addTab(poster_tab);
         // Stays open until both choice dialogs have been built at the end of the background load.
         myPd_ring=CommonDialogs.showProgress(_context, "Please Wait","Getting Data");
     	 myPd_ring.show();
         // Start a new thread that will download all the data
         Thread backgroundThread = new Thread(new Runnable() {

 			public void run() {
 				// Both lists are loaded before the dialogs are built, because each dialog keeps
 				// whichever array its field points to at build time, and the loaders assign new
 				// arrays rather than filling old ones.
 				DM_proj_vote.this.getProjects();
 				DM_proj_vote.this.getPosters();
 				DM_proj_vote.this.runOnUiThread(new Runnable() {

					public void run() {
						ad_lec = new AlertDialog.Builder(DM_proj_vote.this)
					        .setSingleChoiceItems(projects, selected_lec,
					        new DialogInterface.OnClickListener() {
					            // which is the tapped row, used both as the index into
					            // projects_number for the details request and as the new
					            // selected_lec once the request succeeds.
					            public void onClick(DialogInterface dialog, final int which) {
					            	
					            	myPd_ring=CommonDialogs.showProgress(_context, "Please Wait","Getting Data");
					            	myPd_ring.show();
					    	        // Fetch the details of the selected project in the background
					    	        Thread backgroundThread = new Thread(new Runnable() {
					    	        	// Written on the worker thread before the UI runnable is
					    	        	// posted, and read by that runnable.
					    	        	String details=null;
				    					
					    				public void run() {				    					
					        				 try {
					        					 	JSONArray json_project_details = JSONRequest.create(UserController.getCurrentUser().getToken()).executeGet("https://vote-server.example/api/SearchProject/GetAllDetails/?pid="+projects_number[which]);

					      			            // Advisor2 and Advisor3 are appended only when their
					      			            // text is not "null"; Advisor1 is always shown. For
					      			            // Advisor1 "A", Advisor2 "B" and Advisor3 "null",
					      			            // the line reads "A, B".
					      			            String Advisors1= json_project_details.getJSONObject(0).getString("Advisor1").toString();
					    						String Advisors2= json_project_details.getJSONObject(0).getString("Advisor2").toString();
					    						String Advisors3= json_project_details.getJSONObject(0).getString("Advisor3").toString();
					    						if(!Advisors2.equals("null"))
					    							Advisors1+=", "+ Advisors2;
					    						if(!Advisors3.equals("null"))
						    						Advisors1+=", "+ Advisors3;


					    						// Student2 follows the same rule: with "C" and
					    						// "null" the students line is just "C".
					    						String Student1= json_project_details.getJSONObject(0).getString("Student1").toString();
					    						String Student2= json_project_details.getJSONObject(0).getString("Student2").toString();
					    						if(!Student2.equals("null"))
					    							Student1+=", "+ Student2;
					    						details="Advisors : "+Advisors1
					      								+"\n\nStudents : "+Student1;
					        					 
					        					 DM_proj_vote.this.runOnUiThread(new Runnable() {

														public void run() {
															Lec_details=(TextView)findViewById(R.id.lec_details);
															proj_list_lec=(Button)findViewById(R.id.proj_list_lec);
															vote=(Button)findViewById(R.id.vote_lec_btn);
															proj_list_lec.setText(projects[which]);
							            			    	 	
															// The selection is committed and the dialog closed
															// only here, after the details arrived; on failure
															// the dialog stays open and selected_lec keeps its
															// old value.
															selected_lec=which;
															ad_lec.dismiss();
											        		// Both slides cover 500 px in 500 ms: the vote
											        		// button enters from the left (start at -500) and
											        		// the details text from the right (start at +500).
											        		Animation animation_right = new TranslateAnimation(-500,0, 0, 0);
											        		Animation animation_left = new TranslateAnimation(500, 0, 0, 0);
											        		animation_right.setDuration(500);
											        		animation_left.setDuration(500);
											        		vote.startAnimation(animation_right);
											        		Lec_details.startAnimation(animation_left);
											        		
											        		vote.setVisibility(View.VISIBLE);
											        		Lec_details.setVisibility(View.VISIBLE);
							            			    	 	Lec_details.setText(details);
							            			    	 	 myPd_ring.dismiss();
													    
					            				}

											});
			            			    	
					        			} catch (Exception e) {e.printStackTrace();
					        				// Failure path: closes the progress dialog and reports
					        				// the error on the UI thread, leaving every selection
					        				// as it was.
					        				DM_proj_vote.this.runOnUiThread(new Runnable() {
					        					public void run() {
					        						myPd_ring.dismiss();
					        						CommonDialogs.showError(_context,"Project details", "Getting the project details failed");
					        					}
					        				});
					        			}
		            				}

								});
						        backgroundThread.start();
					        }
						  }).setTitle("Choose Project").create();

				         // The poster dialog only forwards the row index, so a tap and a QR match
				         // go through the same onClick_poster_vote path.
				         ad_post = new AlertDialog.Builder(DM_proj_vote.this)
				            .setSingleChoiceItems(poster, selected_poster,
				            new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog_post, final int which) {
				                	DM_proj_vote.this.onClick_poster_vote(which);
				                }
				        }).setTitle("Choose Poster").create();
						
						// Closes the loading dialog from onCreate once both choice dialogs exist.
						DM_proj_vote.this.myPd_ring.dismiss();
 				}
        });		            	
         
        }
         });
    backgroundThread.start();
}    
  @SuppressWarnings("unused")
  public void onClick_poster_vote(final int which){
          	myPd_ring=CommonDialogs.showProgress(_context, "Please Wait","Getting Data");
          	myPd_ring.show();
  	        // Fetch the details of the selected poster in the background
  	        Thread backgroundThread = new Thread(new Runnable() {
  	        	String details=null;
					
  				public void run() {				    					
      				 try {
      					 	JSONArray json_project_details = JSONRequest.create(UserController.getCurrentUser().getToken()).executeGet("https://vote-server.example/api/SearchProject/GetAllDetails/?pid="+poster_number[which]);

    			            String Advisors1= json_project_details.getJSONObject(0).getString("Advisor1").toString();
  						String Advisors2= json_project_details.getJSONObject(0).getString("Advisor2").toString();
  						String Advisors3= json_project_details.getJSONObject(0).getString("Advisor3").toString();
  						if(!Advisors2.equals("null"))
  							Advisors1+=", "+ Advisors2;
  						if(!Advisors3.equals("null"))
    						Advisors1+=", "+ Advisors3;


  						String Student1= json_project_details.getJSONObject(0).getString("Student1").toString();
  						String Student2= json_project_details.getJSONObject(0).getString("Student2").toString();
  						if(!Student2.equals("null"))
  							Student1+=", "+ Student2;
  						details="Advisors : "+Advisors1
    								+"\n\nStudents : "+Student1;
      					 
      					 DM_proj_vote.this.runOnUiThread(new Runnable() {

									public void run() {
										pos_details=(TextView)findViewById(R.id.pos_details);
										proj_list_post=(Button)findViewById(R.id.proj_list_pos);
										vote=(Button)findViewById(R.id.vote_pos_btn);
										proj_list_post.setText(poster[which]);
		            			    	 	
										// selected_poster changes only on success, and
										// onClickPosterVote later reads it to pick the poster id.
										selected_poster=which;
										ad_post.dismiss();
						        		Animation animation_right = new TranslateAnimation(-500,0, 0, 0);
						        		Animation animation_left = new TranslateAnimation(500, 0, 0, 0);
						        		animation_right.setDuration(500);
						        		animation_left.setDuration(500);
						        		// Mirrors the lecture animations: here the vote button
						        		// comes from the right and the details text from the left.
						        		vote.startAnimation(animation_left);
						        		pos_details.startAnimation(animation_right);
						        		
						        		vote.setVisibility(View.VISIBLE);
						        		pos_details.setVisibility(View.VISIBLE);
		            			    	 	pos_details.setText(details);
		            			    	 	myPd_ring.dismiss();
								    
				            				}

						});
              			    	
      			} catch (Exception e) {e.printStackTrace();
      				DM_proj_vote.this.runOnUiThread(new Runnable() {
      					public void run() {
      						myPd_ring.dismiss();
      						CommonDialogs.showError(_context,"Project details", "Getting the project details failed");
      					}
      				});
      			}
			}
  	         
          });
          backgroundThread.start();
	        }
  @Override
  protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
     super.onActivityResult( requestCode, resultCode, data );
     // Request code 2 is the one onClickScanQR passes to startActivityForResult.
     if( requestCode == 2 ) {               
        int barcode=-1;
        // If data is null the call throws, the exception is swallowed and barcode keeps -1.
        try{
           barcode = data.getIntExtra("barcode", -1 );
        }catch (Exception e) {}

        Calendar cal = Calendar.getInstance();
        int thisYear= cal.get(Calendar.YEAR);
        
        // Poster ids have the form p-<year>-0<barcode>
        String poster_num_QR="p"+"-"+thisYear+"-0"+barcode;
        Log.i("posters_number", "len : "+poster_number.length);
        // Linear search over the poster ids. The first exact match opens that poster's details and
        // returns; with no match nothing happens.
        for(int i =0; i< poster_number.length;i++)
        {
        	if(poster_number[i].equals(poster_num_QR))
        	{
        		onClick_poster_vote(i);
        		return;
        	}
        }
     }
  
 }
  
  /**
   * Posts a vote for projects_number[selected_lec] and shows success only when the response text
   * is exactly ["OK"]. Any other text, including an unexpected JSON body, shows the failure
   * dialog.
   */
  public void onClickLecVote(View v){
	  final ProgressDialog prgSendingRequest_post = CommonDialogs.showProgress(_context,"Please wait","Sending the request");
      prgSendingRequest_post.show();
      
      Thread backgroundThread = new Thread(new Runnable() {

              public void run() {
                      try {
                              JSONArray jsonArray_CS =  JSONRequest.create(UserController.getCurrentUser().getToken())
                              		.executePost("https://vote-server.example/api/vote/VoteProject/"+projects_number[selected_lec]);
                              Log.i("jsonArray_CS", "val = "+jsonArray_CS);
                              final String respon=String.valueOf(jsonArray_CS); // a failed request (null) counts as a failed vote
                              DM_proj_vote.this.runOnUiThread(new Runnable() {

                                      public void run() {
                                              prgSendingRequest_post.dismiss();
                                              if(respon.equals("[\"OK\"]")) {
                                            	  CommonDialogs.showSuccess(_context,"Vote status", "Your vote has been submitted");
                                              }
                                              else
                                              {
                                            	  CommonDialogs.showError(_context,"Vote status", "Your vote  submition faild");
                                              }
                                      }
                              });

                      } catch (Exception e) {Log.e("project vote", e.toString());
                      }
              }
      });



      backgroundThread.start();
  }
  /**
   * Same as onClickLecVote, but posts poster_number[selected_poster] to the poster vote endpoint.
   */
  public void onClickPosterVote(View v){
	  final ProgressDialog prgSendingRequest_post = CommonDialogs.showProgress(_context,"Please wait","Sending the request");
      prgSendingRequest_post.show();
      
      Thread backgroundThread = new Thread(new Runnable() {

              public void run() {
                      try {
                              JSONArray jsonArray_CS =  JSONRequest.create(UserController.getCurrentUser().getToken())
                              		.executePost("https://vote-server.example/api/vote/Voteposter/"+poster_number[selected_poster]);
                              Log.i("jsonArray_CS", "val = "+jsonArray_CS);
                              final String respon=String.valueOf(jsonArray_CS); // a failed request (null) counts as a failed vote
                              DM_proj_vote.this.runOnUiThread(new Runnable() {

                                      public void run() {
                                              prgSendingRequest_post.dismiss();
                                              if(respon.equals("[\"OK\"]")) {
                                            	  CommonDialogs.showSuccess(_context,"Vote status", "Your vote has been submitted");
                                              }
                                              else
                                              {
                                            	  CommonDialogs.showError(_context,"Vote status", "Your vote  submition faild");
                                              }
                                      }
                              });

                      } catch (Exception e) {Log.e("poster vote", e.toString());
                      }
              }
      });



      backgroundThread.start();
  }
  
  
  /**
   * An empty projects_number, whether the user has no sessions or the download failed, shows a
   * toast instead of the dialog. Otherwise the list scrolls to the current choice before the
   * dialog opens.
   */
  public void onClickprojlist(View v){
	  if(projects_number.length!=0)
	  {
	  Log.i("projects_number.length", "projects_number.length = ");	
	  ad_lec.getListView().setSelection(selected_lec);
	  ad_lec.show();
	  }
	  else
		  Toast.makeText(_context,"You can't vote for lecture because you are not registered to sessions ", Toast.LENGTH_SHORT).show();
  }
  /**
   * After getPosters, poster is never null because a failure leaves empty arrays, so this dialog
   * opens even with no entries.
   */
  public void onClickprojlist_post(View v){
	  		
	  	  ad_post.getListView().setSelection(selected_poster);
	  	  ad_post.show();
	 }
  /**
   * The scan result comes back through onActivityResult under request code 2; errors while
   * starting the scan are swallowed.
   */
  public void onClickScanQR(View v){
	  try{
			Intent i = new Intent(_context,ScanQR.class);
			startActivityForResult(i,2);
		}catch (Throwable e) {}
  }
  /**
   * Builds the lecture list from up to two sessions the user is registered in, fetching each
   * session's projects and concatenating them. If any step throws, the error is logged and the
   * arrays keep their earlier values.
   */
  private void getProjects()
    {
  	    try{
  	    	  JSONArray jsonArray_CS = JSONRequest.create(UserController.getCurrentUser().getToken()).executeGet("https://vote-server.example/api/mysession");       		 
  	    	  int Curr_Session_1 = jsonArray_CS.getJSONObject(0).getInt("Number");
  	    	  int Curr_Session_2 = jsonArray_CS.length() > 1 ? jsonArray_CS.getJSONObject(1).getInt("Number") : 0; // 0: registered in one session only
  	    	  JSONArray jsonArray_proj_1 = JSONRequest.create(UserController.getCurrentUser().getToken()).executeGet("https://vote-server.example/api/sessions/"+Curr_Session_1);
  	    	  // A second session number of 0 skips the second request and uses an empty array, so
  	    	  // the concatenation below works the same for one session or two.
  	    	  JSONArray jsonArray_proj_2 = Curr_Session_2 == 0 ? new JSONArray() : JSONRequest.create(UserController.getCurrentUser().getToken()).executeGet("https://vote-server.example/api/sessions/"+Curr_Session_2);   
    		 
    		  // Combined length: with 3 projects in the first session and 2 in the second, both
    		  // arrays have 5 slots, and the second session's projects land at indexes 3 and 4.
    		  projects=new String[jsonArray_proj_1.length()+jsonArray_proj_2.length()];
    		  projects_number=new String[jsonArray_proj_1.length()+jsonArray_proj_2.length()];
    		  Log.i("jsonArray_proj_1.length()", "Len = "+jsonArray_proj_1.length());
    		  Log.i("jsonArray_proj_2.length()", "Len = "+jsonArray_proj_2.length());
    		  for(int i=0;i<jsonArray_proj_1.length();i++)
    		  {
    			  // The dialog row shows the name with the id on a second line, while the id alone
    			  // goes to projects_number for the requests.
    			  projects[i]=jsonArray_proj_1.getJSONObject(i).getString("Name")+
       	    			           "\n( "+jsonArray_proj_1.getJSONObject(i).getString("Id")+" )";
    			  projects_number[i]=jsonArray_proj_1.getJSONObject(i).getString("Id");
    		  }
    		  for(int i=0;i<jsonArray_proj_2.length();i++)
    		  {
    			  projects[i+jsonArray_proj_1.length()]=jsonArray_proj_2.getJSONObject(i).getString("Name")+
			           "\n( "+jsonArray_proj_2.getJSONObject(i).getString("Id")+" )";
    			  projects_number[i+jsonArray_proj_1.length()]=jsonArray_proj_2.getJSONObject(i).getString("Id");
    		  }
  	    }catch (Throwable e) {Log.e("get_Project_4_Vote", e.toString());}
    }
  /**
   * Fills the poster arrays from the list of all available projects, using the same "Name\n( Id )"
   * display format and a parallel id array.
   */
  private void getPosters()
    {
    	try{
     		  JSONArray jsonArray_CS = JSONRequest.create(UserController.getCurrentUser().getToken()).executeGet("https://vote-server.example/api/Vote/AllAvailableProjects");
    		  poster=new String[jsonArray_CS.length()];
    		  poster_number=new String[jsonArray_CS.length()];
    		  for(int i=0;i<jsonArray_CS.length();i++)
    		  {
    			  poster[i]=jsonArray_CS.getJSONObject(i).getString("Name")+
    			           "\n( "+jsonArray_CS.getJSONObject(i).getString("Id")+" )";
    			  poster_number[i]=jsonArray_CS.getJSONObject(i).getString("Id");
    		  }
          } catch (Throwable e) {Log.e("get_Poster_4_Vote", e.toString());
        	  poster=new String[0]; // no posters rather than null or half-built lists
        	  poster_number=new String[0];
          }
    }
    
  /**
   * Reselecting the current tab does nothing; the pager is already on that page.
   */
  public void onTabReselected(android.app.ActionBar.Tab tab, android.app.FragmentTransaction ft) {
}
    @Override
public void onTabSelected(android.app.ActionBar.Tab tab, android.app.FragmentTransaction ft) {
   // Tab positions map straight to pager pages, which completes the two-way link with
   // onPageSelected.
   viewPager.setCurrentItem(tab.getPosition());
}

@Override
public void onTabUnselected(android.app.ActionBar.Tab tab, android.app.FragmentTransaction ft)   {
}

}
