package com.zalnevo.predictor.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.activity.AppActivity;
import com.zalnevo.predictor.util.VersionInfo;

/**
 * Settings screen opened from the home settings icon and the features tab: shows the app version
 * and goes back on its back icon.
 */
public class SetUpA extends AppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);

        TextView versionText = (TextView) findViewById(R.id.setup_version);
        versionText.setText(getString(R.string.setup_version, VersionInfo.getVersionName()));

        findViewById(R.id.setup_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
