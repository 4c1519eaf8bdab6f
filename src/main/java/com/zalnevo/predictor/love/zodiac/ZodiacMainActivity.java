/*
 * Lets the user pick two signs, one per panel, from twelve sign buttons, then opens
 * ZodiacResultActivity with the pair's score, remark and best partners. Taps on panels and sign
 * buttons all arrive in onClick, which either switches currentPanel or passes a sign index to
 * onZodiacSelected. That method fills the active panel, moves focus to the other panel while it is
 * still empty, and calls showResult once both are filled. showResult reads the 144-entry table
 * that loadMatches builds in onCreate, and a returned result carrying request_result equal to 1
 * clears both panels through reset. A separate date dialog shows the sign that signIndexOf derives
 * from a chosen date.
 */
package com.zalnevo.predictor.love.zodiac;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.activity.BaseActivity;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.util.PopupDialogHelper;
import com.zalnevo.predictor.util.DateStringUtil;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ZodiacMainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Background for a filled panel that is not active, indexed by sign index 0 to 11. The same
     * index picks the icon in zodiacIcons and the name in zodiacNameRes, so all three arrays must
     * keep 12 entries in the same order.
     */
    private static final int[] selectedBackgrounds = {R.drawable.g7, R.drawable.g6, R.drawable.g8, R.drawable.g6,
            R.drawable.g7, R.drawable.g9, R.drawable.g7, R.drawable.g9, R.drawable.g8, R.drawable.g9, R.drawable.g8,
            R.drawable.g6};
    private static final int[] zodiacIcons = {R.drawable.n0, R.drawable.nc, R.drawable.nh, R.drawable.ne,
            R.drawable.mw, R.drawable.ng, R.drawable.my, R.drawable.mx, R.drawable.mz, R.drawable.nf, R.drawable.mv,
            R.drawable.nd};
    private static final int[] zodiacNameRes = {R.string.k5, R.string.k2, R.string.k8, R.string.k4, R.string.jy,
            R.string.k7, R.string.k0, R.string.jz, R.string.k1, R.string.k6, R.string.jx, R.string.k3};
    private static String requestResultKey = "request_result";
    /**
     * Which panel receives the next sign: 1 for the first, 2 for the second. It is read by
     * refreshPanels and onZodiacSelected.
     */
    private int currentPanel = 1;
    private ImageView firstPanel;
    private ImageView secondPanel;
    private ImageView firstIcon;
    private ImageView firstIndicator;
    private ImageView secondIcon;
    private ImageView secondIndicator;
    private TextView firstNameText;
    private TextView secondNameText;
    private ImageView backButton;
    private TextView titleText;
    /**
     * Filled once in onCreate with 144 entries in row-major order, so the pair (i, j) sits at
     * position i * 12 + j.
     */
    private List<ZodiacMatch> matches = new ArrayList<>();
    private boolean needsReset = false;
    /**
     * These flags stay true after a pick until reset runs, so once both are true every further
     * sign tap calls showResult again.
     */
    private boolean firstSelected;
    private boolean secondSelected;
    private int firstIndex;
    private int secondIndex;
    private String resultRemark;
    private int resultScore;
    private int firstBest;
    private int secondBest;
    private Activity activity;
    private DatePicker datePicker;
    private Date selectedDate;
    /**
     * Set only after the dialog's first layout pass, so changes made while the picker is being set
     * up are not tracked. It is cleared again after the first tracked change.
     */
    private boolean dateChangeArmed = false;
    /**
     * Dialog images indexed by the 0 to 11 value from signIndexOf.
     */
    private int[] signImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zodiac_main);
        this.activity = this;
        initSignImages();
        loadMatches();
        // findViews must run before initListeners and reset, because both dereference the views it
        // looks up; reset then draws the empty starting state.
        findViews();
        initListeners();
        reset();
    }

    public void refreshPanels() {
        // The active panel gets the j9 background and a visible indicator. The other panel shows
        // its chosen sign's background, or j_ while it is still empty. Example: with panel 1
        // active and secondIndex 5 selected, the second panel shows selectedBackgrounds[5], which
        // is g9.
        if (this.currentPanel == 1) {
            this.firstIndicator.setVisibility(View.VISIBLE);
            this.secondIndicator.setVisibility(View.GONE);
            if (this.secondSelected) {
                this.secondPanel.setBackground(getResources().getDrawable(
                        selectedBackgrounds[this.secondIndex]));
            } else {
                this.secondPanel.setBackground(getResources().getDrawable(R.drawable.j_));
            }
            this.firstPanel.setBackground(
                    getResources().getDrawable(R.drawable.j9));
        } else {
            this.firstIndicator.setVisibility(View.GONE);
            this.secondIndicator.setVisibility(View.VISIBLE);
            if (this.firstSelected) {
                this.firstPanel.setBackground(getResources().getDrawable(
                        selectedBackgrounds[this.firstIndex]));
            } else {
                this.firstPanel.setBackground(getResources().getDrawable(R.drawable.j_));
            }
            this.secondPanel.setBackground(
                    getResources().getDrawable(R.drawable.j9));
        }
    }

    /**
     * resId is the icon from zodiacIcons and index is the matching sign position 0 to 11. Example:
     * with nothing chosen, tapping sign 3 sets firstIndex to 3 and moves focus to panel 2. Tapping
     * sign 7 then sets secondIndex to 7, both flags are true, and showResult runs. If the other
     * panel is already filled, focus stays put, so a later tap replaces this panel's sign.
     */
    public void onZodiacSelected(int resId, int index) {
        if (this.currentPanel == 1) {
            this.firstIcon.setBackground(getResources().getDrawable(resId));
            this.firstSelected = true;
            this.firstIndex = index;
            if (!this.secondSelected) {
                this.currentPanel = 2;
                refreshPanels();
            }
            this.firstNameText.setText(zodiacNameRes[this.firstIndex]);
        } else {
            this.secondIcon.setBackground(getResources().getDrawable(resId));
            this.secondSelected = true;
            this.secondIndex = index;
            if (!this.firstSelected) {
                this.currentPanel = 1;
                refreshPanels();
            }
            this.secondNameText.setText(zodiacNameRes[this.secondIndex]);
        }

        // This is reached on every tap while both flags remain true, so the result screen opens
        // again until reset clears them.
        if (this.firstSelected && this.secondSelected) {
            this.firstNameText.setText(zodiacNameRes[this.firstIndex]);
            this.secondNameText.setText(zodiacNameRes[this.secondIndex]);
            EventTracker.trackEvent("love_zodiac_click_over");
            showResult();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.needsReset) {
            reset();
            this.needsReset = false;
        }
    }

    /**
     * Returns to panel 1 with both signs cleared and the g_ placeholder icons. The indexes fall
     * back to 0, but they are ignored until the selected flags are true again.
     */
    public void reset() {
        this.currentPanel = 1;
        this.firstSelected = false;
        this.secondSelected = false;
        this.firstIndex = 0;
        this.secondIndex = 0;
        this.firstIcon.setBackground(getResources().getDrawable(R.drawable.g_));
        this.secondIcon.setBackground(getResources().getDrawable(R.drawable.g_));
        this.firstNameText.setText("");
        this.secondNameText.setText("");
        refreshPanels();
    }

    /**
     * Every control routes to onClick. Each of these ids must exist in zodiac_main, or
     * findViewById returns null and the call throws during onCreate.
     */
    public void initListeners() {
        this.firstPanel.setOnClickListener(this);
        this.secondPanel.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        findViewById(R.id.ei).setOnClickListener(this);
        findViewById(R.id.ej).setOnClickListener(this);
        findViewById(R.id.em).setOnClickListener(this);
        findViewById(R.id.en).setOnClickListener(this);
        findViewById(R.id.eo).setOnClickListener(this);
        findViewById(R.id.ep).setOnClickListener(this);
        findViewById(R.id.eq).setOnClickListener(this);
        findViewById(R.id.er).setOnClickListener(this);
        findViewById(R.id.es).setOnClickListener(this);
        findViewById(R.id.et).setOnClickListener(this);
        findViewById(R.id.ek).setOnClickListener(this);
        findViewById(R.id.el).setOnClickListener(this);
        findViewById(R.id.ds).setOnClickListener(this);
    }

    public void findViews() {
        this.firstPanel = findViewById(R.id.dn);
        this.secondPanel = findViewById(R.id.ed);
        this.firstIcon = findViewById(R.id.dm);
        this.secondIcon = findViewById(R.id.ec);
        this.firstIndicator = findViewById(R.id.dr);
        this.secondIndicator = findViewById(R.id.eg);
        this.firstNameText = findViewById(R.id.dp);
        this.secondNameText = findViewById(R.id.ee);
        this.backButton = findViewById(R.id.h1);
        this.titleText = findViewById(R.id.h3);
        this.titleText.setText(getResources().getString(R.string.kx));
    }

    @Override
    public void onClick(View v) {
        // Panel taps redraw only when the active panel actually changes. Each sign button logs its
        // localized name and passes its fixed index together with the icon at the same position.
        switch (v.getId()) {
            case R.id.dn:
                if (this.currentPanel != 1) {
                    this.currentPanel = 1;
                    refreshPanels();
                }
                break;
            case R.id.ed:
                if (this.currentPanel != 2) {
                    this.currentPanel = 2;
                    refreshPanels();
                }
                break;
            case R.id.h1:
                finish();
                break;
            case R.id.ei:
                EventTracker.trackEventWithValue("love_zodiac_click_type", getString(zodiacNameRes[0]));
                onZodiacSelected(zodiacIcons[0], 0);
                break;
            case R.id.ej:
                EventTracker.trackEventWithValue("love_zodiac_click_type", getString(zodiacNameRes[1]));
                onZodiacSelected(zodiacIcons[1], 1);
                break;
            case R.id.em:
                EventTracker.trackEventWithValue("love_zodiac_click_type", getString(zodiacNameRes[2]));
                onZodiacSelected(zodiacIcons[2], 2);
                break;
            case R.id.en:
                EventTracker.trackEventWithValue("love_zodiac_click_type", getString(zodiacNameRes[3]));
                onZodiacSelected(zodiacIcons[3], 3);
                break;
            case R.id.eo:
                EventTracker.trackEventWithValue("love_zodiac_click_type", getString(zodiacNameRes[4]));
                onZodiacSelected(zodiacIcons[4], 4);
                break;
            case R.id.ep:
                EventTracker.trackEventWithValue("love_zodiac_click_type", getString(zodiacNameRes[5]));
                onZodiacSelected(zodiacIcons[5], 5);
                break;
            case R.id.eq:
                EventTracker.trackEventWithValue("love_zodiac_click_type", getString(zodiacNameRes[6]));
                onZodiacSelected(zodiacIcons[6], 6);
                break;
            case R.id.er:
                EventTracker.trackEventWithValue("love_zodiac_click_type", getString(zodiacNameRes[7]));
                onZodiacSelected(zodiacIcons[7], 7);
                break;
            case R.id.es:
                EventTracker.trackEventWithValue("love_zodiac_click_type", getString(zodiacNameRes[8]));
                onZodiacSelected(zodiacIcons[8], 8);
                break;
            case R.id.et:
                EventTracker.trackEventWithValue("love_zodiac_click_type", getString(zodiacNameRes[9]));
                onZodiacSelected(zodiacIcons[9], 9);
                break;
            case R.id.ek:
                EventTracker.trackEventWithValue("love_zodiac_click_type", getString(zodiacNameRes[10]));
                onZodiacSelected(zodiacIcons[10], 10);
                break;
            case R.id.el:
                EventTracker.trackEventWithValue("love_zodiac_click_type", getString(zodiacNameRes[11]));
                onZodiacSelected(zodiacIcons[11], 11);
                break;
            // Opens the date dialog; the date chosen there does not fill either panel.
            case R.id.ds:
                EventTracker.trackEvent("love_zodiac_click_check");
                showDatePickerDialog();
                break;
        }
    }

    /**
     * Each string in R.array.d begins with a two-digit score. The remark follows the first comma
     * or, if there is no comma, starts at the fourth character. Example: "85,good pair" gives
     * score 85 and remark "good pair". The array needs at least 144 entries, read with i as the
     * first sign and j as the second, or this throws during onCreate.
     */
    public void loadMatches() {
        String[] matchReasons = getResources().getStringArray(R.array.d);
        int index = 0;
        for (int i = 0; i < 12; i++) {
            for (int j = 0; j < 12; j++) {
                String match = matchReasons[index];
                int split = match.indexOf(",");

                // If the first two characters are not digits, Integer.valueOf throws
                // NumberFormatException, which nothing here catches.
                int point = Integer.valueOf(match.substring(0, 2));
                String reason = "";
                if (split == -1) {
                    reason = match.substring(3, match.length());
                } else {
                    reason = match.substring(split + 1, match.length());
                }
                ZodiacMatch zodiacMatch = new ZodiacMatch(i, j, point, reason);
                matches.add(zodiacMatch);
                index++;
                AppLogger.error("ZodiacMainActivity", "i============" + i + "j============" + j);
            }
        }
    }

    /**
     * Runs only after both signs are set. It fills the result fields, then starts the result
     * screen with request code 1.
     */
    public void showResult() {
        //完全匹配
        for (int i = 0; i < matches.size(); i++) {
            ZodiacMatch item = matches.get(i);
            // Each pair appears once in matches, so the first hit is the only one.
            if (firstIndex == item.getFirstSign() && secondIndex == item.getSecondSign()) {
                resultRemark = item.getRemark();
                resultScore = item.getScore();
                break;
            }
        }
        //选择的第一个星座最佳匹配
        int score = 0;
        // Scans the row of the first sign. The strict greater-than keeps the lowest second sign
        // among equal top scores. If every score in the row is 0, firstBest keeps the value it
        // held before.
        for (int i = 0; i < matches.size(); i++) {
            ZodiacMatch item = matches.get(i);
            if (firstIndex == item.getFirstSign() && item.getScore() > score) {
                score = item.getScore();
                firstBest = item.getSecondSign();
            }
        }
        AppLogger.debug("ZodiacMainActivity", "第一个最佳匹配的生肖" + firstBest);
        //选择的第二个星座最佳匹配
        score = 0;
        // Scans the column of the second sign, entries (k, secondIndex) for every k, so secondBest
        // is the first sign k with the highest score there. Ties again go to the lowest k.
        for (int i = 0; i < matches.size(); i++) {
            ZodiacMatch item = matches.get(i);
            if (secondIndex == item.getSecondSign() && item.getScore() > score) {
                score = item.getScore();
                secondBest = item.getFirstSign();
            }
        }
        AppLogger.debug("ZodiacMainActivity", "第二个最佳匹配的生肖" + secondBest);

        Intent intent = new Intent(ZodiacMainActivity.this, ZodiacResultActivity.class);
        intent.putExtra("firstId", firstIndex);
        intent.putExtra("secondId", secondIndex);
        intent.putExtra("firstId_best", firstBest);
        intent.putExtra("secondId_best", secondBest);
        intent.putExtra("result_remark", resultRemark);
        intent.putExtra("result_score", resultScore);
        // Request code 1 is the value onActivityResult checks.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result leaves both signs selected, so the next sign tap reopens the result
        // screen at once.
        if (requestCode == 1 && data != null) {
            if (data.getIntExtra(requestResultKey, 0) == 1) {
                //重置数据
                reset();
            }
        }
    }

    private void initSignImages() {
        this.signImages = new int[]{R.drawable.qj, R.drawable.qo, R.drawable.qg, R.drawable.ql, R.drawable.qn, R.drawable.qk, R.drawable.qr, R.drawable.qm, R.drawable.qh, R.drawable.qq, R.drawable.qi, R.drawable.qp};
    }

    /**
     * Builds the dialog starting at 1 January 1999 (Calendar month 0 is January), updates the sign
     * label and image on every date change, and caps the date at the current time. Any exception
     * during setup is printed, and the steps after it are skipped.
     */
    private void showDatePickerDialog() {
        try {
            dateChangeArmed = false;
            AppLogger.debug("ZodiacMainActivity", "showZodiacDialog");
            View dialogContent = LayoutInflater.from(activity).inflate(R.layout.e5, null);
            final androidx.appcompat.app.AlertDialog dialog = PopupDialogHelper.showDialog(activity, dialogContent, true);
            datePicker = dialogContent.findViewById(R.id.vy);
            TextView tvOK = dialogContent.findViewById(R.id.vx);
            final ImageView imageSign = dialogContent.findViewById(R.id.vz);
            final TextView tvSign = dialogContent.findViewById(R.id.w0);

            datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
            // The listener rebuilds selectedDate from the picked fields. The time of day from
            // Calendar.getInstance is kept, but signIndexOf formats only the date, so it has no
            // effect.
            datePicker.init(1999, 0, 1, new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Only the first change after the layout pass arms the flag is counted; later
                    // changes in the same dialog are not tracked.
                    if (dateChangeArmed) {
                        EventTracker.trackEvent("love_zodiac_dialog_change");
                        dateChangeArmed = false;
                    }
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, monthOfYear, dayOfMonth);
                    selectedDate = calendar.getTime();
                    tvSign.setText(signNameOf(selectedDate).toUpperCase());
                    int signIndex = signIndexOf(selectedDate);
                    imageSign.setImageResource(signImages[signIndex]);
                    AppLogger.debug("ZodiacMainActivity", "");
                }
            });
            // Fills the label and image for the starting date directly, so they show before any
            // change callback fires.
            Calendar calendar = Calendar.getInstance();
            calendar.set(1999, 0, 1);
            selectedDate = calendar.getTime();
            tvSign.setText(signNameOf(selectedDate).toUpperCase());
            int signIndex = signIndexOf(selectedDate);
            imageSign.setImageResource(signImages[signIndex]);
            datePicker.setMaxDate(System.currentTimeMillis());

            tvOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK only closes the dialog. selectedDate stays in the field until the next
                    // opening overwrites it.
                    dialog.dismiss();
                    AppLogger.debug("ZodiacMainActivity", "zodicaResult = " + signNameOf(selectedDate));
                }
            });
            removeDividers(datePicker);
            dialog.show();

            // Only count date changes made after the picker has been laid out
            datePicker.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    dateChangeArmed = true;
                    // The listener is removed on its first call, so the flag is armed once per
                    // dialog.
                    datePicker.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Indexes R.array.e with the 0 to 11 value from signIndexOf, so that array must have at least
     * 12 entries.
     */
    private String signNameOf(Date date) {
        int index = signIndexOf(date);
        String[] signs = getResources().getStringArray(R.array.e);
        return signs[index];
    }

    /**
     * Formats with Locale.US so the digits passed on are ASCII whatever the device locale. The
     * converted string must split into three dash-separated parts, and its first part modulo 12 is
     * the index: a result starting with 2000 gives 2000 % 12 = 8. A null date, an empty result or
     * any other shape gives 0.
     */
    private int signIndexOf(Date date) {
        int signIndex = 0;
        if (date != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String formatTime = format.format(date);

            String lunar = DateStringUtil.convertDate(formatTime);
            if (!TextUtils.isEmpty(lunar) && lunar.split("-").length == 3) {
                signIndex = Integer.parseInt(lunar.split("-")[0]) % 12;
            }
        }
        return signIndex;
    }

    // Hides the selection divider of each NumberPicker inside the DatePicker via reflection
    private void removeDividers(DatePicker datePicker) {
        // Expects the picker's first child to hold a layout whose children are all NumberPickers.
        // A different structure throws ClassCastException, which showDatePickerDialog catches.
        LinearLayout llLD = (LinearLayout) datePicker.getChildAt(0);
        LinearLayout llLDD = (LinearLayout) llLD.getChildAt(0);
        for (int i = 0; i < llLDD.getChildCount(); i++) {
            NumberPicker picker = (NumberPicker) llLDD.getChildAt(i);
            // The field is looked up by name on NumberPicker itself; if no field matches, that
            // picker is left unchanged.
            Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (Field pf : pickerFields) {
                if (pf.getName().equals("mSelectionDivider")) {
                    pf.setAccessible(true);
                    try {
                        pf.set(picker, new ColorDrawable());
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    // Stops scanning fields once the divider has been replaced for this picker.
                    break;
                }
            }
        }
    }
}
