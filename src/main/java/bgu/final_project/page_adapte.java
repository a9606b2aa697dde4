/*
 * Supplies the pager's fragments. getItem builds a new fragment on each call, and any position
 * other than 0 gets the poster fragment. getCount keeps the pager to positions 0 and 1.
 */
package bgu.final_project;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The vote screen's two tabs: lectures on page 0, posters on page 1.
 */
public class page_adapte extends FragmentPagerAdapter {

	public page_adapte(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		if (position == 0)
			return new DM_proj_vote_lec();
		return new DM_proj_poster_vote();
	}

	@Override
	public int getCount() {
		return 2;
	}
}
