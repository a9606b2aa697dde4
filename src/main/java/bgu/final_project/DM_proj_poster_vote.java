/*
 * Shows the poster-vote screen by inflating dm_proj_poster_vote_activity, passing false so the
 * fragment framework attaches the view itself.
 */
package bgu.final_project;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DM_proj_poster_vote extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.dm_proj_poster_vote_activity, container, false);
	}
	
	
	
}
