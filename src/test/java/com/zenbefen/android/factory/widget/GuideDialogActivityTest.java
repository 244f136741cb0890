/*
 * Checks GuideDialog.checkNeedGuide together with GuideDialogActivity. A module whose attrs ask
 * for a guide starts the activity only once. The activity puts one picture into its root, placed
 * from the extras, and a tap on the root finishes it. The start helper builds the launching intent
 * by hand with an optional "extra" bundle.
 */
package com.zenbefen.android.factory.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GuideDialogActivityTest {

    private GuideDialogActivity start(Bundle extra) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideDialogActivity.class);
        // A null bundle leaves out the "extra" entry entirely, which the last assertion uses to
        // check the case with no picture.
        if (extra != null) {
            intent.putExtra("extra", extra);
        }
        return Robolectric.buildActivity(GuideDialogActivity.class, intent).setup().get();
    }

    @Test
    public void theModulesGuideShowsItsPictureOnceAndATapCloses() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> module = new HashMap<>();
        // attrs holds JSON text with showGuide set to "1", the flag the first call is expected to
        // act on.
        module.put("attrs", "{\"showGuide\":\"1\"}");
        GuideDialog.checkNeedGuide("harvest", module, host, "harvest_guide_1080_1920");
        // getNextStartedActivity takes the recorded intent away, so the null below shows the
        // second call started nothing new.
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        GuideDialog.checkNeedGuide("harvest", module, host, "harvest_guide_1080_1920");
        assertNull(Shadows.shadowOf(host).getNextStartedActivity());

        GuideDialogActivity activity = Robolectric.buildActivity(GuideDialogActivity.class, intent).setup().get();
        RelativeLayout root = activity.findViewById(R.id.rootview);
        assertEquals(1, root.getChildCount());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) root.getChildAt(0).getLayoutParams();
        // With no offset extras, the picture should sit at the top with no margin and no bottom
        // rule (getRule gives 0 for a rule that isn't set).
        assertEquals(0, params.topMargin);
        assertEquals(0, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertTrue(((ImageView) root.getChildAt(0)).getDrawable() != null);

        root.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBottomOffsetPinsThePictureDownAndNoNameAddsNone() {
        Bundle extra = new Bundle();
        extra.putString("imgName", "default_avatar");
        // unitIsPx "false" marks positionBottom as dp, so 30 is expected as SizeUtils.dp2px(30)
        // pixels and not as 30 raw pixels.
        extra.putString("unitIsPx", "false");
        extra.putString("positionBottom", "30");
        RelativeLayout root = start(extra).findViewById(R.id.rootview);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) root.getChildAt(0).getLayoutParams();
        assertEquals(SizeUtils.dp2px(30), params.bottomMargin);
        assertTrue(params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM) != 0);

        // Without the bundle there is no image name, so the root must stay empty.
        assertEquals(0, ((RelativeLayout) start(null).findViewById(R.id.rootview)).getChildCount());
    }
}
