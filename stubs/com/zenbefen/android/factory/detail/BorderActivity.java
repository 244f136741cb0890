// Stand-in photo edit tool (see EditToolActivity): hands the given camera_path back.
package com.zenbefen.android.factory.detail;

public class BorderActivity extends EditToolActivity {
}
