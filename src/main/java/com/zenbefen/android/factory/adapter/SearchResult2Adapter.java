/*
 * Renders search result rows and opens a result when its row is tapped. Each row shows a
 * thumbnail, an optional video badge and duration, a title with the search keyword coloured, the
 * column name and a publish time. The constructor reads the highlight colour, list-style settings
 * and the duration switch from the configuration map once. getConfigData looks up a list-style key
 * first in this adapter's own settings, then in the shared ConfigureUtils.list_style_map. The
 * thumbnail size is fixed at construction and applied to each newly inflated row, and the keyword
 * given to setKeyowrd is read at bind time.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.SearchResultBean;
import com.zenbefen.android.factory.constants.SearchConstants;
import com.zenbefen.android.factory.ui.theme.util.StringUtils;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.utils.SearchParseJson;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;

import java.util.HashMap;
import java.util.Map;

public class SearchResult2Adapter extends DataListAdapter {
	private Context mContext;
	private String sign;
	private Map<String, String> list_data;
	private String keyowrd, columnCheckColor;
	/**
	 * Default thumbnail size from the screen width: with WIDTH 1080, this gives 331 by 218 pixels
	 * after truncation.
	 */
	private int picWidth = (int) (Variable.WIDTH * 0.307);
	private int picHeight = (int) (Variable.WIDTH * 0.2027);
	private boolean showDuration;
	private FrameLayout.LayoutParams indexpicpar;

	public SearchResult2Adapter(Context context, String sign, Map<String, String> map) {
		this.mContext = context;
		this.sign = sign;
		try {
			columnCheckColor = ConfigureUtils.getMultiValue(map, "attrs/button_backgroundcolor", "#f44336");
			// Drops the alpha byte from an eight-digit colour, so "#80f44336" becomes "#f44336";
			// shorter forms pass unchanged. If reading throws, the colour stays unset.
			if (columnCheckColor.startsWith("#") && columnCheckColor.length() == 9) {
				columnCheckColor = "#" + columnCheckColor.substring(3);
			}
		} catch (Exception e) {

		}
		list_data = ConfigureUtils.toMap(ConfigureUtils.getMultiValue(map, "attrs/_listStyleSet", ""));

		String piixsW = getConfigData("imageWidthAsScreenRatio", "");
		String piixH = getConfigData("imageHeightAsWidthRatio", "");
		if (!TextUtils.isEmpty(piixsW)) {
			picWidth = (int) (ConvertUtils.toFloat(piixsW) * (Variable.WIDTH));
		}
		if (!TextUtils.isEmpty(piixH)) {
			// The height ratio divides the width: with WIDTH 1080, ratios "0.3" and "1.5" give 324
			// by 216. A height ratio given alone divides the default width.
			picHeight = (int) (picWidth / ConvertUtils.toFloat(piixH));
		}

		showDuration = ConvertUtils.toBoolean(SearchConstants.getSearchShowDuration(map, ""));
	}

	public void setKeyowrd(String keyowrd) {
		this.keyowrd = keyowrd;
	}

	/**
	 * An empty value in the adapter's own list style falls through to the shared map, and only
	 * that second lookup uses defValue.
	 */
	public String getConfigData(String code, String defValue) {
		String temp = ConfigureUtils.getSingleValue(list_data, code, "");
		if (TextUtils.isEmpty(temp)) {
			temp = ConfigureUtils.getSingleValue(ConfigureUtils.list_style_map, code, defValue);
		}
		return temp;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search2_result_list_item, null);
			holder.search_result_image = (ImageView) convertView.findViewById(R.id.search_result_image);
			holder.search_vido_iv = (ImageView) convertView.findViewById(R.id.search_vido_iv);
			holder.search_time_tv = (TextView) convertView.findViewById(R.id.search_time_tv);
			holder.search_result_title_tv = (TextView) convertView.findViewById(R.id.search_result_title_tv);
			holder.search_result_brief_tv = (TextView) convertView.findViewById(R.id.search_result_brief_tv);
			holder.search_result_topline = convertView.findViewById(R.id.search_result_topline);
			holder.search_result_text = (RelativeLayout) convertView.findViewById(R.id.search_result_text);
			holder.search_result_time_tv = (TextView) convertView.findViewById(R.id.search_result_time_tv);
			// Sizes are written into the inflated views' layout params before their first layout.
			// Only newly inflated rows are sized here, and recycled rows keep those sizes.
			if(holder.search_result_text.getLayoutParams()!=null){
				holder.search_result_text.getLayoutParams().height = picHeight;
			}
			indexpicpar = (FrameLayout.LayoutParams) holder.search_result_image
					.getLayoutParams();
			indexpicpar.width = picWidth;
			indexpicpar.height = picHeight;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the first row shows the top line; both branches run so that recycled rows are
		// reset.
		if(position == 0){
			Util.setVisibility(holder.search_result_topline, View.VISIBLE);
		}else{
			Util.setVisibility(holder.search_result_topline, View.GONE);
		}
		final SearchResultBean bean = (SearchResultBean) items.get(position);
		if (bean != null) {
			if(!Util.isEmpty(bean.getImg_url())){
				holder.search_result_image.setVisibility(View.VISIBLE);
				ImageLoaderUtil.loadingImg(mContext, bean.getImg_url(), holder.search_result_image, picWidth, picHeight);
			}else{
				holder.search_result_image.setVisibility(View.GONE);
			}
			if (bean.getBundle_id() != null && bean.getBundle_id().equals("livmedia") && bean.getIshavevideo().equals("1")) {
				holder.search_vido_iv.setVisibility(View.VISIBLE);
				// The duration is taken as seconds; appending "000" turns it into milliseconds for
				// getFormatDuration.
				holder.search_time_tv.setText(showDuration ? getFormatDuration(bean.getDuration() + "000") : "");

			} else {
				holder.search_vido_iv.setVisibility(View.GONE);
				holder.search_time_tv.setText("");
			}

			holder.search_result_title_tv.setText(Html.fromHtml(SearchParseJson.setWordColorByLabel2(StringUtils.filterHtmlTag(bean.getTitle()), columnCheckColor, keyowrd)));
			holder.search_result_brief_tv.setText(bean.getColumn_name());
			// publish_time is in seconds and is scaled to milliseconds for formatting.
			holder.search_result_time_tv.setText(DataConvertUtil.standard_MixList(ConvertUtils.toLong(bean.getPublish_time())*1000));

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String content_fromid = bean.getContent_fromid();
					String id = bean.getId();
					String module_id = bean.getModule_id();
					String outlink = bean.getOutlink();

					// The in-app link joins the module id with id and content_fromid as
					// parameters. The bean's outlink and the configured NewsSearch out-link are
					// passed to Go2Util.goTo along with it.
					Map<String, String> params = new HashMap<String, String>();
					params.put("id", id);
					params.put("content_fromid", content_fromid);
					params.put("Statitics_Action_Name", "搜索");
					String inlink = Go2Util.join(module_id, "", params);
					String outLinkTemp = Go2Util.parseConfigOutLink(sign, "NewsSearch", 1);

					Go2Util.goTo(mContext, inlink, outlink,
							outLinkTemp, null);
				}
			});
		}
		return convertView;
	}
	/**
	 * Example: "3725000" is 3725 seconds, giving h 1, m 2, s 5 and "01:02:05", while "125000"
	 * gives "02:05". From ten hours the hour field is unpadded, so 100 hours reads "100:00:00". An
	 * exception yields an empty string.
	 */
	public String getFormatDuration(String duration) {
		try {
			int second = (int) (ConvertUtils.toLong(duration) / 1000);
			String formatDuration;
			int s = second % 60;
			int m = second / 60 % 60;
			int h = second / 3600;

			if (h >= 10) {
				formatDuration = String.format("%d:%02d:%02d", h, m, s);
			} else if (h > 0) {
				formatDuration = String.format("%02d:%02d:%02d", h, m, s);
			} else {
				formatDuration = String.format("%02d:%02d", m, s);
			}
			return formatDuration;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	static class ViewHolder {
		ImageView search_result_image;
		ImageView search_vido_iv;
		TextView search_time_tv;
		TextView search_result_title_tv;
		TextView search_result_brief_tv;
		TextView search_result_time_tv;
		View search_result_topline;
		RelativeLayout search_result_text;
	}

}
