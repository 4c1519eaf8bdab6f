/*
 * Shows a crystal ball screen where blowing into the microphone reveals one random image a day.
 * onCreate wires the views, asks for the audio permission and fires a network request whose
 * callback stores the returned picture URL, or shows a toast or an error sheet. onResume checks
 * the date stored under crystal_ball_already_show_today: if it is today it shows a hint.
 * Otherwise, with the permission held, it shows a one-time intro dialog and starts the sound
 * monitor. The first reading of 50 dB or more picks an image, stops the monitor and writes today's
 * date, and onPause also stops sampling.
 */
package com.zalnevo.predictor.crystalball;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ghost.sibyl.R;
import com.zalnevo.predictor.activity.BaseActivity;
import com.zalnevo.predictor.analytics.EventTracker;
import com.zalnevo.predictor.beans.crystalballbean.CrystalBallPostEntity;
import com.zalnevo.predictor.beans.crystalballbean.CrystalBallResult;
import com.zalnevo.predictor.crystalball.daily.DailyCrystalBallRequest;
import com.zalnevo.predictor.httpcontrol.client.HttpCallback;
import com.zalnevo.predictor.httpcontrol.client.HttpManager;
import com.zalnevo.predictor.prefs.PreferenceHelper;
import com.zalnevo.predictor.trialvoucher.PromptDialogs;
import com.zalnevo.predictor.util.DialogUtils;
import com.zalnevo.predictor.logging.AppLogger;
import com.zalnevo.predictor.util.ContextUtils;
import com.zalnevo.predictor.view.BottomDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import pub.devrel.easypermissions.EasyPermissions;

public class CrystalBallMainActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private TextView hintText;
    private Activity activity;
    private ImageView resultImage;
    /**
     * Candidate result images; the blow callback picks an index with nextInt(length), so each of
     * the 12 entries has the same chance of being shown.
     */
    private int[] imageResIds = {R.drawable.qj, R.drawable.qo, R.drawable.qg, R.drawable.ql,
            R.drawable.qn, R.drawable.qk, R.drawable.qr, R.drawable.qm,
            R.drawable.qh, R.drawable.qq, R.drawable.qi, R.drawable.qp};
    private String picUrl;
    private String[] TAG_PERMISSION;
    private static final String TAG = "CrystalBallMainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ds);
        activity = this;
        // Only microphone access is requested; every permission check in this class uses this same
        // array, including the ones that gate starting and stopping the monitor.
        TAG_PERMISSION = new String[]{Manifest.permission.RECORD_AUDIO};//话筒权限
        initView();
        // The permission request is answered later, so the first onResume can run without the
        // permission; recording starts in a later onResume once it is held.
        requestAudioPermission();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        boolean alreadyClickToday = false;
        String lastRequestTime = PreferenceHelper.getString("crystal_ball_already_show_today");
        // Locale.US keeps the digits ASCII, so this string matches the one the blow callback
        // writes with the same pattern; the day is taken in the default time zone.
        String todayTime = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        if (!TextUtils.isEmpty(lastRequestTime) && todayTime.equals(lastRequestTime)) {
            alreadyClickToday = true;
        }

        // When the image was already shown today the monitor is not started, so no blow can change
        // the image until the date string changes.
        if (alreadyClickToday) {
            hintText.setText(getResources().getString(R.string.b_));
        } else if (EasyPermissions.hasPermissions(this, TAG_PERMISSION)) {
            // Reached only when the image was not shown today and the permission is held; the
            // intro dialog has its own once-only flag.
            showFirstLaunchDialog();
            blowDetector.startRecording();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // stopRecording does nothing when no recorder exists, so this guard only skips the call
        // when the permission is missing.
        if (EasyPermissions.hasPermissions(this, TAG_PERMISSION)) {
            blowDetector.stopRecording();
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.ub)).setText(getResources().getString(R.string.k9));
        resultImage = findViewById(R.id.fz);
        hintText = findViewById(R.id.g0);
        findViewById(R.id.ua).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Receives the daily request's result; the image on screen comes from imageResIds, not from
     * this response.
     */
    private HttpCallback<CrystalBallResult> requestCallback = new HttpCallback<CrystalBallResult>() {
        @Override
        public void onStart() {
            AppLogger.debug(CrystalBallMainActivity.TAG, "requestStart");
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onNext(CrystalBallResult crystalBallResult) {
            AppLogger.debug(CrystalBallMainActivity.TAG, "requestOnNext");
            // A FAIL status shows a toast with the server message; any other status stores the
            // picture URL.
            if (crystalBallResult.getStatus_result().getStatus_code().equals("FAIL")) {
                Toast.makeText(activity, "Fail" + crystalBallResult.getStatus_result().getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                if (crystalBallResult != null) {
                    picUrl = crystalBallResult.getPic();
                }
                AppLogger.debug(CrystalBallMainActivity.TAG, "onNext > " + crystalBallResult.getContent() + " , " + crystalBallResult.getPic());
            }
        }

        @Override
        public void onError(Throwable e) {
            AppLogger.error(CrystalBallMainActivity.TAG, "requestOnError" + e.toString());
            EventTracker.track("crystal_network_error");
            // A request error shows the same bottom sheet and sends the same analytics event as
            // the offline path in loadData; the dismiss callback does nothing.
            BottomDialog.getInstance().show(activity, new BottomDialog.DismissCallback() {
                @Override
                public void onDismiss() {
                }
            });
            e.printStackTrace();
        }
    };

    /**
     * Checks connectivity first and returns after showing the bottom sheet, so no request is built
     * while offline. The HTTP client is fetched on first use and reused, while a new request with
     * an empty post entity is built on each call; results arrive through requestCallback.
     */
    public void loadData() {
        if (!ContextUtils.isNetworkConnected()) {
            AppLogger.debug(CrystalBallMainActivity.TAG, "getData() NETWORK_ERROR ");
            EventTracker.track("crystal_network_error");
            BottomDialog.getInstance().show(this, new BottomDialog.DismissCallback() {
                @Override
                public void onDismiss() {
                }
            });
            return;
        }
        AppLogger.debug(CrystalBallMainActivity.TAG, "getData() loading ");
        if (httpClient == null) {
            httpClient = HttpManager.getInstance(this);
        }
        request = new DailyCrystalBallRequest(requestCallback, this);
        CrystalBallPostEntity postEntity = new CrystalBallPostEntity();
        request.setPostEntity(postEntity);
        httpClient.request(request);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Rechecks the whole permission set instead of reading perms, so the normal event is
        // logged only when microphone access is actually held.
        if (EasyPermissions.hasPermissions(this, TAG_PERMISSION)) {
            EventTracker.track("dh_crystal_ball_permission", "normal");
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial is handed to PromptDialogs with the same analytics label the other permission
        // events use.
        PromptDialogs.getInstance().onPromptEmpty(this, false, "dh_crystal_ball_permission");
    }

    public void requestAudioPermission() {
        if (!EasyPermissions.hasPermissions(this, TAG_PERMISSION)) {
            // Request code 1; the answer comes back through onRequestPermissionsResult below.
            EasyPermissions.requestPermissions(this, "", 1, TAG_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what calls onPermissionsGranted or onPermissionsDenied
        // on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Built as a field initializer, so it exists before onCreate and its Handler binds to the
     * thread that creates the activity, the main thread; sampling and this callback run there.
     */
    final SoundLevelMonitor blowDetector = new SoundLevelMonitor(new SoundLevelMonitor.VolumeListener() {
        @Override
        public void onVolumeChanged(final Double volume) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppLogger.debug(TAG, "callback volume " + volume);
                    // The value is 10·log10 of the mean squared amplitude, so 50 dB needs a mean
                    // square of 100000, an RMS near 316.
                    if (volume >= 50) {
                        Random random = new Random();
                        int index = random.nextInt(imageResIds.length);
                        int imageResId = imageResIds[index];
                        resultImage.setImageResource(imageResId);
                        // Stopping here also removes the sample run already queued by
                        // SamplingTask, so the image changes once; the stored date then keeps
                        // onResume from restarting the monitor until the date changes.
                        blowDetector.stopRecording();
                        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                        PreferenceHelper.putString("crystal_ball_already_show_today", currentDate);
                    }
                }
            });
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result for request code 16061 rechecks the microphone permission and logs which state
        // it ended in.
        if (requestCode == 16061) {
            if (!EasyPermissions.hasPermissions(this, TAG_PERMISSION)) {
                EventTracker.track("dh_crystal_ball_permission", "nocamera");
            } else {
                EventTracker.track("dh_crystal_ball_permission", "normal");
            }
        }
    }

    private void showFirstLaunchDialog() {
        // 只提示一次
        if (PreferenceHelper.getBoolean("crystal_ball_show_first_dialog", false)) {
            return;
        }

        PreferenceHelper.putBoolean("crystal_ball_show_first_dialog", true);

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dt, null);

        final androidx.appcompat.app.AlertDialog dialog = DialogUtils.showDialog(activity, dialogView, true);
        TextView textSpeck = dialogView.findViewById(R.id.g1);
        textSpeck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Kept as fields so loadData can reuse the client and hold the latest request.
     */
    private HttpManager httpClient;
    private DailyCrystalBallRequest request;
}
