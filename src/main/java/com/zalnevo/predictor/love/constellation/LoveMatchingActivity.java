/*
 * Lets the user pick two of twelve signs into two slots and requests a match score once both are
 * filled. Clicks on the twelve sign buttons go to selectSign, which fills the active slot and
 * moves focus to the empty one. When both slots are filled it calls requestMatch, which runs once
 * at a time thanks to the requesting flag. A successful reply opens LoveResultActivity; failures
 * show a bottom dialog that clears the active slot. The selection is rebuilt from the saved sign
 * id on creation, after a returned result, after a restart for users without VIP, and when a
 * disabled SubscribeFlag arrives.
 */
package com.zalnevo.predictor.love.constellation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.activity.AppActivity;
import com.zalnevo.predictor.beans.lovebean.LoveMatchResult;
import com.zalnevo.predictor.beans.lovebean.LovePostEntity;
import com.zalnevo.predictor.httpcontrol.client.HttpManager;
import com.zalnevo.predictor.httpcontrol.client.HttpCallback;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.trialvoucher.TrialVoucherManager;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.love.constellation.request.LoveMatchRequest;
import com.zalnevo.predictor.svip.subscription.PurchaseStore;
import com.zalnevo.predictor.svip.subscription.SubscribeFlag;
import com.zalnevo.predictor.util.ContextUtils;
import com.zalnevo.predictor.view.BottomDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoveMatchingActivity extends AppActivity implements View.OnClickListener {

    /**
     * Twelve entries each, in the same order as the sign buttons, indexed with id - 1 for sign ids
     * 1 to 12.
     */
    private static final int[] signAvatars = {
            R.drawable.g7, R.drawable.g6, R.drawable.g8, R.drawable.g6, R.drawable.g7, R.drawable.g9,
            R.drawable.g7, R.drawable.g9, R.drawable.g8, R.drawable.g9, R.drawable.g8, R.drawable.g6,
    };

    private static final int[] signIcons = {
            R.drawable.jm, R.drawable.ko, R.drawable.k7, R.drawable.jo, R.drawable.k9, R.drawable.kq,
            R.drawable.ka, R.drawable.ki, R.drawable.kg, R.drawable.jq, R.drawable.jk, R.drawable.kc,
    };

    private static final int[] signNameIds = {
            R.string.lk, R.string.lt, R.string.ln, R.string.ll, R.string.lo, R.string.lu,
            R.string.lp, R.string.ls, R.string.lr, R.string.lm, R.string.lj, R.string.lq,
    };

    /**
     * Must match the key BloodResultActivity uses when it returns its result.
     */
    private static String resultKey = "request_result";
    private TextView titleText;
    private ImageView headerIcon1;
    private ImageView headerIcon2;
    private LoveMatchRequest request;
    private HttpManager httpManager;
    private int firstId;
    private int secondId;
    /**
     * Holds the latest successful reply; nothing else in this class reads it.
     */
    private LoveMatchResult lastResult;
    /**
     * Active slot, 1 or 2; new picks go into this slot and it decides which indicator is shown.
     */
    private int currentSlot = 1;
    private boolean firstSelected;
    private boolean secondSelected;
    private TextView firstNameText;
    private TextView secondNameText;
    private ImageView firstIndicator;
    private ImageView secondIndicator;
    private ImageView firstAvatar;
    private ImageView secondAvatar;
    /**
     * Blocks a second request while one is running; every exit path of requestMatch and the
     * callback sets it back to false.
     */
    private boolean requesting = false;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);
        setContentView(R.layout.bb);
        EventBus.getDefault().register(this);
        EventTracker.onEvent("love_select_show");
        // 初始化视图
        initViews();
        // 注册点击事件
        setListeners();
        reset();
        restoreSelection();
    }

    public void initViews() {
        headerIcon1 = findViewById(R.id.qy);
        headerIcon2 = findViewById(R.id.rj);
        firstAvatar = findViewById(R.id.qx);
        secondAvatar = findViewById(R.id.ri);
        firstIndicator = findViewById(R.id.r2);
        secondIndicator = findViewById(R.id.rm);
        firstNameText = findViewById(R.id.r0);
        secondNameText = findViewById(R.id.rk);

        // 返回按钮
        backButton = findViewById(R.id.h1);
        titleText = findViewById(R.id.h3);
        titleText.setText(getResources().getString(R.string.kx));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * The active slot's header always shows the j9 image; the other header shows its sign's avatar
     * if chosen, or the j_ placeholder. The avatar lookup uses id - 1, so a selected slot must
     * hold an id from 1 to 12.
     */
    public void updateSlotVisibility() {
        if (currentSlot == 1) {
            firstIndicator.setVisibility(View.VISIBLE);
            secondIndicator.setVisibility(View.GONE);
            if (secondSelected) {
                headerIcon2.setBackground(getResources().getDrawable(LoveMatchingActivity.signAvatars[secondId - 1]));
            } else {
                headerIcon2.setBackground(getResources().getDrawable(R.drawable.j_));
            }
            headerIcon1.setBackground(getResources().getDrawable(R.drawable.j9));
            if (firstSelected) {
            } else {
            }
        } else {
            firstIndicator.setVisibility(View.GONE);
            secondIndicator.setVisibility(View.VISIBLE);
            if (firstSelected) {
                headerIcon1.setBackground(getResources().getDrawable(LoveMatchingActivity.signAvatars[firstId - 1]));
            } else {
                headerIcon1.setBackground(getResources().getDrawable(R.drawable.j_));
            }
            headerIcon2.setBackground(getResources().getDrawable(R.drawable.j9));
            if (secondSelected) {
            } else {
            }
        }
    }

    /**
     * Example: with both slots empty, picking sign 3 fills slot 1 and moves focus to slot 2;
     * picking sign 7 then fills slot 2 and starts the request. Focus stays on slot 2, because it
     * moves only when the other slot is still empty.
     */
    public void selectSign(int icon, int id) {
        if (currentSlot == 1) {
            if (firstSelected) {
                EventTracker.onEvent("change_select_love");
            }
            firstAvatar.setBackground(getResources().getDrawable(icon));
            firstSelected = true;
            firstId = id;
            if (!secondSelected) {
                currentSlot = 2;
                updateSlotVisibility();
            }
            firstNameText.setText((int)signNameIds[firstId - 1]);
        } else{
            if (secondSelected) {
                EventTracker.onEvent("change_select_love");
            }
            secondAvatar.setBackground(getResources().getDrawable(icon));
            secondSelected = true;
            secondId = id;
            if (!firstSelected) {
                currentSlot = 1;
                updateSlotVisibility();
            }
            secondNameText.setText((int)signNameIds[secondId - 1]);
        }
        // auto request if all set
        if (firstSelected && secondSelected && !requesting) {
            requesting = true;
            EventTracker.onEvent("complete_select_love");
            firstNameText.setText(signNameIds[firstId - 1]);
            secondNameText.setText(signNameIds[secondId - 1]);
            requestMatch();
        }
    }
    public void setListeners() {
        headerIcon1.setOnClickListener(this);
        headerIcon2.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The twelve sign buttons; onClick maps each one to a fixed icon and id.
        findViewById(R.id.ro).setOnClickListener(this);
        findViewById(R.id.rp).setOnClickListener(this);
        findViewById(R.id.rs).setOnClickListener(this);
        findViewById(R.id.rt).setOnClickListener(this);
        findViewById(R.id.ru).setOnClickListener(this);
        findViewById(R.id.rv).setOnClickListener(this);
        findViewById(R.id.rw).setOnClickListener(this);
        findViewById(R.id.rx).setOnClickListener(this);
        findViewById(R.id.ry).setOnClickListener(this);
        findViewById(R.id.rz).setOnClickListener(this);
        findViewById(R.id.rq).setOnClickListener(this);
        findViewById(R.id.rr).setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.h1:
                finish();
                break;
            case R.id.qy:
                // Tapping a header only moves focus to that slot; it never clears the slot's sign.
                if (currentSlot != 1) {
                    currentSlot = 1;
                    updateSlotVisibility();
                }
                break;
            case R.id.rj:
                if (currentSlot != 2) {
                    currentSlot = 2;
                    updateSlotVisibility();
                }
                break;
            case R.id.ro:
                selectSign(LoveMatchingActivity.signIcons[0], 1);
                break;
            case R.id.rp:
                selectSign(LoveMatchingActivity.signIcons[1], 2);
                break;
            case R.id.rs:
                selectSign(LoveMatchingActivity.signIcons[2], 3);
                break;
            case R.id.rt:
                selectSign(LoveMatchingActivity.signIcons[3], 4);
                break;
            case R.id.ru:
                selectSign(LoveMatchingActivity.signIcons[4], 5);
                break;
            case R.id.rv:
                selectSign(LoveMatchingActivity.signIcons[5], 6);
                break;
            case R.id.rw:
                selectSign(LoveMatchingActivity.signIcons[6], 7);
                break;
            case R.id.rx:
                selectSign(LoveMatchingActivity.signIcons[7], 8);
                break;
            case R.id.ry:
                selectSign(LoveMatchingActivity.signIcons[8], 9);
                break;
            case R.id.rz:
                selectSign(LoveMatchingActivity.signIcons[9], 10);
                break;
            case R.id.rq:
                selectSign(LoveMatchingActivity.signIcons[10], 11);
                break;
            case R.id.rr:
                selectSign(LoveMatchingActivity.signIcons[11], 12);
                break;
            default:
                break;
        }
    }
    public void requestMatch() {

        // Without a network no request is sent; closing the dialog empties the active slot, so the
        // user picks again and the request runs again.
        if (!ContextUtils.isNetworkConnected()) {
            EventTracker.onEvent("love_network_error");
            BottomDialog.getInstance().show(this, new BottomDialog.DismissCallback() {
                @Override
                public void onDismiss() {
                    clearCurrentSlot();
                }
            });
            requesting = false;
            return;
        }
        // Both ids must be nonzero; otherwise the call does nothing and requesting stays true,
        // which blocks later automatic requests until something resets it.
        if (firstId != 0 && secondId != 0) {
            AppLogger.error("ID",""+firstId);
            AppLogger.error("ID",""+secondId);

            if (httpManager == null) {
                httpManager = HttpManager.getInstance(LoveMatchingActivity.this);
            }
            // A new request object is built on every call, sharing the one callback field; the
            // HttpManager is created once and reused.
            request = new LoveMatchRequest(callback, LoveMatchingActivity.this);
            LovePostEntity entity = new LovePostEntity();
            entity.setConstellation1_id(firstId);
            entity.setConstellation2_id(secondId);
            request.setPostEntity(entity);
            httpManager.request(request);
        }
    }

    /**
     * Puts the page back to its empty state with slot 1 active. restoreSelection is always called
     * after it to reload the saved sign.
     */
    public void reset() {
        currentSlot = 1;
        firstSelected = false;
        secondSelected = false;
        firstId = 0;
        secondId = 0;
        firstAvatar.setBackground(getResources().getDrawable(R.drawable.g_));
        secondAvatar.setBackground(getResources().getDrawable(R.drawable.g_));
        firstNameText.setText("");
        secondNameText.setText("");
        updateSlotVisibility();
    }
    public void restoreSelection() {
        // An id of 0 means nothing was saved. A saved id goes into slot 1 and, since slot 2 is
        // empty, focus moves to slot 2.
        int id = PreferenceHelper.getInt("constellation_selected_id");
        if (id != 0) {
            currentSlot = 1;
            selectSign(LoveMatchingActivity.signIcons[id - 1], id);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Users without VIP get a fresh page each time they return; VIP users keep their current
        // picks.
        if  (! PurchaseStore.isVip()) {
            reset();
            restoreSelection();
        }
    }



    //请求回调的Listener
    private HttpCallback<LoveMatchResult> callback = new HttpCallback<LoveMatchResult>() {
        @Override
        public void onStart() {
            if (AppLogger.isEnabled()) {
                AppLogger.debug("LoveMatchingActivity","requestStart");
            }
        }

        @Override
        public void onNext(LoveMatchResult result) {
            // The status code is compared as text; "FAIL" keeps the user here and clears the
            // active slot when the dialog is dismissed.
            if (result.getStatus_result().getStatus_code().equals("FAIL")) {
                requesting = false;
                BottomDialog.getInstance().show(LoveMatchingActivity.this, new BottomDialog.DismissCallback() {
                    @Override
                    public void onDismiss() {
                        clearCurrentSlot();
                    }
                });
            } else {
                // A successful match uses up one receive count before the result page opens with
                // request code 1, which onActivityResult checks.
                TrialVoucherManager.decrementReceiveCount();
                lastResult = result;
                Intent intent = new Intent(LoveMatchingActivity.this, LoveResultActivity.class);
                intent.putExtra("result", result);
                intent.putExtra("firstId", firstId);
                intent.putExtra("secondId", secondId);
                LoveMatchingActivity.this.startActivityForResult(intent, 1);
                requesting = false;
            }

        }

        @Override
        public void onError(Throwable t) {
            EventTracker.onEvent("love_network_error");
            BottomDialog.getInstance().show(LoveMatchingActivity.this, new BottomDialog.DismissCallback() {
                @Override
                public void onDismiss() {
                    clearCurrentSlot();
                }
            });
            requesting = false;
        }

        // This also runs after a success, so the active slot, usually slot 2, is emptied while
        // slot 1 keeps its sign for the next pick.
        @Override
        public void onCompleted() {
            clearCurrentSlot();
            requesting = false;
        }
    };

    /**
     * Clears only the slot that has focus, then redraws the headers; the other slot keeps its
     * choice.
     */
    public void clearCurrentSlot() {
        if (currentSlot == 1) {
            firstSelected = false;
            firstId = 0;
            firstAvatar.setBackground(getResources().getDrawable(R.drawable.g_));
            firstNameText.setText("");
        } else {
            secondSelected = false;
            secondId = 0;
            secondAvatar.setBackground(getResources().getDrawable(R.drawable.g_));
            secondNameText.setText("");
        }
        updateSlotVisibility();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // 解除注册
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
    /**
     * An enabled flag reruns the request with the current picks; a disabled one clears them and
     * reloads the saved sign.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SubscribeFlag flag) {
        if (flag.getEnabled()) {
            requestMatch();
        } else {
            reset();
            restoreSelection();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a reply to the result page with request_result set to 1 rebuilds the selection; a
        // cancelled return with null data changes nothing.
        if(requestCode == 1 && data != null ){
            int result = data.getIntExtra(resultKey, 0);
            if(result == 1){
                reset();
                restoreSelection();
            }
        }
    }
}
