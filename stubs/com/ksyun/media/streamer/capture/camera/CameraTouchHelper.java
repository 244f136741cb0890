// Stand-in for the recording SDK's touch helper (device SDK, can't be had): a tap on the preview focuses the
// capture's camera and shows the focus on the hint view.
package com.ksyun.media.streamer.capture.camera;

import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;

import com.ksyun.media.streamer.capture.CameraCapture;

public class CameraTouchHelper implements View.OnTouchListener {

    /** What the helper shows while it focuses. */
    public interface CameraHintView {
        void startFocus(float x, float y);

        void setFocused(boolean success);
    }

    private CameraCapture capture;
    private CameraHintView hintView;

    public void setCameraCapture(CameraCapture capture) {
        this.capture = capture;
    }

    public void setCameraHintView(CameraHintView hintView) {
        this.hintView = hintView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || capture == null || !capture.isOpened()) {
            return true;
        }
        if (hintView != null) {
            hintView.startFocus(event.getX(), event.getY());
        }
        capture.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                if (hintView != null) {
                    hintView.setFocused(success);
                }
            }
        });
        return true;
    }
}
