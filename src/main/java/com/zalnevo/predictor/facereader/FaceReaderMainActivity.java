/*
 * Entry screen for face reading: it builds the category pages once, and each of four category
 * buttons opens the content activity with the whole page list and the chosen category index.
 */
package com.zalnevo.predictor.facereader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.activity.BaseActivity;
import com.zalnevo.predictor.analytics.EventTracker;

import java.util.ArrayList;

public class FaceReaderMainActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "FaceReaderMainActivity";

    ArrayList<FaceReadPage> faceReadPages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.az);

        EventTracker.track("dh_face_reader_main_enter");

        findViewById(R.id.or).setOnClickListener(this);
        findViewById(R.id.i4).setOnClickListener(this);
        findViewById(R.id.i7).setOnClickListener(this);
        findViewById(R.id.i6).setOnClickListener(this);
        findViewById(R.id.i5).setOnClickListener(this);

        // Built once per activity, and the same list is sent as a serializable extra with every
        // launch.
        faceReadPages = FaceReadingContent.buildFaceScanItems();
    }

    @Override
    public void onClick(View v) {
        // The or view closes this screen, and the other registered views open the content
        // activity. Views i4, i7, i6 and i5 map to positions 0, 1, 2 and 3, which the content
        // activity labels as eyes, nose, mouth and face in its events.
        if(v.getId() == R.id.or){
            this.finish();
        }else{
            Intent intent = new Intent(this, FaceReaderContentActivity.class);
            int position = 0;
            if (v.getId() == R.id.i4){
                position = 0;
            }else if (v.getId() == R.id.i7){
                position = 1;
            }else if (v.getId() == R.id.i6){
                position = 2;
            }else if (v.getId() == R.id.i5){
                position = 3;
            }
            intent.putExtra("all_selected_position", position);
            intent.putExtra("all_face_read_list", faceReadPages);
            startActivity(intent);
        }
    }
}
