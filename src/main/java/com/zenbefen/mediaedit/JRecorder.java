/*
 * Records an MP4 file from a video encoder fed through its input Surface and an AAC encoder fed
 * with raw audio byte frames. The caller runs create, hands getInputSurface to its renderer, calls
 * start, pushes audio with putAudioFrame, then calls stop and destroy. start launches a thread
 * whose run loop drains both encoders into the shared MediaMuxer. The muxer is started only once
 * both encoders have reported their output format and added a track. Every codec and muxer call is
 * made while holding m_encodeSyncObject, so the drain thread and caller calls never run inside
 * each other.
 */
package com.zenbefen.mediaedit;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.didiglobal.booster.instrument.ShadowThread;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class JRecorder implements Runnable {
    //录制视频编码器
    private MediaCodec m_videoEncoder = null;
    /**
     * Created by the video encoder; whatever is drawn into it becomes encoder input, so video
     * never passes through this class as bytes.
     */
    private Surface m_videoSurface = null;
    private MediaCodec.BufferInfo m_videoBufferInfo = null;
    //音频编码器
    private MediaCodec m_audioEncoder = null;
    private MediaCodec.BufferInfo m_audioBufferInfo = null;
    //媒体封装框架（MP4)
    private MediaMuxer m_muxer = null;

    /**
     * Muxer track index for video, INVALID_TRACK_ID until the video encoder reports its output
     * format; destroyMuxer resets it, and destroyAudioEncoder resets the audio one.
     */
    private int m_videoTrackID = INVALID_TRACK_ID;
    private int m_audioTrackID = INVALID_TRACK_ID;
    private Thread m_muxThread = null;
    /**
     * Set once m_muxer.start() has run; until then encoded samples are released without being
     * written.
     */
    private boolean m_isMuxing = false;
    /**
     * True from a successful start until stop; the run loop exits and the drain methods return
     * early once it is false.
     */
    private boolean m_isEncoding = false;
    private Object m_encodeSyncObject = new Object();
    private final static String TAG = "JRecorder";
    private final static String VIDEO_ENCODER_MIME_TYPE = "video/avc";
    private final static String AUDIO_ENCODER_MIME_TYPE = "audio/mp4a-latm";
    private static final int INVALID_TRACK_ID = -1;
    private static final int AUDIO_CHANNEL_COUNT = 2;

    /**
     * Codecs are configured but not started here. On any failure or exception all three resources
     * are released, so a later create starts from nothing.
     */
    public boolean create(String fileName, int videoWidth, int videoHeight, int videoKbit, int videoFrameRate, int iFrameIntervalSeconds, int audioSampleRate, int audioKbitRate) {
        boolean status = true;
        synchronized (m_encodeSyncObject) {
            try {
                // The non-short-circuit & runs every create call even after an earlier one
                // returned false, so each resource that was built is released by the cleanup
                // below.
                status = status & createMuxer(fileName);
                /*
                 创建视频帧编码器
                */
                status = status & createVideoEncoder(VIDEO_ENCODER_MIME_TYPE, videoWidth, videoHeight,
                        videoKbit, videoFrameRate, iFrameIntervalSeconds);
                status = status & createAudioEncoder(AUDIO_ENCODER_MIME_TYPE, audioSampleRate, AUDIO_CHANNEL_COUNT, audioKbitRate);
            } catch (Exception e) {
                e.printStackTrace();
                status = false;
            }
            if (false == status) {
                destroyMuxer();
                destroyVideoEncoder();
                destroyAudioEncoder();
            }
        }
        return status;
    }


    //release MediaCodec and MediaMuxer
    public void destroy() {
        // stop drains, stops and joins the drain thread first, so by the time the lock is taken
        // here nothing else is using the codecs or the muxer.
        stop();
        synchronized (m_encodeSyncObject) {
            destroyMuxer();
            destroyVideoEncoder();
            destroyAudioEncoder();
        }
    }


    //return video encoder input surface
    public Surface getInputSurface() {
        synchronized (m_encodeSyncObject) {
            return m_videoSurface;
        }
    }

    //begin record
    public boolean start() {
        // 标记成员MediaCodec已经开启
        synchronized (m_encodeSyncObject) {
            // Encoders start only from the non-encoding state and only when at least one exists.
            if (!m_isEncoding && (null != m_videoEncoder || null != m_audioEncoder)) {
                if (null != m_videoEncoder) {
                    //开始编码
                    Log.i(TAG, "start video encoder");
                    m_videoEncoder.start();
                }
                if (null != m_audioEncoder) {
                    Log.i(TAG, "start audio encoder");
                    m_audioEncoder.start();
                }
                m_isEncoding = true;
            }
        }
        // The drain thread is launched after the lock is released, because run takes the same lock
        // on every pass.
        if (m_isEncoding) {
            // 开启线程
            m_muxThread = new ShadowThread(this, "\u200bcom.hoge.mediaedit.JRecorder");
            ShadowThread.setThreadName(m_muxThread, "\u200bcom.hoge.mediaedit.JRecorder").start();
        }
        return m_isEncoding;
    }

    @Override
    //录制视频或视频处理（压缩）
    public void run() {
        // Each pass drains whatever output is ready without signalling end of stream, then sleeps
        // 10 ms outside the lock so putAudioFrame and stop can take it. The loop ends when stop
        // clears m_isEncoding or when a drain call throws.
        while (true) {
            synchronized (m_encodeSyncObject) {
                if (!m_isEncoding) {
                    Log.i(TAG, "break decode loop");
                    break;
                }
                try {
                    drainVideo(false);
                    drainAudio(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    // stop begin
    public void stop() {
        // No-op unless encoding. Video is drained with end of stream signalled, so that loop waits
        // for the encoder's EOS buffer; audio gives up only what is already encoded. The muxer is
        // stopped last, after both tracks are complete, and the flags are cleared even if a step
        // threw.
        synchronized (m_encodeSyncObject) {
            if (!m_isEncoding)
                return;
            try {
                if (null != m_videoEncoder) {
                    drainVideo(true);
                    m_videoEncoder.stop();
                }
                Log.i(TAG, "stop video enc3");
                if (null != m_audioEncoder) {
                    drainAudio(true);
                    m_audioEncoder.stop();
                }
                Log.i(TAG, "stop video enc7");
                if (null != m_muxer) {
                    m_muxer.stop();
                    // free muxer in Destroy()
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            m_isEncoding = false;
            m_isMuxing = false;
        }

        // Joined outside the lock: the drain thread must acquire m_encodeSyncObject to see
        // m_isEncoding false, so joining while holding the lock would block both threads forever.
        try {
            if (null != m_muxThread) {
                m_muxThread.join();
                m_muxThread = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            m_muxThread = null;
        }
    }

    //input a audio frame
    public boolean putAudioFrame(byte[] data, int length, long presentationTimeUs) {
        // Waits at most 10000 µs for a free input buffer and returns false if none, leaving the
        // frame unqueued for the caller to resend. Before start the codec is not executing, so
        // dequeueInputBuffer throws. That exception, and a length larger than the buffer, which
        // makes put throw, are logged and still return true.
        synchronized (m_encodeSyncObject) {
            try {
                ByteBuffer[] inputBuffers = m_audioEncoder.getInputBuffers();
                int inputBufferIndex = m_audioEncoder.dequeueInputBuffer(10000);
                if (inputBufferIndex >= 0) {
                    ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                    inputBuffer.put(data, 0, length);
                    m_audioEncoder.queueInputBuffer(inputBufferIndex, 0, length, presentationTimeUs, 0);
                } else {
                    Log.e(TAG, "dequeueInputBuffer audio fail" + inputBufferIndex); //没有可用的输入缓存 Dequeue会返回-1，所以不要因为没有可用缓冲区输入而中断编码
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * An IOException while opening the file yields false; tracks are added later by the drain
     * methods.
     */
    private boolean createMuxer(String fileName) {
        try {
            //封装格式，MP4格式文件
            m_muxer = new MediaMuxer(fileName, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @param mimeType      编码的类型video/avc
     * @param videoWidth
     * @param videoHeight
     * @param videoKbit     视频的比特率
     * @param videoFrameRate 帧率
     * @param iFrameIntervalSeconds 关键帧间隔（秒）
     * @return 是否创建成功
     */
    //create video encoder
    private boolean createVideoEncoder(String mimeType, int videoWidth, int videoHeight, int videoKbit, int videoFrameRate, int iFrameIntervalSeconds) {
        m_videoBufferInfo = new MediaCodec.BufferInfo();
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(mimeType, videoWidth, videoHeight);
        //颜色空间，COLOR_FormatSurface 以Surface的形式输入
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        //比特率
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, videoKbit);

        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, videoFrameRate);

        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameIntervalSeconds);
        //帧的总大小，宽高按16对齐
        mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, (videoWidth + 15) / 16 * 16 * ((videoHeight + 15) / 16) * 16 * 3 / 2);
        // margins maybe make video frame bigger than surface,it is not a problem
        if (Build.VERSION.SDK_INT >= 21) {
            mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
            mediaFormat.setInteger(MediaFormat.KEY_COMPLEXITY, 2);
        }
        try {
            //创建一个编码器获取名字
            m_videoEncoder = MediaCodec.createEncoderByType(mimeType);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        final int flags = MediaCodec.CONFIGURE_FLAG_ENCODE; //表示编码器类型
        // createInputSurface is allowed only between configure and start, so it has to follow this
        // call.
        m_videoEncoder.configure(mediaFormat, null, null, flags);
        if ((m_videoEncoder.getName().startsWith("OMX.google.") && Build.VERSION.SDK_INT < 23) && ((videoWidth % 16) != 0 || (videoHeight % 16) != 0))
            //返回当前是否是软编码,并且小于23
            return false;
        m_videoSurface = m_videoEncoder.createInputSurface();
        return true;
    }


    //create audio encoder
    private boolean createAudioEncoder(String mimeType, int sampleRate, int channelNum, int kbitRate) {
        m_audioBufferInfo = new MediaCodec.BufferInfo();
        MediaFormat mediaFormat = MediaFormat.createAudioFormat(mimeType, sampleRate, channelNum);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, kbitRate);
        // Set encode profile
        mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectHE);
        try {
            m_audioEncoder = MediaCodec.createEncoderByType(mimeType);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        final int flags = MediaCodec.CONFIGURE_FLAG_ENCODE;
        m_audioEncoder.configure(mediaFormat, null, null, flags);

        return true;
    }

    // realease MediaMuxer
    private void destroyMuxer() {
        // After a failed create the muxer is released without ever being started; after a
        // recording, stop has already stopped it.
        if (null != m_muxer) {
            m_muxer.release();
            m_muxer = null;
        }
        m_videoTrackID = INVALID_TRACK_ID;
    }

    //release MediaCodec
    private void destroyVideoEncoder() {
        if (null != m_videoSurface) {
            m_videoSurface.release();
            m_videoSurface = null;
        }
        if (null != m_videoEncoder) {
            m_videoEncoder.release();
            m_videoEncoder = null;
        }
    }

    private void destroyAudioEncoder() {
        if (null != m_audioEncoder) {
            m_audioEncoder.release();
            m_audioEncoder = null;
        }
        m_audioTrackID = INVALID_TRACK_ID;
    }

    /**
     * @param endOfStream 是否结束输入流
     * 取出视频编码数据并写入muxer
     */
    private void drainVideo(boolean endOfStream) {
        // In end-of-stream mode, signals that Surface input has ended, then keeps polling until
        // the EOS buffer appears. Otherwise it returns as soon as no output is ready.
        if (!m_isEncoding)
            return;
        if (endOfStream)
            m_videoEncoder.signalEndOfInputStream();
        // Cached array indexed by the status from dequeueOutputBuffer; it is refreshed on
        // INFO_OUTPUT_BUFFERS_CHANGED.
        ByteBuffer[] outputBuffers = m_videoEncoder.getOutputBuffers();
        while (true) {
            int encoderStatus = m_videoEncoder.dequeueOutputBuffer(m_videoBufferInfo, 1000);
            Log.e(TAG, "是否是关键帧：" + ((m_videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0));
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet
                if (!endOfStream) {
                    break;      // out of while
                } else {
                    Log.d(TAG, "no video output available, wait EOS");
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                outputBuffers = m_videoEncoder.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                //format changed once
                MediaFormat newFormat = m_videoEncoder.getOutputFormat();
                Log.i(TAG, "video encoder output format changed: " + newFormat);

               /*
                    获取数据
                    注意：视频编码完解码回来的数据不是YUV数据，而是原始的H264数据
                    当获取到这个标识码的时候，把信息添加到manmuxer,作为视频轨道
                    音频同理
                */
                // now that we have the Magic Goodies, start the muxer
                if (m_videoTrackID == INVALID_TRACK_ID) {
                    // Whichever encoder reports its format second finds both track ids set and
                    // starts the muxer. A repeated format change after the track exists ends this
                    // drain pass.
                    m_videoTrackID = m_muxer.addTrack(newFormat);
                    if (m_videoTrackID != INVALID_TRACK_ID && m_audioTrackID != INVALID_TRACK_ID) {
                        m_muxer.start();
                        m_isMuxing = true;
                    }
                } else {
                    // track already added
                    break;
                }
            } else if (encoderStatus < 0) {
                //unexpected result from encoder.dequeueOutputBuffer, ignore it
            } else { // encoderStatus >= 0
                // get encoder output buffer
                ByteBuffer outputBuffer = outputBuffers[encoderStatus];
                // Codec config buffers hold data the muxer already received through the format
                // passed to addTrack, so zeroing size keeps them out of the samples.
                if ((m_videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // not accept CONFIG data for muxer,muxer already got it
                    m_videoBufferInfo.size = 0;
                }

                // Samples produced before both tracks exist are dropped, so the file begins with
                // the first sample after the muxer starts.
                if (m_videoBufferInfo.size > 0 && m_isMuxing && outputBuffer != null) {
                    // adjust the ByteBuffer values to match BufferInfo
                    outputBuffer.position(m_videoBufferInfo.offset);
                    // With offset 0 and size 4096, position 0 and limit 4096 expose exactly the
                    // bytes writeSampleData reads.
                    outputBuffer.limit(m_videoBufferInfo.offset + m_videoBufferInfo.size);
                    m_muxer.writeSampleData(m_videoTrackID, outputBuffer, m_videoBufferInfo);
                }
                // Every dequeued buffer is returned whether or not it was written; otherwise the
                // encoder runs out of output buffers.
                m_videoEncoder.releaseOutputBuffer(encoderStatus, false);
                if ((m_videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Log.w(TAG, "end of video encode stream");
                    break;
                }
            }
        }
    }

    /**
     * @param endOfStream
     * 处理音频
     */

    private void drainAudio(boolean endOfStream) {
        // Follows the same track and muxer-start rules as drainVideo, but endOfStream is not used
        // to signal or wait: each call returns as soon as no output is ready.
        if (!m_isEncoding)
            return;
        ByteBuffer[] outputBuffers = m_audioEncoder.getOutputBuffers();
        while (true) {
            int encoderStatus = m_audioEncoder.dequeueOutputBuffer(m_audioBufferInfo, 1000);
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                break;
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                outputBuffers = m_audioEncoder.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat newFormat = m_audioEncoder.getOutputFormat();
                Log.i(TAG, "audio encoder output format changed: " + newFormat);
                if (m_audioTrackID == INVALID_TRACK_ID) {
                    m_audioTrackID = m_muxer.addTrack(newFormat);
                    if (m_videoTrackID != INVALID_TRACK_ID && m_audioTrackID != INVALID_TRACK_ID) {
                        m_muxer.start();
                        m_isMuxing = true;
                    }
                } else {
                    // track already added
                    break;
                }
            } else if (encoderStatus < 0) {
                //unexpected result from encoder.dequeueOutputBuffer, ignore it
            } else { // encoderStatus >= 0
                ByteBuffer outputBuffer = outputBuffers[encoderStatus];
                if ((m_audioBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // not accept CONFIG data for muxer,muxer already got it
                    m_audioBufferInfo.size = 0;
                }
                if (m_audioBufferInfo.size > 0 && m_isMuxing && outputBuffer != null) {
                    // adjust the ByteBuffer values to match BufferInfo
                    outputBuffer.position(m_audioBufferInfo.offset);
                    outputBuffer.limit(m_audioBufferInfo.offset + m_audioBufferInfo.size);
                    m_muxer.writeSampleData(m_audioTrackID, outputBuffer, m_audioBufferInfo);
                }
                m_audioEncoder.releaseOutputBuffer(encoderStatus, false);
                if ((m_audioBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Log.w(TAG, "end of audio encode stream");
                    break;
                }
            }
        }
    }
}
