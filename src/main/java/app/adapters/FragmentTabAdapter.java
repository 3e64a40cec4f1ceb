/*
 * Supplies a fragment pager with pages and tab titles kept in two lists, in the order addFragment
 * is called.
 */
package app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {
	private final List<Fragment> fragments = new ArrayList<>();
	private final List<String> titles = new ArrayList<>();

	public FragmentTabAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * A fragment already in the list is not added again, while its title is appended on every
	 * call.
	 */
	public void addFragment(Fragment fragment, String title) {
		if(!fragments.contains(fragment)) {
			fragments.add(fragment);
		}
		titles.add(title);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
}
