/*
 * Shows a filter panel as a dialog anchored bottom-right, 70% of Variable.WIDTH wide and
 * Variable.HEIGHT tall, holding two collapsible lists whose adapters share one isRadio flag. The
 * constructor only styles the window. bindViews must then be called to inflate the content, build
 * both adapters, wire the clicks and load the data, because every handler uses views found there.
 * Tapping a header hides or shows its list; complete hands the first adapter's result to the
 * listener and closes the dialog; reset clears both adapters and notifies the listener.
 */
package com.zenbefen.android.factory.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.adapter.SelectionDialogAdapter;
import com.zenbefen.android.factory.bean.SelectionDialogBean;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.List;

public class SelectionDialogView extends Dialog {

    /**
     * Read at click time, so it may be set before or after bindViews. While it is null, complete
     * still dismisses and reset still clears.
     */
    private OnDialogClickListener onDialogClickListener;
    private TextView selection_complete, selection_reset;
    private ImageView selection_close_iv, selection_close_iv2;

    public RelativeLayout selection_top_rl;
    public RelativeLayout selection_top_rl2;

    private View selection_center_line;
    private RecyclerView selection_recyclerview, selection_recyclerview2;
    private SelectionDialogAdapter adapter;
    private SelectionDialogAdapter adapter2;
    /**
     * isClicked is true while the first list is hidden by its header, and isClicked2 likewise for
     * the second. Both start false, so the first tap on a header hides its list.
     */
    private boolean isClicked = false, isClicked2 = false;
    private LinearLayout selection_button_ll;

    public SelectionDialogView(@NonNull Context context) {
        super(context, R.style.topic_search_dialog);

        Window window = getWindow();
        // On Lollipop and later, the translucent flags give way to layout-fullscreen flags and
        // transparent bars. The dialog content can then extend under the status and navigation
        // bars while the window still draws their backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }

        WindowManager.LayoutParams params = window.getAttributes();
        // The cast truncates: a WIDTH of 1080 gives 756. With RIGHT|BOTTOM gravity, the panel then
        // sits against the right edge.
        params.width = (int) (Variable.WIDTH * 0.7);
        params.height = Variable.HEIGHT;
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.topic_search_anim);
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    /**
     * Replaces the content view each time it runs. A second call therefore rebuilds the views and
     * adapters and loses the earlier selection. A null or empty list leaves its adapter without
     * data.
     */
    public void bindViews(List<SelectionDialogBean> list1, List<SelectionDialogBean> list2, boolean isRadio) {
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.list_selection, null));
        selection_complete = findViewById(R.id.selection_complete);
        selection_reset = findViewById(R.id.selection_reset);
        selection_top_rl = findViewById(R.id.selection_top_rl);
        selection_top_rl2 = findViewById(R.id.selection_top_rl2);
        selection_close_iv = findViewById(R.id.selection_close_iv);
        selection_close_iv2 = findViewById(R.id.selection_close_iv2);
        selection_recyclerview = findViewById(R.id.selection_recyclerview);
        selection_recyclerview2 = findViewById(R.id.selection_recyclerview2);
        selection_center_line = findViewById(R.id.selection_center_line);
        selection_button_ll = findViewById(R.id.selection_button_ll);

        adapter = new SelectionDialogAdapter(getContext(), isRadio);
        adapter2 = new SelectionDialogAdapter(getContext(), isRadio);
        selection_recyclerview.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        selection_recyclerview.setAdapter(adapter);
        selection_recyclerview.setNestedScrollingEnabled(false);
        selection_recyclerview2.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        selection_recyclerview2.setAdapter(adapter2);
        selection_recyclerview2.setNestedScrollingEnabled(false);

        // Runs only after every view has been found, since the handlers dereference them.
        setListener();

        if (list1 != null && list1.size() > 0)
            adapter.appendData(list1);

        if (list2 != null && list2.size() > 0)
            adapter2.appendData(list2);
    }

    private void setListener() {
        selection_top_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the first list between GONE and VISIBLE and swaps the header
                // arrow to match. GONE also gives the list's space back to the layout.
                if (!isClicked) {
                    selection_recyclerview.setVisibility(View.GONE);
                    ThemeUtil.setImageResource(selection_close_iv,  R.drawable.btn_pulldown);
                    isClicked = true;
                } else {
                    selection_recyclerview.setVisibility(View.VISIBLE);
                    ThemeUtil.setImageResource(selection_close_iv,  R.drawable.btn_expand);
                    isClicked = false;
                }
            }
        });

        selection_top_rl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isClicked2) {
                    selection_recyclerview2.setVisibility(View.GONE);
                    ThemeUtil.setImageResource(selection_close_iv2,  R.drawable.btn_pulldown);
                    isClicked2 = true;
                } else {
                    selection_recyclerview2.setVisibility(View.VISIBLE);
                    ThemeUtil.setImageResource(selection_close_iv2,  R.drawable.btn_expand);
                    isClicked2 = false;
                }
            }
        });

        selection_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first adapter's complete() result is reported, and the dialog closes
                // whether or not a listener is set.
                String data = adapter.complete();
                if (onDialogClickListener != null)
                    onDialogClickListener.onComplete(data);
                dismiss();
            }
        });

        selection_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike complete, reset clears both lists and leaves the dialog open.
                adapter.reset();
                adapter2.reset();
                if (onDialogClickListener != null) {
                    onDialogClickListener.onReset();
                }
            }
        });
    }

    /**
     * onComplete receives the string built by the first adapter. onReset runs after both adapters
     * have been cleared.
     */
    public interface OnDialogClickListener {
        void onComplete(String name);

        void onReset();
    }

}
