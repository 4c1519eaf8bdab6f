package com.zalnevo.predictor.svip.svipC;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.h;
import androidx.fragment.app.k;

import java.util.List;

/**
 * Pages come straight from the given list, which is stored without copying.
 */
public class SvipPagerAdapter extends k {
	private List<Fragment> pages;

	public SvipPagerAdapter(h fm,
							List<Fragment> fragments) {
		super(fm);
		pages = fragments;
	}

	@Override
	public Fragment a(int position) {
		// position must be within the list's bounds.
		return pages.get(position);
	}

	@Override
	public int b() {
		return pages.size();
	}

}
