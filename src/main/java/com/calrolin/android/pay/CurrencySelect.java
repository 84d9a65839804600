/*
 * Builds a ListView of a fixed set of six currencies, lazily cached in a static list shared by
 * every list it builds. The adapter renders each currency's symbol. A row click hands the Currency
 * at that position to the caller's SelectCallback.
 */
package com.calrolin.android.pay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolin.android.model.Currency;
import com.calrolin.android.utils.ClassUtil;
import com.calrolin.android.utils.Cutil;

import java.util.ArrayList;
import java.util.List;

public class CurrencySelect {
	interface SelectCallback {
		void onSelect(Currency c);
	}
	
	/**
	 * Filled on the first call to getCurrencyList and reused by every later list; the order of the
	 * adds is the order of the rows.
	 */
	private static List<Currency> currencies = null;
	public static ListView getCurrencyList(Context context,final SelectCallback callback){
		if(currencies==null){
			currencies = new ArrayList<Currency>();
			currencies.add(Currency.getClass("CNY"));
			currencies.add(Currency.getClass("TWD"));
			currencies.add(Currency.getClass("USD"));
			currencies.add(Currency.getClass("BRL"));
			currencies.add(Currency.getClass("TRY"));
			currencies.add(Currency.getClass("KRW"));
		}
		ListView list = new ListView(context);
		list.setBackgroundResource(ClassUtil.getDrawable(context, "mobilev2_337_pay_currency_select_listbg"));
		// A transparent selector means pressed or selected rows show no highlight.
		list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		list.setAdapter(new selectAdapter(currencies,context));
		list.setDivider(new ColorDrawable(Color.rgb(33, 97, 148)));
		// Converts 1 dip to pixels so the divider looks the same thickness on screens of different
		// density.
		list.setDividerHeight(Cutil.dip2px(context, 1.0F));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition goes through the adapter's getItem, so the cast yields the
				// Currency at that row; a null callback leaves clicks with no effect.
				if(callback!=null)callback.onSelect((Currency)parent.getItemAtPosition(position));
			}
		});
		return list;
	}
	
	static class selectAdapter extends BaseAdapter{

		private List<Currency> list = null;
		private Context context = null;
		public selectAdapter(List<Currency> list,Context context){
			this.list = list;
			this.context = context;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Currency getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates only when there is no recycled row, and stores the holder as the tag so
			// recycled rows skip the findViewById lookup.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(ClassUtil.getLayout(context, "mobilev2_337_currency_select_item"), null);
				holder.curr = (TextView)convertView.findViewById(ClassUtil.getID(context, "mobilev2_337_currency_select_text"));
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			Currency c = getItem(position);
			// The text is set on every call because a recycled row still shows the symbol of the
			// row it last displayed.
			holder.curr.setText(c.getSymble());
			return convertView;
		}
		static class ViewHolder{
			TextView curr;
			ImageView img;
		}
	}
}
