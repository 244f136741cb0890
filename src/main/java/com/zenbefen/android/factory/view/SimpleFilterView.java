/*
 * A filter panel that inflates a switch and a horizontal list built from
 * DataFactory.getFilterData(), then forwards both to a single OnFilterClickListener. A switch
 * change is passed on with its checked state. A filter tap is passed on with its index, its byte
 * array and the switch's current state, so the listener receives both settings in one call. When
 * no listener is set, these events are dropped.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.adapter.SimpleEditFilterAdapter;
import com.zenbefen.android.factory.listener.OnFilterClickListener;
import com.zenbefen.android.factory.utils.DataFactory;
import com.zenbefen.android.factory.views.SwitchButton;

public class SimpleFilterView extends RelativeLayout {

    private SwitchButton filter_child_switchbutton;
    private RecyclerView filter_child_recycler;
    private TextView filter_confirm;
    private SimpleEditFilterAdapter adapter;
    private OnFilterClickListener clickListener;

    public SimpleFilterView(Context context) {
        super(context);
        init();
    }

    public SimpleFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The adapter must exist before setListener, which registers on it; the child is added last,
     * after all wiring is done.
     */
    private void init() {
        // Inflated with no parent, so the layout root's own layout_ attributes are not applied
        // when it is added to this RelativeLayout.
        View child = LayoutInflater.from(getContext()).inflate(R.layout.simple_edit_filter, null);
        filter_child_switchbutton = (SwitchButton) child.findViewById(R.id.filter_child_switchbutton);
        filter_child_recycler = (RecyclerView) child.findViewById(R.id.filter_child_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filter_child_recycler.setLayoutManager(linearLayoutManager);
        adapter = new SimpleEditFilterAdapter(getContext(), DataFactory.getFilterData());
        filter_child_recycler.setAdapter(adapter);
        filter_confirm = child.findViewById(R.id.imageshow_text);
        setListener();
        addView(child);
    }

    public void setOnFilterClickListener(OnFilterClickListener clickListener){
        this.clickListener = clickListener;
    }

    /**
     * Delegates the selection to the adapter; nothing in this method calls clickListener.
     */
    public void setSelected(int type) {
        adapter.setSelectedState(type);
    }

    private void setListener() {

        filter_child_switchbutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (null != clickListener){
                    clickListener.onChecked(isChecked);
                }
            }
        });

        // The switch is read at tap time instead of being cached, so the value sent with the
        // filter is current.
        adapter.setOnFilterAdapterClickListener(new SimpleEditFilterAdapter.onFilterAdapterClickListener() {
            @Override
            public void onClick(int index, byte[] filter) {
                if (null != clickListener){
                    clickListener.onClick(index, filter, filter_child_switchbutton.isChecked());
                }
            }
        });

    }
}
