package com.obtetro.coloringbynumber.tools;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Makes a list of files known to the media scanner. Call connectScanner after construction; the
 * scans start from onMediaScannerConnected.
 */
public class MediaScanHelper implements MediaScannerConnection.MediaScannerConnectionClient {

    private MediaScannerConnection scanner; //scanner
    private ArrayList<String> filePaths; //file paths
    private ArrayList<String> mimeTypes; //mime types
    private int scannedCount; //scanned count

    private int totalCount; //total count

    /**
     * mimeTypes is read by index, so it must match filePaths in length and order. filePaths must
     * not be null.
     */
    public MediaScanHelper(Context context, ArrayList<String> filePaths,
                           ArrayList<String> mimeTypes) {
        this.filePaths = filePaths; //file paths
        this.mimeTypes = mimeTypes; //mime types
        //create a new connection and pass it the context and this class object
        scanner = new MediaScannerConnection(context, this);
        //set scannedCount to 0
        scannedCount = 0;
        // The count is fixed here, so files added to the list later are not waited for.
        totalCount = filePaths.size();
    } // end MediaScanHelper constructor

    //connects the scanner; scanning starts once it is connected
    public void connectScanner()
    {
        if (scanner != null && !scanner.isConnected())
        {
            //connect the scanner
            scanner.connect();
        }
    } // end connectScanner method


    // called when the scanner is connected
    @Override
    public void onMediaScannerConnected()
    {
        // loop through filePaths
        for (int i = 0; i < filePaths.size(); i++)
        {
            // if mime types were given
            if (mimeTypes != null)
            {
                // scan the file's contents
                scanner.scanFile(filePaths.get(i), mimeTypes.get(i));
            }
        } // for
    } // end onMediaScannerConnected method

    /**
     * Runs once per finished scan. The connection is dropped only after totalCount callbacks, so
     * each path must actually be scanned.
     */
    @Override
    public void onScanCompleted(String path, Uri uri)
    {
        scannedCount++; // increment scannedCount

        // if filePaths has been completely scanned
        if (scannedCount == totalCount)
        {
            if (scanner != null && scanner.isConnected())
            {
                // disconnect the scanner
                scanner.disconnect();
            }
        }
    } // end onScanCompleted method
}
