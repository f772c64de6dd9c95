/*
 * Shows a leader two lists, bulletins and mail, as the two pages of a ViewPager with a tab label
 * for each, filtered by a class id rid. Page swipes and tab taps both go through
 * pageChangeListener, which records the index and lets setStatus mark the tab and refresh that
 * page's view with the current rid. Picking a class in ClassesListActivity (request 12) updates
 * rid and reloads only the visible page. The other page picks up the new rid when it is next
 * selected.
 */
package com.yc.children365.kids.fresh.leader;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.KidsClassBean;
import com.yc.children365.common.module.LeaderInfoBulletinView;
import com.yc.children365.kids.leader.ClassesListActivity;

import java.util.ArrayList;
import java.util.List;

public class KidsLeaderMsgCheck extends BaseActivity implements View.OnClickListener{

	private LeaderInfoBulletinView leaderInfoBulletin,leaderallMail;
	protected TextView tv_info_bulletin_selected,tv_mail_selected;
	private ViewPager mPager;
	private RelativeLayout rl_selected_class;
	private TextView tv_selected_classs;
	/**
	 * "0" stays when no class is chosen; it is replaced from the current class only when
	 * Session.getUserClasses() is 1.
	 */
	private String rid="0";
	/**
	 * Starting at -1 makes the first onPageSelected(0) call differ from mIndex, so setStatus runs.
	 */
	private int mIndex = -1;
	private int type = 1;
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// Skips a repeat selection of the shown page, so a list is not refreshed twice.
			if (mIndex != position) {
				mIndex = position;
				setStatus();
			}
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.leaderteachermaillist);
		findViewById(R.id.title).setVisibility(View.VISIBLE);
		addActionBack();
		initHeaderByInclude(R.string.kid_msg_check_title);
		initList();
		super.onCreate(savedInstanceState);
	}
	@Override
	public void actionBack() {
		super.actionBack();
	}
	private void initList() {
		leaderInfoBulletin = new LeaderInfoBulletinView(this);
		// Only the bulletin view is put in check mode; the mail view keeps its default mode.
		leaderInfoBulletin.setCheckMode();
		leaderallMail = new LeaderInfoBulletinView(this);
		tv_selected_classs = (TextView) findViewById(R.id.tv_selected_classs);
		rl_selected_class = (RelativeLayout) findViewById(R.id.rl_selected_class);
		rl_selected_class.setOnClickListener(this);
		if (Session.getUserClasses() == 1) {
			// A current class whose rid is "0" counts as no class, so the label prompts for a
			// choice and rid stays "0".
			if (MainApplication.mCurrentClass != null&&!MainApplication.mCurrentClass.getRid().equals("0")) {
				tv_selected_classs.setText("当前班级："+MainApplication.mCurrentClass.getKid_classname());
				rid =MainApplication.mCurrentClass.getRid();
			}else {
				rid="0";
				tv_selected_classs.setText("请选择班级");
			}
		}
		tv_info_bulletin_selected = (TextView) super.findViewById(R.id.txt_kids_leader_analysis_checkin_by_day);
		// Tags hold the page index each tab shows, compared with mIndex in onClick.
		tv_info_bulletin_selected.setTag(0);
		tv_mail_selected = (TextView) super.findViewById(R.id.txt_kids_leader_analysis_checkin_by_month);
		tv_mail_selected.setTag(1);
		mPager = (ViewPager) super.findViewById(R.id.pager_kids_leader_analysis_checkin);
		tv_info_bulletin_selected.setOnClickListener(this);
		tv_mail_selected.setOnClickListener(this);
		mPager.setAdapter(new MyAdapter());
		// Called by hand because the listener is attached only on the next line; this loads the
		// first page and marks its tab.
		pageChangeListener.onPageSelected(0);
		mPager.setOnPageChangeListener(pageChangeListener);
		tv_info_bulletin_selected.setSelected(true);
	}
	private void setStatus() {
		if (mIndex==0) {
			// type 1 selects bulletins and type 2 mail for the view being refreshed.
			type=1;
			tv_info_bulletin_selected.setSelected(true);
			tv_mail_selected.setSelected(false);
			leaderInfoBulletin.setType(type);
			leaderInfoBulletin.checkRefresh(rid);
			
		}else {
			type=2;
			tv_info_bulletin_selected.setSelected(false);
			tv_mail_selected.setSelected(true);
			leaderallMail.setType(type);
			leaderallMail.checkRefresh(rid);
		}
	}
	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.rl_selected_class:
			i = new Intent();
			i.setClass(this, ClassesListActivity.class);
			startActivityForResult(i, 12);
			
			break;
		case R.id.txt_kids_leader_analysis_checkin_by_day:
			// Changes page only when the tab's page is not already shown; the page change then
			// reaches setStatus through the listener.
			if (mIndex != (Integer) v.getTag())
				mPager.setCurrentItem(0);
			break;
		case R.id.txt_kids_leader_analysis_checkin_by_month:
			if (mIndex != (Integer) v.getTag())
				mPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a non-null result Intent is handled; resultCode is not checked.
		if (data != null) {
			switch (requestCode) {
			case 12:
				KidsClassBean classBean=(KidsClassBean) data.getSerializableExtra("class");
				tv_selected_classs.setText("当前班级："+classBean.getKid_classname());
				rid=classBean.getRid();
				// Only the visible page's view gets the new rid and reloads.
				if (mIndex==0) {
					leaderInfoBulletin.setRid(rid);
					leaderInfoBulletin.doRetrieve();
				}else {
					leaderallMail.setRid(rid);
					leaderallMail.doRetrieve();
				}
				break;
			
			}
			
		}
	}
/**
 * Holds the two prebuilt root views in page order, 0 bulletins and 1 mail; pages are added to and
 * removed from the pager but never rebuilt.
 */
public class MyAdapter extends PagerAdapter {
		
		private List<View> mViews = new ArrayList<View>();
		
		public MyAdapter() {
			View v1 = leaderInfoBulletin.getRootView();
			mViews.add(v1);
			View v2 = leaderallMail.getRootView();
			mViews.add(v2);
			
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		@Override
		public int getCount() {
			return mViews.size();
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager)container).addView(mViews.get(position));
			return mViews.get(position);
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its own view, so equality matches a page to its view.
			return view.equals(object);
		}
		
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			
		}
		
		@Override
		public Parcelable saveState() {
			// No pager state is saved or restored; the page index and rid are rebuilt by initList.
			return null;
		}
		
	}
}
