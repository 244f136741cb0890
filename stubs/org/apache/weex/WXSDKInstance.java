// Plain stand-in for the Weex script engine (org.apache.weex, not served). It runs no script: render() builds a plain
// view from the page's template, one TextView for each <text>..</text> element in it ({{key}} replaced by the option
// of that key), and calls the listener back (onViewCreated, onRenderSuccess; onException "-1" for a page without text).
package org.apache.weex;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.weex.common.WXRenderStrategy;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WXSDKInstance {
    private static final Pattern TEXT = Pattern.compile("<text>(.*?)</text>", Pattern.DOTALL);
    private final Context context;
    private IWXRenderListener listener;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        this.listener = listener;
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        Matcher m = TEXT.matcher(template == null ? "" : template);
        while (m.find()) {
            String text = m.group(1).trim();
            if (options != null) {
                for (Map.Entry<String, Object> e : options.entrySet()) {
                    text = text.replace("{{" + e.getKey() + "}}", String.valueOf(e.getValue()));
                }
            }
            TextView view = new TextView(context);
            view.setText(text);
            root.addView(view);
        }
        if (listener == null) {
            return;
        }
        if (root.getChildCount() == 0) {
            listener.onException(this, "-1", "no page content in " + pageName);
            return;
        }
        listener.onViewCreated(this, root);
        // Width and height are always reported as 0 here, whereas Weex reports the size of the
        // rendered page.
        listener.onRenderSuccess(this, 0, 0);
    }

    /**
     * These lifecycle hooks and onActivityResult do nothing here, whereas Weex forwards them to
     * the page's modules and components.
     */
    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
    }

    public void destroy() {
        // Only the listener is dropped here, whereas Weex also releases the instance's views and
        // script context.
        listener = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
