/*
 * Wraps a native recorder. When the class initializes, it loads the codec libraries and the
 * recorder library. The constructor then sets up native state, and each public method passes its
 * arguments unchanged to a matching private native method. Java reads none of the native state.
 * The native layer keeps it in mNativeRecord.
 */
package com.obtania.streamrecord;

import android.util.Log;

public class JavaAVRecord {
    private static final String TAG = JavaAVRecord.class.getName();

    static {
        // If any library fails to load, the error is logged and rethrown, so class initialization
        // fails and no instance can be created.
        try {
            Log.d(TAG, "loadLibrary start");
            // 动态链接库
            System.loadLibrary("avcodec");
            System.loadLibrary("avdevice");
            System.loadLibrary("avfilter");
            System.loadLibrary("avformat");
            System.loadLibrary("avutil");
            System.loadLibrary("postproc");
            System.loadLibrary("swresample");
            System.loadLibrary("swscale");
            System.loadLibrary("recorderandroid");
            Log.d(TAG, "loadLibrary end");
        } catch (UnsatisfiedLinkError e) {
            Log.w(TAG,"loadLibrary failed: "+e.toString());
            throw e;
        }
    }

    /**
     * Only native code reads or writes this value, so Java sees it as unused and suppresses the
     * warning.
     */
    @SuppressWarnings("unused")
    @AccessedByNative // 注解
    private long mNativeRecord;       // accessed by native methods

    /**
     * native_setup runs before any other method can be called on the instance.
     */
    public JavaAVRecord() {
        // 进行native层的初始化操作
        native_setup();
    }

    public boolean startRecord(String filePath, String imagePath, int width, int height, int orientation) {
        return _startRecord(filePath, imagePath, width, height, orientation);
    }

    public void stopRecord() {
        _stopRecord();
    }

    public boolean writeVideo(byte[] data, int width, int height) {
        return _writeVideo(data, width, height);
    }

    /**
     * All three arguments go straight to native code, which alone decides how directSize and
     * length are used.
     */
    public boolean writeAudio(byte[] data, int directSize, int length) {
        return _writeAudio(data, directSize, length);
    }

    /**
     * Java holds no state of its own here, so release only forwards to native code.
     */
    public void release() {
        _release();
    }

    private native void native_setup();

    private native boolean _startRecord(String filePath, String imagePath, int width, int height, int orientation);

    private native void _stopRecord();

    private native boolean _writeVideo(byte[] data, int width, int height);

    private native boolean _writeAudio(byte[] data, int directSize, int length);

    private native void _release();
}
