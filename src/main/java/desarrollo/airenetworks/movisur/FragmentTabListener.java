/*
 * Holds one fragment for the listener's whole life and only queues steps on the transaction the
 * action bar passes in, which the action bar commits once the callback returns; reselection is the
 * one case that also commits a transaction of its own.
 */
package desarrollo.airenetworks.movisur;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;

/**
 * Tab listener holding one tab's fragment: selecting the tab puts the fragment into
 * activity_main's container, unselecting takes it out, and reselecting builds its view again.
 */
public class FragmentTabListener implements ActionBar.TabListener {

	private Fragment fragment;

	public FragmentTabListener(Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// The fragment builds its view when ft is committed, so a newly selected tab shows what
		// IONConf holds at that moment.
		ft.add(R.id.container, fragment);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		ft.remove(fragment);
	}

	// MainActivity reselects the summary after a month pick, so its view is built again: the
	// fragment is taken out at once (within ft the two steps would cancel out) and put back by ft.
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		fragment.getFragmentManager().beginTransaction().detach(fragment).commitNow();
		ft.attach(fragment);
	}
}
