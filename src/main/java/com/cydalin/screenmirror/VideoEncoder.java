package com.cydalin.screenmirror;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Thread that encodes the projected screen to H.264 through an input surface and hands output to
 * the muxer. The muxer is held weakly, so if it is gone, output buffers are released unwritten.
 */
public class VideoEncoder extends Thread {
    //mediacodec
    private MediaCodec encoder;
    //MediaProjection vitualDisplay的输入源
    private Surface inputSurface;
    private MediaProjection projection;
    //virtualDisplay可以不断的把数据交给mediacodec
    private VirtualDisplay virtualDisplay;
    private int width;
    private int height;
    private int bitrate;
    private int dpi;
    private int videoTrackIndex;
    private AtomicBoolean stopRequested;
    private MediaCodec.BufferInfo bufferInfo;
    private final WeakReference<ScreenMuxer> muxerRef;

    public VideoEncoder(int width, int height, int bitrate, int dpi, MediaProjection mp, ScreenMuxer muxer) {
        super("ScreenRecoder [v]");
        // Stays -1 until the codec reports its output format and the track is added.
        this.videoTrackIndex = -1;
        this.stopRequested = new AtomicBoolean(false);
        this.bufferInfo = new MediaCodec.BufferInfo();
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.dpi = dpi;
        this.projection = mp;
        this.muxerRef = new WeakReference<>(muxer);
    }

    /**
     * Only sets a flag. The drain loop sees it within one 10 ms dequeue timeout, and run's finally
     * then releases everything.
     */
    public final void requestStop() {
        this.stopRequested.set(true);
    }

    @Override
    public void run() {
        try {
            try {
                // The surface exists only after configure, so the encoder must be prepared before
                // the virtual display that renders into it.
                prepareEncoder();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

            //mediacodec已经准好后，创建virtualDisplay,将数据注入到mediacodec编码器中
            virtualDisplay = projection.createVirtualDisplay("ScreenRecoder [v]-display",
                    width, height, dpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION,
                    inputSurface, null, null);

            Log.d("ScreenRecoder [v]", "created virtual display: " + virtualDisplay);

            //收集编码器编码好的数据
            drainEncoder();

        } finally {
            // Runs however run ends. Stopping the projection ends the capture session, so it
            // cannot be reused afterwards.
            releaseResources();
        }
    }

    // 把编码好的数据通过muxer写入到文件
    private void drainEncoder() {
        while (!stopRequested.get()) {
            // Timeout is 10,000 µs, that is 10 ms.
            int index = encoder.dequeueOutputBuffer(bufferInfo, 10000);
            // Arrives once before the first data buffer and registers the video track.
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                onFormatChanged();
                continue;
            }
            if (index != MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (index >= 0) {
                    ScreenMuxer muxer = muxerRef.get();
                    if (muxer != null) {
						// 在mp4 启动之前等待
                        try {
                            // Holds this output buffer, polling every 10 ms until the audio track
                            // has also registered. A stop request or an interrupt ends the wait early.
                            while (!muxer.isStarted() && !stopRequested.get()) {
                                Thread.sleep(10);
                            }
                        } catch (InterruptedException e) {
                        }
                        // 写入muxer文件
                        if (muxer.isStarted()) {
                            writeOutput(index);
                        }
                    }
                    // Every dequeued buffer goes back to the codec, written or not, or the codec
                    // runs out of output buffers.
                    encoder.releaseOutputBuffer(index, false);
                }
            }
        }
    }

    private void writeOutput(int index) {
        ByteBuffer buf = encoder.getOutputBuffer(index);
        //如果是codec config 数据，则要设为0
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            bufferInfo.size = 0;
        }
        // A zero size, including config data cleared above, writes nothing. The config already
        // reached the muxer through the format passed to addTrack.
        if (bufferInfo.size == 0) {
            buf = null;
        }
        if (buf != null) {
            // Limits the view to the valid bytes, offset through offset + size.
            buf.position(bufferInfo.offset);
            buf.limit(bufferInfo.offset + bufferInfo.size);
            final ScreenMuxer muxer = muxerRef.get();
            if (muxer != null) {
                muxer.writeSample(videoTrackIndex, buf, bufferInfo);
            }
        }
    }

    private void onFormatChanged() {
        ScreenMuxer muxer = muxerRef.get();
        if ((muxer != null)) {
            // A format change after the muxer started cannot become a new track, so it ends the
            // thread.
            if (muxer.isStarted()) throw new IllegalStateException("output format already changed!");
            MediaFormat formatSnapshot = encoder.getOutputFormat();
            Log.i("ScreenRecoder [v]", "output format changed.\n new format: " + formatSnapshot.toString());
			// 当MediaCodec启动后，调用addTrack添加到muxer
            videoTrackIndex = muxer.addTrack(formatSnapshot);
			// 同时也查看muxer是否可以启动
            muxer.startWhenReady();
            Log.i("ScreenRecoder [v]", "started media muxer, videoIndex=" + videoTrackIndex);
        }
    }

    // 初始化video mediacodec 编码器
    private void prepareEncoder() throws IOException {
        // 30 fps, a key frame every 10 seconds, and surface input, so frames come from the virtual
        // display and are never queued by hand.
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        // 编码器输入的类型，此处为inputSurface的buffer, 编码数据来源于MediaProjection virtualDisplay的输出
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // 比特率
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        // 帧率
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // I帧间隔时间
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 10);
        Log.d("ScreenRecoder [v]", "created video format: " + format);
        encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        inputSurface = encoder.createInputSurface(); //createInputSurface must be called after configure and before start.
        Log.d("ScreenRecoder [v]", "created input surface: " + inputSurface);
        encoder.start();
    }

    // 释放资源
    private void releaseResources() {
        if (encoder != null) {
            // The codec is stopped before the display feeding its surface is released.
            encoder.stop();
            encoder.release();
            encoder = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        if (projection != null) {
            projection.stop();
        }
    }
}
