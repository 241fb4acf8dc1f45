/*
 * Encodes frames that a listener draws onto an encoder input Surface as AVC video and writes them
 * into an MPEG-4 file with MediaMuxer. encode blocks in one loop: lock a canvas, let the listener
 * draw, report progress, post the canvas, then take at most one output buffer from the codec. The
 * muxer starts only when the codec reports its output format, and every written sample gets a
 * timestamp one frame after the last. The finished and state fields are shared with stop(): in
 * state 2 the loop also ends after the expected frame count and reports success, while stop() ends
 * it and reports the error "back".
 */
package videoencode;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;

public class VideoEncoder{
    private int frameRate = 30;
    private int bitRate = 2500000;
    private int iFrameInterval = 1;
    private MediaCodec encoder;
    private MediaMuxer muxer;
    private boolean encoderStarted;
    private boolean muxerStarted;
    private long presentationTimeUs;
    private EncodeListener listener;
    private int frameCount;
    /**
     * Integer microseconds per frame, for example 1000000 / 30 = 33333, so timestamps drift
     * slightly below real time.
     */
    private int frameDurationUs;
    /**
     * Set by stop() or by reaching the frame count; encode clears it only in state 2.
     */
    private boolean finished;
    private int state;//1 back  2finish

    public VideoEncoder(EncodeListener listener,int state){
        this.listener = listener;
        frameCount = 0;
        frameDurationUs = 1000000 / frameRate;
        this.state = state;
    }

    /**
     * The RuntimeException is caught by encode's own catch block, which releases the codec and
     * muxer and passes the message to onError.
     */
    private static void fail(String message) {
        throw new RuntimeException(message);
    }

    /**
     * Switching state to 1 makes a running encode report onError("back") instead of onSuccess when
     * its loop exits.
     */
    public void stop(){
        finished = true;
        state = 1;
    }
    /**
     * Runs on the calling thread until finished is set. Zero width or height pass the checks
     * below; in state 2 the duration must cover at least one frame.
     */
    public void encode(float duration , int w,int h,String savedPath){
        Log.e("Encoder==","1111111: "+savedPath);
        // At 30 fps a 0.02 s duration gives (int) 0.6 = 0 frames and is rejected in state 2; state
        // 1 accepts a duration of 0.
        if (duration < 0 || (state == 2 && (int) (frameRate * duration) <= 0)){
            listener.onError("Invalid video duration,should greater than 0");
            return;
        }

        if (w < 0){
            listener.onError("Invalid video width,should greater than 0");
            return;
        }

        if (h < 0){
            listener.onError("Invalid video height,should greater than 0");
            return;
        }

        if (savedPath == null || savedPath.equals("")){
            listener.onError("Invalid video saved path,should not be null");
            return;
        }

        // For example 2.5 s at 30 fps gives 75 frames; the state 2 loop stops after writing that
        // many samples.
        int frames = (int) (frameRate * duration);

        int trackIndex = -1;
        int width = w;
        int height = h;

        // Cleared so the cleanup and catch code touch only objects created by this call.
        muxer = null;
        encoder = null;
        muxerStarted = false;
        encoderStarted = false;
        // A stop() before this call (state 1) still ends the loop at once.
        if (state == 2) finished = false;
        frameCount = 0;
        presentationTimeUs = 0;

        try {
            // Recomputed here so setFrameRate takes effect; 25 fps gives 40000 us.
            frameDurationUs = 1000000 / frameRate;
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            Log.e("Encoder==","22222: ");
            muxer = new MediaMuxer(savedPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            Log.e("Encoder==","3333333: ");
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            // Surface color format is required because input arrives through the Surface from
            // createInputSurface, not through input buffers.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);

            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            Log.e("Encoder==","44444444: ");
            // MediaCodec requires the input surface to be created after configure and before
            // start.
            Surface mSurface = encoder.createInputSurface();

            encoder.start();
            encoderStarted = true;

            ByteBuffer[] outputBufers = encoder.getOutputBuffers();

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

            while (!finished) {
                Canvas canvas = mSurface.lockCanvas(new Rect(0,0,width,height));//获得一个画布用来画影像
                listener.onDraw(canvas);//用户将bitmap画到画布

                // frameCount counts written samples, not drawn frames, so with 30 of 75 written
                // this reports 40 even if more frames were drawn.
                listener.onProgress((int) (((float)frameCount/frames)*100));

                mSurface.unlockCanvasAndPost(canvas);//释放画布，将画布上的数据压缩

                // Only one output buffer is drained per drawn frame, waiting up to 20 ms, so
                // written output can lag behind drawing.
                int encoderStatus = encoder.dequeueOutputBuffer(info, 20000L);//Returns the index of an output buffer that has been successfully encoded. Or one of the INFO_* constants.
                if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    Log.d("Encoder==", "no output from encoder available");
                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outputBufers = encoder.getOutputBuffers();
                    Log.d("Encoder==", "encoder output buffers changed");
                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    if (muxerStarted) {
                        fail("format changed twice");
                    }
                    // MediaMuxer accepts tracks only before start, so the track is added and the
                    // muxer started once, from the codec's actual output format.
                    MediaFormat newFormat = encoder.getOutputFormat();
                    // now that we have the Magic Goodies, start the muxer
                    trackIndex = muxer.addTrack(newFormat);
                    muxer.start();
                    muxerStarted = true;
                } else if (encoderStatus < 0) {
                    fail("unexpected result from encoder.dequeueOutputBuffer: " +
                            encoderStatus);
                } else {
                    ByteBuffer encodedData = outputBufers[encoderStatus];
                    if (encodedData == null) {
                        fail("encoderOutputBuffer " + encoderStatus +
                                " was null");
                    }
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // The codec config data was pulled out and fed to the muxer when we got
                        // the INFO_OUTPUT_FORMAT_CHANGED status. Ignore it.
                        Log.d("Encoder==", "ignoring BUFFER_FLAG_CODEC_CONFIG");
                        // A zero size makes the write step below skip this buffer while still
                        // releasing it.
                        info.size = 0;
                    }
                    if (info.size != 0) {
                        if (!muxerStarted) {
                                fail("media muxer hasn't started");
                        }

                        // Timestamps are generated here, not taken from the codec: the first
                        // sample gets 33333 us at 30 fps, the second 66666.
                        presentationTimeUs += frameDurationUs;
                        info.presentationTimeUs = presentationTimeUs;
                        if (trackIndex == -1)
                            fail("media video track not set yet");

                        muxer.writeSampleData(trackIndex, encodedData, info);

                        frameCount++;
                        // The exact equality means only state 2 ends itself here; state 1 runs
                        // until stop() is called.
                        if (state == 2 && frameCount == frames){
                            if (!finished){
                                finished = true;
                            }
                        }
                    }
                    // Every dequeued buffer goes back to the codec whether written or not; false
                    // because there is no output surface to render to.
                    encoder.releaseOutputBuffer(encoderStatus, false);
                }
            }

            if (encoder != null) {
                if (encoderStarted) encoder.stop();
                encoder.release();
                encoder = null;
            }

            if (muxer != null) {
                if (muxerStarted) {
                    // The flag is cleared first so a later check does not stop the muxer a second
                    // time.
                    muxerStarted = false;
                    muxer.stop();
                }
                muxer.release();
            }

            // The outcome follows the state at loop exit, so a stop() during encoding produces
            // onError("back").
            if (state == 2){
                listener.onSuccess();
            }else {
                listener.onError("back");
            }

        }catch (Exception e){
            // Any exception, including those from fail(), lands here; the started flags decide
            // whether stop() is called before release().
            Log.e("Encoder==","Encoding exception: "+e);
            Log.e("Encoder==",""+frameCount);
            Log.e("Encoder==",""+frames);
            Log.e("Encoder==",""+presentationTimeUs);
            if (encoder != null) {
                if (encoderStarted) encoder.stop();
                encoder.release();
            }

            if (muxer != null) {
                if (muxerStarted) muxer.stop();
                muxer.release();
            }

            listener.onError(e.getMessage());
        }
    }

    /**
     * Changes frameRate; encode derives frameDurationUs from it.
     */
    public void setFrameRate(int frameRate) {
        // A value of 0 makes the division in encode throw ArithmeticException inside its try, so
        // the caller gets onError. The new rate also changes the frame count and the format's
        // KEY_FRAME_RATE.
        this.frameRate = frameRate;
    }
}
