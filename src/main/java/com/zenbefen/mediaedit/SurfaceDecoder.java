/*
 * Decodes compressed video into a Surface backed by a SurfaceTexture, so decoded frames end up in
 * a GL texture. After create, the GL thread calls attachGLContext with its texture id. The caller
 * then feeds samples with putFrame, calls drain to render output up to a play position, and calls
 * update to latch the newest frame and learn whether it has reached that position.
 * m_flushSyncObject guards the codec and its counters, and m_frameSyncObject guards the frame
 * count and timestamps shared with onFrameAvailable. After flush or destroy, a config sample with
 * timestamp 0 is needed again.
 */
package com.zenbefen.mediaedit;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class SurfaceDecoder implements SurfaceTexture.OnFrameAvailableListener {
    private MediaCodec m_decoder = null;
    private SurfaceTexture m_surfaceTexture = null;
    private Surface m_surface = null;
    private MediaCodec.BufferInfo m_videoBufferInfo = new MediaCodec.BufferInfo();
    /**
     * Set from a successful create until destroy; destroy flushes the codec only while it is set.
     */
    private boolean m_isExecStatus = false;

    private Object m_frameSyncObject = new Object();
    private int m_numFrameAvailable = 0;
    /**
     * Microsecond time of the last latched frame; -1 means none since create, flush or destroy.
     */
    private long m_frameTimestamp = -1;
    private boolean m_isAttached = false;
    /**
     * Holds 7 until create replaces it with the codec's output buffer count.
     */
    private int m_bufferSize = 7;
    private Object m_flushSyncObject = new Object();
    /**
     * While set, putFrame skips every sample except one with timestamp 0.
     */
    private boolean m_isConfigure = true;
    private boolean m_isEndOfStream = false;
    private int m_numInputFrames = 0;
    private int m_numOutputFrames = 0;
    /**
     * Times of buffers rendered by drain; on API 22 and lower, update takes the last one as the
     * frame time and then clears the list.
     */
    private ArrayList<Long> m_listReleaseTimeStampUS = new ArrayList<Long>();
    private int m_width, m_height;
    private String m_mimeType;
    private float[] m_stMatrix = new float[16];
    private static final String TAG = "SurfaceDecoder";

    /**
     * The SurfaceTexture is made with texture name 0 and detached right after start, so
     * attachGLContext can later bind it to the caller's texture. Decoders named with the
     * OMX.google. prefix are released and give false. Only an IOException is caught; other
     * exceptions from configure propagate.
     */
    boolean create(String mimeType, int videoWidth, int videoHeight) {
        m_mimeType = mimeType;
        m_width = videoWidth;
        m_height = videoHeight;
        try {
            m_decoder = MediaCodec.createDecoderByType(mimeType);
            m_surfaceTexture = new SurfaceTexture(0);
            m_surfaceTexture.setDefaultBufferSize(videoWidth, videoHeight);
            m_surfaceTexture.setOnFrameAvailableListener(this);
            m_surface = new Surface(m_surfaceTexture);
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(mimeType, videoWidth, videoHeight);
            m_decoder.configure(mediaFormat, m_surface, null, 0);
        } catch (IOException e) {
            e.printStackTrace();
            destroy();
            return false;
        }
        m_isExecStatus = true;
        m_isConfigure = true;
        m_isEndOfStream = false;
        m_listReleaseTimeStampUS.clear();
        m_decoder.start();
        m_surfaceTexture.detachFromGLContext();
        m_isAttached = false;
        if (m_decoder.getName().startsWith("OMX.google.")) {
            Log.w(TAG, "quit software decoder %s" + m_decoder.getName());
            destroy();
            return false;
        }
        m_bufferSize = m_decoder.getOutputBuffers().length;
        Log.i(TAG, "create decoder success " + m_bufferSize);
        return true;
    }


    void destroy() {
        synchronized (m_flushSyncObject) {
            if (null != m_decoder) {
                if (m_isExecStatus) {
                    m_decoder.flush();
                    m_isExecStatus = false;
                }
                m_decoder.stop();
                m_decoder.release();
                m_decoder = null;
                Log.i(TAG, "decoder destroyed");
            }
            // An attached texture is only logged here; m_isAttached is left as it is.
            if (m_isAttached) {
                Log.e(TAG, "texture image not released");
            }
            if (null != m_surface) {
                m_surface.release();
                m_surface = null;
            }

            if (null != m_surfaceTexture) {
                m_surfaceTexture.release();
                m_surfaceTexture = null;
            }

            m_numInputFrames = 0;
            m_numOutputFrames = 0;
            m_isConfigure = true;
            m_isEndOfStream = false;
            synchronized (m_frameSyncObject) {
                m_frameTimestamp = -1;
            }
        }
    }

    /**
     * A length of 0 only marks end of stream, and nothing is queued. While waiting for config, a
     * sample with timestamp 0 is queued with BUFFER_FLAG_CODEC_CONFIG and a 100000 µs wait. Other
     * samples in that state are skipped but still return true. Later samples wait 10 µs, and false
     * means no input buffer was free.
     */
    public boolean putFrame(byte[] data, int length, long presentationTimeUs) {
        synchronized (m_flushSyncObject) {
            if (0 == length) {
                // end of stream
                m_isEndOfStream = true;
                return true;
            }
            int timeOut = 10;
            int flag = 0;
            if (m_isConfigure) {
                if (0 != presentationTimeUs) {
                    return true;
                }
                flag = MediaCodec.BUFFER_FLAG_CODEC_CONFIG;
                timeOut = 100000;
            }
            int inputIndex = m_decoder.dequeueInputBuffer(timeOut);
            if (inputIndex >= 0) {
                ByteBuffer[] inputBuffers = m_decoder.getInputBuffers();
                ByteBuffer inputBuffer = inputBuffers[inputIndex];
                if (inputBuffer != null) {
                    inputBuffer.put(data, 0, length);
                }
                /*
                decoder.queueInputBuffer(timestamp if set ByteBuffer presentationTimeUs timestamp data will comeout from m_surfaceTexture.updateTexImage(), not dequeueOutputBuffer,
                 when flag not 0, or m_isEndOfStream, dequeueOutputBuffer will got 0 size ByteBuffer
                */
                m_decoder.queueInputBuffer(inputIndex, 0, length, presentationTimeUs, flag);
                m_numInputFrames++;
                if (m_isConfigure) {
                    Log.i(TAG, "configure " + length);
                    m_isConfigure = false;
                }
                return true;
            } else {
                // 没有可用InputBuffer，丢弃本frame
                return false;
            }
        }
    }

    /**
     * 从decoder中get(dequeue)出帧数据，在中releaseOutputBuffer -> TexImage and onFrameAvailable， 然后在下一个frame updateTexImage 同时得到onFrameAvailable处理的数据
     */
    public int drain(long playPosMS) {
        // Renders buffers until none is ready, the EOS buffer appears, or the last dequeued time
        // reaches the play position. Example: playPosMS 2000 is 2000000 µs, so after a buffer at
        // 2033000 µs the next pass returns. The lock is taken per pass, so putFrame and flush can
        // run between buffers. When the loop breaks with nothing rendered, it returns 0 after end
        // of stream and -1 otherwise.
        int drainCount = 0;
        while (true) {
            synchronized (m_flushSyncObject) {
                if (m_numOutputFrames > 0) {
                    // not decode to much
                    if (playPosMS * 1000 <= m_videoBufferInfo.presentationTimeUs)
                        return drainCount;
                }
                int outputIndex = m_decoder.dequeueOutputBuffer(m_videoBufferInfo, 1000);
                if (outputIndex >= 0) {
                    if (m_videoBufferInfo.size > 0) {
                        synchronized (m_frameSyncObject) {
                            m_listReleaseTimeStampUS.add(m_videoBufferInfo.presentationTimeUs);
                            m_numOutputFrames++;
                        }
                        drainCount++;
                        // Rendering sends the frame to the SurfaceTexture, which later calls
                        // onFrameAvailable; empty buffers are released without rendering.
                        m_decoder.releaseOutputBuffer(outputIndex, true);
                    } else {
                        m_decoder.releaseOutputBuffer(outputIndex, false);
                    }
                    if ((m_videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        Log.w(TAG, "end of video encode stream");
                        break;
                    }
                } else if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    break;
                } else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    m_bufferSize = m_decoder.getOutputBuffers().length;
                    Log.i(TAG, "video decode buffer changed " + m_bufferSize);
                } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // nothing to do, keep draining
                } else {
                    Log.e(TAG, "video decode dequeueOutputBuffer error " + outputIndex);
                    return drainCount;
                }
            }
        }
        if (0 == drainCount)
            return m_isEndOfStream ? 0 : -1;
        return drainCount;
    }

    /**
     * Drops pending codec input and output, and returns to waiting for a config sample.
     */
    public void flush() {
        synchronized (m_flushSyncObject) {
            Log.i(TAG, "flush");
            m_decoder.flush();
            m_numInputFrames = 0;
            m_numOutputFrames = 0;
            m_isConfigure = true;
            m_isEndOfStream = false;
            synchronized (m_frameSyncObject) {
                m_frameTimestamp = -1;
            }
        }
    }

    public int getBufferSize() {
        synchronized (m_flushSyncObject) {
            return m_bufferSize;
        }
    }


    /**
     * Must run on the thread holding the attached GL context; it returns false when the texture is
     * not attached. Every pending frame is latched, and only the newest time is kept. That time
     * comes from getTimestamp in nanoseconds divided by 1000 on API 23+, and from drain's last
     * recorded time on older levels. playPosMS 500 with a frame at 499000 µs gives false unless
     * end of stream was marked.
     */
    public boolean update(long playPosMS) {
        if (false == m_isAttached)
            return false;
        try {
            synchronized (m_flushSyncObject) {
                synchronized (m_frameSyncObject) {
                    if (Build.VERSION.SDK_INT > 22) {
                        while (m_numFrameAvailable > 0) {
                            m_surfaceTexture.updateTexImage();
                            // getTimestamp will return last onFrameAvaialbe call timestamp but not bufferInfo.presentationTimeUs, and only one timestamp per bufferInfo
                            m_frameTimestamp = m_surfaceTexture.getTimestamp() / 1000;
                            // ignore extra timeStampUs
                            m_listReleaseTimeStampUS.clear();
                            m_numFrameAvailable--;
                        }
                    } else {
                        while (m_numFrameAvailable > 0) {
                            if (!m_listReleaseTimeStampUS.isEmpty()) {
                                m_frameTimestamp = m_listReleaseTimeStampUS.get(m_listReleaseTimeStampUS.size() - 1);
                                // ignore extra timeStampUs
                                m_listReleaseTimeStampUS.clear();
                            }
                            m_surfaceTexture.updateTexImage();
                            m_numFrameAvailable--;
                        }
                    }
                    return m_frameTimestamp >= playPosMS * 1000 || m_isEndOfStream;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The flag is set before attaching and cleared if attachToGLContext throws, so a failed attach
     * can be retried.
     */
    public boolean attachGLContext(int textureId) {
        if (m_isAttached) {
            Log.e(TAG, "surface texture already attached");
            return false;
        }
        try {
            m_isAttached = true;
            m_surfaceTexture.attachToGLContext(textureId);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        m_isAttached = false;
        return false;
    }

    public void detachGLContext() {
        if (false == m_isAttached)
            return;
        m_surfaceTexture.detachFromGLContext();
        m_isAttached = false;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        synchronized (m_frameSyncObject) {
            if (m_isConfigure) {
                Log.w(TAG, "Should never got frame after flush");
            }
            ++m_numFrameAvailable;
        }
    }

    /**
     * An interruption is logged and ends the sleep early.
     */
    protected void SleepMS(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
