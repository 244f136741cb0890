// Stand-in for the photo edit tools (TuYa, Mosaic, Crop, ...), editors that would outgrow their caller: each
// hands the picture it is given ("camera_path") back unchanged as its result and closes.
package com.zenbefen.android.factory.detail;

import android.content.Intent;
import android.os.Bundle;

import com.zenbefen.android.factory.PhotoEditProBaseActivity;

public class EditToolActivity extends PhotoEditProBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePath = getIntent().getStringExtra("camera_path");
        setResult(RESULT_OK, new Intent().putExtra("camera_path", imagePath));
        finish();
    }
}
