/*
 * Fragment that inflates the dm_proj_vote_lec_activity layout without attaching it, so the
 * fragment manager adds the returned view itself.
 */
package bgu.final_project;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DM_proj_vote_lec extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dm_proj_vote_lec_activity, container, false);
    }
}
