/*
 * Supplies a caller-built list of fragments to a pager, one page per entry, in list order.
 */
package com.zalnevo.predictor.svip.svipC;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class SvipPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> pages;

	public SvipPagerAdapter(FragmentManager fm,
							List<Fragment> fragments) {
		super(fm);
		// The list is stored as given, not copied.
		pages = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// Position must lie in 0..size-1; List.get throws IndexOutOfBoundsException otherwise.
		return pages.get(position);
	}

	@Override
	public int getCount() {
		return pages.size();
	}

}
