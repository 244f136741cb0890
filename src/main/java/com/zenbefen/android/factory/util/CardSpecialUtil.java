/*
 * Fills home-screen card views from remote data: weather from one of two sources chosen by a
 * config flag, three stock rows, and a paged grid of module entries with dot indicators. Weather
 * results are cached in static fields, so after the first successful fetch every later call reuses
 * them without a request. The grid builder first inflates one page per sub-list, then sizes the
 * pager and creates the dots through initModulePoint. The page listener then recolors the dots
 * through scrollModulePoint. Both dot methods draw from the one static indicator drawable array.
 */
package com.zenbefen.android.factory.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.adapter.CardGrid_8Adapter;
import com.zenbefen.android.factory.adapter.MyPagerAdapter;
import com.zenbefen.android.factory.bean.CardPicBean;
import com.zenbefen.android.factory.bean.ChannelItem;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.bean.StackBean;
import com.zenbefen.android.factory.bean.WeatherBean;
import com.zenbefen.android.factory.bean.WeatherCloudBean;
import com.zenbefen.android.factory.bean.WeatherCloudDayBean;
import com.zenbefen.android.factory.constants.CardApi;
import com.zenbefen.android.factory.constants.CardModuleData;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.card.CardItemViewHolder;
import com.zenbefen.android.factory.views.comp.slider.SliderIndicatorDrawable;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页公共方法
 */
public class CardSpecialUtil {
	/**
	 * Cached non-cloud weather shared by every caller. While it is non-null, initWeather fills the
	 * views from it and skips the request.
	 */
	private static WeatherBean bean;
	/**
	 * Index 0 is the background for pages that are not selected and index 1 is the background for
	 * the selected page. The same two instances are set on every dot.
	 */
	private static Drawable[] page_indicatorId = new Drawable[] {
			SliderIndicatorDrawable.getCircleDrawable(Color.parseColor("#d9d9d9")),
			SliderIndicatorDrawable.getDotDrawable(Color.parseColor("#d5d5d5"))
	};
	@SuppressLint("HandlerLeak")
	public static void initWeather(final Context mContext, final TextView city, final TextView temperature,
								   final TextView brief, final ImageView weathericon, final BaseAdapter adapter){

		// The source flag is re-read from config on every call, so the cloud and non-cloud
		// branches can switch between calls while each keeps its own cache.
		isCloudServicesWeather = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.config_map,"attrs/isCloudServicesWeather",""));
		if(isCloudServicesWeather){
			// A cache hit fills the views synchronously and returns before any request.
			if(cloudbean != null){
				setCloudeWeatherView(mContext, city, temperature, brief, weathericon, adapter);
				return;
			}
			// The no-argument Handler binds to the calling thread's Looper, so initWeather must
			// run on a thread that has one, normally the UI thread, for the callback to touch the
			// views.
			new WeatherProcessor().getCloudWeather(mContext, new Handler(){

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// 1 与 3 均表示天气数据已就绪
					switch (msg.what) {
						case 1:
						case 3:
							try {
								// A null payload leaves nothing cached, so the next call fetches
								// again. An exception while filling the views drops the cache
								// too.
								cloudbean = (WeatherCloudBean)msg.obj;
								if(cloudbean == null){
									return;
								}
								setCloudeWeatherView(mContext, city, temperature, brief, weathericon, adapter);
							} catch (Exception e) {
								cloudbean = null;

							}
							break;
					}
				}
			});

		}else {

			// Same cache-first rule as the cloud branch, using the separate bean field.
			if(bean != null){
				setWeatherView(mContext, city, temperature, brief, weathericon, adapter);
				return;
			}
			new WeatherProcessor().getWeather(mContext, new Handler(){

				@Override
				public void handleMessage(Message msg) {
					// 1 与 3 均表示天气数据已就绪
					switch (msg.what) {
						case 1:
						case 3:
							try {
								// Only the first entry of the list is used. A null or empty list
								// leaves bean null, so the next call fetches again.
								List<WeatherBean> beanList = (List<WeatherBean>)msg.obj;
								if(beanList != null && beanList.size() >0){
									bean = beanList.get(0);
									// A null first entry leaves bean null, so nothing is cached
									// and the views are left unchanged.
									if(bean == null){
										return;
									}
									setWeatherView(mContext, city, temperature, brief, weathericon, adapter);
								}
							} catch (Exception e) {
								// Any failure while filling the views drops the cache so the next
								// call refetches.
								bean = null;

							}

							break;
					}
				}
			});
		}
	}

	/**
	 * Cached cloud weather, set only from the initWeather callback and cleared there on failure.
	 */
	private static WeatherCloudBean cloudbean;
	/**
	 * Holds the most recently read config flag.
	 */
	private static boolean isCloudServicesWeather;


	/**
	 * Reads the static bean, so it must only be called after bean has been set to a non-null
	 * value.
	 */
	private static void setWeatherView(Context mContext,TextView city, TextView temperature,
									   TextView brief, ImageView weathericon,BaseAdapter adapter) {
		city.setText(bean.getCity_name());
		temperature.setText(bean.getTemp_range());
		brief.setText(bean.getWeather_brief());
		// The icon comes from the first image URL, if any, and is loaded at 50x50 dp.
		if(bean.getImage_url_list() != null && !bean.getImage_url_list().isEmpty()){
			ImageLoaderUtil.loadingImg(mContext, (String) bean.getImage_url_list().get(0),
					weathericon, R.drawable.card_weather_weather_img, Util.toDip(50), Util.toDip(50));
		}
		// Tells the adapter its data changed after the views were filled.
		adapter.notifyDataSetChanged();
	}
	/**
	 * Reads the static cloudbean, which only initWeather sets. Calling this before a successful
	 * fetch dereferences null.
	 */
	public static void setCloudeWeatherView(Context mContext,TextView city, TextView temperature,
											TextView brief, ImageView weathericon,BaseAdapter adapter){

		city.setText(cloudbean.getCity_name());

		if(cloudbean.getNowICon() !=null ){
			ImageLoaderUtil.loadingImg(mContext, cloudbean.getNowICon().getUrl(),
					weathericon, R.drawable.card_weather_weather_img, Util.toDip(50), Util.toDip(50));
		}

		// With daily data, the first day supplies the range and the description. For example, min
		// 12 and max 20 show "12°C~20°C". Without daily data, only the current temperature is set
		// and brief keeps its previous text.
		if(cloudbean.getDailyBean() != null  && cloudbean.getDailyBean().size() > 0 ){
			WeatherCloudDayBean itemBean = (WeatherCloudDayBean) cloudbean.getDailyBean().get(0);
			if(itemBean != null){
				temperature.setText(itemBean.getTmpMin()+"°C~"+itemBean.getTmpMax()+"°C");
				brief.setText(itemBean.getTxt_d());
			}
		}else {
			// An empty current temperature is shown as an empty string.
			temperature.setText(Util.isEmpty(cloudbean.getNow_tmp()) ? "" : cloudbean.getNow_tmp());
		}
		adapter.notifyDataSetChanged();
	}
	/**
	 * The stock API is taken from the "api" entry of data. A null data map passes a null map to
	 * CardApi.getCardStock.
	 */
	public static void getStackData(final Context mContext, Map<String,String> data, final CardItemViewHolder holder){

		String stockurl = "";

		Map<String, String> api = null;
		if(data != null){
			api = ConfigureUtils.toMap(data.get("api"));
		}

		stockurl = CardApi.getCardStock(api);

		DataRequestUtil dataRequest = DataRequestUtil.getInstance(mContext);
		// No error listener is passed, so a failed request leaves the stock views untouched.
		dataRequest.request(stockurl, new HGLNet.SuccessResponseListener() {

			@Override
			public void successResponse(String t) {

				List<StackBean> stock = CardJosnUtil.parseStack(t);

				// The views are filled only when exactly three entries parse. Any other count,
				// including null, changes nothing.
				if(stock != null && stock.size() == 3){
					setStockView(holder.card_stock1_name, holder.card_stock1_num, holder.card_stock1_range, stock.get(0));
					setStockView(holder.card_stock2_name,holder.card_stock2_num,holder.card_stock2_range,stock.get(1));
					setStockView(holder.card_stock3_name,holder.card_stock3_num,holder.card_stock3_range,stock.get(2));
				}
			}
		}, null);
	}
	/**
	 * A rise colors the price and the range red. Anything else, including no change, colors them
	 * green.
	 */
	private static void setStockView(TextView name,TextView num,TextView range,StackBean itemBean ){

		name.setText(itemBean.getName());
		num.setText(itemBean.getNowPrice());
		range.setText(itemBean.getRange());

		if(itemBean.getRise()){//股票上涨
			num.setTextColor(Color.parseColor("#fe3232"));
			range.setTextColor(Color.parseColor("#fe3232"));
		}else{
			num.setTextColor(Color.parseColor("#06a95a"));
			range.setTextColor(Color.parseColor("#06a95a"));
		}

	}
	public static void initModulePagerGridViews(final Context mContext,Map<String, String> data,final int moduleKey,final int sourceId,final CardItemViewHolder holder,
			final ArrayList<Object> items,float margin,final int moduleStyleType) {
		// The style string is expected to be "rows,columns". A value without a comma falls back to
		// 2 rows by 4 columns.
		String grids = CardModuleData.getModulePagerStyle(data);
		if(!grids.contains(",")){
			grids = "2,4";
		}
		int rows = 2;
		// Non-positive or unparsable parts keep the defaults. For example, "3,5" gives 3×5, and
		// "0,4" gives 2×4.
		if(ConvertUtils.toInt(grids.split(",")[0], 2)>0){
			rows = ConvertUtils.toInt(grids.split(",")[0], 2);
		}
		int columns = 4;
		if(ConvertUtils.toInt(grids.split(",")[1], 4)>0){
			columns = ConvertUtils.toInt(grids.split(",")[1], 4);
		}

		final List<View > pagerViews = new ArrayList<>();//获取ViewPager下拆分的view
		// The items are split into sub-lists of at most rows*columns each, and each sub-list
		// becomes one pager page.
		final List<List> lists = Util.splitList(items, rows * columns);// 将要显示的内容的list集合拆分成子集合

		final ArrayList<ImageView > pointViews = new ArrayList<ImageView>();
		int size = 0;
		if(lists != null){
			size = lists.size();
		}
		// With a single page, rows shrinks to the ceiling of items/columns so the pager is not
		// taller than its content. For example, 5 items in 4 columns give 2 rows and 3 items give
		// 1 row.
		if(size == 1){
			rows = lists.get(0).size() % columns == 0 ? (lists.get(0).size() / columns) : (lists.get(0).size() / columns + 1);
		}
		int pagerHeight = 0;

		// pagerSize and size both count the pages. The dots below are created from size.
		int pagerSize = lists.size();
		for (int i = 0; i < pagerSize; i++) {
			final ArrayList<Object> list = (ArrayList<Object>) lists.get(i);// 将每一个子集合转化成ArrayList
			View pagerView = LayoutInflater.from(mContext).inflate(R.layout.home_modulegrid_pager, null);
			NoScrollGridView weatherGridView = (NoScrollGridView) pagerView.findViewById(R.id.home_modulegrid_grid);
			weatherGridView.setNumColumns(columns);
			// Each page gets its own adapter. Only the first page receives true for the last
			// argument.
			final CardGrid_8Adapter adapter = new CardGrid_8Adapter(mContext,data, rows,columns,moduleKey,margin,moduleStyleType,i==0);
			adapter.appendData(list);// 将子集合中的数据data给adapter
			weatherGridView.setAdapter(adapter);
			// The height comes from the first page's item height times rows. Every page shares it
			// because the pager has a single height.
			if(pagerHeight == 0){
				pagerHeight = adapter.getItemLayoutHeight()*rows ;
			}
			weatherGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// The position indexes into this page's own sub-list, which the listener
					// captures, not into the full items list.
					Object tempItem = list.get(position);

					if(tempItem instanceof ChannelItem){
						// 接入模块
						ChannelItem module = (ChannelItem) tempItem;
						// A module id missing from Variable.mCusAppMap makes the click do nothing.
						ModuleBean bean = Variable.mCusAppMap.get(module.getModule_id());
						if(bean != null){
							Go2Util.goTo(mContext, Go2Util.join(bean.getModule_id(),"",null), bean.getOutlink(), "", null);
						}
					}else if(tempItem instanceof CardPicBean){
						// 专题图集
						CardPicBean picSet = (CardPicBean) tempItem;
						Go2Util.goTo(mContext, "",  picSet.getOutlink(), "", null);
					}
				}
			});
			pagerViews.add(pagerView);// 加到集合中
		}
		/**依据实际的网格行数来设置高度*/
		RelativeLayout.LayoutParams card_pagerViewParams = (RelativeLayout.LayoutParams) holder.card_pagerview.getLayoutParams();
		// The pager height is set explicitly, using the value computed from the first page.
		card_pagerViewParams.height = pagerHeight;
		holder.card_pagerview.setLayoutParams(card_pagerViewParams);
		holder.card_pagerview.setAdapter(new MyPagerAdapter(pagerViews));
		holder.card_pagerview.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				scrollModulePoint(holder, position, pointViews);// 让点滚动
			}
		});
		// Called after the adapter is set, with one dot per page.
		initModulePoint(mContext, holder, size, pointViews);//初始化点
	}
	/**
	 * 
	 * @Description 最初始点view的初始化
	 * @param context
	 * @param holder
	 * @param size ：点的数量
	 * @param pointViews ：点的view集合
	 */
	private static void initModulePoint(Context context, CardItemViewHolder holder, int size, ArrayList<ImageView> pointViews) {

		// The holder may be reused, so dots left from an earlier bind are removed before new ones
		// are added.
		holder.indicator_layout.removeAllViews();
		pointViews.clear();

		LinearLayout.LayoutParams params = null;
		holder.indicator_layout.setVisibility(View.VISIBLE);
		// With zero or one page the indicator is hidden and pointViews stays empty, so
		// scrollModulePoint then loops over nothing.
		if (size <= 1) {
			holder.indicator_layout.setVisibility(View.GONE);
			return;
		}
		for (int i = 0; i < size; i++) {
			ImageView imageView = new ImageView(context);
			params = new LinearLayout.LayoutParams(Util.toDip(6), Util.toDip(6));

			params.leftMargin = Util.toDip(3);
			params.rightMargin = Util.toDip(3);
			// The first dot, added while pointViews is still empty, gets the selected drawable,
			// and every later dot gets the other one. For example, three pages give selected,
			// unselected, unselected.
			if(!pointViews.isEmpty()){
				imageView.setBackgroundDrawable(page_indicatorId[0]);
			}else{
				imageView.setBackgroundDrawable(page_indicatorId[1]);
			}
			pointViews.add(imageView);
			holder.indicator_layout.addView(imageView, params);//加入布局中

		}
	}

	/**
	 * 
	 * @Description 滑动的时候点的控制view
	 * @param holder
	 *            控件view的holder
	 * @param current
	 *            ：当前的页面
	 * @param pointViews
	 *            ：点的view集合
	 */
	private static void scrollModulePoint(CardItemViewHolder holder, int current, ArrayList<ImageView> pointViews) {
		// Only the dot at current gets the selected drawable, and every other dot is reset.
		for (int i = 0; i < pointViews.size(); i++) {
			if (current != i) {
				pointViews.get(i).setBackgroundDrawable(page_indicatorId[0]);
			} else {
				pointViews.get(current).setBackgroundDrawable(page_indicatorId[1]);
			}
		}
	}

}
