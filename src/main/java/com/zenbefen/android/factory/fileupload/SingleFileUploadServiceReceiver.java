/*
 * Turns each broadcast into one callback chosen by its type extra. START, PROGRESS, SUCCESS and
 * ERROR call onStart, onProgress, onSuccess and onError; any other type is dropped.
 */
package com.zenbefen.android.factory.fileupload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenbefen.android.factory.bean.SingleUploadTask;

/**
 * Hears SingleFileUploadService's broadcasts (action SingleFileUploadService.ACTION) about a task: started,
 * its progress in percent, done, failed with a message.
 */
public abstract class SingleFileUploadServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The task is the copy carried by the broadcast, holding its status and progress as they
        // were when it was sent.
        SingleUploadTask task = (SingleUploadTask) intent.getSerializableExtra(SingleFileUploadService.TASK);
        String type = intent.getStringExtra(SingleFileUploadService.TYPE);
        if (SingleFileUploadService.START.equals(type)) {
            onStart(task);
        } else if (SingleFileUploadService.PROGRESS.equals(type)) {
            // The int passed is the task's progress percent from 0 to 100, not a part index.
            onProgress(task, task.getProgress());
        } else if (SingleFileUploadService.SUCCESS.equals(type)) {
            onSuccess(task);
        } else if (SingleFileUploadService.ERROR.equals(type)) {
            onError(task, intent.getStringExtra(SingleFileUploadService.MESSAGE));
        }
    }

    public abstract void onProgress(SingleUploadTask uploadTask, int index);

    public abstract void onSuccess(SingleUploadTask uploadTask);

    public abstract void onStart(SingleUploadTask uploadTask);

    public abstract void onStop(SingleUploadTask uploadTask);

    public abstract void onDelete(SingleUploadTask uploadTask);

    public abstract void onComplete();

    public abstract void onError(SingleUploadTask uploadTask, String errorMsg);
}
