/*
 * Callbacks VideoEncoder uses to obtain frame drawings and report progress and outcome.
 */
package videoencode;

import android.graphics.Canvas;

public interface EncodeListener {
    void onDraw(Canvas canvas);
    void onError(String error);
    void onProgress(int progress);
    void onSuccess();
}
