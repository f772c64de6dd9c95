/*
 * Lists exchange-history records on top of BaseListTaskActivity, which drives the loading. This
 * class only supplies the adapter, the request parameters and the API call that returns the
 * records. The title is "Pa币详情" when the "type" extra is 1 and "兑换历史" otherwise.
 */
package com.yc.children365.kids.leader;

import android.os.Bundle;
import android.view.Window;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskActivity;
import com.yc.children365.common.module.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 兑换历史进行详情记录页面
 */
public class ExchangeHistoryActivity extends BaseListTaskActivity{
	
	private ExchangeHistoryListAdapter exchangeListAdapter ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature( Window.FEATURE_NO_TITLE);
		requestWindowFeature( Window.FEATURE_PROGRESS);
		setContentView(R.layout.exchange_history_activity);
		int type = getIntent().getIntExtra("type", 0) ;
		String title = "兑换历史" ;
		if(type == 1)
			 title = "Pa币详情" ;
		initHeaderByInclude(title);
		super.addActionBack() ;
		initialList() ;
		// super.onCreate runs only after the layout, header and baseList with its adapter have
		// been set up above.
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void actionBack() {
		super.actionBack();
	}
	
	public void initialList(){
		
		exchangeListAdapter = new ExchangeHistoryListAdapter(ExchangeHistoryActivity.this) ;
		//初始化列表 
		baseList = (MyListView)findViewById(R.id.exchangehistorylist) ;
		baseList.setAdapter(exchangeListAdapter) ;
	}

	@Override
	protected BaseListAdapter getAdapter() {
		return exchangeListAdapter;
	}

	@Override
	protected Map<String, Object> getParam() {
		// No request parameters are added here; the map is passed to getFromApi as handed back.
		Map<String, Object> params = new HashMap<String, Object>() ;
		return params;
	}

	@Override
	protected List<Object> getFromApi(Map<String, Object> map) throws Exception {
		 // The raw list from the API is returned unchanged and becomes the adapter's rows.
		 List exchangeHistoryList =  MainApplication.mApi.getExchangeHistoryList(map) ;
		return exchangeHistoryList;
	}

}
