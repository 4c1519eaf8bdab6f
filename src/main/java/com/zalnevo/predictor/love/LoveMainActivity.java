/*
 * Entry screen of the love section. It shows a titled layout and logs an entry event, and it is
 * the click handler for four views: three of them log a named event and open the blood, zodiac or
 * constellation matching screen, and the fourth closes this screen.
 */
package com.zalnevo.predictor.love;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.activity.AppActivity;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.love.blood.BloodMainActivity;
import com.zalnevo.predictor.love.constellation.LoveMatchingActivity;
import com.zalnevo.predictor.love.zodiac.ZodiacMainActivity;

public class LoveMainActivity extends AppActivity implements View.OnClickListener {

	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must run before bindClickListeners and the title lookup, because
		// findViewById only finds views once the layout is inflated.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dy);
		bindClickListeners();
		titleView = (TextView) findViewById(R.id.h3);
		titleView.setText(getResources().getString(R.string.ku));
		EventTracker.trackEvent("love_main_enter");
	}

	public void bindClickListeners() {
		findViewById(R.id.qw).setOnClickListener(this);
		findViewById(R.id.qs).setOnClickListener(this);
		findViewById(R.id.qt).setOnClickListener(this);
		findViewById(R.id.h1).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qs:
			EventTracker.trackEvent("love_click_blood");
			startActivity(new Intent(this, BloodMainActivity.class));
			break;
		case R.id.qt:
			EventTracker.trackEvent("love_click_zodiac");
			startActivity(new Intent(this, ZodiacMainActivity.class));
			break;
		case R.id.qw:
			EventTracker.trackEvent("love_click_constellation");
			startActivity(new Intent(this, LoveMatchingActivity.class));
			break;
		case R.id.h1:
			finish();
			break;
		}
	}

}
