/*
 * Entry screen for the palm readings. It loads the reading list from PalmOptions once in onCreate.
 * When one of the four reading controls is tapped, it opens PrePalmContentA with that reading's
 * index and the whole list.
 */
package com.zalnevo.predictor.palm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ghost.sibyl.R;

import java.util.ArrayList;

public class PrePalmHandA extends com.zalnevo.predictor.activity.BaseActivity implements View.OnClickListener {

    private static final String logTag = PrePalmHandA.class.getSimpleName();
    ArrayList<PalmHand> hands;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b7);

        com.zalnevo.predictor.analytics.EventTracker.trackEvent("dh_hand_main_enter");
        findViewById(R.id.q1).setOnClickListener(this);
        findViewById(R.id.je).setOnClickListener(this);
        findViewById(R.id.j9).setOnClickListener(this);
        findViewById(R.id.j_).setOnClickListener(this);
        findViewById(R.id.j8).setOnClickListener(this);
        // The list is loaded once here and reused for every launch below.
        hands = PalmOptions.getOptions();
    }

    @Override
    public void onClick(View v) {
        // 返回上一页
        if (v.getId() == R.id.q1) {
            finish();
            return;
        }

        Intent intent = new Intent(this, PrePalmContentA.class);
        int postion = 0;
        if (v.getId() == R.id.je) { // LIFE
            postion = 0;

        } else if (v.getId() == R.id.j9) { //WISDOM
            postion = 1;

        } else if (v.getId() == R.id.j_) { // FEELING
            postion = 2;

        } else if (v.getId() == R.id.j8) { //FATE
            postion = 3;

        }
        // These extra keys must match the ones PrePalmContentA reads in onCreate. The indices 0 to
        // 3 follow the life, wisdom, feeling, fate order used there.
        intent.putExtra("all_selected_position", postion);
        intent.putExtra("all_hand_list", hands);
        startActivity(intent);
    }
}
