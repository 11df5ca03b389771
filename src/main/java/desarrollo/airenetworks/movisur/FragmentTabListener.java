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
		ft.add(R.id.container, fragment);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		ft.remove(fragment);
	}

	// MainActivity reselects the summary after a month pick, so its view is built again.
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		ft.detach(fragment);
		ft.attach(fragment);
	}
}
