package com.cydalin.screenmirror;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

/**
 * Encodes mono 44.1 kHz microphone audio to AAC. A reader thread feeds PCM into the codec and
 * counts frames in pendingFrames. This thread waits on lock and drains codec output to the muxer.
 */
public class AudioEncoder extends Thread {
    /**
     * Sources are tried in order until one initializes. Only the microphone is listed.
     */
    private static final int[] audioSources=new int[]{ MediaRecorder.AudioSource.MIC };
    private int audioTrackIndex;
    private MediaCodec encoder;
    private MediaCodec.BufferInfo bufferInfo;
    private final Object lock;
    private volatile boolean capturing;
    private int pendingFrames;
    private AudioRecordThread recordThread;
    private volatile boolean stopRequested;
    private final WeakReference<ScreenMuxer> muxerRef;
    private boolean eosQueued;
    private long lastPresentationTime;

    public AudioEncoder(ScreenMuxer muxer) {
        super("ScreenRecoder [a]");
        this.audioTrackIndex = -1;
        this.bufferInfo = new MediaCodec.BufferInfo();
        this.lock = new Object();
        this.recordThread = null;
        this.lastPresentationTime = 0L;
        this.muxerRef = new WeakReference<>(muxer);
    }

    /**
     * Marks the stop, also when called before run has set capturing, in which case capture is
     * skipped. Repeat calls do nothing.
     */
    public final void requestStop() {
        synchronized(this.lock) {
            if(!this.stopRequested) {
                this.stopRequested = true;
                this.lock.notifyAll();
            }

        }
    }

    @Override
    public void run() {
        try {
            this.prepareEncoder();

            // Set under the lock so requestStop and requestFrame see a consistent start state.
            synchronized(this.lock) {
                this.pendingFrames = 0;
                this.capturing = !this.stopRequested;
            }

            if(this.recordThread == null) {
                this.recordThread = new AudioEncoder.AudioRecordThread();
                this.recordThread.start();
            }

            // Takes one pending frame per pass. Stop is checked before frames.
            while(true) {
                boolean stop;
                boolean hasFrame;
                synchronized(this.lock) {
                    stop = this.stopRequested;
                    hasFrame = this.pendingFrames > 0;
                    if(hasFrame) {
                        --this.pendingFrames;
                    }
                }

                if(stop) {
                    this.drainOutput();
                    this.sendEos();
                    this.drainOutput();
                    this.releaseEncoder();
                    break;
                }

                if(hasFrame) {
                    this.drainOutput();
                } else {
                    synchronized(this.lock) {
                        try {
                            // Waits with no timeout until requestFrame or requestStop notifies. An
                            // interrupt is handled as a stop request.
                            this.lock.wait();
                        } catch (InterruptedException e) {
                            Log.e("ScreenRecoder [a]", "Audio loop break");
							this.stopRequested = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure releases the codec. The finally below clears capturing, which also ends
            // the reader loop.
            this.releaseEncoder();
            Log.e("ScreenRecoder [a]", "Audio run fail");
        } finally {
            Log.d("ScreenRecoder [a]", "Encoder thread exiting");
            synchronized(this.lock) {
                this.stopRequested = true;
                this.capturing = false;
            }
        }

    }

    private void recordSound() {
        Log.i("ScreenRecoder [a]", "enter recordSound");
        // The same channel and encoding as the AudioRecord below.
        int MIN_BUFFER_SIZE = android.media.AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        int BUFFER_SIZE = 25600;
        // 25600 bytes unless the device minimum is larger. Then the minimum is rounded up to whole
        // KiB and doubled: 30000 gives (int)(29.3 + 1) = 30, and 30 * 1024 * 2 = 61440.
        if(25600 < MIN_BUFFER_SIZE) {
            BUFFER_SIZE = (int)((float)MIN_BUFFER_SIZE / 1024.0F + 1.0F) * 1024 * 2;
        }

        Log.i("ScreenRecoder [a]", "enter recordSound buf:" + BUFFER_SIZE + "min: " + MIN_BUFFER_SIZE);
        AudioRecord audioRecord = null;
        //不同源尝试
        int[] sources = audioSources;
        int i = sources.length;

        int n;
        for(n = 0; n < i; ++n) {
            int source = sources[n];

            try {
                audioRecord = new AudioRecord(source, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, BUFFER_SIZE);
                // 1 is AudioRecord.STATE_INITIALIZED. Any other state means the source could not
                // be opened, so the next one is tried.
                if(audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    audioRecord = null;
                }
            } catch (Exception e) {
                Log.d("ScreenRecoder [a]", "create audioRecord fail");
                audioRecord = null;
            }

            if(audioRecord != null) {
                Log.d("ScreenRecoder [a]", "create audioRecord success");
                break;
            }
        }

        if(audioRecord != null) {
            try {
                Log.d("ScreenRecoder [a]", "AudioThread:start audio recording mIsCapturing" + this.capturing);
                if(this.capturing) {
                    Log.v("ScreenRecoder [a]", "AudioThread:start audio recording");
                    // Each read takes up to 1024 bytes: 512 mono 16-bit samples, about 11.6 ms at
                    // 44.1 kHz.
                    ByteBuffer buffer = ByteBuffer.allocateDirect(1024);
                    audioRecord.startRecording();

                    try {
                        // Ends on stop, when capturing clears, or once end of stream has been
                        // queued.
                        while(this.capturing && !this.stopRequested && !this.eosQueued) {
                            buffer.clear();
                            n = audioRecord.read(buffer, 1024);
                            if(n > 0) {
                                // read does not move the position. Setting it to n and flipping
                                // exposes exactly bytes 0 to n for queueInput.
                                buffer.position(n);
                                buffer.flip();
                                this.queueInput(buffer, n, this.nextPresentationTime());
                                this.requestFrame();
                            }
                        }

                        // One last wake-up for the drain loop after capture ends. It is refused if
                        // already stopping.
                        this.requestFrame();
                    } finally {
                        // Stop and release run in finally so the microphone is freed even if
                        // queueing throws.
                        audioRecord.stop();
                    }
                }
            } finally {
                audioRecord.release();
            }
        } else {
            Log.e("ScreenRecoder [a]", "failed to initialize AudioRecord");
        }

    }

    private void onFormatChanged() {
        ScreenMuxer muxer = (ScreenMuxer)this.muxerRef.get();
        if(muxer != null) {
            if(muxer.isStarted()) {
                Log.e("ScreenRecoder [a]", "output format already changed!");
                throw new IllegalStateException("output format already changed!");
            }

            MediaFormat formatSnapshot = this.encoder.getOutputFormat();
            Log.i("ScreenRecoder [a]", "output format changed.\n new format: " + formatSnapshot.toString());
            this.audioTrackIndex = muxer.addTrack(formatSnapshot);
            muxer.startWhenReady();
            Log.i("ScreenRecoder [a]", "started media muxer, audioIndex=" + this.audioTrackIndex);
        }

    }

    protected void sendEos() {
        Log.d("ScreenRecoder [a]", "sending EOS to encoder");
        this.queueInput((ByteBuffer)null, 0, this.nextPresentationTime());
    }

    /**
     * Does nothing unless capturing. Retries 10 ms dequeues until an input buffer is free,
     * returning early if capturing clears meanwhile.
     */
    private void queueInput(ByteBuffer buffer, int size, long presentationTimeUs) {
        if(this.capturing) {
            ByteBuffer[] inputs = this.encoder.getInputBuffers();

            while(true) {
                int inputIndex;
                do {
                    if(!this.capturing) {
                        return;
                    }

                    inputIndex = this.encoder.dequeueInputBuffer(10000L);
                } while(inputIndex < 0);

                ByteBuffer input = inputs[inputIndex];
                input.clear();
                if(buffer != null) {
                    input.put(buffer);
                }

                // A size of zero or less marks end of stream (flag 4, BUFFER_FLAG_END_OF_STREAM).
                // eosQueued then ends the read loop.
                if(size <= 0) {
                    this.eosQueued = true;
                    Log.i("ScreenRecoder [a]", "send BUFFER_FLAG_END_OF_STREAM");
                    this.encoder.queueInputBuffer(inputIndex, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    this.encoder.queueInputBuffer(inputIndex, 0, size, presentationTimeUs, 0);
                }
                break;
            }
        }

    }

    /**
     * Counts one frame and wakes the drain loop. Returns false and counts nothing once stopping or
     * not capturing.
     */
    private boolean requestFrame() {
        synchronized(this.lock) {
            boolean result;
            if(this.capturing && !this.stopRequested) {
                ++this.pendingFrames;
                this.lock.notifyAll();
                result = true;
            } else {
                result = false;
            }

            return result;
        }
    }

    private void writeOutput(int index) {
        ByteBuffer buf = this.encoder.getOutputBuffer(index);
        // Config data is not written as a sample, the same as on the video side.
        if((this.bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            this.bufferInfo.size = 0;
        }

        if(this.bufferInfo.size == 0) {
            buf = null;
        }

        if(buf != null) {
            buf.position(this.bufferInfo.offset);

            ScreenMuxer muxer;
            buf.limit(this.bufferInfo.offset + this.bufferInfo.size);
            muxer = this.muxerRef.get();
            if(muxer != null) {
                muxer.writeSample(this.audioTrackIndex, buf, this.bufferInfo);
            }
        }
    }

    /**
     * Loops until stop is requested or, once end of stream is queued, until an end-of-stream
     * buffer comes out. An empty dequeue (-1)
     * just polls again, so once entered this call keeps the thread here. -2 is
     * INFO_OUTPUT_FORMAT_CHANGED.
     */
    private void drainOutput() {
        if(this.encoder != null) {
            int index;

            while(!this.stopRequested || this.eosQueued) {
                index = this.encoder.dequeueOutputBuffer(this.bufferInfo, 10000L);
                if(index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    this.onFormatChanged();
                    continue;
                }

                if(index != MediaCodec.INFO_TRY_AGAIN_LATER && index >= 0) {
                    ScreenMuxer muxer = this.muxerRef.get();
                    if(muxer != null) {
                        try {
                            // Holds the buffer, polling every 10 ms until the video track has also
                            // registered. A stop request or an interrupt ends the wait early.
                            while(!muxer.isStarted() && !this.stopRequested) {
                                Thread.sleep(10L);
                            }
                        } catch (InterruptedException e) {
                        }

                        if(muxer.isStarted()) {
                            this.writeOutput(index);
                        }
                    }

                    this.encoder.releaseOutputBuffer(index, false);
                    // At the end of the stream, clearing capturing stops the reader loop and
                    // further queueInput calls.
                    if((this.bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        this.capturing = false;
                        break;
                    }
                }
            }
        }

    }

    //创建mediacodec
    private void prepareEncoder() {
        this.audioTrackIndex = -1;
        this.eosQueued = false;
        Log.d("ScreenRecoder [a]", "enter prepareEncoder");

        try {
            // AAC-LC, mono, 44.1 kHz at 64 kbps, matching the PCM the reader captures.
            MediaFormat format=MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
            format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
            encoder= MediaCodec.createEncoderByType("audio/mp4a-latm");
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
        } catch (Exception e) {
            Log.e("ScreenRecoder [a]", "Audio prepareEncoder fail");
            if(this.encoder != null) {
                this.encoder.release();
                this.encoder = null;
            }
            throw new IllegalStateException("Audio prepareEncoder fail", e);
        }
    }

    private void releaseEncoder() {
        Log.d("ScreenRecoder [a]", "enter release");
        this.capturing = false;
        if(this.recordThread != null) {
            try {
                this.recordThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if(this.encoder != null) {
            this.encoder.stop();
            this.encoder.release();
            this.encoder = null;
        }

        this.bufferInfo = null;
        if(this.recordThread != null) {
            this.recordThread = null;
        }

    }

    /**
     * Microseconds from System.nanoTime. A value below lastPresentationTime is raised to it: 900
     * against 1000 becomes 900 + 100 = 1000.
     */
    private long nextPresentationTime() {
        long result = System.nanoTime() / 1000L;
        if(result < this.lastPresentationTime) {
            result += this.lastPresentationTime - result;
        }

        return result;
    }

    private class AudioRecordThread extends Thread {
        public AudioRecordThread() {
        }

        @Override
        public void run() {
            Log.d("ScreenRecoder [a]", "enter AudioThread");
            // -19 is Process.THREAD_PRIORITY_URGENT_AUDIO, so reads keep up with the recorder.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

            try {
                AudioEncoder.this.recordSound();
            } catch (Exception e) {
                Log.e("ScreenRecoder [a]", "AudioThread run fail");
            }

        }
    }
}
