/*
 * Feeds a list of Iaps records into list rows, each showing the record's amount, item description
 * and gross price followed by its currency. Row views are recycled through a ViewHolder kept in
 * each view's tag, so each view's three TextViews are looked up only once, when it is inflated.
 */
package com.calrolin.android.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrolin.android.model.Iaps;
import com.calrolin.android.utils.ClassUtil;

import java.util.List;

class IapsAdapter extends BaseAdapter{
	private Context context;
	private List<Iaps> datas = null;
	public IapsAdapter(Context context,List<Iaps> datas){
		this.context=context;
		this.datas=datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return this.datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contain, ViewGroup group) {
		ViewHolder holder;
		// A null view means nothing can be recycled, so the layout is inflated and its three
		// TextViews are cached; otherwise the cached holder is read back from the tag.
		if(contain==null){
			holder = new ViewHolder();
			contain = LayoutInflater.from(this.context).inflate(ClassUtil.getLayout(this.context, "mobilev2_337_pay_packages_item"), null);
			holder.amount = (TextView)contain.findViewById(ClassUtil.getID(this.context, "mobilev2_337_pay_packages_item_amount"));
			holder.des = (TextView)contain.findViewById(ClassUtil.getID(this.context, "mobilev2_337_pay_packages_item_des"));
			holder.gross = (TextView)contain.findViewById(ClassUtil.getID(this.context, "mobilev2_337_pay_packages_item_gross"));
			contain.setTag(holder);
		}else{
			holder = (ViewHolder)contain.getTag();
		}
		Iaps iap = (Iaps)this.getItem(position);
		String amount = iap.getAmount();
		String des = iap.getItem();
		String gross = iap.getGross();
		String currency = iap.getCurrency();
		
		// All three texts are rewritten on every call so a recycled row never keeps values from
		// its previous position.
		holder.amount.setText(amount);
		holder.des.setText(des);
		// Gross and currency are joined with no separator: gross "4.99" and currency "USD" show as
		// "4.99USD".
		holder.gross.setText(String.valueOf(gross)+currency);
		return contain;
	}
	
	static class ViewHolder{
		TextView amount;
		TextView gross;
		TextView des;
	}

}
