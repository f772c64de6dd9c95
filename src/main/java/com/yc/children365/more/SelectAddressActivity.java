/*
 * Lets the user choose a province and a city with two spinners and shows the choice in the area
 * text. The starting values come from intent extras and are returned as the result on back.
 * getAddressData maps each province name to its city array resource through reflection. Tapping
 * area opens or closes the spinner panel and attaches the selection listeners. Choosing a province
 * loads that province's city list into the second spinner.
 */
package com.yc.children365.more;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class SelectAddressActivity extends BaseActivity {

	private TextView area;
	private LinearLayout rl_address;
	private LinearLayout linear_select;
	private Spinner province;
	private Spinner city;
	private boolean selectFlag = false;
	/**
	 * Maps a province name to the resource id of its city array.
	 */
	private Map<String,Integer> map = new HashMap<String, Integer>();
	private String proStr;
	private String cityStr;
	private Intent intent;
	private String titleStr;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_address);
		intent = getIntent();
		titleStr = intent.getStringExtra("intentType");
		proStr = intent.getStringExtra("userinfopro");
		cityStr = intent.getStringExtra("userinfocity");
		initHeaderByInclude(titleStr);
		super.addActionBack();
		
		linear_select = (LinearLayout) findViewById(R.id.linear_select);
		linear_select.setOnClickListener(MyOnClickListner);
		area = (TextView) findViewById(R.id.area);
		area.setOnClickListener(MyOnClickListner);
		province = (Spinner) findViewById(R.id.province);
		city = (Spinner)findViewById(R.id.city);
		rl_address = (LinearLayout) findViewById(R.id.rl_address);
		// A missing extra appears as "null" in this text, because of string concatenation.
		area.setText(proStr+cityStr);
		
		// The map must be filled before any province is selected, because the selection listener
		// looks names up in it.
		getAddressData(R.array.province);
		
		
		// Create an ArrayAdapter using the string array and a default spinner layout
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
		        R.array.province, android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		province.setAdapter(adapter);
	}

	private View.OnClickListener MyOnClickListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.linear_select:
				selectFlag = false;
				rl_address.setVisibility(View.GONE);
				break;
			case R.id.area:
				if (!selectFlag) {
					// selectFlag records whether the panel is open. Tapping area toggles it, and
					// tapping linear_select always closes it.
					selectFlag = selectFlag ? false : true;
					rl_address.setVisibility(View.VISIBLE);
					selectAddress();
				} else {
					selectFlag = selectFlag ? false : true;
					rl_address.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void actionBack() {
		// The chosen province and city go back as a RESULT_OK result to the activity that started
		// this one for a result.
		Intent backIntent = new Intent(SelectAddressActivity.this, PersonalDataActivity.class);
		backIntent.putExtra("userinfopro", proStr);
		backIntent.putExtra("userinfocity", cityStr);
		setResult(RESULT_OK, backIntent);
		super.actionBack();
	}

	public void getAddressData(int proId){
		Resources res = getResources();
		String[] str = res.getStringArray(proId);
		for(int i=0;i<str.length;i++){
			try {
				// Entry i is paired with the static R.array field "province" plus i, so index 0
				// uses province0. Every province needs such an array. A missing field leaves that
				// name unmapped, and map.get then returns null and fails to unbox when the
				// province is picked.
				int address_id = Integer.parseInt(R.array.class.getDeclaredField("province"+i).get(null).toString());
				map.put(str[i], address_id);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	public void selectAddress(){
		province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
				Spinner spinner = (Spinner)parent;
				// Picking a province shows only its name until a city is chosen. cityStr keeps its
				// old value until the city listener fires.
				proStr = (String)spinner.getItemAtPosition(position);
				area.setText(proStr);
				ArrayAdapter adap = new ArrayAdapter(SelectAddressActivity.this, android.R.layout.simple_spinner_item);
				ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(SelectAddressActivity.this,
					map.get(proStr), android.R.layout.simple_spinner_item);
				adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				city.setAdapter(adapter1);
				city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
						Spinner spinner = (Spinner)parent;
						cityStr = (String)spinner.getItemAtPosition(position);
						area.setText(proStr+cityStr);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {}
				});
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press runs actionBack. Repeats from a held key are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			actionBack();
		} 
		return false;
	}
}
