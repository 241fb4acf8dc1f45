/*
 * Runs the color-by-number editor for one template. onDataLoaded looks the template up by the name
 * in the "svg_path" extra, loadTemplateSvg downloads its SVG or zip when needed, and SvgLoadTask
 * parses it off the main thread before onSvgLoaded fills the palette and hands the entity to
 * PathProView. While the user paints, onPathPainted lowers the per-color counts in pathCountMap
 * and the palette callback removes finished colors, until nextPathId finds the list empty and
 * calls finishPainting. finishPainting may show an interstitial and then swaps the editor for the
 * share layout through handler message 137. Reward videos and interstitials report through the
 * same onOpen, onClose, onComplete, onLoaded and onFailed callbacks, and rewardRequested plus
 * rewardCategory decide which branch runs. When a coloringSession is set, the idle timer, progress
 * bar, saving and share layout are left to that session.
 */
package com.obtetro.coloringbynumber.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.andexert.library.RippleView;
import com.google.android.material.snackbar.Snackbar;
import com.obtetro.coloringbynumber.App;
import com.obtetro.coloringbynumber.adapter.ColorAdapter;
import com.obtetro.coloringbynumber.appEnum.EditEvent;
import com.obtetro.coloringbynumber.component.RewardCategory;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.MessageEvent;
import com.obtetro.coloringbynumber.database.TemplateInfo;
import com.obtetro.coloringbynumber.database.UserWorkInfo;
import com.obtetro.coloringbynumber.event.SpecialEventAdType;
import com.obtetro.coloringbynumber.event.SpecialEventManager;
import com.obtetro.coloringbynumber.net.FileDownloadTask;
import com.obtetro.coloringbynumber.net.SvgDownloadTask;
import com.obtetro.coloringbynumber.net.ZipDownloadTask;
import com.obtetro.coloringbynumber.spf.AppInfoPrefs;
import com.obtetro.coloringbynumber.tools.AssetZipUtil;
import com.obtetro.coloringbynumber.tools.CommonUtils;
import com.obtetro.coloringbynumber.tools.EventUtils;
import com.obtetro.coloringbynumber.tools.FirebaseConfigPrefs;
import com.obtetro.coloringbynumber.tools.ImageStorageUtils;
import com.obtetro.coloringbynumber.tools.LogUtils;
import com.obtetro.coloringbynumber.tools.MediaSaver;
import com.obtetro.coloringbynumber.tools.MediaScanHelper;
import com.obtetro.coloringbynumber.tools.ShareHelper;
import com.obtetro.coloringbynumber.tools.SvgLoader;
import com.obtetro.coloringbynumber.tools.UserPrefs2;
import com.obtetro.coloringbynumber.view.BaseColorListView;
import com.obtetro.coloringbynumber.view.PathProView;
import com.obtetro.coloringbynumber.view.PathProgressAnimView;
import com.painter.coloring.number.R;
import com.priletec.ads.AdController;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import org.greenrobot.eventbus.EventBus;

import ads.AdManager;
import listener.CircleAnimationListener;
import coloring.ColoringController;
import coloring.ColoringSession;
import callback.DownloadCallback;
import app.glide.api.TemplateSizes;
import decoration.PathItemDecoration;
import svg.SvgEntity;

/**
 * The two AdController interfaces mean onOpen, onClose, onComplete, onLoaded and onFailed fire for
 * every ad this activity shows, reward or interstitial, and only rewardRequested tells them apart.
 * It is set true by requestRewardAd and by the two award-popup watch paths, and is set back to
 * false only in tryStartShareAd.
 */
public class PathActivity extends BaseActivity implements View.OnClickListener, RippleView.OnRippleCompleteListener,
        AdController.VideoAdListener, AdController.RewardVideoStateStateListener {

    public ColorAdapter colorAdapter;
    public boolean isVideoShare;
    /**
     * Set by showShareButtons and cleared by startPainting and shareOrSave; while it is true,
     * onKeyDown swallows the back key.
     */
    public boolean sharePending;
    public PathProView pathView;
    public MediaScanHelper mediaScanHelper;
    /**
     * The share or save button whose ripple finished last. showShareButtons and shareOrSave choose
     * their action by its id, and shareOrSave does nothing while it is null.
     */
    public RippleView clickedRipple;
    public ShareHelper shareHelper;
    /**
     * sharePaths and shareMimeTypes are parallel lists: saveAndShare appends a JPEG path with
     * "image/jpeg", onVideoReady appends an MP4 path with "video/mp4", and MediaScanHelper
     * receives both lists together, so the i-th type always belongs to the i-th path.
     */
    public ArrayList<String> sharePaths = new ArrayList<>();
    public ArrayList<String> shareMimeTypes = new ArrayList<>();
    public TextView saveMsgText;
    public ImageView saveAlbumIv;
    public TextView shareImageIv;
    public ConstraintLayout shareTotalLayout;
    /**
     * Number of painted paths. onSvgLoaded seeds it from paths already marked painted and
     * onPathPainted adds one per new path; divided by totalPaths it gives the fraction used by the
     * progress bar, by saving and by the duration events.
     */
    public int paintedCount;
    public ConstraintLayout editLayout;
    public String svgName;
    public TemplateInfo templateInfo;
    /**
     * Set by finishPainting and cleared by reloadTemplate. While it is true, the back arrow, the
     * hint button, the popup hint animation and the award watch button ignore taps, and exitPage
     * logs QUIT_SHARING instead of QUIT_EDITOR.
     */
    public boolean finishedPicture;
    public TextView shareVideoIv;
    GifDrawable topGifDrawable;
    GifDrawable bottomGifDrawable;
    /**
     * When non-null, startPainting skips the idle timer, progress bar and template update,
     * exitPage and onSaveInstanceState skip saving, and completion goes to
     * coloringSession.complete() instead of the share flow.
     */
    private ColoringSession coloringSession;
    /**
     * When non-null, templates are fetched as zip archives, the parsed entity is put in texture
     * mode, online templates get an adapter that knows the svg name, and shareOrSave hands all
     * sharing to coloringController.share().
     */
    private ColoringController coloringController;
    private ZipDownloadTask zipDownloadTask;
    private SvgDownloadTask svgDownloadTask;
    private SvgLoadTask loadTask;
    private PathProgressAnimView progressAnimView;
    /**
     * Read from remote config in loadIntConfig; when true, a tap on the popup hint animation
     * requests a reward video at once instead of opening the watch popup.
     */
    private boolean tryWatchAd;
    private Disposable timerDisposable;
    private boolean hasFirstPicTracking;
    /**
     * Set when loadTemplateInfo logs firstpic_start; only then do finishPainting and exitPage send
     * firstpic_done or firstpic_undone.
     */
    private boolean firstPicTracked;
    /**
     * Set in onSvgLoaded when the template's isPainted is not 2; finishPainting sends its finish
     * events and raises pic_finished only when this is true.
     */
    private boolean hasPaintedOnce;
    private View.OnLayoutChangeListener layoutChangeListener;
    /**
     * True from finishPainting until handler message 156 runs, and reset by startPainting;
     * onKeyDown swallows the back key while it is set.
     */
    private boolean isSharing;
    private boolean exitWithAd;
    private AppCompatTextView hintCountText;
    /**
     * Whether a reward video is loaded: taken from AdManager in onDataLoaded, set true in onLoaded
     * and false in onOpen. The idle timer sends the hint animation message only while this is
     * true.
     */
    private boolean videoReady;
    private boolean completed = false;
    private Snackbar permissionSnackbar;
    private PopupWindow receiveAwardPopup;
    private TextView progressTextView;
    private PopupWindow watchPopup;
    /**
     * Starts true, so the first focus gain in onWindowFocusChanged may start the idle timer.
     * startTimer clears it and nothing sets it again, so later focus changes do not restart the
     * timer.
     */
    private boolean canShowTimer = true;
    private boolean shareShown;
    /**
     * Seconds of focused idle time before the hint animation plays; the 20 here is replaced by
     * remote config in loadIntConfig.
     */
    private int timeoutSeconds = 20;
    private PopupWindow waterMarkPopup;
    private ImageView watchDismissIv;
    private TextView watchButton;
    private ProgressBar watchLoadingBar;
    private ImageView lightImage;
    private ImageView shareCancelIv;
    private RelativeLayout watchLightLayout;
    private ProgressBar rewardView;
    private boolean rewardRequested;
    /**
     * Set when the popup hint animation starts and cleared when the user taps the hint button or
     * the animation. If it is still set when the animation ends and hints remain, the get_help tip
     * is shown.
     */
    private boolean rewardPending;
    /**
     * Becomes true at the end of startPainting. Before that, onLoaded only records that a video is
     * ready and onFailed only logs, and neither changes any view.
     */
    private boolean rewardLoaded;
    /**
     * True only while the interstitial started by tryStartShareAd is expected. onOpen and onClose
     * then log under "done" instead of "in", and onClose brings in the share layout.
     */
    private boolean interstitialPending = false;
    private PopupWindow adPopup;
    private Timer countdownTimer;
    private TimerTask timerTask;
    /**
     * Which entry point asked for the current reward video. onComplete grants by it and resets it
     * to NONE, and requestRewardAd and onRewardFailed choose their failure feedback by it.
     */
    private RewardCategory rewardCategory = RewardCategory.NONE;
    private GifImageView topEcommerceGif;
    private GifImageView bottomEcommerceGif;
    private ProgressBar paintProgressBar;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private int totalPaths;
    /**
     * One-shot guard so saveProgressImage writes only once. startPainting, onResume and onRestart
     * clear it, which allows the next save.
     */
    private boolean progressSaved;
    /**
     * Maps a color id to a count of that color's paths. onPathPainted lowers it by one per painted
     * path, and a count of 0 marks the color done.
     */
    private HashMap<Integer, Integer> pathCountMap;
    private BaseColorListView colorListView;
    /**
     * Screen position of the reward tip text, recorded on its first layout. A startX of 0 means no
     * position is known yet, so animateHintCount waits for a layout pass instead of restoring it.
     */
    private float startX;
    private float startY;
    private TextView tipSuccessText;
    private TextView tipAddText;
    private TextView rewardHintText;
    private boolean lottieHintEnabled = true;
    private Disposable countdownDisposable;
    private TextView watermarkCloseView;
    private TextView watermarkRetryButton;
    private ProgressBar removeWatermarkView;
    private LinearLayout hintTipLayout;
    /**
     * Remote config value; showHintTip changes the reward hint's width and margins only when it is
     * 2.
     */
    private int screenType;
    private ConstraintLayout lightLayout;
    /**
     * Seconds counted by the timer thread while the window has focus. resetIdle and onClose set it
     * to 0, and onOpen moves it past timeoutSeconds.
     */
    private int idleSeconds;
    private LottieAnimationView popupHintAnim;
    private LinearLayout progressBarLayout;
    private RelativeLayout toolbarLayout;
    private RelativeLayout bannerAdLayout;
    private ViewStub shareViewStub;
    private ViewStub pathViewStub;
    private ViewStub paintProgressStub;
    private ConstraintLayout loadingView;
    private ConstraintLayout errorView;
    private boolean enterWithReward;
    private boolean watchAvailable;
    private ImageView backButton;
    /**
     * Milliseconds at which the template load started. 0 means no start was recorded, and the
     * duration events in logEditEvent, finishPainting and exitPage are then skipped.
     */
    private long startTime;
    private TextView countdownText;
    /**
     * Remote config choice for the popup hint animation. 1 centres it with popup_hint.json, 2
     * places it 80 dp from the top with popup_hint_left.json, and any other value keeps the
     * layout's defaults.
     */
    private int hintStyle;
    private boolean hintTipVisible;
    private int goalId;
    /**
     * Hints the user holds. Spending and rewards change it here and copy it to paintlyInfo, and
     * the hint button also stores it in AppInfoPrefs.
     */
    private int hintCount;
    private AppCompatImageView hintIcon;
    /**
     * Defaults until a template is parsed. Only the ratio svgHeight / svgWidth is used, to fit the
     * drawing in layoutPathView.
     */
    private float svgWidth = 500.0F;
    private float svgHeight = 500.0F;
    /**
     * Palette items of colors that still have unpainted paths. It is the adapter's backing list,
     * so onSvgLoaded refills it in place and the palette callback removes entries from it.
     */
    private ArrayList<SvgEntity.ColorPaletteItem> pathList;

    /**
     * Opens the editor without the reward flag, so the opening interstitial in onSvgLoaded can
     * still appear.
     */
    public static void launch(Context context, String svgName) {
        launchWithReward(context, svgName, false);
    }

    /**
     * initViews2 reads "svg_path" and onDataLoaded reads "enter_with_reward". A true flag skips
     * the opening interstitial and makes exitPage set exitWithAd.
     */
    public static void launchWithReward(Context context, String svgName, boolean showRewardDialog) {
        Intent i = new Intent(context, PathActivity.class);
        i.putExtra("svg_path", svgName);
        i.putExtra("enter_with_reward", showRewardDialog);
        context.startActivity(i);
    }

    /**
     * Checked by initGameView, onSvgLoaded, startPainting and the exit and save paths, so setting
     * it after the template has loaded does not undo what those steps already did.
     */
    public void setColoringSession(ColoringSession session) {
        coloringSession = session;
    }

    /**
     * Checked in loadTemplateSvg, loadSvgFromStorage, initGameView and onSvgLoaded, so the choice
     * between zip and plain svg sources is made when the template is first loaded.
     */
    public void setColoringController(ColoringController source) {
        coloringController = source;
    }

    /**
     * -2 is the "list not ready" value from nextPathId and is ignored, as are taps while a palette
     * item is animating out. Each view is updated and redrawn only when its selection actually
     * differs.
     */
    private void selectPath(int pathId) {
        if (pathId == -2) {
            return;
        }
        if (colorListView.isAnimationIng()) {
            return;
        }
        if (pathView != null && pathView.getSelectPathId() != pathId) {
            pathView.setSelectPathId(pathId);
            pathView.invalidate();
        }
        if (colorAdapter != null && colorAdapter.getSelectedId() != pathId) {
            colorAdapter.setSelectedId(pathId);
            colorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Parses the template SVG on a background executor. It holds the activity through a
     * SoftReference and checks at each step that the activity is still there. A null result skips
     * onSvgLoaded, so the loading view shown in onPreExecute stays up.
     */
    private static class SvgLoadTask extends AsyncTask<String, Void, SvgEntity> {

        private SoftReference<PathActivity> activityRef;

        private SvgLoadTask(SoftReference<PathActivity> activityRef) {
            this.activityRef = activityRef;
        }

        /**
         * Runs on the main thread before the background work, so the loading view can be touched
         * here.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (activityRef != null) {
                PathActivity activity = activityRef.get();
                if (activity != null) {
                    activity.showLoading();
                }
            }
        }

        /**
         * Runs on the executor thread passed to executeOnExecutor, so loadSvgFromStorage does only
         * file and parse work.
         */
        @Override
        protected SvgEntity doInBackground(String... params) {
            if (activityRef != null) {
                PathActivity activity = activityRef.get();
                if (activity != null) {
                    return activity.loadSvgFromStorage(params);
                }
            }
            return null;
        }

        /**
         * Back on the main thread; onSvgLoaded is reached only with a non-null entity and a live
         * activity.
         */
        @Override
        protected void onPostExecute(SvgEntity result) {
            super.onPostExecute(result);
            if (result != null && activityRef != null) {
                PathActivity activity = activityRef.get();
                if (activity != null) {
                    activity.onSvgLoaded(result);
                }
            }
        }

        /**
         * Called from onDestroy together with cancel(true), so a late callback finds no activity.
         */
        private void clearActivityRef() {
            if (activityRef != null) {
                activityRef.clear();
            }
        }

    }

    private void onSvgLoaded(SvgEntity result) {
        // The parse can finish after the activity is gone, and the view work below is then
        // skipped.
        if (isDestroyed()) {
            return;
        }
        // The game views are inflated here because pathView, colorAdapter and lightLayout are used
        // below. initGameView inflates only once, so a reload reuses the same views.
        initGameView();
        if (coloringSession != null && coloringSession.isRunning()) {
            coloringSession.initExtraViews();
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        // A null path list means parsing failed; the toast is shown and the method returns before
        // pathView gets the entity.
        if (result.getPaths() == null) {
            Toast.makeText(PathActivity.this, R.string.pares_svg_err, Toast.LENGTH_LONG).show();
            return;
        }
        svgWidth = result.getWidth();
        svgHeight = result.getHeight();
        // Texture mode follows whether a coloringController is attached.
        result.setTextureMode(coloringController != null);
        pathView.setSvgEntity(result);
        pathView.setImgInfo(templateInfo);
        pathView.setVideoFileName(svgName);
        // The map starts as the total path count for each color id.
        pathCountMap = result.getColorCountMap();

        // Example: colors 1 and 2 with 3 and 2 paths give totalPaths 5, and each palette item
        // stores its own total. totalPaths accumulates, which is why reloadTemplate resets it to 0
        // first.
        ArrayList<SvgEntity.ColorPaletteItem> tempPathList = new ArrayList<>();
        for (int i = 0; i < result.getColors().size(); i++) {
            int colorId = result.getColors().get(i).getColorId();
            if (pathCountMap.containsKey(colorId)) {
                int mapColor = pathCountMap.get(colorId);
                totalPaths += mapColor;
                result.getColors().get(i).setTotalCount(mapColor);
            }
        }
        // Turns totals into remaining counts. With one painted path of color 1, the map becomes
        // {1: 2, 2: 2} and paintedCount becomes 1.
        for (int i = 0; i < result.getPaths().size(); i++) {
            int pathId = result.getPaths().get(i).getColorId();
            if (pathCountMap.containsKey(pathId) && result.getPaths().get(i).isPainted()) {
                int mapColor = pathCountMap.get(pathId);
                paintedCount++;
                pathCountMap.put(pathId, mapColor - 1);
            }
        }
        // color ids start at 1, palette positions at 0
        for (int i = 0; i < pathCountMap.size(); i++) {
            // Only colors with paths left enter the palette, each with painted = total -
            // remaining; in the example, color 1 shows 3 - 2 = 1 painted.
            if (pathCountMap.containsKey(i + 1) && pathCountMap.get(i + 1) > 0) {
                int progress = result.getColors().get(i).getTotalCount() - pathCountMap.get(i + 1);
                result.getColors().get(i).setPaintedCount(progress);
                tempPathList.add(result.getColors().get(i));
            }
        }
        // pathList is the adapter's backing list, so it is cleared and refilled rather than
        // replaced.
        pathList.clear();
        pathList.addAll(tempPathList);
        // An empty palette means every path is already painted, so the else branch finishes at
        // once with no animation.
        if (tempPathList.size() > 0) {
            if (lightLayout != null) {
                lightLayout.setVisibility(View.VISIBLE);
            }
            // The first remaining color is selected in both the palette and the canvas.
            int selectId = tempPathList.get(0).getColorId();
            colorAdapter.setSelectedId(selectId);
            colorAdapter.notifyDataSetChanged();
            if (result.getColorCountMap() != null) {
                pathCountMap = result.getColorCountMap();
                pathView.setSelectPathId(selectId);
            }
            // The opening interstitial is skipped for subStatus 1, subscribers, no-ad buyers and
            // entries made through launchWithReward(..., true).
            if (paintlyInfo != null && AppInfoPrefs.INSTANCE.getSubStatus() != 1 && !paintlyInfo.getIsUserSubscription()
                    && !paintlyInfo.getIsPurchaseNoAd() && !enterWithReward) {
                CommonUtils.showInterstitialAd(PathActivity.this, paintlyInfo, false, PathActivity.this);
            }
            if (userProperty != null) {
                userProperty.setPic_opened(userProperty.getPic_opened() + 1);
                EventUtils.setUserProperties(PathActivity.this, "pic_opened", userProperty.getPic_opened());
            }
            if (progressAnimView != null) {
                progressAnimView.setShowStars(totalPaths);
            }
            // A zero delay makes the slide, fade and scale steps in startPainting take no time.
            startPainting(0L);
        } else {
            // finishPainting(0) also skips saveProgressImage, so reopening a finished picture does
            // not rewrite the saved work.
            if (coloringSession == null) {
                finishPainting(0L);
            } else if (coloringSession.isRunning()) {
                coloringSession.complete();
            }
        }
        pathView.setLockCanvas(false);
        pathView.invalidate();
        // The first-paint flag is cleared after the first template loads, so loadTemplateInfo
        // finds it false on later opens and the firstpic events are not sent again.
        if (hasFirstPicTracking) {
            UserPrefs2.setFirstPaint(PathActivity.this, false);
        }
        // A template with isPainted 2 sends no enter event and leaves hasPaintedOnce false. The
        // flag passed to onPicEntered is true when saleType is 0, the subscription was used on
        // this template, or subStatus is 1.
        if (templateInfo != null && templateInfo.getIsPainted() != 2) {
            SpecialEventManager.onPicEntered(this, templateInfo.getSaleType() == 0
                    || templateInfo.getIsSubscriptionUsed() == 1 || AppInfoPrefs.INSTANCE.getSubStatus() == 1);
            EventUtils.trackEvent(this, "enter_editor", EventUtils.buildTemplateParams(templateInfo));
            hasPaintedOnce = true;
        }
    }

    /**
     * Source order with coloringController: the unpacked file under filesDir, then texture.zip unpacked
     * from assets and the same path tried again. Without coloringController the app-private name.svg is
     * read. Any exception falls back to the bundled asset.
     */
    private SvgEntity loadSvgFromStorage(String... params) {
        // When no branch opens a stream, is stays null and is passed to parseSvg as it is; any
        // exception from the try block leads to the asset fallback.
        SvgEntity svgEntity = null;
        InputStream is = null;
        try {
            try {
                if (coloringController != null) {
                    if (new File(getFilesDir() + "/" + svgName + "/" + svgName + ".svg").exists() && templateInfo != null) {
                        is = new FileInputStream(getFilesDir() + "/" + svgName + "/" + svgName + ".svg");
                    } else if (templateInfo != null && templateInfo.getIsOffline() == 0) {
                        // Unpacks the bundled texture.zip into filesDir and then checks the same
                        // path again.
                        AssetZipUtil.unzipAsset(this, "texture.zip", getFilesDir().getAbsolutePath());
                        if (new File(getFilesDir() + "/" + svgName + "/" + svgName + ".svg").exists() && templateInfo != null) {
                            is = new FileInputStream(getFilesDir() + "/" + svgName + "/" + svgName + ".svg");
                        }
                    }
                } else if (templateInfo != null) {
                    is = openFileInput(params[0] + ".svg");
                }
                // A new entity is made for this attempt, and the fallback creates its own, so the
                // fallback does not build on a partly filled first entity.
                svgEntity = new SvgEntity();
                SvgLoader.parseSvg(svgEntity, is, true);
                return svgEntity;
            } catch (Exception e) {
                // fall back to the svg bundled in the assets
                try {
                    is = getAssets().open(params[0] + ".svg");
                    svgEntity = new SvgEntity();
                    SvgLoader.parseSvg(svgEntity, is, true);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                // If opening or parsing the asset also fails, svgEntity is whatever the last
                // assignment left, possibly the entity from the failed first attempt. onSvgLoaded
                // reports null paths as a parse error.
                return svgEntity;
            }
        } finally {
            // Closes whichever stream was opened last.
            CommonUtils.closeQuietly(is);
        }
    }

    private void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rounds the fraction to a whole percent: 7 of 20 paths give 35, and 1 of 3 gives 33.
     */
    private void updateProgress() {
        if (paintProgressBar != null) {
            int progress = Math.round(((float) paintedCount / totalPaths) * 100);
            paintProgressBar.setProgress(progress);
        }
    }

    /**
     * SvgLoader.parsing stays true until exitPage clears it. Each call makes a new single-thread
     * executor and replaces loadTask, and onDestroy cancels only the task stored here.
     */
    private void startSvgParse(String svgName) {
        SvgLoader.parsing = true;
        loadTask = new SvgLoadTask(new SoftReference<>(this));
        loadTask.executeOnExecutor(Executors.newSingleThreadExecutor(), svgName);
    }

    /**
     * Puts the editor into painting mode; onSvgLoaded calls it when at least one color remains.
     */
    public void startPainting(long delay) {
        isSharing = false;
        exitWithAd = false;
        progressSaved = false;
        pathView.setHavePaint(false);

        // Without a session, the idle timer and progress bar start, and the template is marked as
        // subscription-used and written to the database.
        if (coloringSession == null) {
            startTimer();
        }
        if (coloringSession == null) {
            showProgressBar(delay);
        }
        if (coloringSession == null) {
            templateInfo.setIsSubscriptionUsed(1);
            GreenDaoUtils.updateTemplateInfo(templateInfo);
        }
        sharePending = false;
        watchAvailable = false;
        // Posted so layoutPathView runs after layout, when the back button and the banner have
        // their heights.
        editLayout.post(this::layoutPathView);
        fadeIn(lightLayout, delay);
        slideInView(bannerAdLayout, delay);
        slideInView(colorListView, delay);
        if (pathView != null) {
            pathView.setIsFinish(false);
            // Returns the canvas to full scale over the given delay.
            pathView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(delay).start();
        }
        if (progressAnimView != null) {
            progressAnimView.resetProgress();
        }
        updateProgress();
        startCountdown();
        // From here on, onLoaded and onFailed may change the hint button and reward views.
        rewardLoaded = true;
    }

    /**
     * paintProgressBar exists here because initPaintProgress ran in initGameView under the same
     * no-session condition that guards this call.
     */
    private void showProgressBar(long delay) {
        paintProgressBar.setVisibility(View.VISIBLE);
        fadeIn(toolbarLayout, delay);
    }

    /**
     * Stopping the idle timer means message 143 is no longer sent while the share screen is up.
     */
    private void onFinishShareReady() {
        stopTimer();
        tryStartShareAd();
    }

    /**
     * rewardRequested is cleared so onOpen and onClose treat the coming ad as an interstitial.
     * Without paintlyInfo, with a subscription or no-ad purchase, or when no interstitial is
     * shown, message 137 is posted after 150 ms here; otherwise onClose posts it.
     */
    private void tryStartShareAd() {
        if (paintlyInfo != null) {
            if (!paintlyInfo.getIsUserSubscription() && !paintlyInfo.getIsPurchaseNoAd()) {
                interstitialPending = true;
                rewardRequested = false;
                if (!CommonUtils.showInterstitialAfterDownload(PathActivity.this, paintlyInfo, this)) {
                    // no ad, so no onClose to bring in the share layout
                    interstitialPending = false;
                    handler.sendEmptyMessageDelayed(137, 150L);
                }
            } else {
                handler.sendEmptyMessageDelayed(137, 150L);
            }
        } else {
            handler.sendEmptyMessageDelayed(137, 150L);
        }
    }

    // true while no painting start time has been recorded
    private boolean hasNoStartTime() {
        return startTime == 0L;
    }

    /**
     * nextPathId calls this with 1000 ms when the last color is removed, and onSvgLoaded calls it
     * with 0 when nothing was left to paint.
     */
    private void finishPainting(long delay) {
        if (lightLayout != null) {
            lightLayout.setVisibility(View.GONE);
        }
        // isSharing blocks the back key until message 156 arrives.
        isSharing = true;
        finishedPicture = true;
        completed = true;
        if (pathView != null) {
            pathView.animateFullPath(delay);
            pathView.setIsFinish(completed);
        }
        // Only a picture completed during this visit (delay > 0) is saved here.
        if (coloringSession == null && delay > 0L) {
            saveProgressImage();
        }
        if (pathView != null) {
            pathView.setLockCanvas(true);
        }
        // Example: finishing 95,400 ms after the start sends play_duration 95 and, with every path
        // painted, pic_progress 100.
        if (firstPicTracked && !hasNoStartTime()) {
            EventUtils.trackEvent(this, "firstpic_done",
                    EventUtils.buildTemplateParams(templateInfo,
                            "play_duration", Math.round((System.currentTimeMillis() - startTime) / 1000f),
                            "pic_progress", Math.round(((float) paintedCount / totalPaths) * 100)));
            CommonUtils.trackEventToken("dfero8");
        }
        // Counts one more finished template in paintlyInfo.
        if (paintlyInfo != null) {
            paintlyInfo.setFinishTemplatePaintCount(paintlyInfo.getFinishTemplatePaintCount() + 1);
        }
        // Only a template entered with an isPainted value other than 2 counts as newly finished.
        if (hasPaintedOnce) {
            SpecialEventManager.onPicFinished(this);
            logEditEvent(templateInfo, EditEvent.FINISH_PIC);
            if (userProperty != null) {
                userProperty.setPic_finished(userProperty.getPic_finished() + 1);
                EventUtils.setUserProperties(PathActivity.this, "pic_finished", userProperty.getPic_finished());
            }
        }
        // Without a running session, the share views are inflated now, and message 156 arrives 50
        // ms after the finish delay, for example 1050 ms after a live finish.
        if (coloringSession != null && coloringSession.isRunning()) {
            coloringSession.complete();
        } else {
            initShareViews();
            Message msg = Message.obtain();
            msg.what = 156;
            msg.obj = delay;
            handler.sendMessageDelayed(msg, delay + 50L);
        }
    }

    /**
     * The stub is inflated once; the lookups below run on every call and rebind the same views.
     * Ripple buttons report to onComplete(RippleView), which checks the storage permission, while
     * the icons and the next button go to onClick.
     */
    private void initShareViews() {
        if (shareViewStub == null) {
            shareViewStub = findViewById(R.id.share_vs);
            shareViewStub.inflate();
        }
        shareCancelIv = findViewById(R.id.share_cancel_iv);
        shareCancelIv.setOnClickListener(this);
        shareTotalLayout = findViewById(R.id.share_total_rl);
        RippleView shareVideoRv = shareTotalLayout.findViewById(R.id.share_video_rv);
        RippleView saveAlbumRv = shareTotalLayout.findViewById(R.id.save_album_rv);
        RippleView shareImageRv = shareTotalLayout.findViewById(R.id.share_image_rv);
        shareVideoRv.setOnRippleCompleteListener(this);
        saveAlbumRv.setOnRippleCompleteListener(this);
        shareImageRv.setOnRippleCompleteListener(this);
        shareVideoIv = shareTotalLayout.findViewById(R.id.share_video_iv);
        saveAlbumIv = shareTotalLayout.findViewById(R.id.save_album_iv);
        shareImageIv = shareTotalLayout.findViewById(R.id.share_image_iv);

        TextView shareNextTv = shareTotalLayout.findViewById(R.id.share_next_tv);
        saveMsgText = shareTotalLayout.findViewById(R.id.share_save_msg);
        saveMsgText.setVisibility(View.GONE);
        saveAlbumIv.clearAnimation();
        shareTotalLayout.setOnClickListener(this);
        shareImageIv.setOnClickListener(this);
        saveAlbumIv.setOnClickListener(this);
        shareVideoIv.setOnClickListener(this);
        shareNextTv.setOnClickListener(this);
    }

    /**
     * isSvgDone 1 skips the download. coloringController templates come as zip, others as plain svg.
     * Success marks the template done and stores it before parsing, so later opens skip the
     * download.
     */
    private void loadTemplateSvg(TemplateInfo info) {
        if (info == null) {
            return;
        }
        if (coloringController != null && info.getIsSvgDone() != 1) {
            long start = System.currentTimeMillis();
            // start is kept so onSuccess can report the download time in whole seconds; for
            // example, 2,700 ms is sent as "2".
            zipDownloadTask = new ZipDownloadTask(this, info.getName(), info.getContentUrl(), new DownloadCallback() {
                private void showFailure() {
                    showErrorView();
                    Toast.makeText(PathActivity.this, R.string.pares_svg_err, Toast.LENGTH_LONG).show();
                }

                private void showDownloading() {
                    showLoadingState();
                }

                @Override
                public void onFailure() {
                    // Removes filesDir/<svgName>.zip if it exists before reporting the failure.
                    File file = new File(getFilesDir().getAbsolutePath() + "/" + svgName + ".zip");
                    if (file.exists()) {
                        file.delete();
                    }
                    // Once the activity is finishing or destroyed, the method returns before any
                    // view change and before the failure event.
                    if (CommonUtils.isFinishingOrDestroyed(PathActivity.this)) {
                        return;
                    }
                    runOnUiThread(() -> showFailure());
                    EventUtils.trackEvent(PathActivity.this, "network_failure", "reason", "timeout");
                }

                @Override
                public void onStart() {
                    EventUtils.trackEvent(CommonUtils.getAppContext(), "network_start", "resource", "template_svg");
                    if (CommonUtils.isFinishingOrDestroyed(PathActivity.this)) {
                        return;
                    }
                    runOnUiThread(() -> showDownloading());
                }

                @Override
                public void onSuccess() {
                    long duration = (System.currentTimeMillis() - start) / 1000L;
                    EventUtils.trackEvent(CommonUtils.getAppContext(), "network_success", "resource", "template_svg",
                            "duration", String.valueOf(duration));
                    if (CommonUtils.isFinishingOrDestroyed(PathActivity.this)) {
                        return;
                    }
                    // The download is marked done in the database before parsing, so the next open
                    // goes straight to startSvgParse even if this parse fails.
                    info.setIsSvgDone(1);
                    GreenDaoUtils.updateTemplateInfo(info);
                    startSvgParse(info.getName());
                }
            });
            zipDownloadTask.start();
        } else if (info.getIsSvgDone() != 1) {
            long start = System.currentTimeMillis();
            svgDownloadTask = new SvgDownloadTask(getFilesDir().getAbsolutePath(), info.getName(), info.getContentUrl(),
                    new DownloadCallback() {
                private void showFailure() {
                    showErrorView();
                    Toast.makeText(PathActivity.this, R.string.pares_svg_err, Toast.LENGTH_LONG).show();
                }

                private void showDownloading() {
                    showLoadingState();
                }

                @Override
                public void onFailure() {
                    EventUtils.trackEvent(PathActivity.this, "network_failure", "reason", "timeout");
                    LogUtils.log("download", "onFailure");
                    // Removes filesDir/<svgName>.svg, the same location openFileInput in
                    // loadSvgFromStorage reads from.
                    File file = new File(getFilesDir().getAbsolutePath() + "/" + svgName + ".svg");
                    if (file.exists()) {
                        file.delete();
                    }
                    runOnUiThread(() -> showFailure());
                }

                @Override
                public void onStart() {
                    EventUtils.trackEvent(CommonUtils.getAppContext(), "network_start", "resource", "template_svg");
                    LogUtils.log("download", "onStart");
                    runOnUiThread(() -> showDownloading());
                }

                @Override
                public void onSuccess() {
                    long duration = (System.currentTimeMillis() - start) / 1000L;
                    EventUtils.trackEvent(CommonUtils.getAppContext(), "network_success", "resource", "template_svg",
                            "duration", String.valueOf(duration));
                    LogUtils.log("download", "onSuccess");
                    info.setIsSvgDone(1);
                    GreenDaoUtils.updateTemplateInfo(info);
                    startSvgParse(info.getName());
                }
            });
            svgDownloadTask.start();
        } else {
            // Already downloaded, so parsing starts from local storage at once.
            startSvgParse(info.getName());
        }
    }

    /**
     * With delay 0 the view is hidden at once. Otherwise a slide down by its own height starts and
     * the view is set GONE in the same call.
     */
    private void slideOut(View view, long delay) {
        if (view == null) {
            return;
        }
        if (delay == 0L) {
            view.setVisibility(View.GONE);
            return;
        }
        Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        translateAnimation.setDuration(delay);
        view.startAnimation(translateAnimation);
        view.setVisibility(View.GONE);
    }

    /**
     * Slides up from one view height below its place. Unlike slideOut there is no shortcut for
     * delay 0, which gives a zero-length animation.
     */
    private void slideInView(View view, long delay) {
        if (view == null) {
            return;
        }
        Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(delay);
        view.startAnimation(translateAnimation);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Only a GONE view is made visible first; an INVISIBLE view gets the alpha animation but stays
     * invisible.
     */
    private void fadeIn(View view, long delay) {
        if (view == null) {
            return;
        }
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        }
        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        fadeInAnimator.setDuration(delay);
        fadeInAnimator.start();
    }

    /**
     * GONE is set when the fade ends, so the fade itself is seen; delay 0 hides the view at once.
     */
    private void fadeOut(final View view, long delay) {
        if (view == null) {
            return;
        }
        if (delay == 0L) {
            view.setVisibility(View.GONE);
            return;
        }
        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
            }
        });
        fadeOutAnimator.setDuration(delay);
        fadeOutAnimator.start();
    }

    /**
     * The task runs on the Timer thread every second. Example with timeoutSeconds 20: on the 20th
     * focused second, if no reward video is ready, the count drops back to 19, so the check
     * repeats each second until a video is ready. Once message 143 is sent, the count keeps rising
     * past 20 and nothing fires again until it is reset.
     */
    public void startTimer() {
        canShowTimer = false;
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (hasWindowFocus()) {
                        idleSeconds++;
                        if (idleSeconds == timeoutSeconds) {
                            if (videoReady) {
                                handler.sendEmptyMessage(143);
                            } else {
                                idleSeconds--;
                            }
                        }
                    }
                }
            };
            countdownTimer = new Timer();
            countdownTimer.schedule(timerTask, 0L, 1000L);
        }
    }

    /**
     * Both the task and the timer are dropped, so the next startTimer builds new ones.
     */
    public void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    public void resetIdle() {
        idleSeconds = 0;
    }

    /**
     * animateHintCount calls this after onComplete has already raised hintCount and paintlyInfo,
     * so hint_own reports the new total.
     */
    public void recordHintAcquired(int count) {
        if (userProperty != null) {
            userProperty.setHint_acquired(userProperty.getHint_acquired() + count);
            EventUtils.setUserProperties(PathActivity.this, "hint_acquired", userProperty.getHint_acquired());
        }
        if (paintlyInfo != null) {
            EventUtils.setUserProperties(this, "hint_own", paintlyInfo.getEditHintCount());
        }
    }

    /**
     * showBackAd becomes the "show_back_interstitial_ad" extra for TemplateActivity. It is true
     * from the back key and the back arrow, and false from the share buttons and the popup close
     * button.
     */
    public void exitPage(boolean showBackAd) {
        // firstpic_undone is sent only when the canvas is not in preview; the firstpic_done
        // property records "y" for preview and "n" otherwise.
        if (firstPicTracked && templateInfo != null && !hasNoStartTime() && pathView != null) {
            if (!pathView.isPreview()) {
                EventUtils.trackEvent(this, "firstpic_undone",
                        EventUtils.buildTemplateParams(templateInfo,
                                "play_duration", Math.round((System.currentTimeMillis() - startTime) / 1000f),
                                "pic_progress", Math.round(((float) paintedCount / totalPaths) * 100)));
            }
            EventUtils.setUserProperties(PathActivity.this, "firstpic_done", pathView.isPreview() ? "y" : "n");
        }
        EventUtils.setClickContext(templateInfo, EventUtils.ClickPosition.TEMPLATE);
        if (finishedPicture) {
            logEditEvent(templateInfo, EditEvent.QUIT_SHARING);
        } else {
            logEditEvent(templateInfo, EditEvent.QUIT_EDITOR);
        }
        // Clears the static flag set in startSvgParse.
        SvgLoader.parsing = false;
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
        if (receiveAwardPopup != null && receiveAwardPopup.isShowing()) {
            receiveAwardPopup.dismiss();
        }
        if (progressAnimView != null) {
            progressAnimView.cancelAnim();
        }
        if (svgDownloadTask != null) {
            svgDownloadTask.cancel();
        }
        if (zipDownloadTask != null) {
            zipDownloadTask.cancel();
        }
        stopTimer();
        dismissWaterMarkPopup();
        dismissHintPopup();
        // Saves the work before leaving unless a session owns it; progressSaved keeps this from
        // writing a second time after onSaveInstanceState.
        if (coloringSession == null) {
            saveProgressImage();
        }
        if (shareShown) {
            CommonUtils.logAdEvent(PathActivity.this, "fu_share_2_lib");
            CommonUtils.logFacebookEvent(PathActivity.this, "fu_share_2_lib");
        }
        Intent intent = new Intent(PathActivity.this, TemplateActivity.class);
        intent.putExtra("show_back_interstitial_ad", showBackAd);

        // exitWithAd is set for a finished picture, an entry with the reward flag, or any change
        // to the canvas. A changed canvas also posts MessageEvent 1000 on the EventBus.
        if (pathView != null) {
            if (completed || enterWithReward || pathView.isModified()) {
                exitWithAd = true;
            }
            if (pathView.isModified()) {
                EventBus.getDefault().post(new MessageEvent<>(1000));
            }
        }
        // TemplateActivity gets change_template_color only when there is no session.
        if (exitWithAd && coloringSession == null) {
            intent.putExtra("change_template_color", true);
        }
        intent.putExtra("svg_name", svgName);
        startActivity(intent);
        setAdLoading(false);
        setAdPaused(false);
        AdManager.getInstance().hideBanner();
        finish();
    }

    /**
     * The animation is clickable only while shown; the end listener from initHintAnimation turns
     * clicks off again.
     */
    private void playHintAnim(LottieAnimationView lottieAnimationView) {
        if (lottieAnimationView != null) {
            lottieAnimationView.setClickable(true);
            lottieAnimationView.setVisibility(View.VISIBLE);
            lottieAnimationView.playAnimation();
        }
    }

    public void resetIdleTimer() {
        resetIdle();
        setAdLoading(false);
    }

    /**
     * onSvgLoaded adds to totalPaths and paintedCount, so both are zeroed first; otherwise a
     * reloaded 40-path template would count 80. svgName is taken from the template and startTime
     * is restarted before the download runs again.
     */
    public void reloadTemplate() {
        paintedCount = 0;
        totalPaths = 0;
        finishedPicture = false;
        enterWithReward = false;
        svgName = templateInfo.getName();
        pathView.resetState();
        startTime = System.currentTimeMillis();
        loadTemplateSvg(templateInfo);
    }

    /**
     * Reached when the ripple of a share or save button finishes. The button is remembered for
     * showShareButtons and shareOrSave.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        clickedRipple = rippleView;
        checkSharePermission();
    }

    /**
     * On API levels below 23 nothing happens here. With the permission granted, the first tap
     * prepares the drawing through showShareButtons; once shareOrSave has set isVideoShare, later
     * taps share or save directly.
     */
    public void checkSharePermission() {
        if (permissionSnackbar != null && permissionSnackbar.isShown()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                if (isVideoShare) {
                    shareOrSave();
                } else {
                    showShareButtons();
                }
            } else {
                // Request code 100 is matched in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        100);
            }
        }
    }

    /**
     * Records the tip's position from its first layout and removes the listener, so it runs once
     * for each animateHintCount call.
     */
    private void onHintLayoutChanged(TextView tipText, int hintCount, View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        startX = v.getX();
        startY = v.getY();
        tipText.removeOnLayoutChangeListener(layoutChangeListener);
        playScoreAnimation(tipText, hintCount);
    }

    /**
     * The tip first fades in and rises by 30 dp over 700 ms. 300 ms later it shrinks to 0.1 and
     * fades while moving toward the hint icon for 500 ms. Then tipAddText floats 60 dp up and
     * fades, message 147 is sent and the count label is refreshed.
     */
    private void playScoreAnimation(final TextView tipText, int hintCount) {
        tipAddText.setText("+" + hintCount);

        tipText.setText("+" + hintCount);
        float topOffset = CommonUtils.dpToPx(PathActivity.this, 30.0F);
        int[] location4 = new int[2];
        hintIcon.getLocationOnScreen(location4);
        int[] location3 = new int[2];
        tipText.getLocationOnScreen(location3);
        // translateX and translateY are the on-screen distance from the tip's centre to the hint
        // icon's centre, with 30 dp added to Y. fadeMove animates to them as absolute translation
        // values.
        float translateX = location4[0] + hintIcon.getWidth() / 2f - (location3[0] + tipText.getWidth() / 2f);
        float translateY = location4[1] + hintIcon.getHeight() / 2f - (location3[1] + tipText.getHeight() / 2f) + topOffset;

        ObjectAnimator fadeMove = ObjectAnimator.ofPropertyValuesHolder(tipText, PropertyValuesHolder.ofFloat("alpha", 1f, 0f),
                PropertyValuesHolder.ofFloat("translationX", translateX),
                PropertyValuesHolder.ofFloat("translationY", translateY),
                PropertyValuesHolder.ofFloat("scaleX", 1.0F, 0.1F),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.1f));
        fadeMove.setDuration(500L);

        ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(tipText, PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
                PropertyValuesHolder.ofFloat("translationY", -topOffset));
        animator1.setDuration(700L);
        animator1.start();

        fadeMove.setStartDelay(animator1.getDuration() + 300L);
        fadeMove.start();
        AnimationSet animationSet = new AnimationSet(false);
        Animation translateAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, -topOffset * 2);
        AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
        animationSet.setFillAfter(false);
        animationSet.setDuration(500L);
        animationSet.addAnimation(translateAnim);
        animationSet.addAnimation(alphaAnim);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tipAddText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fadeMove.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // tipAddText appears only once the tip has reached the icon, and its own animation
                // hides it again when it ends.
                tipAddText.setVisibility(View.VISIBLE);
                tipAddText.startAnimation(animationSet);
                handler.sendEmptyMessage(147);
                if (hintCountText != null) {
                    hintCountText.setVisibility(View.VISIBLE);
                    if (PathActivity.this.hintCount != 0) {
                        hintCountText.setText("" + PathActivity.this.hintCount);
                    } else {
                        hintCountText.setText("");
                    }
                }
            }
        });
    }

    /**
     * A startX of 0 means the tip has never been laid out, so the animation waits for the layout
     * listener. Otherwise the stored position and full scale are restored, because the previous
     * run left the tip moved and shrunk to 0.1.
     */
    private void animateHintCount(TextView tipText, int hintCount) {
        recordHintAcquired(hintCount);
        SpecialEventManager.onHintGot(this);
        layoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                onHintLayoutChanged(tipText, hintCount, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        if (startX == 0.0F) {
            tipText.addOnLayoutChangeListener(layoutChangeListener);
        } else {
            tipText.setX(startX);
            tipText.setY(startY);
            tipText.setScaleX(1.0F);
            tipText.setScaleY(1.0F);
            playScoreAnimation(tipText, hintCount);
        }
        tipText.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the idle timer on focus only until startTimer has run once, and never when a session
     * is set.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && canShowTimer && coloringSession == null) {
            startTimer();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clearing progressSaved lets the next exit or state save write the work again.
        progressSaved = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same reset as onRestart, for every return to the foreground.
        progressSaved = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Saves the work when the system may destroy the activity, but only when there is no session.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (coloringSession == null) {
            saveProgressImage();
        }
    }

    /**
     * sharePending is set before the sharing check, so the back key is blocked even while a render
     * is already running. The tapped icon pulses until shareOrSave or message 158 clears its
     * animation.
     */
    private void showShareButtons() {
        sharePending = true;
        if (sharing) {
            return;
        }
        int id = clickedRipple.getId();
        switch (id) {
            case R.id.save_album_rv:
                if (saveAlbumIv != null) {
                    pulseView(saveAlbumIv, 1000L);
                }
                break;
            case R.id.share_video_rv:
                if (shareVideoIv != null) {
                    pulseView(shareVideoIv, 1000L);
                }
                break;
            case R.id.share_image_rv:
                if (shareImageIv != null) {
                    pulseView(shareImageIv, 1000L);
                }
                break;
        }
        // sharing stays true until onVideoReady or onShareFailed clears it, and onClick ignores
        // every tap in the meantime.
        if (pathView != null) {
            sharing = true;
            pathView.prepareDrawing();
        }
    }

    private boolean sharing;

    /**
     * Example: 12 of 40 paths painted gives 0.3, which is applied to the canvas and saved. With
     * nothing painted the fraction is 0 and nothing is written, though progressSaved is still set.
     */
    private void saveProgressImage() {
        if (pathView != null && !progressSaved && pathView.isModified()) {
            progressSaved = true;
            if ((float) paintedCount / totalPaths != 0) {
                pathView.applyOffset((float) paintedCount / totalPaths);
                saveUserWork((float) paintedCount / totalPaths);
            }
        }
    }

    // The work as the Me tab lists it (isFinished 0 while in progress, 1 when done), one row per name.
    private void saveUserWork(float progress) {
        // One row per svg name: an existing row is updated in place, otherwise a new row is
        // created. A progress of 1.0, for example 40 of 40 paths, marks the work finished.
        UserWorkInfo work = GreenDaoUtils.queryUserWorkByName(svgName);
        if (work == null) {
            work = new UserWorkInfo();
            work.setSvgFileName(svgName);
        }
        if (templateInfo != null) {
            work.setTypeName(templateInfo.getTypeName());
            work.setCategoryId(templateInfo.getCategoryId());
            work.setCategoryName(templateInfo.getCategoryName());
            work.setSignature(templateInfo.getSignature());
        }
        work.setPaintTime(System.currentTimeMillis());
        work.setPaintProgress(progress);
        work.setIsFinished(progress >= 1f ? 1 : 0);
        GreenDaoUtils.insertUserWorkInfo(work);
    }

    /**
     * With coloringController, the controller does all sharing. Otherwise the action follows the button
     * stored in clickedRipple, and null means none was tapped.
     */
    private void shareOrSave() {
        if (coloringController != null) {
            coloringController.share();
            return;
        }
        sharePending = false;
        if (shareHelper == null) {
            shareHelper = new ShareHelper();
        }
        // The helper is created even when no button was recorded.
        if (clickedRipple == null) {
            return;
        }
        int id = clickedRipple.getId();
        // Save: the message stays for 4 s until message 141 hides it, saveAndShare renders and
        // stores the picture, and isVideoShare makes later permission checks come straight here.
        if (id == R.id.save_album_rv) {
            if (saveMsgText != null) {
                saveMsgText.setVisibility(View.VISIBLE);
            }
            if (saveAlbumIv != null) {
                saveAlbumIv.clearAnimation();
                handler.sendEmptyMessageDelayed(141, 4000L);
            }
            CommonUtils.logAdEvent(this, "use_save");
            CommonUtils.logFacebookEvent(this, "use_save");
            logEditEvent(templateInfo, EditEvent.TAP_SAVE);
            isVideoShare = true;
            saveAndShare();
            if (mediaScanHelper == null) {
                mediaScanHelper = new MediaScanHelper(this, sharePaths, shareMimeTypes);
                MediaSaver.saveToGallery(sharePaths, this, mediaScanHelper);
            }
        } else if (id == R.id.share_image_rv) {
            if (shareImageIv != null) {
                shareImageIv.clearAnimation();
            }
            isVideoShare = true;
            // Shares the JPEG that saveAndShare stored under the svg name; if the file is not
            // there, the tap does nothing.
            File file = new File(ImageStorageUtils.getPicturesPath(this, svgName + ".jpg"));
            if (file.exists()) {
                String absolutePath = file.getAbsolutePath();
                shareHelper.share(this, getString(R.string.tell_friend_text), getString(R.string.tell_friend_text),
                        absolutePath, "image");
            }
        } else if (id == R.id.share_video_rv) {
            if (shareVideoIv != null) {
                shareVideoIv.clearAnimation();
            }
            isVideoShare = true;
            // Shares the MP4 whose path onVideoReady recorded; if the file is missing nothing is
            // shared, but TAP_SHARE is still logged.
            File file = new File(ImageStorageUtils.getMoviesFilesPath(this, svgName + ".mp4"));
            if (file.exists()) {
                String absolutePath = file.getAbsolutePath();
                shareHelper.share(this, getString(R.string.tell_friend_text), getString(R.string.tell_friend_text),
                        absolutePath, "video");
            }
            logEditEvent(templateInfo, EditEvent.TAP_SHARE);
        }
    }

    /**
     * The watermark is left out for userType 700 or 100, for a no-ad purchase, or when pathView
     * reports itself watermark-free.
     */
    public void saveAndShare() {
        if (pathView != null) {
            boolean noWatermark = paintlyInfo != null && (paintlyInfo.getUserType() == 700
                    || paintlyInfo.getUserType() == 100 || paintlyInfo.getIsPurchaseNoAd());
            Bitmap b = pathView.renderToBitmap(noWatermark || pathView.isWatermarkFree(), null);
            if (b != null) {
                ImageStorageUtils.saveBitmapAsJpeg(this, b, svgName);
                File file = new File(ImageStorageUtils.getPicturesPath(PathActivity.this, svgName + ".jpg"));
                sharePaths.add(file.getAbsolutePath());
                shareMimeTypes.add("image/jpeg");
            }
        }
        // MediaScanHelper is created only once per activity, with the shared lists it reads.
        if (mediaScanHelper == null) {
            mediaScanHelper = new MediaScanHelper(this, sharePaths, shareMimeTypes);
            MediaSaver.saveToGallery(sharePaths, this, mediaScanHelper);
        }
    }

    /**
     * Clears sharing, records the MP4 path (any exception is only logged) and posts message 135,
     * which runs shareOrSave through the handler.
     */
    public void onVideoReady() {
        sharing = false;
        try {
            File file = new File(ImageStorageUtils.getMoviesFilesPath(PathActivity.this, svgName + ".mp4"));
            sharePaths.add(file.getAbsolutePath());
            shareMimeTypes.add("video/mp4");
        } catch (Exception e) {
            LogUtils.log("DevB==", e.getMessage());
        }
        handler.sendEmptyMessage(135);
    }

    /**
     * Clears sharing and posts message 158, which shows the error toast and stops the save
     * animation.
     */
    public void onShareFailed() {
        sharing = false;
        handler.sendEmptyMessage(158);
    }

    /**
     * Colors missing from the map are ignored. Each painted path moves the progress bar and
     * scrolls its palette item into view. setPendingId is called once, when the count reaches
     * 0.
     */
    public void onPathPainted(int colorId) {
        // Example: color 4 with 2 paths left drops to 1 and paintedCount grows by one; on its next
        // path the count reaches 0 and the adapter receives the pending id. The item leaves
        // pathList only in the CircleAnimationListener set up in initGameView.
        if (pathCountMap != null && pathCountMap.containsKey(colorId)) {
            int count = pathCountMap.get(colorId);
            paintedCount++;
            updateProgress();
            int remaining = count - 1;
            pathCountMap.put(colorId, remaining);
            for (int i = 0; i < pathList.size(); i++) {
                if (pathList.get(i).getColorId() == colorId) {
                    int painted = pathList.get(i).getPaintedCount() + 1;
                    pathList.get(i).setPaintedCount(painted);
                    colorListView.scrollToPosition(i);
                    if (remaining == 0) {
                        colorAdapter.setPendingId(colorId);
                    }
                    colorAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Wires the retry button, overwrites the clipboard with a fixed hashtag, then binds the back
     * button and state views and reads the svg name.
     */
    @Override
    public void initData() {
        findViewById(R.id.btn_try_again).setOnClickListener(this);
        copyHashtag();
        initViews2();
    }

    /**
     * Only the write-permission entry is acted on. Granted continues as checkSharePermission does;
     * denied with no rationale wanted offers a snackbar that opens the app settings; any other
     * denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            if (isVideoShare) {
                                shareOrSave();
                            } else {
                                showShareButtons();
                            }
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                && !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // The snackbar is built once and reused on later denials.
                            if (permissionSnackbar == null) {
                                permissionSnackbar = Snackbar.make(editLayout, R.string.save_permission, Snackbar.LENGTH_LONG)
                                        .setAction(R.string.share_setting, this::openAppSettings);
                            }
                            permissionSnackbar.show();
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Opens this app's details page in the system settings, in a new task.
     */
    private void openAppSettings(View view) {
        Intent appSettingsIntent = new Intent();
        appSettingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        appSettingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
        appSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(appSettingsIntent);
    }

    /**
     * Runs on every editor start and replaces whatever the clipboard held.
     */
    private void copyHashtag() {
        ClipboardManager myClipboard;
        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        String hashTag = "#ExampleApp";
        myClipboard.setText(hashTag);
    }

    /**
     * Codes sent from this class: 135 share or save, 137 share layout, 141 hide save message, 143
     * hint animation, 147 end of tip animation, 148 close watch popup, 153 hide reward tip, 156
     * finish ready, 158 share error, 159 and 160 hide the top and bottom commerce gifs.
     */
    @Override
    public void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 135:
                shareOrSave();
                break;
            case 137:
                // switch the editor to the share layout
                logEditEvent(templateInfo, EditEvent.ENTER_SHARING_IMAGE);
                // Adds 30 dp of bottom padding to the share layout before it slides in.
                shareTotalLayout.setPadding(0, 0, 0, CommonUtils.dpToPx(PathActivity.this, 30.0F));
                shareShown = true;
                // The listener waits until the share layout has a height, so the canvas can be
                // placed above it.
                globalLayoutListener = this::onShareLayoutReady;
                editLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
                if (backButton.getVisibility() == View.VISIBLE) {
                    fadeOut(backButton, 1000L);
                }
                slideOut(colorListView, 1000L);
                slideOut(bannerAdLayout, 1000L);
                slideInView(shareTotalLayout, 1000L);
                fadeOut(toolbarLayout, 1000L);
                fadeIn(shareCancelIv, 1000L);
                // Both commerce gifs are hidden before the share screen shows.
                stopTopEcommerce();
                stopBottomEcommerce();
                break;
            case 141:
                if (saveMsgText != null) {
                    saveMsgText.setVisibility(View.GONE);
                }
                break;
            case 142:
                resetIdle();
                break;
            // lottieHintEnabled is set again, so the animation's end shows the top commerce gif
            // unless the user taps the animation first.
            case 143:
                lottieHintEnabled = true;
                playHintAnim(popupHintAnim);
                break;
            case 145:
                setAdPaused(true);
                break;
            case 146:
                setAdLoading(true);
                break;
            case 147:
                onHintAnimEnd();
                break;
            case 148:
                // onOpen sends this when a reward video starts: the watch popup closes and the
                // hint animation is hidden and made unclickable.
                if (watchPopup != null && watchPopup.isShowing()) {
                    watchPopup.dismiss();
                }
                if (popupHintAnim != null) {
                    popupHintAnim.setVisibility(View.GONE);
                    popupHintAnim.setClickable(false);
                }
                break;
            case 153:
                if (rewardHintText != null && rewardHintText.getVisibility() == View.VISIBLE) {
                    rewardHintText.setVisibility(View.GONE);
                }
                break;
            case 156:
                // Ends the finish flow: the back key works again and the idle timer stops before
                // any interstitial.
                isSharing = false;
                onFinishShareReady();
                break;
            case 158:
                if (coloringController != null) {
                    Toast.makeText(PathActivity.this, "generate picture error,please try again", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PathActivity.this, "generate video error,please try again", Toast.LENGTH_SHORT).show();
                }
                if (saveAlbumIv != null) {
                    saveAlbumIv.clearAnimation();
                }
                if (saveMsgText != null) {
                    saveMsgText.setVisibility(View.GONE);
                }
                break;
            case 159:
                stopTopEcommerce();
                break;
            case 160:
                stopBottomEcommerce();
                break;
            default:
                break;
        }
    }

    /**
     * Layout passes before the share layout has a height are ignored. The first pass with a height
     * places the canvas and removes the listener, so this runs once. The top offset is the cancel
     * icon's height plus 16 dp.
     */
    private void onShareLayoutReady() {
        if (shareTotalLayout.getHeight() == 0) {
            return;
        }
        float shareHeight = shareTotalLayout.getHeight();
        int topOffset = shareCancelIv.getHeight() + CommonUtils.dpToPx(this, 16.0F);
        shareTotalLayout.setScaleX(1.0F);
        shareTotalLayout.setScaleY(1.0F);
        pathView.setShareArea(shareHeight, topOffset);
        pathView.moveToShareArea();
        editLayout.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Only with screenType 2 are the width and margins changed: 186 dp when the message is the
     * light_text string, wrap_content otherwise, with a 34 dp end margin to the parent's end.
     */
    public void showHintTip(String message) {
        if (screenType == 2) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rewardHintText.getLayoutParams();
            if (getResources().getString(R.string.light_text).equals(message)) {
                layoutParams.width = CommonUtils.dpToPx(this, 186.0F);
            } else {
                layoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            }
            layoutParams.rightMargin = CommonUtils.dpToPx(this, 34.0F);
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        }
        rewardHintText.setText(message);
        rewardHintText.setVisibility(View.VISIBLE);
    }

    public void layoutPathView() {
        LogUtils.log("DevB==position", "initPosition");
        int topOffset = backButton.getHeight() + CommonUtils.dpToPx(this, 16.0F);
        int bottomOffset = bannerAdLayout != null
                ? CommonUtils.dpToPx(this, 180.0F) + bannerAdLayout.getHeight()
                : CommonUtils.dpToPx(this, 180.0F);
        float horizontalMargin = CommonUtils.dpToPx(this, 10.0F);
        float effectiveHeight = TemplateSizes.screenHeight - topOffset - bottomOffset;
        float effectiveWidth = TemplateSizes.screenWidth - horizontalMargin * 2.0F;
        float bw = pathView.getBW();
        // scale fits the drawing, getBW() wide and getBW() * svgHeight / svgWidth high, into the
        // free area, and ofs1 then centres it vertically. Example at density 3 on 1080x1920: top
        // 150 + 48 = 198, bottom 540 + 150 = 690, free area 1020 x 1032. With getBW() 1000 the
        // scale is 1.02, a 500x500 svg is drawn 1020 high, and ofs1 is (1032 - 1020) / 2 = 6.
        float scale = Math.min(effectiveWidth / bw, effectiveHeight / (bw * svgHeight / svgWidth));
        float ofs1 = (effectiveHeight - bw * scale * svgHeight / svgWidth) / 2.0F;
        // Passes the aspect ratio, the scale, the left margin, the centred top edge and the free
        // area; the last argument is false here.
        pathView.initViewport(svgHeight / svgWidth, scale, horizontalMargin, topOffset + ofs1, effectiveWidth, effectiveHeight, false);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_edit);
        loadIntConfig();
    }

    /**
     * Values used later: timeoutSeconds by the idle timer, tryWatchAd by the hint-animation tap,
     * hintStyle by initHintAnimation and screenType by showHintTip.
     */
    private void loadIntConfig() {
        timeoutSeconds = FirebaseConfigPrefs.getEditHintInterval(this);
        tryWatchAd = FirebaseConfigPrefs.isEditRewardHintShowImmediate(this);
        hintStyle = FirebaseConfigPrefs.getPopupHintPosition(this);
        screenType = FirebaseConfigPrefs.getHintToolPosition(this);
    }

    /**
     * A missing "svg_path" extra leaves svgName null, and onDataLoaded then shows the error view.
     */
    private void initViews2() {
        backButton = findViewById(R.id.id_back);
        backButton.setOnClickListener(this);
        loadingView = findViewById(R.id.loading_view);
        errorView = findViewById(R.id.error_view);
        svgName = getIntent().getStringExtra("svg_path");
    }

    /**
     * The reward listener is removed, and the parse task is cancelled with its reference cleared
     * so a late onPostExecute finds no activity. Adapter and progress listeners are cleared and
     * pathView is released before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        AdController.instance().setRewardVideoStateStateListener(null);
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask.clearActivityRef();
        }
        if (colorAdapter != null) {
            colorAdapter.setCallback(null);
        }
        if (progressAnimView != null) {
            progressAnimView.setOnProgressListener(null);
        }
        if (popupHintAnim != null) {
            popupHintAnim.cancelAnimation();
        }
        if (pathView != null) {
            pathView.setShowShareAnim(false);
            pathView.release();
        }
        super.onDestroy();
        System.gc();
    }

    /**
     * Two listeners are added. The first turns clicks off when the animation ends and, if
     * lottieHintEnabled is still set, shows the top commerce gif. The second sets rewardPending at
     * the start and, if the user still has hints and did not tap, shows the get_help tip for 3 s
     * through message 153.
     */
    private void initHintAnimation() {
        popupHintAnim = findViewById(R.id.popup_hint_animation_view);
        popupHintAnim.setOnClickListener(this);
        popupHintAnim.setClickable(false);

        popupHintAnim.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                popupHintAnim.setClickable(false);
                if (lottieHintEnabled) {
                    showTopEcommerce();
                }
            }
        });
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) popupHintAnim.getLayoutParams();
        if (hintStyle == 1) {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            popupHintAnim.setLayoutParams(layoutParams);
            popupHintAnim.setAnimation("popup_hint.json");
        } else if (hintStyle == 2) {
            layoutParams.topMargin = CommonUtils.dpToPx(this, 80.0F);
            popupHintAnim.setLayoutParams(layoutParams);
            popupHintAnim.setAnimation("popup_hint_left.json");
        }
        popupHintAnim.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                rewardPending = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (hintCount > 0 && rewardPending) {
                    showHintTip(getResources().getString(R.string.get_help));
                    handler.sendEmptyMessageDelayed(153, 3000L);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                LogUtils.log("lottie", "cancel");
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    private void onHintAnimEnd() {
    }

    @Override
    public void onClick(View v) {
        // While a share render is in progress, every click handled here is ignored.
        if (sharing) {
            return;
        }
        switch (v.getId()) {
            case R.id.bottom_e_commerce_gifView: {
                String bottomUrl = FirebaseConfigPrefs.getCommerceHtmlUrl3(this);
                EventUtils.trackEvent(this, "ds_entrance_tap", "goods_url", bottomUrl, "entrance_id", "2");
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", bottomUrl);
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            }
            case R.id.btn_try_again:
                // Runs the download and parse again after the failure the error view reported.
                loadTemplateSvg(templateInfo);
                break;
            case R.id.id_back:
                // After finishing, the back arrow does nothing; the user leaves through the share
                // cancel or next buttons.
                if (finishedPicture) {
                    return;
                }
                exitPage(true);
                break;
            case R.id.id_go_premium:
                CommonUtils.logAdEvent(PathActivity.this, "subs_next_pro_tap");
                CommonUtils.logFacebookEvent(PathActivity.this, "subs_next_pro_tap");
                break;
            // Closes the popup and leaves without the back interstitial.
            case R.id.id_pop_x:
                if (rewardView != null && rewardView.getVisibility() == View.VISIBLE) {
                    CommonUtils.logAdEvent(PathActivity.this, "ad_reward_pic_close");
                    CommonUtils.logFacebookEvent(PathActivity.this, "ad_reward_pic_close");
                }
                dismissHintPopup();
                exitPage(false);
                break;
            case R.id.id_watch_layout:
                // Reward for the template entry: onComplete dismisses the popup, and a failed load
                // hides the spinner again.
                rewardCategory = RewardCategory.TEMPLATE;
                if (watchAvailable) {
                    CommonUtils.logAdEvent(PathActivity.this, "ad_next_reward_tap");
                    CommonUtils.logFacebookEvent(PathActivity.this, "ad_next_reward_tap");
                }
                EventUtils.trackRewardEntrance(PathActivity.this, "next");
                requestRewardAd();
                EventUtils.trackRewardLocation("reward_open", "next");
                break;
            case R.id.id_watch_pop_dismiss:
                if (watchLoadingBar != null && watchLoadingBar.getVisibility() == View.VISIBLE) {
                    CommonUtils.logAdEvent(PathActivity.this, "ad_get_hint_close");
                    CommonUtils.logFacebookEvent(PathActivity.this, "ad_get_hint_close");
                }
                if (watchPopup != null && watchPopup.isShowing()) {
                    watchPopup.dismiss();
                }
                break;
            case R.id.ivUseHint: {
                if (finishedPicture) {
                    return;
                }
                rewardPending = false;
                setAdLoading(false);
                setAdPaused(false);
                rewardCategory = RewardCategory.EDIT_COLOR_HINT_TOP;
                AppInfoPrefs prefs = AppInfoPrefs.INSTANCE;
                // With subStatus 1 the count is reset to 3 on every tap and never decremented, so
                // these users never run out.
                if (prefs.getSubStatus() == 1) {
                    hintCount = 3;
                }
                // Spending a hint: the count drops (except for subStatus 1) and is stored in
                // AppInfoPrefs and paintlyInfo. Example: 1 hint left becomes 0, the label turns
                // "AD" if a reward video is ready, and the next tap goes to requestRewardAd.
                if (hintCount > 0) {
                    if (prefs.getSubStatus() != 1) {
                        hintCount--;
                    }
                    prefs.setMPaintColorHintCount(hintCount);
                    if (pathView != null) {
                        pathView.useHint();
                        CommonUtils.logAdEvent(PathActivity.this, "use_hint");
                        CommonUtils.logFacebookEvent(PathActivity.this, "use_hint");
                        logEditEvent(templateInfo, EditEvent.USE_HINT);
                        SpecialEventManager.onHintUsed(this);
                        if (userProperty != null) {
                            userProperty.setHint_used(userProperty.getHint_used() + 1);
                            EventUtils.setUserProperties(PathActivity.this, "hint_used", userProperty.getHint_used());
                        }
                    }
                    if (hintCount != 0) {
                        hintCountText.setText("" + hintCount);
                    } else {
                        hintCountText.setText("");
                    }
                    if (hintCount == 0) {
                        if (AdManager.getInstance().isRewardReady(PathActivity.this)) {
                            hintCountText.setText("AD");
                            updateHintButton(true, true);
                        } else {
                            updateHintButton(false, false);
                        }
                    }
                    if (paintlyInfo != null) {
                        paintlyInfo.setEditHintCount(hintCount);
                    }
                    break;
                }
                // With no hints left, the tap becomes a reward request worth one hint, or 10 for
                // subscribers, granted in onComplete. The "gray" events record that no ad was
                // ready.
                if (AdManager.getInstance().isRewardReady(PathActivity.this)) {
                    CommonUtils.logAdEvent(PathActivity.this, "ad_get_hint");
                    CommonUtils.logFacebookEvent(PathActivity.this, "ad_get_hint");
                } else {
                    CommonUtils.logAdEvent(PathActivity.this, "ad_get_hint_gray");
                    CommonUtils.logFacebookEvent(PathActivity.this, "ad_get_hint_gray");
                }
                logEditEvent(templateInfo, EditEvent.GET_HINT_1);
                EventUtils.trackRewardEntrance(PathActivity.this, "hint_1");
                requestRewardAd();
                EventUtils.trackRewardLocation("reward_open", "hint_1");
                return;
            }
            case R.id.paint_progress_hint:
                logEditEvent(templateInfo, EditEvent.GET_HINT_3);
                EventUtils.trackEvent(this, "jd_tap_icon", "goal_id", goalId);
                EventUtils.trackRewardEntrance(PathActivity.this, "hint_3");
                // While the hint tip is visible, the reward ad is shown directly. Otherwise the
                // award popup opens. With subStatus 1 nothing is shown.
                if (hintTipVisible) {
                    CommonUtils.trackEventToken("gljz9r");
                    rewardCategory = RewardCategory.EDIT_COLOR_HINT_POPUP;
                    if (AppInfoPrefs.INSTANCE.getSubStatus() != 1) {
                        if (AdManager.getInstance().isRewardReady(this)) {
                            rewardRequested = true;
                            AdManager.getInstance().showRewardVideo(this, this);
                            receiveAwardPopup.dismiss();
                            break;
                        }
                        Toast.makeText(PathActivity.this, getResources().getString(R.string.light_text), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                showReceiveAwardPopup();
                break;
            // Clearing lottieHintEnabled keeps the end listener from showing the top commerce gif.
            case R.id.popup_hint_animation_view:
                if (finishedPicture) {
                    return;
                }
                rewardPending = false;
                lottieHintEnabled = false;
                logEditEvent(templateInfo, EditEvent.GET_HINT_2);
                EventUtils.trackRewardEntrance(PathActivity.this, "hint_2");
                CommonUtils.logAdEvent(PathActivity.this, "ad_get_hint");
                CommonUtils.logFacebookEvent(PathActivity.this, "ad_get_hint");
                rewardCategory = RewardCategory.EDIT_COLOR_HINT_LEFT;
                // With tryWatchAd the watch popup is skipped and the reward video is requested at
                // once.
                if (tryWatchAd) {
                    requestRewardAd();
                    EventUtils.trackRewardLocation("reward_open", "hint_2");
                    break;
                }
                showLightWatchPopup();
                break;
            case R.id.remove_water_mark_dismiss_iv:
                if (removeWatermarkView != null && removeWatermarkView.getVisibility() == View.VISIBLE) {
                    CommonUtils.logAdEvent(PathActivity.this, "ad_get_reward_wm_close");
                    CommonUtils.logFacebookEvent(PathActivity.this, "ad_get_reward_wm_close");
                }
                dismissWaterMarkPopup();
                break;
            // The spinner shows while requestRewardAd runs. A finished video removes the watermark
            // in onComplete, and a failed load shows retry and close in onRewardFailed.
            case R.id.remove_water_mark_rl:
                CommonUtils.logAdEvent(PathActivity.this, "ad_get_reward_wm");
                CommonUtils.logFacebookEvent(PathActivity.this, "ad_get_reward_wm");
                EventUtils.trackRewardEntrance(PathActivity.this, "watermark");
                rewardCategory = RewardCategory.WATER_MARK;
                showWatermarkLoading();
                requestRewardAd();
                EventUtils.trackRewardLocation("reward_open", "watermark");
                break;
            // Both share-screen buttons leave without the back interstitial.
            case R.id.share_cancel_iv:
                exitPage(false);
                break;
            case R.id.share_next_tv:
                CommonUtils.logAdEvent(PathActivity.this, "use_next");
                CommonUtils.logFacebookEvent(PathActivity.this, "use_next");
                logEditEvent(templateInfo, EditEvent.TAP_NEXT);
                exitPage(false);
                break;
            case R.id.share_social_rl:
                CommonUtils.logAdEvent(PathActivity.this, "use_tap_banner_social");
                CommonUtils.logFacebookEvent(PathActivity.this, "use_tap_banner_social");
                CommonUtils.shareToSocialApp(this, "fb", "https://www.facebook.com/example-page/");
                break;
            // Both commerce gifs open the configured page in WebViewActivity, with type "1" for
            // the top gif and "2" for the bottom one.
            case R.id.top_e_commerce_gifView: {
                String topUrl = FirebaseConfigPrefs.getCommerceHtmlUrl2(this);
                EventUtils.trackEvent(this, "ds_entrance_tap", "goods_url", topUrl, "entrance_id", "1");
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", topUrl);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The popup is built once, with a tablet or phone layout, and then reused. Each show resets
     * the button to visible and the spinner to hidden.
     */
    private void showLightWatchPopup() {
        if (watchPopup == null) {
            View hintView;
            if (CommonUtils.isTablet(this)) {
                hintView = LayoutInflater.from(this).inflate(R.layout.dialog_light_watch_pad, null);
            } else {
                hintView = LayoutInflater.from(this).inflate(R.layout.dialog_light_watch, null);
            }
            watchPopup = new PopupWindow(hintView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            watchPopup.setClippingEnabled(false);
            watchPopup.setAnimationStyle(R.style.anim_popupWindow);
            lightImage = hintView.findViewById(R.id.id_img_light);
            watchLightLayout = hintView.findViewById(R.id.id_watch_light_layout);
            watchDismissIv = hintView.findViewById(R.id.id_watch_pop_dismiss);
            watchButton = hintView.findViewById(R.id.id_watch_bt);
            watchLoadingBar = hintView.findViewById(R.id.id_watch_loading_pb);
            watchLightLayout.setOnClickListener(this);
            watchDismissIv.setOnClickListener(this);
            lightImage.setImageResource(R.drawable.green_light_iv);
        }
        watchButton.setVisibility(View.VISIBLE);
        watchLoadingBar.setVisibility(View.GONE);
        watchPopup.showAtLocation(editLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * The popup is built once. Every dismissal, whether by the close button, the watch button or
     * the back key, starts startHintCountdown through the dismiss listener. The text shows goalId
     * as a percent.
     */
    private void showReceiveAwardPopup() {
        if (CommonUtils.isFinishingOrDestroyed(this)) {
            return;
        }
        if (receiveAwardPopup == null) {
            View view = View.inflate(this, R.layout.popupwindow_receive_awards, null);
            receiveAwardPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            receiveAwardPopup.setOnDismissListener(this::startHintCountdown);
            receiveAwardPopup.setBackgroundDrawable(new BitmapDrawable());
            receiveAwardPopup.setClippingEnabled(false);
            receiveAwardPopup.setAnimationStyle(R.style.anim_store_popupwindow);
            progressTextView = view.findViewById(R.id.tv_pop_progress);
            ((RelativeLayout) view.findViewById(R.id.rl_pop_btn1)).setOnClickListener(this::onAwardWatchClick);
            ((TextView) view.findViewById(R.id.tv_pop_btn2)).setOnClickListener(this::onAwardCloseClick);
        }
        if (progressTextView != null) {
            progressTextView.setText(getString(R.string.progress_award_content, goalId + "%"));
        }
        receiveAwardPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Same as the hint-tip branch in onClick, except that subStatus is not checked: a ready video
     * is shown and the popup closed, otherwise a toast appears.
     */
    private void onAwardWatchClick(View view) {
        if (finishedPicture) {
            return;
        }
        logEditEvent(templateInfo, EditEvent.GET_HINT_3);
        EventUtils.trackRewardEntrance(this, "hint_3");
        EventUtils.trackEvent(this, "jd_get_reward", "goal_id", goalId);
        rewardCategory = RewardCategory.EDIT_COLOR_HINT_POPUP;
        CommonUtils.trackEventToken("gljz9r");
        if (AdManager.getInstance().isRewardReady(this)) {
            rewardRequested = true;
            AdManager.getInstance().showRewardVideo(this, this);
            receiveAwardPopup.dismiss();
        } else {
            Toast.makeText(this, getResources().getString(R.string.light_text), Toast.LENGTH_SHORT).show();
        }
    }

    private void onAwardCloseClick(View view) {
        receiveAwardPopup.dismiss();
    }

    /**
     * Example: a 5000 ms duration gives 5. Ticks 0 to 4 arrive at once and then once a second,
     * updateCountdown shows 4s down to 0s, and animateHintTip runs after the fifth tick. A
     * duration under 1000 ms gives 0, and animateHintTip runs at once.
     */
    private void startHintCountdown() {
        int seconds = UserPrefs2.getProgressHintDuration(this) / 1000;
        countdownDisposable = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(seconds).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(tick -> updateCountdown(seconds, tick))
                .doOnComplete(this::animateHintTip).subscribe();
    }

    /**
     * Scales between 90% and 100% about the centre, reversing and repeating without end until
     * clearAnimation is called.
     */
    private void pulseView(View view, long duration) {
        if (view == null) {
            return;
        }
        Animation pulseAnim = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulseAnim.setRepeatCount(Animation.INFINITE);
        pulseAnim.setRepeatMode(Animation.REVERSE);
        pulseAnim.setDuration(duration);
        view.startAnimation(pulseAnim);
    }

    private void requestRewardAd() {
        // Set before any check so the next ad's callbacks take the reward branches. With
        // subStatus 1 the method returns without showing an ad or granting anything.
        rewardRequested = true;
        CommonUtils.trackEventToken("gljz9r");
        if (AppInfoPrefs.INSTANCE.getSubStatus() == 1) {
            return;
        }
        if (AdManager.getInstance().isRewardReady(this)) {
            AdManager.getInstance().showRewardVideo(this, this);
        } else {
            // Feedback when no video is ready: the watermark entry logs and shows a toast, the top
            // hint button logs and shows the tip for 3 s (a repeated tap restarts the 3 s), and
            // the template entry shows its spinner. The popup-hint category gets no feedback here.
            if (rewardCategory == RewardCategory.WATER_MARK) {
                CommonUtils.logAdEvent(PathActivity.this, "ad_get_reward_wm_failed");
                CommonUtils.logFacebookEvent(PathActivity.this, "ad_get_reward_wm_failed");
            }
            if (rewardCategory == RewardCategory.EDIT_COLOR_HINT_TOP) {
                CommonUtils.logAdEvent(PathActivity.this, "ad_get_hint_failed");
                CommonUtils.logFacebookEvent(PathActivity.this, "ad_get_hint_failed");
                if (rewardHintText != null) {
                    showHintTip(getResources().getString(R.string.light_text));
                    handler.removeMessages(153);
                    handler.sendEmptyMessageDelayed(153, 3000L);
                }
            } else if (rewardCategory == RewardCategory.TEMPLATE) {
                if (rewardView != null) {
                    rewardView.setVisibility(View.VISIBLE);
                }
            } else if (rewardCategory == RewardCategory.WATER_MARK) {
                Toast.makeText(PathActivity.this, getResources().getString(R.string.light_text), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs for load failures after painting has started: the template spinner is hidden, or the
     * watermark spinner is swapped for retry and close buttons.
     */
    private void onRewardFailed() {
        if (rewardCategory == RewardCategory.TEMPLATE) {
            if (rewardView != null) {
                rewardView.setVisibility(View.GONE);
            }
            if (adPopup != null && adPopup.isShowing()) {
                CommonUtils.logAdEvent(PathActivity.this, "ad_next_reward_failed");
                CommonUtils.logFacebookEvent(PathActivity.this, "ad_next_reward_failed");
            }
        } else if (rewardCategory == RewardCategory.WATER_MARK) {
            if (removeWatermarkView != null) {
                removeWatermarkView.setVisibility(View.GONE);
            }
            if (watermarkRetryButton != null) {
                watermarkRetryButton.setText(getString(R.string.retry));
                watermarkRetryButton.setVisibility(View.VISIBLE);
            }
            if (watermarkCloseView != null) {
                watermarkCloseView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showWatermarkLoading() {
        if (watermarkCloseView != null) {
            watermarkCloseView.setVisibility(View.GONE);
        }
        if (watermarkRetryButton != null) {
            watermarkRetryButton.setVisibility(View.GONE);
        }
        if (removeWatermarkView != null) {
            removeWatermarkView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * -1 disables the bottom commerce gif. Otherwise ticks come at 0, 1, … seconds and take
     * completes with the n-th tick, so a value of 10 shows the gif about 9 s after painting
     * starts, and 0 shows it at once.
     */
    private void startCountdown() {
        int countdown = FirebaseConfigPrefs.getCommerceHideTime(PathActivity.this);
        if (countdown != -1) {
            timerDisposable = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                    .take(countdown).subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(this::showBottomEcommerce).subscribe();
        }
    }

    /**
     * The cached file is named after the last URL segment, under filesDir. If it is missing it is
     * downloaded and then shown on the UI thread, and a failed download shows nothing. With a show
     * time other than -1, the gif hides after that many seconds through message 160.
     */
    private void showBottomEcommerce() {
        if (bottomEcommerceGif == null) {
            return;
        }
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        String commerceUrl = FirebaseConfigPrefs.getCommerceIconUrl3(PathActivity.this);
        LogUtils.log("DevA==getCommerceIconUrl3", commerceUrl);
        String fileName = commerceUrl.substring(commerceUrl.lastIndexOf('/') + 1);
        File imgFile = new File(getFilesDir() + "/" + fileName);
        if (imgFile.exists()) {
            try {
                bottomEcommerceGif.setVisibility(View.VISIBLE);
                bottomGifDrawable = new GifDrawable(imgFile);
                if (!bottomGifDrawable.isRecycled()) {
                    bottomEcommerceGif.setBackground(bottomGifDrawable);
                    bottomGifDrawable.start();
                }
                EventUtils.trackEvent(this, "ds_entrance_show", "goods_url", FirebaseConfigPrefs.getCommerceHtmlUrl3(this), "entrance_id", "2");
                if (FirebaseConfigPrefs.getCommerceShowTime(this) != -1) {
                    long mills = FirebaseConfigPrefs.getCommerceShowTime(this) * 1000;
                    handler.sendEmptyMessageDelayed(160, mills);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            new FileDownloadTask(new DownloadCallback() {
                private void showEntrance(String fileName) {
                    try {
                        bottomEcommerceGif.setVisibility(View.VISIBLE);
                        bottomGifDrawable = new GifDrawable(new File(getFilesDir() + "/" + fileName));
                        if (!bottomGifDrawable.isRecycled()) {
                            bottomEcommerceGif.setBackground(bottomGifDrawable);
                            bottomGifDrawable.start();
                        }
                        String url = FirebaseConfigPrefs.getCommerceHtmlUrl3(PathActivity.this);
                        EventUtils.trackEvent(PathActivity.this, "ds_entrance_show", "goods_url", url, "entrance_id", "2");
                        if (FirebaseConfigPrefs.getCommerceShowTime(PathActivity.this) != -1) {
                            long mills = FirebaseConfigPrefs.getCommerceShowTime(PathActivity.this) * 1000;
                            handler.sendEmptyMessageDelayed(160, mills);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess() {
                    runOnUiThread(() -> showEntrance(fileName));
                }

                @Override
                public void onFailure() {
                }

                @Override
                public void onStart() {
                }
            }, getFilesDir().getPath(), fileName, commerceUrl).start();
        }
    }

    /**
     * Only reward videos grant anything: the left hint gives 2 (20 for subscribers), the top
     * button 1 (10 for subscribers), and the progress popup 3. The template entry closes its
     * popup, and the watermark reward removes the watermark. The left and top counts change only
     * when paintlyInfo exists, though the +N animation plays either way. rewardCategory returns to
     * NONE while rewardRequested stays set.
     */
    @Override
    public void onComplete() {
        if (rewardRequested) {
            logRewardImpression("reward_impression");
            logRewardPlay("reward_callback");
            int rewardHints = 2;
            if (userProperty != null) {
                userProperty.setReward_watched(userProperty.getReward_watched() + 1);
                EventUtils.setUserProperties(PathActivity.this, "reward_watched", "" + userProperty.getReward_watched());
            }
            if (rewardCategory == RewardCategory.EDIT_COLOR_HINT_LEFT) {
                if (paintlyInfo != null) {
                    if (paintlyInfo.getIsUserSubscription()) {
                        rewardHints = 20;
                    }
                    hintCount += rewardHints;
                    paintlyInfo.setEditHintCount(hintCount);
                }
                animateHintCount(tipSuccessText, rewardHints);
            } else if (rewardCategory == RewardCategory.TEMPLATE) {
                dismissHintPopup();
            } else if (rewardCategory == RewardCategory.WATER_MARK) {
                dismissWaterMarkPopup();
                if (pathView != null) {
                    pathView.setUserSubscription(true);
                }
            } else if (rewardCategory == RewardCategory.EDIT_COLOR_HINT_TOP) {
                if (paintlyInfo != null) {
                    rewardHints = 10;
                    if (paintlyInfo.getIsUserSubscription()) {
                        hintCount += 10;
                    } else {
                        hintCount++;
                        rewardHints = 1;
                    }
                    paintlyInfo.setEditHintCount(hintCount);
                }
                animateHintCount(tipSuccessText, rewardHints);
            } else if (rewardCategory == RewardCategory.EDIT_COLOR_HINT_POPUP) {
                if (hintTipLayout != null) {
                    animateHintTip();
                }
                hintCount += 3;
                if (paintlyInfo != null) {
                    paintlyInfo.setEditHintCount(hintCount);
                }
                animateHintCount(tipSuccessText, 3);
            }
            rewardCategory = RewardCategory.NONE;
            SpecialEventManager.updateRevenueLevel(App.getInstance(), SpecialEventAdType.REWARD);
        }
    }

    /**
     * Both loggers map each category to the same location names. This one also sends the svg name,
     * and NONE logs nothing.
     */
    private void logRewardImpression(String rewardEvent) {
        if (rewardCategory == RewardCategory.EDIT_COLOR_HINT_LEFT) {
            EventUtils.trackRewardLocationWithPic(rewardEvent, "hint_2", svgName);
        } else if (rewardCategory == RewardCategory.TEMPLATE) {
            EventUtils.trackRewardLocationWithPic(rewardEvent, "next", svgName);
        } else if (rewardCategory == RewardCategory.WATER_MARK) {
            EventUtils.trackRewardLocationWithPic(rewardEvent, "watermark", svgName);
        } else if (rewardCategory == RewardCategory.EDIT_COLOR_HINT_TOP) {
            EventUtils.trackRewardLocationWithPic(rewardEvent, "hint_1", svgName);
        } else if (rewardCategory == RewardCategory.EDIT_COLOR_HINT_POPUP) {
            EventUtils.trackRewardLocationWithPic(rewardEvent, "hint_3", svgName);
        }
    }

    private void logRewardPlay(String rewardEvent) {
        if (rewardCategory == RewardCategory.EDIT_COLOR_HINT_LEFT) {
            EventUtils.trackRewardLocation(rewardEvent, "hint_2");
        } else if (rewardCategory == RewardCategory.TEMPLATE) {
            EventUtils.trackRewardLocation(rewardEvent, "next");
        } else if (rewardCategory == RewardCategory.WATER_MARK) {
            EventUtils.trackRewardLocation(rewardEvent, "watermark");
        } else if (rewardCategory == RewardCategory.EDIT_COLOR_HINT_TOP) {
            EventUtils.trackRewardLocation(rewardEvent, "hint_1");
        } else if (rewardCategory == RewardCategory.EDIT_COLOR_HINT_POPUP) {
            EventUtils.trackRewardLocation(rewardEvent, "hint_3");
        }
    }

    /**
     * Shows the seconds left after the current tick: with 5 seconds, tick 0 shows "4s" and tick 4
     * shows "0s".
     */
    private void updateCountdown(int countdown, Long aLong) throws Exception {
        if (countdownText != null) {
            countdownText.setText(countdown - (aLong + 1L) + "s");
        }
    }

    /**
     * Also called when the countdown completes, when the disposable is already finished. The
     * layout is made visible while its alpha goes from 1 to 0 over 1 s, with translationY animated
     * to 0.
     */
    public void animateHintTip() {
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
        if (hintTipLayout == null) {
            return;
        }
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        PropertyValuesHolder translateHolder = PropertyValuesHolder.ofFloat("translationY", 0f);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(hintTipLayout, alphaHolder, translateHolder);
        anim.setDuration(1000L);
        anim.start();
        hintTipLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The stub is inflated once, and the bar is set from the current counts right away.
     */
    private void initPaintProgress() {
        if (paintProgressStub == null) {
            paintProgressStub = findViewById(R.id.paint_progress_b_vs);
            paintProgressStub.inflate();
            progressBarLayout = findViewById(R.id.paint_progress_rl_bar);
            paintProgressBar = findViewById(R.id.paint_progress_bar_iv);
            updateProgress();
        }
    }

    private void initGameView() {
        if (pathViewStub == null) {
            pathViewStub = findViewById(R.id.vs_path_view);
            pathViewStub.inflate();
            initHintAnimation();
            hintIcon = findViewById(R.id.ivUseHint);
            hintCountText = findViewById(R.id.tvHintNum);

            hintIcon.setOnClickListener(this);
            // The progress bar exists only when there is no session.
            if (coloringSession == null) {
                initPaintProgress();
            }

            editLayout = findViewById(R.id.edit_total_layout);
            pathView = findViewById(R.id.path_view);
            RelativeLayout oldViewList = findViewById(R.id.rl_svg_color_list_view_old);
            ConstraintLayout newViewList = findViewById(R.id.rl_svg_color_list_view);
            oldViewList.setVisibility(View.VISIBLE);
            newViewList.setVisibility(View.GONE);
            colorListView = findViewById(R.id.svg_color_list_view_old);

            // The canvas treats the user as subscribed for a no-ad purchase, a subscription or
            // userType 100.
            if (paintlyInfo != null && (paintlyInfo.getIsPurchaseNoAd() || paintlyInfo.getIsUserSubscription()
                    || paintlyInfo.getUserType() == 100)) {
                pathView.setUserSubscription(true);
            }
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PathActivity.this, RecyclerView.HORIZONTAL, false);
            colorListView.addItemDecoration(new PathItemDecoration(CommonUtils.dpToPx(PathActivity.this, 10.0F)));
            colorListView.setLayoutManager(linearLayoutManager);
            pathList = new ArrayList<>();
            // Controller templates that are not offline get an adapter that also knows the svg
            // name.
            if (coloringController != null && templateInfo != null && templateInfo.getIsOffline() == 0) {
                colorAdapter = new ColorAdapter(pathList, svgName, PathActivity.this);
            } else {
                colorAdapter = new ColorAdapter(pathList, PathActivity.this);
            }
            colorAdapter.setListener(pathId -> selectPath(pathId));
            // onAnimationStart blocks selectPath. onAnimationEnd removes the finished item and its
            // points, then selects nextPathId, which calls finishPainting when the list has become
            // empty.
            colorAdapter.setCallback(new CircleAnimationListener() {
                @Override
                public void onAnimationEnd(int position, int id) {
                    colorListView.setAnimationIng(false);
                    pathList.remove(position);
                    if (pathView != null) {
                        pathView.removePathPoints(id);
                    }
                    int selectColor = nextPathId(id);
                    if (selectColor != -1 && selectColor != -2) {
                        selectPath(selectColor);
                    }
                }

                @Override
                public void onAnimationStart() {
                    colorListView.setAnimationIng(true);
                }
            });
            colorListView.setAdapter(colorAdapter);
            tipSuccessText = findViewById(R.id.tip_success_tv);
            tipAddText = findViewById(R.id.tip_add_tv);
            rewardHintText = findViewById(R.id.reward_not_ready_hint_tv);
            lightLayout = findViewById(R.id.id_light_horizontal_layout);
            // Without paintlyInfo the count comes from AppInfoPrefs, and the label starts at "3"
            // until the branches below set it.
            if (paintlyInfo != null) {
                hintCount = paintlyInfo.getEditHintCount();
            } else {
                hintCount = AppInfoPrefs.INSTANCE.getMPaintColorHintCount();
                hintCountText.setText("3");
            }
            AppInfoPrefs prefs = AppInfoPrefs.INSTANCE;
            // With subStatus 1 the count label is hidden.
            if (prefs.getSubStatus() == 1) {
                hintCountText.setVisibility(View.GONE);
                updateHintButton(false, false);
            } else if (hintCount <= 0) {
                hintCountText.setText(" ");
                hintCountText.setVisibility(View.GONE);
                if (AdManager.getInstance().isRewardReady(PathActivity.this)) {
                    hintCountText.setVisibility(View.VISIBLE);
                    hintCountText.setText("AD");
                    updateHintButton(true, false);
                } else {
                    hintCountText.setVisibility(View.GONE);
                    hintCountText.setText(" ");
                    updateHintButton(false, false);
                }
            } else {
                hintCountText.setVisibility(View.VISIBLE);
                if (hintCount != 0) {
                    hintCountText.setText("" + hintCount);
                } else {
                    hintCountText.setText("");
                }
                updateHintButton(true, false);
            }
            // With subStatus 1, updateBannerAd is not called and bannerAdLayout stays null;
            // slideInView, slideOut and layoutPathView then skip the banner.
            if (prefs.getSubStatus() != 1) {
                updateBannerAd();
            }
            // The controller is told once the game views exist.
            if (coloringController != null) {
                coloringController.onViewReady();
            }
            initEcommerceViews();
        }
    }

    /**
     * userType 700 gets a zero-height banner slot and returns before any show or hide call.
     * Subscribers and no-ad buyers get height 0 and the banner hidden. Everyone else, including
     * when paintlyInfo is missing, gets a 50 dp slot with the banner shown.
     */
    private void updateBannerAd() {
        if (bannerAdLayout == null) {
            bannerAdLayout = findViewById(R.id.banner_ad_rl);
        }
        if (paintlyInfo != null) {
            if (paintlyInfo.getUserType() == 700) {
                if (bannerAdLayout.getLayoutParams() != null) {
                    bannerAdLayout.getLayoutParams().height = 0;
                }
                return;
            }
            if (!paintlyInfo.getIsUserSubscription() && !paintlyInfo.getIsPurchaseNoAd()) {
                CommonUtils.trackEventToken("4xrs14");
                if (bannerAdLayout.getLayoutParams() != null) {
                    bannerAdLayout.getLayoutParams().height = CommonUtils.dpToPx(this, 50.0F);
                }
                AdManager.getInstance().showBanner(this, bannerAdLayout);
            } else {
                if (bannerAdLayout.getLayoutParams() != null) {
                    bannerAdLayout.getLayoutParams().height = 0;
                }
                AdManager.getInstance().hideBanner();
            }
        } else {
            if (bannerAdLayout.getLayoutParams() != null) {
                bannerAdLayout.getLayoutParams().height = CommonUtils.dpToPx(this, 50.0F);
            }
            CommonUtils.trackEventToken("4xrs14");
            AdManager.getInstance().showBanner(this, bannerAdLayout);
        }
    }

    private void initEcommerceViews() {
        topEcommerceGif = findViewById(R.id.top_e_commerce_gifView);
        topEcommerceGif.setOnClickListener(this);
        bottomEcommerceGif = findViewById(R.id.bottom_e_commerce_gifView);
        bottomEcommerceGif.setOnClickListener(this);
    }

    /**
     * -1 hides the top gif. Otherwise it is shown from the cached or downloaded file and hidden
     * after that many seconds through message 159. The hint animation's end listener is what calls
     * this.
     */
    private void showTopEcommerce() {
        if (topEcommerceGif == null) {
            return;
        }
        int refreshCommerceTimer = FirebaseConfigPrefs.getCommerceTopInterval(PathActivity.this);
        if (refreshCommerceTimer != -1) {
            String commerceUrl = FirebaseConfigPrefs.getCommerceIconUrl2(PathActivity.this);
            LogUtils.log("DevA==getCommerceIconUrl2", commerceUrl);
            String fileName = commerceUrl.substring(commerceUrl.lastIndexOf('/') + 1);
            File imgFile = new File(getFilesDir() + "/" + fileName);
            if (imgFile.exists()) {
                try {
                    topEcommerceGif.setVisibility(View.VISIBLE);
                    topGifDrawable = new GifDrawable(imgFile);
                    if (!topGifDrawable.isRecycled()) {
                        topEcommerceGif.setBackground(topGifDrawable);
                        topGifDrawable.start();
                    }
                    EventUtils.trackEvent(this, "ds_entrance_show", "goods_url", FirebaseConfigPrefs.getCommerceHtmlUrl2(this), "entrance_id", "1");
                    handler.sendEmptyMessageDelayed(159, refreshCommerceTimer * 1000);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                new FileDownloadTask(new DownloadCallback() {
                    private void showEntrance(String fileName, int refreshCommerceTimer) {
                        try {
                            topEcommerceGif.setVisibility(View.VISIBLE);
                            topGifDrawable = new GifDrawable(new File(getFilesDir() + "/" + fileName));
                            if (!topGifDrawable.isRecycled()) {
                                topEcommerceGif.setBackground(topGifDrawable);
                                topGifDrawable.start();
                            }
                            String url = FirebaseConfigPrefs.getCommerceHtmlUrl2(PathActivity.this);
                            EventUtils.trackEvent(PathActivity.this, "ds_entrance_show", "goods_url", url, "entrance_id", "1");
                            handler.sendEmptyMessageDelayed(159, refreshCommerceTimer * 1000);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess() {
                        runOnUiThread(() -> showEntrance(fileName, refreshCommerceTimer));
                    }

                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onStart() {
                    }
                }, getFilesDir().getPath(), fileName, commerceUrl).start();
            }
        } else {
            topEcommerceGif.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the gif and stops its drawable.
     */
    private void stopTopEcommerce() {
        if (topEcommerceGif != null) {
            topEcommerceGif.setVisibility(View.GONE);
        }
        if (topGifDrawable != null) {
            topGifDrawable.stop();
        }
    }

    /**
     * Besides hiding the gif, this disposes the commerce countdown, so the bottom gif cannot
     * appear later.
     */
    private void stopBottomEcommerce() {
        if (bottomEcommerceGif != null) {
            bottomEcommerceGif.setVisibility(View.GONE);
        }
        if (bottomGifDrawable != null) {
            bottomGifDrawable.stop();
        }
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }

    // returns -1 when every color is done, -2 when the list is not ready
    private int nextPathId(int selected) {
        if (pathList != null) {
            // An empty list means the last color was just removed, so the picture finishes with a
            // 1000 ms animation and -1 is returned.
            if (pathList.size() == 0) {
                CommonUtils.logAdEvent(PathActivity.this, "fu_eidtor_2_share");
                CommonUtils.logFacebookEvent(PathActivity.this, "fu_eidtor_2_share");
                finishPainting(1000L);
                return -1;
            }
            // Prefers the color whose id is one higher. Example: after color 3 with [2, 4, 7]
            // left, it returns 4; with [2, 7] there is no 4, so the palette scrolls to the start
            // and 2 is returned.
            for (int i = 0; i < pathList.size(); i++) {
                if (pathList.get(i).getColorId() == selected + 1) {
                    return pathList.get(i).getColorId();
                }
            }
            if (colorListView != null) {
                colorListView.scrollToPosition(0);
            }
            return pathList.get(0).getColorId();
        }
        return -2;
    }

    /**
     * Registers for reward events, records whether a video is ready and reads the reward flag
     * before loading. loadTemplateInfo runs on an io thread; if it returns null, RxJava 2's map
     * fails with a NullPointerException and onError shows the error view.
     */
    @Override
    public void onDataLoaded() {
        UserPrefs2.consumeFirstEnterTemplate();
        AdController.instance().setRewardVideoStateStateListener(this);
        videoReady = AdManager.getInstance().isRewardReady(PathActivity.this);
        enterWithReward = getIntent().getBooleanExtra("enter_with_reward", false);
        if (TextUtils.isEmpty(svgName)) {
            showErrorView();
            return;
        }

        Observable.just(svgName)
                .subscribeOn(Schedulers.io())
                .map(this::loadTemplateInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TemplateInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(TemplateInfo info) {
                        startTime = System.currentTimeMillis();
                        // Uses the field set by loadTemplateInfo, which is the same object as
                        // info.
                        loadTemplateSvg(PathActivity.this.templateInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showErrorView();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void showErrorView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    private void showLoadingState() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the io scheduler and sets templateInfo there. It reads svgName from the field, which
     * holds the same value onDataLoaded passed in.
     */
    private TemplateInfo loadTemplateInfo(String name) throws Exception {
        templateInfo = GreenDaoUtils.queryTemplateByName(svgName);
        hasFirstPicTracking = UserPrefs2.isFirstPaint(PathActivity.this);
        if (hasFirstPicTracking) {
            EventUtils.trackEvent(this, "firstpic_start", EventUtils.buildTemplateParams(templateInfo));
            firstPicTracked = true;
        }
        return templateInfo;
    }

    @Override
    public void onClick() {
    }

    /**
     * Reward: videoReady goes false and idleSeconds is pushed past timeoutSeconds so the idle
     * timer cannot fire during the video, and message 148 closes the watch popup. Interstitial:
     * logged as "done" for the finish interstitial and "in" otherwise.
     */
    @Override
    public void onOpen() {
        if (rewardRequested) {
            LogUtils.log("adVideo", "onOpen");
            logRewardPlay("reward_play");
            videoReady = false;
            idleSeconds = timeoutSeconds + 1;
            handler.sendEmptyMessage(148);
            CommonUtils.logAdEvent(PathActivity.this, "ad_reward_show");
            CommonUtils.logFacebookEvent(PathActivity.this, "ad_reward_show");
        } else {
            if (userProperty != null) {
                userProperty.setInterstitial_watched(userProperty.getInterstitial_watched() + 1);
                EventUtils.setUserProperties(PathActivity.this, "interstitial_watched", "" + userProperty.getInterstitial_watched());
            }
            if (interstitialPending) {
                EventUtils.trackEvent(this, "interstitial_impression", EventUtils.putParam(EventUtils.buildTemplateParams(templateInfo), "ad_int_location", "done"));
                CommonUtils.logAdEvent(PathActivity.this, "ad_interstitial_done");
                CommonUtils.logFacebookEvent(PathActivity.this, "ad_interstitial_done");
            } else {
                EventUtils.trackEvent(this, "interstitial_impression", EventUtils.putParam(EventUtils.buildTemplateParams(templateInfo), "ad_int_location", "in"));
                CommonUtils.logAdEvent(PathActivity.this, "ad_interstitial_in");
                CommonUtils.logFacebookEvent(PathActivity.this, "ad_interstitial_in");
            }
        }
    }

    /**
     * Interstitial: the finish interstitial posts message 137 after 150 ms to show the share
     * layout. Reward: for the two hint buttons with no hints left, the label is cleared, and
     * idleSeconds restarts from 0.
     */
    @Override
    public void onClose() {
        if (!rewardRequested) {
            SpecialEventManager.updateRevenueLevel(App.getInstance(), SpecialEventAdType.INTERSTITIAL);
            if (interstitialPending) {
                handler.sendEmptyMessageDelayed(137, 150L);
                interstitialPending = false;
                EventUtils.trackEvent(this, "interstitial_close", EventUtils.putParam(EventUtils.buildTemplateParams(templateInfo), "ad_int_location", "done"));
                CommonUtils.logAdEvent(PathActivity.this, "ad_interstitial_done");
                CommonUtils.logFacebookEvent(PathActivity.this, "ad_interstitial_done");
            } else {
                EventUtils.trackEvent(this, "interstitial_close", EventUtils.putParam(EventUtils.buildTemplateParams(templateInfo), "ad_int_location", "in"));
                CommonUtils.logAdEvent(PathActivity.this, "ad_interstitial_in");
                CommonUtils.logFacebookEvent(PathActivity.this, "ad_interstitial_in");
            }
        } else {
            LogUtils.log("adVideo", "onClose");
            logRewardImpression("reward_impression");
            if ((rewardCategory == RewardCategory.EDIT_COLOR_HINT_LEFT || rewardCategory == RewardCategory.EDIT_COLOR_HINT_TOP) && hintCount <= 0) {
                hintCountText.setText("");
                updateHintButton(false, false);
            }
            idleSeconds = 0;
        }
    }

    /**
     * videoReady is set even before painting starts. The label and button change only after
     * startPainting and only when no hints are left, and the button is not enabled once the
     * picture is finished.
     */
    @Override
    public void onLoaded() {
        videoReady = true;
        if (!rewardLoaded) {
            return;
        }
        if (hintCount <= 0) {
            if (hintCountText != null) {
                hintCountText.setText("AD");
            }
            if (!finishedPicture) {
                updateHintButton(true, true);
            }
        }
    }

    private void updateHintButton(boolean enableHint, boolean enableAd) {
    }

    private void setAdPaused(boolean paused) {
    }

    private void setAdLoading(boolean loading) {
    }

    /**
     * Ignored before startPainting; after that, the category's failure views are shown.
     */
    @Override
    public void onFailed(String msg) {
        LogUtils.log("onReward", "onRewardAdLoadFailed");
        if (!rewardLoaded) {
            return;
        }
        onRewardFailed();
    }

    /**
     * The popup is not dismissed while the activity is finishing.
     */
    public void dismissHintPopup() {
        if (!isFinishing() && adPopup != null && adPopup.isShowing()) {
            adPopup.dismiss();
        }
    }

    public void dismissWaterMarkPopup() {
        if (waterMarkPopup != null && waterMarkPopup.isShowing()) {
            waterMarkPopup.dismiss();
        }
    }

    /**
     * A null template logs nothing. FINISH_PIC and QUIT_EDITOR are dropped when no start time was
     * recorded, and QUIT_EDITOR adds the progress percent.
     */
    private void logEditEvent(TemplateInfo templateInfo, EditEvent event) {
        if (templateInfo == null) {
            return;
        }
        switch (event) {
            case ENTER_EDITOR:
                EventUtils.trackEvent(PathActivity.this, "enter_editor", EventUtils.buildTemplateParams(templateInfo));
                break;
            case FINISH_PIC:
                if (hasNoStartTime()) {
                    return;
                }
                EventUtils.trackEvent(PathActivity.this, "finish_pic", EventUtils.buildTemplateParams(templateInfo,
                        "play_duration", Math.round((System.currentTimeMillis() - startTime) / 1000f)));
                break;
            case QUIT_EDITOR:
                if (hasNoStartTime()) {
                    return;
                }
                EventUtils.trackEvent(PathActivity.this, "quit_editor", EventUtils.buildTemplateParams(templateInfo,
                        "play_duration", Math.round((System.currentTimeMillis() - startTime) / 1000f),
                        "pic_progress", Math.round(((float) paintedCount / totalPaths) * 100)));
                break;
            case ENTER_SHARING_IMAGE:
                EventUtils.trackEvent(PathActivity.this, "enter_sharing", EventUtils.buildTemplateParams(templateInfo));
                break;
            case QUIT_SHARING:
                EventUtils.trackEvent(PathActivity.this, "quit_sharing", EventUtils.buildTemplateParams(templateInfo));
                break;
            case TAP_SAVE:
                EventUtils.trackEvent(PathActivity.this, "tap_save", EventUtils.buildTemplateParams(templateInfo));
                break;
            case TAP_SHARE:
                EventUtils.trackEvent(PathActivity.this, "tap_share", EventUtils.buildTemplateParams(templateInfo));
                break;
            case TAP_NEXT:
                EventUtils.trackEvent(PathActivity.this, "tap_next", EventUtils.buildTemplateParams(templateInfo));
                break;
            case TAP_WATERMARK:
                EventUtils.trackEvent(PathActivity.this, "tap_watermark", EventUtils.buildTemplateParams(templateInfo));
                break;
            case USE_HINT:
                EventUtils.trackEvent(PathActivity.this, "use_hint", EventUtils.buildTemplateParams(templateInfo));
                break;
            case GET_HINT_1:
                EventUtils.trackEvent(PathActivity.this, "get_hint_1", EventUtils.buildTemplateParams(templateInfo));
                break;
            case GET_HINT_2:
                EventUtils.trackEvent(PathActivity.this, "get_hint_2", EventUtils.buildTemplateParams(templateInfo));
                break;
            case GET_HINT_3:
                EventUtils.trackEvent(PathActivity.this, "get_hint_3", EventUtils.buildTemplateParams(templateInfo));
                break;
            default:
                break;
        }
    }

    /**
     * Back key order: blocked while the finish flow or a share is pending; otherwise an open award
     * or watermark popup is closed first, and only then does exitPage(true) leave with the
     * back-interstitial extra. Other keys keep the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isSharing) {
                return true;
            }
            if (sharePending) {
                return true;
            }
            if (receiveAwardPopup != null && receiveAwardPopup.isShowing()) {
                receiveAwardPopup.dismiss();
                return true;
            }
            if (waterMarkPopup != null && waterMarkPopup.isShowing()) {
                waterMarkPopup.dismiss();
                return true;
            }
            exitPage(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
