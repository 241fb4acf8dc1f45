/*
 * The callbacks carry no arguments, so no result or error detail is passed.
 */
package callback;

/** Progress of a file download; called on the thread that created the download task. */
public interface DownloadCallback {

    void onStart();

    void onSuccess();

    void onFailure();
}
