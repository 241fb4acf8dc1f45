/*
 * Opens PathActivity in texture mode and carries out its share and save actions. initData
 * registers the activity as the ColoringController, and the base class then calls setupColorMode
 * and onShareAction through it. onShareAction picks image sharing, video sharing or saving to the
 * album from the id of the last clicked ripple view. Sharing works only when the expected .jpg or
 * .mp4 file already exists. onDestroy frees the color adapter's shader cache.
 */
package com.obtetro.coloringbynumber.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obtetro.coloringbynumber.tools.CommonUtils;
import com.obtetro.coloringbynumber.tools.EventUtils;
import com.obtetro.coloringbynumber.tools.ImageStorageUtils;
import com.obtetro.coloringbynumber.tools.ShareHelper;
import com.painter.coloring.number.R;

import java.io.File;

import coloring.ColoringController;

/**
 * PathActivity variant that paints with texture colors.
 */
public class TexturePathActivity extends PathActivity implements ColoringController {

    //-----Launch-----
    public static void launchWithReward(Context context, String svgPath, boolean enterWithReward) {
        // No FLAG_ACTIVITY_NEW_TASK is set, so callers should pass an Activity context.
        Intent intent = new Intent(context, TexturePathActivity.class);
        intent.putExtra("svg_path", svgPath);
        intent.putExtra("enter_with_reward", enterWithReward);
        context.startActivity(intent);
    }

    /**
     * Same as launchWithReward; both entry points start the activity the same way.
     */
    public static void launch(Context context, String svgPath, boolean enterWithReward) {
        launchWithReward(context, svgPath, enterWithReward);
    }

    //region == Texture Specific ==

    @Override
    public void setupColorMode() {
        // Switches the path view to texture painting, replacing plain fills.
        pathView.setIsColorTexture(true);
    }

    //endregion

    //region == Life Cycle ==

    @Override
    public void initData() {
        super.initData();
        // Registered after the base setup so the base class can call back into the overrides here.
        setColoringController(this);
    }

    @Override
    protected void onDestroy() {
        // colorAdapter is null if data never loaded, so the cache is cleared only when it exists,
        // before the base teardown.
        if (colorAdapter != null) colorAdapter.clearShaderCache();
        super.onDestroy();
    }

    //endregion

    @Override
    public void onDataLoaded() {
        super.onDataLoaded();
    }

    @Override
    public void onShareAction() {
        // The pending flag is cleared first so the share is not run twice.
        sharePending = false;
        if (shareHelper == null) shareHelper = new ShareHelper();

        // With no clicked ripple recorded, or an unmatched id, nothing happens.
        if (clickedRipple != null) {
            switch (clickedRipple.getId()) {
                case R.id.share_image_rv:
                    //-----Share image
                    if (shareImageIv != null) shareImageIv.clearAnimation();
                    isVideoShare = true;

                    File file1 = new File(ImageStorageUtils.getPicturesPath(this, svgName + ".jpg"));
                    // If the picture file is not on disk yet, this branch silently does nothing.
                    if (file1.exists()) {
                        String imagePath = file1.getAbsolutePath();
                        shareHelper.shareFile(getApplicationContext(),
                                getString(R.string.tell_friend_text),
                                getString(R.string.tell_friend_text),
                                imagePath, "image");
                    }
                    break;
                case R.id.share_video_rv:
                    //-----Share animation video
                    if (shareVideoIv != null) shareVideoIv.clearAnimation();
                    isVideoShare = true;

                    File file2 = new File(ImageStorageUtils.getMoviesFilesPath(this, svgName + ".mp4"));
                    // Same rule for the video: a missing .mp4 means no share.
                    if (file2.exists()) {
                        String videoPath = file2.getAbsolutePath();
                        shareHelper.shareFile(getApplicationContext(),
                                getString(R.string.tell_friend_text),
                                getString(R.string.tell_friend_text),
                                videoPath, "video");
                    }
                    break;
                case R.id.save_album_rv:
                    //-----Save image to album
                    if (saveMsgText != null) {
                        saveMsgText.setVisibility(View.VISIBLE);
                    }
                    if (saveAlbumIv != null) {
                        saveAlbumIv.clearAnimation();
                        // The delayed message is queued only when the album icon exists, though
                        // the save below runs either way.
                        handler.sendEmptyMessageDelayed(141, 4000);
                    }
                    CommonUtils.logAdEvent(this, "use_save");
                    CommonUtils.logFacebookEvent(this, "use_save");
                    // The tap_save event is skipped when no template info is loaded.
                    if (templateInfo != null) {
                        EventUtils.trackEvent(this, "tap_save", EventUtils.buildTemplateParams(templateInfo));
                    }
                    isVideoShare = true;
                    saveAndShare();
                    break;
            }
        }
    }

}
