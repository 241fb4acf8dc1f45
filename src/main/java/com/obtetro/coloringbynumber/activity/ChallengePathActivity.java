/*
 * Runs a timed coloring challenge on top of PathActivity. A rule popup may show first, then the
 * user taps start, a Lottie countdown plays, and a one-second RxJava interval shows the time
 * elapsed since startTime2. When the base class calls onColoringFinished through the
 * ColoringSession hook, the duration is fixed and both timers stop. The painted bitmap and a
 * finished UserWorkInfo row are then saved, and a result popup offers retry, share or exit.
 * countdownRunning decides whether leaving asks for confirmation, and the popups are inflated once
 * and then reused.
 */
package com.obtetro.coloringbynumber.activity;

import android.animation.Animator;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.UserWorkInfo;
import com.obtetro.coloringbynumber.tools.BitmapSaver;
import com.obtetro.coloringbynumber.tools.CommonUtils;
import com.obtetro.coloringbynumber.tools.EventUtils;
import com.obtetro.coloringbynumber.tools.ImageStorageUtils;
import com.obtetro.coloringbynumber.tools.LogUtils;
import com.obtetro.coloringbynumber.tools.UserPrefs2;
import com.painter.coloring.number.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.TimeUnit;

import coloring.ColoringSession;

public class ChallengePathActivity extends PathActivity implements ColoringSession {

    public LottieAnimationView countdownAnimation;
    public PopupWindow rulePopup;
    public PopupWindow finishPopup;
    private RelativeLayout countdownLayout;
    private TextView challengeTimeView, endTimeView;
    private Button startButton;
    private LinearLayout shareLayout;
    private TextView speedText;
    private ImageView finishImage;
    private Disposable timerDisposable2;
    /**
     * Set only when the countdown animation ends, so durations measure painting time without the
     * countdown; until then it is 0.
     */
    private long startTime2;

    private String finishTimeText;
    /**
     * Set true by the start button and false only by a retry, so it stays true after finishing.
     */
    private boolean countdownRunning;
    private AlertDialog quitDialog;
    private CheckBox neverAskAgainBox;
    private long finishDuration;//完成耗费时间

    private void onRuleRootClick(View view) {
        rulePopup.dismiss();
    }

    private void onQuitCancel(DialogInterface dialog, int which) {
        quitDialog.dismiss();
    }

    //退出事件
    private void onQuitConfirm(DialogInterface dialog, int which) {
        // Once the base class marks the picture finished, confirming does nothing, so the exit
        // below runs only for an unfinished challenge.
        if (finishedPicture) {
            return;
        }
        quitDialog.dismiss();
        paintedCount = 0;
        EventUtils.trackEvent(this, "quit_editor");
        // The event gets raw elapsed milliseconds as a string, while the log line below formats
        // the same value.
        EventUtils.trackEvent(this, "chi_quit", "duration", (System.currentTimeMillis() - startTime2) + "");
        LogUtils.log("think",CommonUtils.formatDate(System.currentTimeMillis() - startTime2,"yyyy-MM-dd HH:mm:ss"));
        exitPage(false);
    }

    // 正向计时
    private void onTimerTick(Long aLong) throws Exception {
        challengeTimeView.setText(CommonUtils.formatDate(System.currentTimeMillis() - startTime2, "mm:ss"));
    }

    // 保存或者更新上色数据
    private void saveChallengeWork() {
        Bitmap bitmap = pathView.getPaintedBitmap(true, null);
        // The old image is deleted first so a repeated challenge on the same template leaves only
        // the new bitmap under the same name.
        File file = new File(getFilesDir().getAbsolutePath() + "/" + svgName + "paint");
        if (file.exists()) {
            file.delete();
        }

        BitmapSaver.saveBitmapToFile(this, svgName + "paint", bitmap);

        UserWorkInfo userWorkInfo = new UserWorkInfo();
        userWorkInfo.setSvgFileName(svgName);
        userWorkInfo.setTypeName("challenge");
        userWorkInfo.setPaintTime(System.currentTimeMillis());
        userWorkInfo.setChallengeFinishTime(finishDuration);
        // Marked finished with full progress because this is reached only from onColoringFinished.
        userWorkInfo.setIsFinished(1);
        userWorkInfo.setPaintProgress(1f);
        userWorkInfo.setCategoryId(svgName);
        userWorkInfo.setCategoryName("challenge");

        // An existing record for this svgName gives its id, so insertUserWorkInfo gets the
        // existing key instead of a new one.
        UserWorkInfo user2 = GreenDaoUtils.queryUserWorkByName(svgName);
        if (user2 != null) {
            userWorkInfo.setId(user2.getId());
        }

        GreenDaoUtils.insertUserWorkInfo(userWorkInfo);

    }

    // 显示上色完成挑战页
    private void showFinishPopup() {
        // Built once; the tablet or phone layout chosen on the first finish is kept for later
        // retries.
        if(finishPopup == null) {
            View layout;
            if (CommonUtils.isTablet(this)) {
                layout = LayoutInflater.from(this).inflate(R.layout.popupwindow_challenge_finish_pad, null);
            } else {
                layout = LayoutInflater.from(this).inflate(R.layout.popupwindow_challenge_finish, null);
            }
            finishPopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            finishPopup.setClippingEnabled(false);
            speedText = layout.findViewById(R.id.tv_speed_coloring_challenge);
            shareLayout = layout.findViewById(R.id.ll_challenge_share);
            layout.findViewById(R.id.btn_challenge_again).setOnClickListener(this);
            layout.findViewById(R.id.btn_share_and_save).setOnClickListener(this);
            layout.findViewById(R.id.btn_challenge_finish).setOnClickListener(this);
            endTimeView = layout.findViewById(R.id.tv_end_time);
            finishImage = layout.findViewById(R.id.iv_finish);
            finishPopup.setAnimationStyle(R.style.anim_popupWindow);
        }
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/OleoScript-Bold.ttf");
        // Expects finishTimeText to be set by onColoringFinished; for example "01:23" becomes
        // 01'23" for display.
        finishTimeText = finishTimeText.replace(":", "\'") + "\"";
        endTimeView.setText(finishTimeText);
        endTimeView.setTypeface(tf);
        speedText.setTypeface(tf);
        Bitmap bitmap = pathView.getPaintedBitmap(true, null);

        // Glide loads from the PNG bytes rather than from the bitmap, which is why the bitmap can
        // be recycled right after the load call.
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);

        byte[] bytes = o.toByteArray();
        finishImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // Overrides the app-wide default size from GlidePaintly with a 234 by 234 thumbnail that
        // has 16 px rounded corners.
        RequestOptions options = RequestOptions
                .bitmapTransform(new RoundedCorners(16))
                .override(234, 234);
        Glide.with(this)
                .load(bytes)
                .apply(options)
                .into(finishImage);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }

        finishPopup.showAtLocation(editLayout, Gravity.NO_GRAVITY, 0, 0);
    }

    //显示挑战说明
    private void showRulePopup() {
        if (rulePopup == null) {
            View layout = LayoutInflater.from(this).inflate(R.layout.popupwindow_challenge_rule1, null);
            rulePopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rulePopup.setClippingEnabled(false);
            rulePopup.setAnimationStyle(R.style.anim_popupWindow);
            layout.findViewById(R.id.rl_challenge_rule_root).setOnClickListener(view -> onRuleRootClick(view));
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/OleoScript-Bold.ttf");
            TextView textView = (TextView) layout.findViewById(R.id.tv_speed_coloring_challenge);
            textView.setTypeface(tf);
            layout.findViewById(R.id.tv_okay).setOnClickListener(this);
            neverAskAgainBox = layout.findViewById(R.id.cb_never_ask_again);
            // The start controls reappear however the rule popup is dismissed, including through
            // the okay button, which dismisses it too.
            rulePopup.setOnDismissListener(() -> showControls());
        }
        // Posting waits until editLayout is attached, because showAtLocation needs the anchor
        // view's window.
        editLayout.post(() -> displayRulePopup());
    }

    private void showControls(){
        countdownLayout.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.VISIBLE);
    }

    private void displayRulePopup(){
        rulePopup.showAtLocation(editLayout, Gravity.NO_GRAVITY, 0, 0);
    }

    public void dismissRulePopup() {
        if (rulePopup != null) {
            rulePopup.dismiss();
        }
    }

    private void dismissFinishPopup() {
        if (finishPopup != null) {
            finishPopup.dismiss();
        }
    }

    //显示退出提示框
    private void showQuitDialog() {
        // Skips the dialog while the activity is finishing, since showing a dialog then would
        // fail.
        if (isFinishing()) return;
        if (quitDialog == null) {
            quitDialog = new AlertDialog.Builder(this)
                    .setNegativeButton(getString(R.string.dialog_cancel), (dialog, which) -> onQuitCancel(dialog, which))
                    .setPositiveButton(getString(R.string.quit), (dialog, which) -> onQuitConfirm(dialog, which))
                    .setMessage(getString(R.string.lost_scores)).create();
        }
        quitDialog.show();
    }

    @Override
    public boolean isChallengeMode() {
        return true;
    }

    @Override
    public void initExtraViews() {
        challengeTimeView = findViewById(R.id.tv_challenge_time);
        challengeTimeView.setVisibility(View.VISIBLE);
        countdownLayout = findViewById(R.id.rl_count_down);
        startButton = findViewById(R.id.btn_start_countdown);
        startButton.setOnClickListener(this);
        countdownAnimation = findViewById(R.id.lottie_countdown);
        countdownAnimation.setAnimation("lottie_countdown.json");
        //查看规则
        if (UserPrefs2.isChallengeRuleHint(this)) {
            showRulePopup();
        } else {
            countdownLayout.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.id_back).setOnClickListener(view -> onBackClick(view));
    }

    //开始挑战倒计时
    public void startCountdown2() {
        startButton.setVisibility(View.GONE);
        countdownAnimation.setVisibility(View.VISIBLE);
        // Earlier listeners are removed so a retry does not stack listeners that would each
        // restart the timer when the animation ends.
        countdownAnimation.removeAllAnimatorListeners();
        countdownAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                countdownLayout.setVisibility(View.GONE);
                startButton.setVisibility(View.GONE);
                countdownAnimation.setVisibility(View.GONE);
                // The start time is taken after the countdown, so the animation's length is not
                // counted against the player.
                startTime2 = System.currentTimeMillis();
                startTimer2();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        countdownAnimation.playAnimation();
    }

    // 开始挑战计时
    public void startTimer2() {
        // Stopping first keeps a single interval subscription even when the countdown is replayed.
        stopTimer2();
        // An initial delay of 0 makes the first tick arrive at once, and observing on the main
        // thread lets onTimerTick update the TextView.
        timerDisposable2 = Observable.interval(0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> onTimerTick(aLong));
    }

    private void onBackClick(View view) {
        // After start is tapped, leaving needs confirmation because the attempt would be lost;
        // before that the page closes directly.
        if (countdownRunning) {//如果已经开始倒计时，显示退出提示框
            showQuitDialog();
        } else {
            paintedCount = 0;
            EventUtils.trackEvent(this, "quit_editor");
            exitPage(true);
        }
    }

    public void stopTimer2() {
        if (timerDisposable2 != null && !timerDisposable2.isDisposed()) {
            timerDisposable2.dispose();
        }
    }

    // 涂色完成回调
    @Override
    public void onColoringFinished() {
        // Uses the same startTime2 as the live display, so the saved duration matches what the
        // timer showed.
        finishDuration = System.currentTimeMillis() - startTime2;
        finishTimeText = CommonUtils.formatDate(finishDuration, "mm:ss");
        EventUtils.trackEvent(this, "chi_done", "duration", CommonUtils.formatDate(finishDuration,"HH:mm:ss"));
        LogUtils.log("think",CommonUtils.formatDate(finishDuration,"HH:mm:ss"));
        challengeTimeView.setText(finishTimeText);//显示最终挑战耗费时间
        // stopTimer2 stops the on-screen challenge clock; stopTimer stops the base class timer
        // that the start button started.
        stopTimer2();
        stopTimer();
        // Saving comes before the popup because showFinishPopup recycles its own separate copy of
        // the painted bitmap.
        saveChallengeWork();
        showFinishPopup();
    }


    @Override
    public void onClick(View view) {
        // The base class handles its own view ids first; ids not matched below are left to it.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_okay:
                if (neverAskAgainBox.isChecked()) {
                    UserPrefs2.setChallengeRuleHint(this, false);
                }
                countdownLayout.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.VISIBLE);
                dismissRulePopup();
                break;
            case R.id.btn_start_countdown:
                CommonUtils.logFacebookEvent(this, "usage_start");
                CommonUtils.logAdEvent(this, "usage_start");
                EventUtils.trackEvent(this, "usage_start");
                countdownRunning = true;
                // The base timer starts on the tap, but the challenge clock starts only when the
                // countdown animation ends.
                startTimer();
                startCountdown2();
                break;
            case R.id.btn_challenge_again:
                CommonUtils.logFacebookEvent(this, "usage_challenge");
                CommonUtils.logAdEvent(this, "usage_challenge");
                EventUtils.trackEvent(this, "usage_challenge");
                dismissFinishPopup();
                challengeTimeView.setText("00:00");
                // After reloading the template, the screen goes back to its before-start state, so
                // back exits without a dialog until start is tapped again.
                reloadTemplate(); //重新挑战
                countdownRunning = false;
                countdownLayout.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.VISIBLE);

                break;
            case R.id.btn_challenge_finish:
                dismissFinishPopup();
                EventUtils.trackEvent(this, "quit_editor");
                EventUtils.trackEvent(this, "chi_quit", "duration", (System.currentTimeMillis() - startTime2) + "");
                LogUtils.log("think",CommonUtils.formatDate(System.currentTimeMillis() - startTime2, "HH:mm:ss"));
                exitPage(false);
                break;
            case R.id.btn_share_and_save:
                // 分享
                EventUtils.trackEvent(this, "chi_share");
                // Sharing stops if the result view cannot be saved as an image.
                if(!ImageStorageUtils.saveViewAsImage(this, shareLayout, svgName)){
                    return;
                }
                CommonUtils.shareToSocialApp(this, "fb", UserPrefs2.getChallengeUrl(this));
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // Disposing the interval keeps ticks from updating views after the activity is destroyed.
        if (timerDisposable2 != null) {
            timerDisposable2.dispose();
            timerDisposable2 = null;
        }
        super.onDestroy();
    }


    @Override
    public void onDataLoaded() {
        super.onDataLoaded();
    }

    @Override
    public void initData() {
        super.initData();
        setColoringSession(this);
    }

    @Override
    public void onHandleMessage(Message message) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the back button, but the unstarted case calls finish() directly instead of
        // exitPage; returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 退出
            if (countdownRunning) {
                showQuitDialog();
            } else {
                paintedCount = 0;
                EventUtils.trackEvent(this, "quit_editor");
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
