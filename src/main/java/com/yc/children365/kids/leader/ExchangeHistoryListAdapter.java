/*
 * Backs the exchange-history list with an in-memory list of ExchangeHistory that grows through
 * addData, empties through clearData and is redrawn by refresh. Each row shows the time, the
 * explanation with the mobile number on a second line when one is present, and the amount coloured
 * by its sign.
 */
package com.yc.children365.kids.leader;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.model.ExchangeHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换历史
 */
public class ExchangeHistoryListAdapter extends BaseListAdapter {
	
	private Activity context ;
	private List<ExchangeHistory> mList ;

	public ExchangeHistoryListAdapter(Activity context) {
		super(context);
		this.context = context ;
		mList = new ArrayList<ExchangeHistory>() ;
	}

	@Override
	public int getCount() {
		return mList.size() ;
	}
	
	public List<ExchangeHistory> getKidsClassBeanList(){
		return mList ;
	}

	@Override
	public ExchangeHistory getItem(int position) {
		// Positions outside the list give null rather than throwing.
		return (position < mList.size() && position>= 0)? mList.get(position) : null ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder curHolder = null ;
		View curView = convertView ;
		// A new row is inflated only when there is no recycled view; its views are cached in a
		// ViewHolder stored as the tag.
		if(convertView == null){
			curView = mInflater.inflate(
					R.layout.exchangehistory_item, parent, false) ;
			
			ViewHolder holder = new ViewHolder() ;
			holder.exchangeTime = (TextView)curView.findViewById(R.id.txt_exchange_time) ;
			holder.exchangeExplain = (TextView)curView.findViewById(R.id.txt_exchange_explain) ;
			holder.exchangeAmount = (TextView)curView.findViewById(R.id.txt_exchange_amount) ;
			curView.setTag(holder) ;
		}
		
		curHolder = (ViewHolder)curView.getTag() ;
		ExchangeHistory exchange = mList.get(position) ;
		String num = exchange.getMobile() ;
		// An empty mobile value or the literal text "null" adds nothing; any other value goes on
		// its own line below the explanation.
		if(TextUtils.isEmpty(num) || num.equals("null"))
			num = "" ;
		else
			num = "\n" + num ;
		curHolder.exchangeTime.setText(exchange.getDateline()) ;
		curHolder.exchangeExplain.setText(exchange.getExplain() + num) ;
		// The colour is reset to grey first because a recycled row still carries the colour of the
		// record it showed before.
		curHolder.exchangeAmount.setTextColor(0xFF555555) ;
		String amount = exchange.getAmount() ;
		if(!TextUtils.isEmpty(amount))
		{
			// Example: "-50" shows red, "+20" shows green, "30" stays grey, and an empty amount
			// keeps the grey set above.
			if(amount.startsWith("-"))
			 curHolder.exchangeAmount.setTextColor(0xFFFF2C2C) ;
			else if(amount.startsWith("+"))
				curHolder.exchangeAmount.setTextColor(0xFF0CAF00) ;
			else
				 curHolder.exchangeAmount.setTextColor(0xFF555555) ;
		}
		// A literal "null" inside the amount text is shown as "0".
		curHolder.exchangeAmount.setText(amount.replace("null", "0")) ;
				
		
		return curView;
	}

	@Override
	public void clearData() {
		mList.clear() ;
	}
	
	@Override
	public void addData(List list) {
		mList.addAll(list) ;
	}
	
	@Override
	public void refresh() {
		notifyDataSetChanged() ;
	}
	
	@Override
	public int getDataSize() {
		return mList.size();
	}

	private class ViewHolder{
		
		private TextView exchangeTime ;
		private TextView exchangeExplain ;
		private TextView exchangeAmount ;
	}

}
