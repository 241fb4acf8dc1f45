/*
 * Builds file paths for saved pictures and movies, creating the target folders when missing, and
 * writes bitmaps or a captured view to them as JPEG files. From Build.VERSION_CODES.R on, the
 * paths point to a fixed subfolder either in the app's own external files area or in the public
 * DCIM and Movies folders. On older releases every one of these paths resolves to a single folder
 * at the external storage root. saveViewAsImage draws a view into a bitmap and passes it to
 * saveBitmapAsJpeg, which writes under getPicturesPath; shareImage builds a send intent and opens
 * a chooser.
 */
package com.obtetro.coloringbynumber.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.painter.coloring.number.R;

import java.io.File;
import java.io.FileOutputStream;

public class ImageStorageUtils {

    //get internal path
    public static String getInternalPath(Context context, String fileName) {
        // The fileName is joined onto the app's private files directory, and that whole path is
        // created as a directory, with parents, when nothing exists there yet. Callers therefore
        // get back a folder path, not a file path.
        String internalPath = context.getFilesDir().getAbsolutePath() + File.separator + fileName;
        File internalDir = new File(internalPath);
        if (!internalDir.exists() && !internalDir.isDirectory()) {
            internalDir.mkdirs();
        }
        return internalPath;
    }

    /**
     * Get the storage location of the image for the running Android version.
     */
    public static String getPicturesPath(Context context, String fileName) {
        //Save to the Pictures directory under app.
        File picturesDir;
        // From R on, the folder lives in the app-specific external Pictures directory, which needs
        // no storage permission; for example "cat.jpg" becomes <app external
        // files>/Pictures/<subfolder>/cat.jpg.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            picturesDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Paint.Ly");
            if (!picturesDir.exists()) {
                picturesDir.mkdirs();
            }
            return picturesDir.getAbsolutePath() + File.separator + fileName;
        } else {
            // Before R, the file goes to a folder directly under the external storage root, the
            // same folder the DCIM and both movie methods use.
            picturesDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Paint By Number/");
            if (!picturesDir.exists()) {
                picturesDir.mkdirs();
            }
            return picturesDir.getAbsolutePath() + File.separator + fileName;
        }
    }

    /**
     * Get the storage location of the image for the running Android version.
     */
    public static String getDcimPath(Context context, String fileName) {
        File dcimDir;
        //Save to the public DCIM directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Unlike getPicturesPath, this branch targets the public DCIM folder at the external
            // storage root, with the same subfolder name.
            dcimDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM, "Paint.Ly");
            if (!dcimDir.exists()) {
                dcimDir.mkdirs();
            }
            return dcimDir.getAbsolutePath() + File.separator + fileName;
        } else {
            dcimDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Paint By Number/");
            if (!dcimDir.exists()) {
                dcimDir.mkdirs();
            }
            return dcimDir.getAbsolutePath() + File.separator + fileName;
        }
    }

    /**
     * Get the storage location of the movie for the running Android version.
     */
    public static String getMoviesFilesPath(Context context, String fileName) {
        //Save to the Movies directory under app.
        final File moviesDir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            moviesDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "Paint.Ly");
            if (!moviesDir.exists()) {
                moviesDir.mkdirs();
            }
            return moviesDir.getAbsolutePath() + File.separator + fileName;
        } else {
            moviesDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Paint By Number/");
            if (!moviesDir.exists()) {
                moviesDir.mkdirs();
            }
            return moviesDir.getAbsolutePath() + File.separator + fileName;
        }
    }

    /**
     * Get the storage location of the movie for the running Android version.
     */
    public static String getMoviesPath(Context context, String fileName) {
        //Save to the public Movies directory.
        final File moviesDir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // This is the public counterpart of getMoviesFilesPath: from R on, it points into the
            // shared Movies folder at the storage root.
            moviesDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES, "Paint.Ly");
            if (!moviesDir.exists()) {
                moviesDir.mkdirs();
            }
            return moviesDir.getAbsolutePath() + File.separator + fileName;
        } else {
            moviesDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Paint By Number/");
            if (!moviesDir.exists()) {
                moviesDir.mkdirs();
            }
            return moviesDir.getAbsolutePath() + File.separator + fileName;
        }
    }

    /**
     * save bitmap to  Pictures path
     */
    public static boolean saveBitmapAsJpeg(Context context, Bitmap bitmap, String fileName) {
        // A null bitmap fails at once, without touching the file system.
        if (bitmap == null) {
            return false;
        }
        // ".jpg" is appended here, so callers pass a bare name; an existing file with that name is
        // overwritten.
        final File imgFile = new File(ImageStorageUtils.getPicturesPath(context, fileName + ".jpg"));
        boolean success = false;
        FileOutputStream fout = null;
        try {
            if (!imgFile.exists()) {
                imgFile.createNewFile();
            }
            fout = new FileOutputStream(imgFile);
            // The bitmap is recycled right after compressing at top JPEG quality, so callers must
            // not reuse it after a call to this method.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            bitmap.recycle();
            fout.flush();
            // success is set only after compress, recycle and flush all complete; any exception is
            // swallowed and yields false, and the stream is closed in both cases.
            success = true;
        } catch (Exception e) {
        } finally {
            CommonUtils.closeQuietly(fout);
        }
        return success;
    }

    /**
     * save bitmap to DCIM path
     */
    public static boolean saveBitmapToDcim(Context context, Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return false;
        }
        // This is the same write sequence as saveBitmapAsJpeg, but it targets getDcimPath and logs
        // the exception message on failure.
        final File imgFile = new File(ImageStorageUtils.getDcimPath(context, fileName + ".jpg"));
        boolean success = false;
        FileOutputStream fout = null;
        try {
            if (!imgFile.exists()) {
                imgFile.createNewFile();
            }
            fout = new FileOutputStream(imgFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            bitmap.recycle();
            fout.flush();
            success = true;
        } catch (Exception e) {
            Log.e("IMG==", "save pic error = " + e.getMessage());
        } finally {
            CommonUtils.closeQuietly(fout);
        }
        return success;
    }

    /**
     * share content through a chooser
     */
    @SuppressWarnings("deprecation")
    public static void shareImage(final Context context, String title, String body, String email, Uri image) {
        //Init sharing.
        Intent share_intent = new Intent(Intent.ACTION_SEND);
        //HTML type when there is a body, generic binary type otherwise:
        if (body != null && !body.equals("")) {
            // A non-empty body marks the content as HTML; otherwise the generic binary type is
            // used.
            share_intent.setType("text/html");
        } else {
            share_intent.setType("application/octet-stream");
        }
        //Add data to the intent, the receiving app will decide
        //what to do with it.
        if (email != null && !email.equals("")) {
            share_intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        }
        share_intent.putExtra(Intent.EXTRA_SUBJECT, title);
        if (body != null) {
            // A non-null but empty body still adds an empty text extra.
            share_intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
        }
        // The image is attached only when the URI is non-null and its string form is not empty.
        if (image != null && !TextUtils.isEmpty(image.toString())) {
            share_intent.putExtra(Intent.EXTRA_STREAM, image);
        }
        context.startActivity(Intent.createChooser(share_intent, context.getString(R.string.send_email)));
    }

    /*
    Save view as bitmap to external storage
    */
    public static boolean saveViewAsImage(Context context, View view, String fileName) {
        // An empty name stops the method before any event logging or permission prompt.
        if (fileName.isEmpty()) {
            return false;
        }
        CommonUtils.logFacebookEvent(context, "usage_save_and_share");
        CommonUtils.logAdEvent(context,"usage_save_and_share");
        EventUtils.trackEvent(context,"usage_save_and_share");
        //Storage permissions to request.
        String[] PERMISSIONS_STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Without write permission, the request dialog opens and false is returned at once. The
        // context must be an Activity for the cast, and nothing resumes the save after the user
        // answers, so the caller has to call again.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, PERMISSIONS_STORAGE, 1);
            return false;
        }

        //Create bitmap of the same size as view.
        final Bitmap newBitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.RGB_565);

        // RGB_565 has no alpha channel, so the canvas is filled white to give transparent parts of
        // the view a defined colour. The bitmap uses the view's current size, and createBitmap
        // throws if that size is zero.
        final Canvas cv = new Canvas(newBitmap);
        cv.drawColor(Color.WHITE);
        //Translate canvas to position of the view to capture
        cv.translate(-view.getScrollX(), -view.getScrollY());
        //Draw view to bitmap
        view.draw(cv);

        // The capture is written under getPicturesPath; the toast is shown only when that write
        // reports success.
        final boolean success = ImageStorageUtils.saveBitmapAsJpeg(context, newBitmap, fileName);
        if (success) {
            Toast.makeText(context, context.getString(R.string.picture_saved), Toast.LENGTH_SHORT).show();
        }
        //release the bitmap
        newBitmap.recycle();
        return success;
    }
}
