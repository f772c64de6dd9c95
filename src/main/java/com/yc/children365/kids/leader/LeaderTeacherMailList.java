/*
 * Hosts two pages in a ViewPager, one LeaderInfoBulletinView each, with two tab labels kept in
 * step with the pager, plus a class picker. initList chooses the starting class id (rid) and
 * builds both page views, then initTabLab wires the tabs and pager and loads page 0. When a page
 * is selected, setStatus gives that page a type (1 or 2) and asks it to refresh for the current
 * rid. A class picked in ClassesListActivity comes back through onTabActivityResult with request
 * code 12, which updates rid and reloads only the page currently shown.
 */
package com.yc.children365.kids.leader;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.yc.children365.common.module.OnTabActivityResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 园长
 */
public class LeaderTeacherMailList extends BaseActivity implements OnTabActivityResultListener,OnClickListener {
    private LeaderInfoBulletinView leaderInfoBulletin;//园长部分的内容
    private LeaderInfoBulletinView leaderallMail;//园长全部部分的内容
    /**
     * "0" stands for no class chosen; it is replaced only when a current class with a rid other
     * than "0" is found, or when a class is picked.
     */
    private String rid="0";//班级id
    private TextView tv_selected_classs;//班级名称
    private RelativeLayout rl_selected_class;//班级选择
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.leaderteachermaillist);
		initList();
		super.onCreate(savedInstanceState);
	}
	private void initList() {
		leaderInfoBulletin= new LeaderInfoBulletinView(LeaderTeacherMailList.this);
		leaderallMail= new LeaderInfoBulletinView(LeaderTeacherMailList.this);
		tv_selected_classs = (TextView)findViewById(R.id.tv_selected_classs);
		rl_selected_class = (RelativeLayout)findViewById(R.id.rl_selected_class);
		rl_selected_class.setOnClickListener(MyOnclickListener);
		// The current class is consulted only when Session.getUserClasses() is 1; for any other
		// value rid stays "0" and the label keeps its layout text.
		if (Session.getUserClasses() == 1) {
			if (MainApplication.mCurrentClass!=null&&!MainApplication.mCurrentClass.getRid().equals("0")) {
				tv_selected_classs.setText("当前班级："+ MainApplication.mCurrentClass.getKid_classname());
				rid = MainApplication.mCurrentClass.getRid();
			}else {
				rid="0";
				tv_selected_classs.setText("请选择班级");
			}
		} 
		initTabLab();
	}
	private View.OnClickListener MyOnclickListener = new View.OnClickListener() {// 监听某一组件被点击
		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			switch (v.getId()) {
			case R.id.rl_selected_class:// 班级选择
				i.setClass(LeaderTeacherMailList.this,ClassesListActivity.class);
				// The picker is started from the parent activity, so the result is delivered
				// there, not to this activity's onActivityResult; request code 12 is handled in
				// onTabActivityResult.
				getParent().startActivityForResult(i, 12);
				break;
			}
		}
	};
	/**
	 * Starting at -1 makes the first onPageSelected(0) differ from mIndex, so setStatus runs and
	 * page 0 is loaded.
	 */
	private int mIndex = -1;
	// 初始tab标签
	private void initTabLab() {
		tv_info_bulletin_selected = (TextView) super.findViewById(R.id.txt_kids_leader_analysis_checkin_by_day);
		tv_info_bulletin_selected.setTag(0);
		tv_mail_selected = (TextView) super.findViewById(R.id.txt_kids_leader_analysis_checkin_by_month);
		tv_mail_selected.setTag(1);
		mPager = (ViewPager) super.findViewById(R.id.pager_kids_leader_analysis_checkin);
		tv_info_bulletin_selected.setOnClickListener(this);
		tv_mail_selected.setOnClickListener(this);
		mPager.setAdapter(new MyAdapter());
		// The listener is attached only on the next line, so page 0 is loaded by calling it
		// directly.
		pageChangeListener.onPageSelected(0);
		mPager.setOnPageChangeListener(pageChangeListener);
		tv_info_bulletin_selected.setSelected(true);// 默认选中当前标签
	}
	
	/**
	 * Mirrors the page shown: 1 for page 0 and 2 for page 1.
	 */
	private int type = 1;
	private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {// 位置发生改变

			// Repeated selection of the page already shown does not trigger another refresh.
			if (mIndex != arg0) {
				mIndex = arg0;
				setStatus();
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/**
	 * Any index other than 0 is treated as page 1. Each branch passes the current rid, so a class
	 * picked while the other page was shown reaches this page on its next selection.
	 */
	private void setStatus() {
		if (mIndex == 0) {

			type = 1;
			tv_info_bulletin_selected.setSelected(true);
			tv_mail_selected.setSelected(false);
			leaderInfoBulletin.setType(type);
			leaderInfoBulletin.checkRefresh(rid);
		} else {

			type = 2;
			tv_info_bulletin_selected.setSelected(false);
			tv_mail_selected.setSelected(true);
			leaderallMail.setType(type);
			leaderallMail.checkRefresh(rid);

		}
	}

	// tab标签切换
	protected TextView tv_info_bulletin_selected;
	protected TextView tv_mail_selected;
	private ViewPager mPager;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_kids_leader_analysis_checkin_by_day:
			// Tab tags 0 and 1 equal page indices, so tapping the selected tab does nothing;
			// otherwise setCurrentItem changes the page, which fires onPageSelected and updates
			// the tab highlight.
			if (mIndex != (Integer) v.getTag()) {
				mPager.setCurrentItem(0);
			}

			break;
		case R.id.txt_kids_leader_analysis_checkin_by_month:
			if (mIndex != (Integer) v.getTag()) {
				mPager.setCurrentItem(1);
			}
			break;
		}
	}

	/**
	 * Holds exactly two views in fixed order, so index 0 is the bulletin page and index 1 the
	 * all-mail page; instantiateItem returns the view itself, which isViewFromObject matches by
	 * equality.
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
		public Object instantiateItem(ViewGroup view, int position) {

			((ViewPager) view).addView(mViews.get(position));
			return mViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		/**
		 * Page state is neither saved nor restored, so nothing about the pages survives a state
		 * save.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first key-down finishes the activity, so an auto-repeated back press does
			// not act again; returning false leaves the event unconsumed.
			if (event.getRepeatCount() == 0) {
				this.finish();
			}
			break;
		}
		return false;
	}

	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		// A null Intent stops here, before any extra is read.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case 12:  //重新选择班级
			KidsClassBean KidsClassBean = (KidsClassBean) data.getSerializableExtra("class");
			tv_selected_classs.setText("当前班级："+KidsClassBean.getKid_classname());
			rid =KidsClassBean.getRid();
			// Only the visible page gets the new rid and an immediate reload.
			if (mIndex == 0) {
				leaderInfoBulletin.setRid(rid);
				leaderInfoBulletin.doRetrieve();
			} else {
				leaderallMail.setRid(rid);
				leaderallMail.doRetrieve();
			}
			break;
		}
	}
}
