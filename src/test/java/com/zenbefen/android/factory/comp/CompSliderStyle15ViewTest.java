/*
 * Tests the style-15 slider's automatic paging. setData gets config attrs and three items; the
 * main looper is then advanced by the configured interval, and the title switcher is read after
 * each step. The ad label follows the current item's ad flag and there is one indicator dot per
 * item. The pager index keeps growing while getRealPosition maps it back onto the items.
 */
package com.zenbefen.android.factory.comp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.SliderDataBean;
import com.zenbefen.android.factory.util.ConfigureUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CompSliderStyle15ViewTest {

    private static SliderDataBean item(String title, boolean ad) {
        SliderDataBean bean = new SliderDataBean();
        bean.setTitle(title);
        bean.setAd(ad);
        return bean;
    }

    /** The switcher's title: on this host its TextSwitcher writes each new text into its second view. */
    private static String shown(TextSwitcher title) {
        return ((TextView) title.getChildAt(1)).getText().toString();
    }

    @Test
    public void pagesOnByItselfAroundTheLoopWithTitlesDotsAndTheAdLabel() {
        List<SliderDataBean> items = new ArrayList<>();
        items.add(item("Flood", true));
        items.add(item("Harbour", false));
        items.add(item("Market", false));
        CompSliderStyle15View slider = CompSliderStyle15View.getInstance(RuntimeEnvironment.getApplication());
        // pageControl_hidden "0" keeps the dots shown, and interval "1000" is the paging period in
        // milliseconds that the loop below waits each time.
        slider.setData(ConfigureUtils.toMap("{\"attrs\":{\"CompSlider\":{\"pageControl_hidden\":\"0\",\"interval\":\"1000\"}}}"), items);
        TextSwitcher title = slider.findViewById(R.id.slider15_title);
        TextView ad = slider.findViewById(R.id.mark_ad_tv);
        LinearLayout dots = slider.findViewById(R.id.indicator_layout);
        assertEquals(3, dots.getChildCount());
        assertEquals("Flood", shown(title));
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals("广告", ad.getText().toString());

        for (String expected : new String[]{"Harbour", "Market", "Flood"}) {
            // Each 1000 ms advance pages once; the third step wraps round to the first item.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertEquals(expected, shown(title));
        }
        // After three pages the pager sits at item 4 while the real position is 0, so the pager
        // index runs past the item count and getRealPosition wraps it back.
        assertEquals(4, slider.viewPager.getCurrentItem());
        assertEquals(0, slider.getRealPosition());
    }
}
