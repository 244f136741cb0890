/*
 * Abstract base for the style-1 harvest item views. The constructor inflates the subclass's layout
 * into this FrameLayout. initConfig stores the sign, adapter and mix-title flag and loads the
 * module and API configuration. The default setData resizes and loads the index image and writes
 * the name. Subclasses supply getResId and override setImageSize, setData and setListener as
 * needed.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.adapter.ModHarvestStyle1ContentAdapter;
import com.zenbefen.android.factory.bean.ModHarvestDetailBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Map;

public abstract class HarvestStyle1temViewBase extends FrameLayout implements IHarvestStyle1ItemView {

    /**
     * Set by initConfig from isMixTitle and read by subclasses to hide subscribe controls.
     */
    protected boolean fuse_title;// 直接在栏目上拼接标题
    protected String isMixTitle;
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected String sign;
    protected Map<String, String> module_data ,api_data ;
    protected int imgWidth, imgHeight;

    protected abstract int getResId();

    protected ModHarvestStyle1ContentAdapter mAdapter;

    public HarvestStyle1temViewBase(Context context){
        super(context);

        mContext=context;

        // getResId runs inside the superclass constructor, before subclass fields are initialised,
        // so overrides must return a constant. With a null root, the XML root's layout attributes
        // are ignored and FrameLayout's default match_parent params apply.
        addView(LayoutInflater.from(mContext).inflate(getResId(),null));

    }


    @Override
    public void initConfig(String sign,ModHarvestStyle1ContentAdapter adapter,String isMixTitle){
        this.sign=sign;
        this.mAdapter=adapter;
        this.isMixTitle=isMixTitle;

        // Any non-empty isMixTitle turns fuse_title on.
        fuse_title=!TextUtils.isEmpty(isMixTitle);

        module_data = ConfigureUtils.getModuleData(sign);
        // When the sign has no module data, api_data stays null and is passed as-is to the
        // subscribe calls.
        api_data = module_data!=null?ConfigureUtils.toMap(module_data.get("api")):null;
    }

    @Override
    public void setData(RVBaseViewHolder holder, ModHarvestDetailBean bean, int position) {
        loadImage(holder,bean);
        holder.setTextView(R.id.title_tv, bean.getName());
    }

    protected void loadImage(RVBaseViewHolder holder, ModHarvestDetailBean bean){
        RoundedImageView iv_index= (RoundedImageView) holder.retrieveView(R.id.index_img);
        // Layouts without an index_img view skip the resize, and the image call below still runs.
        if(iv_index!=null){
            iv_index.getLayoutParams().width = imgWidth;
            iv_index.getLayoutParams().height = imgHeight;

        }
        holder.setImageView(R.id.index_img, bean.getIndexpic(), imgWidth, imgHeight);
        holder.setTextView(R.id.title_tv, bean.getName());
    }

    @Override
    public void setImageSize() {

    }

    @Override
    public void setListener(RVBaseViewHolder holder, ModHarvestDetailBean bean) {

    }

    /**
     * Makes a transparent shape with a 2 px stroke of the given color; the eight radii are the x
     * and y values for each of the four corners.
     */
    public Drawable getDrawableOfStroke(int color, int radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.TRANSPARENT);
        gradientDrawable.setCornerRadii(new float[] { radius,
                radius, radius, radius, radius, radius,
                radius, radius });
        gradientDrawable.setStroke(2, color);
        return gradientDrawable;
    }
}
