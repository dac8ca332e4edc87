package com.cydalin.screenmirror;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * MP4 writer shared by one video and one audio encoder thread. Every method that touches state is
 * synchronized because both threads call in.
 */
public class ScreenMuxer {
    //MediaMuxer 是用来生成MP4文件的
    private MediaMuxer muxer;
    //addTrack的数量
    private int expectedTrackCount;
    //已经启动的编码器数量
    private int startedTrackCount;
    //MediaMuxer 是否已经启动
    private boolean started;
    //生成文件的路径
    private String path;

    public ScreenMuxer(String outputFile) throws IOException {
        if (outputFile != null) {
            this.path = outputFile;
        } else {
            this.path = new File(Environment.getExternalStorageDirectory(), "M-Recorder.mp4").getAbsolutePath();
        }
        muxer = new MediaMuxer(this.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // One video and one audio track. MediaMuxer.start must wait until both have been added.
        expectedTrackCount = 2;
        startedTrackCount = 0;
        started = false;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    // 如果启动成功的数量等于addTrack的数量, 则启动mediamuxer
    synchronized boolean startWhenReady() {
        Log.v("ScreenRecoder [m]", "start:");
        // Each encoder calls this once after addTrack. The second call starts the muxer and wakes
        // waiters. Later calls leave started unchanged.
        startedTrackCount++;
        if ((expectedTrackCount > 0) && (startedTrackCount == expectedTrackCount)) {
            muxer.start();
            started = true;
            notifyAll();
            Log.v("ScreenRecoder [m]", "MediaMuxer started:");
        }
        return started;
    }

    //释放资源
    synchronized void stopMuxer() {
        Log.v("ScreenRecoder [m]", "stop:mStatredCount=" + startedTrackCount);
        // MediaMuxer.stop is only valid on a started muxer, so it is skipped if both tracks have
        // not yet reported a format.
        if (started) {
            muxer.stop();
        }
        muxer.release();

        started = false;
        Log.v("ScreenRecoder [m]", "MediaMuxer stopped:");
    }

    //媒体编码器启动后添加到muxer中
    synchronized int addTrack(final MediaFormat format) {
        // MediaMuxer accepts tracks only before start.
        if (started) throw new IllegalStateException("muxer already started");
        //从mediacodec中取得format后，添加到muxer中，format是将要发送到mediamuxer的数据的描述
        int trackIx = muxer.addTrack(format);
        Log.i("ScreenRecoder [m]", "addTrack:trackNum=" + expectedTrackCount + ",trackIx=" + trackIx + ",format=" + format);
        return trackIx;
    }

    //然后收集数据
    synchronized void writeSample( int trackIndex, final ByteBuffer byteBuf,final MediaCodec.BufferInfo bufferInfo) {
        // Callers poll isStarted before writing. This count only guards against writing before any
        // track has registered.
        if (startedTrackCount > 0) {
            muxer.writeSampleData(trackIndex, byteBuf, bufferInfo);
        }
    }

}
