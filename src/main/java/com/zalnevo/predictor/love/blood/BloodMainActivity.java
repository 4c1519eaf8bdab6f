/*
 * Two-step blood type matcher: the user picks a type for the first person, then for the second,
 * tapping either selector to switch which person is being edited. When both are chosen, the score
 * and remark for the pair are looked up in a 16-entry table loaded from a string array. For each
 * person the best-scoring partner type is also found. All of this is sent to BloodResultActivity,
 * and if that screen returns the flag 1, the choices are cleared for a new round.
 */
package com.zalnevo.predictor.love.blood;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.activity.BaseActivity;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.logging.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class BloodMainActivity extends BaseActivity implements View.OnClickListener {
	private static String TAG = "BloodMainActivity";
	private static String RESULT_KEY = "request_result";
	/**
	 * Drawables for types 0..3, in the same order as typeNames; the click handler passes an entry
	 * and its index together to selectType.
	 */
	private static final int[] typeIcons = { R.drawable.mh, R.drawable.mj,
			R.drawable.mi, R.drawable.mp };
	private static final int[] typeNames = { R.string.jr, R.string.jt,
			R.string.js, R.string.ju,
	};
	/**
	 * Entry 0 marks the first person's selector as filled and entry 1 marks the second's; they are
	 * used only while the other person is the active step.
	 */
	private static final int[] selectedIcons = { R.drawable.ml,
			R.drawable.mk, };
	/**
	 * Which person the next type tap applies to: 1 is the first person, and any other value is
	 * treated as the second person.
	 */
	private int step = 1;
	private ImageView firstPersonSelector;
	private ImageView secondPersonSelector;
	private ImageView firstSelectedIcon;
	private ImageView secondSelectedIcon;
	private ImageView firstStepIcon;
	private ImageView secondStepIcon;
	private TextView firstTypeLabel;
	private TextView secondTypeLabel;
	private boolean firstChosen;
	private boolean secondChosen;
	private int firstTypeIndex;
	private int secondTypeIndex;
	/**
	 * Filled once in onCreate with 16 entries, in row-major order by first type and then second
	 * type.
	 */
	private List<BloodMatch> matches = new ArrayList<BloodMatch>();
	private int matchScore;
	private String matchRemark;
	private int firstBestType;
	private int secondBestType;
	private boolean pendingRefresh = false;
	private TextView titleView;
	private ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must precede bindListeners and reset, since both dereference the view fields
		// it assigns.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dm);
		initViews();
		bindListeners();
		reset();
		loadMatchTable();
	}

	public void initViews() {
		firstPersonSelector = (ImageView) findViewById(R.id.c4);
		secondPersonSelector = (ImageView) findViewById(R.id.cw);
		firstSelectedIcon = (ImageView) findViewById(R.id.c3);
		secondSelectedIcon = (ImageView) findViewById(R.id.cv);
		firstStepIcon = (ImageView) findViewById(R.id.c9);
		secondStepIcon = (ImageView) findViewById(R.id.d0);
		firstTypeLabel = (TextView) findViewById(R.id.c7);
		secondTypeLabel = (TextView) findViewById(R.id.cy);
		titleView = (TextView) findViewById(R.id.h3);
		titleView.setText(getResources().getString(R.string.kx));
		backButton = (ImageView) findViewById(R.id.h1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (pendingRefresh) {
			reset();
			pendingRefresh = false;
		}
	}

	/**
	 * Restores step 1, clears both choices and labels, and redraws the selectors; indices go back
	 * to 0 but are only read after a new choice sets them.
	 */
	public void reset() {
		step = 1;
		firstChosen = false;
		secondChosen = false;
		firstTypeIndex = 0;
		secondTypeIndex = 0;
		firstSelectedIcon.setBackground(getResources().getDrawable(R.drawable.g_));
		secondSelectedIcon.setBackground(getResources().getDrawable(R.drawable.g_));
		firstTypeLabel.setText("");
		secondTypeLabel.setText("");
		updateStepView();
	}

	public void updateStepView() {
		// The active person's selector gets the j9 background; the inactive one shows its filled
		// icon if chosen, otherwise j_.
		if (step == 1) {
			firstStepIcon.setVisibility(View.VISIBLE);
			secondStepIcon.setVisibility(View.GONE);
			if (secondChosen) {
				secondPersonSelector.setBackground(getResources().getDrawable(selectedIcons[1]));
			} else {
				secondPersonSelector.setBackground(getResources().getDrawable(R.drawable.j_));
			}
			firstPersonSelector.setBackground(getResources().getDrawable(R.drawable.j9));
			if (firstChosen) {

			}
		} else {
			firstStepIcon.setVisibility(View.GONE);
			secondStepIcon.setVisibility(View.VISIBLE);
			if (firstChosen) {
				firstPersonSelector.setBackground(getResources().getDrawable(selectedIcons[0]));
			} else {
				firstPersonSelector.setBackground(getResources().getDrawable(R.drawable.j_));
			}
			secondPersonSelector.setBackground(getResources().getDrawable(R.drawable.j9));
			if (secondChosen) {

			}
		}
	}

	/**
	 * The index parameter is a drawable id and type is a table index 0..3. A pick moves the step
	 * to the other person only while that person is still unchosen. For example, picking a type
	 * for person 1 with person 2 empty switches to step 2, and if both are already set, the step
	 * stays put and the result opens at once with the changed type.
	 */
	public void selectType(int index, int type) {
		if (step == 1) {
			firstSelectedIcon.setBackground(getResources().getDrawable(index));
			firstChosen = true;
			firstTypeIndex = type;
			if (!secondChosen) {
				step = 2;
				updateStepView();
			}

			firstTypeLabel.setText(typeNames[firstTypeIndex]);
		} else {
			secondSelectedIcon.setBackground(getResources().getDrawable(index));
			secondChosen = true;
			secondTypeIndex = type;
			if (!firstChosen) {
				step = 1;
				updateStepView();
			}
			secondTypeLabel.setText(typeNames[secondTypeIndex]);
		}
		// Both labels are rewritten here because the earlier branch set only one of them.
		if (firstChosen && secondChosen) {
			firstTypeLabel.setText(typeNames[firstTypeIndex]);
			secondTypeLabel.setText(typeNames[secondTypeIndex]);
			EventTracker.trackEvent("love_blood_click_over");
			showResult();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.c4:
			if (step != 1) {
				step = 1;
				updateStepView();
			}
			break;
		case R.id.cw:
			if (step != 2) {
				step = 2;
				updateStepView();
			}
			break;
		// Indices 0, 1, 2 and 3 correspond to the tracking labels A, B, AB and O.
		case R.id.bz:
			AppLogger.error(TAG, "A");
			selectType(typeIcons[0], 0);
			EventTracker.trackEvent("love_blood_click_type", "A");
			break;
		case R.id.c1:
			AppLogger.error(TAG, "B");
			selectType(typeIcons[1], 1);
			EventTracker.trackEvent("love_blood_click_type", "B");
			break;
		case R.id.c0:
			AppLogger.error(TAG, "AB");
			selectType(typeIcons[2], 2);
			EventTracker.trackEvent("love_blood_click_type", "AB");
			break;
		case R.id.c2:
			AppLogger.error(TAG, "O");
			selectType(typeIcons[3], 3);
			EventTracker.trackEvent("love_blood_click_type", "O");
			break;
		case R.id.h1:
			finish();
			break;
		}
	}

	public void bindListeners() {
		firstPersonSelector.setOnClickListener(this);
		secondPersonSelector.setOnClickListener(this);
		backButton.setOnClickListener(this);
		findViewById(R.id.bz).setOnClickListener(this);
		findViewById(R.id.c0).setOnClickListener(this);
		findViewById(R.id.c1).setOnClickListener(this);
		findViewById(R.id.c2).setOnClickListener(this);
	}

	/**
	 * Each entry's first two characters are parsed as the integer score, so they must be digits.
	 * The remark is everything after the first comma, or from character 3 on when there is no
	 * comma. For example, a hypothetical entry "75,text" yields score 75 and remark "text". The
	 * array needs at least 16 entries, or the loop throws.
	 */
	public void loadMatchTable() {
		String[] allString = getResources().getStringArray(R.array.c);
		int allIndex = 0;
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				String now = allString[allIndex];
				int commaIndex = now.indexOf(",");
				String type = now.substring(0, 2);
				String str = "";
				if (commaIndex == -1) {
					str = now.substring(3, now.length());
				} else {
					str = now.substring(commaIndex + 1, now.length());
				}
				BloodMatch bloodMatch = new BloodMatch(i, j,
						Integer.valueOf(type), str);
				matches.add(bloodMatch);
				allIndex++;
			}
		}

	}

	public void showResult() {
		// Finds the exact pair; if no entry matched, matchScore and matchRemark keep their values
		// from the previous round.
		for (int i = 0; i < matches.size(); i++) {
			BloodMatch match = matches.get(i);
			if (firstTypeIndex == match.getFirstType()
					&& secondTypeIndex == match.getSecondType()) {
				matchScore = match.getScore();
				matchRemark = match.getRemark();
			}
		}

		AppLogger.debug(TAG, "匹配分数" + matchScore);
		AppLogger.debug(TAG, "匹配文字" + matchRemark);
		int bestScore = 0;
		for (int i = 0; i < matches.size(); i++) {
			BloodMatch match = matches.get(i);
			if (firstTypeIndex == match.getFirstType()) {
				// Using >= means ties go to the later second type: for row scores 80, 90, 90 and
				// 70, firstBestType becomes 2.
				if (match.getScore() >= bestScore) {
					firstBestType = match.getSecondType();
					bestScore = match.getScore();
				}
			}
		}

		AppLogger.debug(TAG, "第一个血型最匹配的血型" + firstBestType);
		AppLogger.debug(TAG, "第一个血型最匹配的血型的分数" + bestScore);

		bestScore = 0;
		// This searches the column of the second type for the first type that scores highest with
		// it; ties again go to the higher index.
		for (int i = 0; i < matches.size(); i++) {
			BloodMatch match = matches.get(i);
			if (secondTypeIndex == match.getSecondType()) {
				if (match.getScore() >= bestScore) {
					secondBestType = match.getFirstType();
					bestScore = match.getScore();
				}
			}
		}

		AppLogger.debug(TAG, "第二个血型最匹配的血型" + secondBestType);
		AppLogger.debug(TAG, "第二个血型最匹配的血型的分数" + bestScore);

		Intent intent = new Intent(this, BloodResultActivity.class);
		intent.putExtra("result_score", String.valueOf(matchScore));
		intent.putExtra("result_remark", matchRemark);
		intent.putExtra("firstId", firstTypeIndex);
		intent.putExtra("secondId", secondTypeIndex);
		intent.putExtra("firstId_best", firstBestType);
		intent.putExtra("secondId_best", secondBestType);
		// Request code 1 is what onActivityResult checks to decide whether to reset.
		startActivityForResult(intent, 1);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or plain back return usually carries no data, so the choices survive and a
		// new tap reopens the result directly.
		if (requestCode == 1 && data != null) {
			int result = data.getIntExtra(RESULT_KEY, 0);
			if (result == 1) {
				reset();
			}
		}
	}
}
