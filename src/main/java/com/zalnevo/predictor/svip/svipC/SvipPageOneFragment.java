/*
 * Fragment that shows a fixed page from layout c4. On every resume, when PhoneInfoUtil.isTaiwan()
 * holds, it swaps the background of the ln LinearLayout for drawable lr.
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

public class SvipPageOneFragment extends Fragment {
    private View rootView;

    public SvipPageOneFragment() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the root's XML layout attributes are ignored; onResume
        // relies on rootView being set here first.
        rootView = inflater.inflate(R.layout.c4, null);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PhoneInfoUtil.isTaiwan()) {
            ((LinearLayout) rootView.findViewById(R.id.ln))
                    .setBackground(getResources().getDrawable(R.drawable.lr));
        }
    }
}
