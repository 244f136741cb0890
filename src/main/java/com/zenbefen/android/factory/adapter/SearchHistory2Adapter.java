/*
 * Backs a list of past search keywords. Tapping a row searches that keyword again, and tapping its
 * delete icon removes it. The two fragments passed to the constructor are held in a WeakHashMap
 * under fixed string keys, and each click looks them up there. The delete icon goes to the history
 * fragment's DeleteKeyWord and the row goes to the search fragment's goSearchList. appendData
 * replaces the data wholesale, and every row gets the same fixed size.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.ModSearchStyle2Fragment;
import com.zenbefen.android.factory.SearchStyleBaseFragment;
import com.zenbefen.android.factory.bean.SearchHistoryBean;
import com.zenbefen.android.factory.fragment.SearchHistory2Fragment;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class SearchHistory2Adapter extends BaseAdapter{

	private Context mContext;
	private List<SearchHistoryBean> list = new ArrayList<SearchHistoryBean>();
	private WeakHashMap<String, SearchStyleBaseFragment> weakHashMap = new WeakHashMap<String, SearchStyleBaseFragment>();
	private AbsListView.LayoutParams itempar;
	
	
	public SearchHistory2Adapter(Context context,ModSearchStyle2Fragment searchStyle2Fragment,SearchHistory2Fragment searchHistory2Fragment) {
		this.mContext = context;
		// Rows span the screen width Variable.WIDTH and are 40 dip tall; all rows share this one
		// params object.
		itempar = new AbsListView.LayoutParams(Variable.WIDTH,Util.toDip(40));
		weakHashMap.put("searchStyle2Fragment", searchStyle2Fragment);
		weakHashMap.put("searchHistory2Fragment", searchHistory2Fragment);
	}
	
	/**
	 * Replaces the current entries with the given ones and redraws; earlier entries are dropped
	 * rather than kept.
	 */
	public void appendData(List<SearchHistoryBean> lists){
		this.list.clear();
		this.list.addAll(lists);
		notifyDataSetChanged();
	}
	/**
	 * Empties the data without notifying, so rows on screen stay until the next
	 * notifyDataSetChanged, such as the one appendData issues.
	 */
	public void clearList(){
		list.clear();
	}
	@Override
	public int getCount() {
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return list!=null?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search2_history_list_item, null);
			holder.search_history_list_item_title = (TextView) convertView.findViewById(R.id.search_history_list_item_title);
			holder.search_history_list_item_delete = (ImageView) convertView.findViewById(R.id.search_history_list_item_delete);
			Util.setCompoundDrawables(holder.search_history_list_item_title,Util.toDip(17),Util.toDip(17),0);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Listeners are set again on every call, so each click acts on the keyword of the bean now
		// shown. A null bean leaves the recycled row's earlier text and listeners in place.
		final SearchHistoryBean bean = list.get(position);
		if(bean!=null){
			holder.search_history_list_item_title.setText(bean.getKeyword());
			holder.search_history_list_item_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					weakHashMap.get("searchHistory2Fragment").DeleteKeyWord(bean.getKeyword());
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					weakHashMap.get("searchStyle2Fragment").goSearchList(bean.getKeyword());
				}
			});
		}
		convertView.setLayoutParams(itempar);
		return convertView;
	}
	static class ViewHolder{
		TextView search_history_list_item_title;
		ImageView search_history_list_item_delete;
	}

}
