/*
 * Fragment that shows a fixed page from layout c5. On every resume, when PhoneInfoUtil.isTaiwan()
 * is true, it swaps the background of the lo LinearLayout for drawable qc.
 */
package com.zalnevo.predictor.svip.svipC;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.util.PhoneInfoUtil;

public class SvipPageThreeFragment extends Fragment {
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the root's XML layout attributes are ignored; rootView is
        // kept for onResume.
        rootView = inflater.inflate(R.layout.c5, null);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PhoneInfoUtil.isTaiwan()) {
            ((LinearLayout) rootView.findViewById(R.id.lo))
                    .setBackground(getResources().getDrawable(R.drawable.qc));
        }
    }
}
