/*
 * Supplies the fourth of the four pages that svipActivityTW puts in its pager, inflating a fixed
 * layout without a parent so the pager attaches it.
 */
package com.zalnevo.predictor.svip.svipTW;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ghost.sibyl.R;

public class SvipFourthPageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cb, null);
    }
}
