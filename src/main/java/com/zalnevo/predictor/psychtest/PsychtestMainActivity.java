package com.zalnevo.predictor.psychtest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.activity.BaseActivity;

import java.util.ArrayList;

/**
 * Test picker. It passes the whole test list plus the chosen index, so the content screen can go
 * on to the following tests.
 */
public class PsychtestMainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ArrayList<PsychtestSection> sections;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psychtest_main);

        ((TextView) findViewById(R.id.psychtest_title)).setText(R.string.psychtest_title);
        findViewById(R.id.psychtest_back).setOnClickListener(this);

        sections = PsychtestDataProvider.loadCategories();
        ArrayList<String> titles = new ArrayList<>();
        for (PsychtestSection section : sections) {
            titles.add(section.getTitle());
        }
        // Each row reuses the option row layout, so the list looks like the question screen.
        ListView listView = findViewById(R.id.psychtest_list);
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.e1, R.id.w7, titles));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.psychtest_back) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, PsychtestContentActivity.class);
        intent.putExtra("all_selected_position", position);
        intent.putExtra("all_section_list", sections);
        startActivity(intent);
    }
}
