package com.zenbefen.android.factory.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.util.SizeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideDialogActivityTest {

    private GuideDialogActivity start(Bundle extra) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideDialogActivity.class);
        if (extra != null) {
            intent.putExtra("extra", extra);
        }
        return Robolectric.buildActivity(GuideDialogActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheNamedPictureAtTheGivenPlaceAndATapCloses() {
        Bundle extra = new Bundle();
        extra.putString("imgName", "default_avatar");
        extra.putString("unitIsPx", "false");
        extra.putString("positionTop", "20");
        GuideDialogActivity activity = start(extra);
        RelativeLayout root = activity.findViewById(R.id.rootview);
        assertEquals(1, root.getChildCount());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) root.getChildAt(0).getLayoutParams();
        assertEquals(SizeUtils.dp2px(20), params.topMargin);
        assertEquals(0, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertTrue(((ImageView) root.getChildAt(0)).getDrawable() != null);

        root.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBottomOffsetPinsThePictureDownAndNoNameAddsNone() {
        Bundle extra = new Bundle();
        extra.putString("imgName", "default_avatar");
        extra.putString("positionBottom", "30");
        RelativeLayout root = start(extra).findViewById(R.id.rootview);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) root.getChildAt(0).getLayoutParams();
        assertEquals(30, params.bottomMargin);
        assertTrue(params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM) != 0);

        assertEquals(0, ((RelativeLayout) start(null).findViewById(R.id.rootview)).getChildCount());
    }
}
