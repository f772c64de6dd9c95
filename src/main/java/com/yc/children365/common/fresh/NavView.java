package com.yc.children365.common.fresh;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.Session;
import com.yc.children365.kids.fresh.ChangeKidsFragment;
import com.yc.children365.kids.fresh.KidsFunParentFragment;
import com.yc.children365.kids.fresh.leader.KidsFunLeaderFragment;
import com.yc.children365.kids.fresh.teacher.KidsFunTeacherFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar. It lays NavItemViews out in a row and switches fragments in one container,
 * keeping each created fragment and hiding the others.
 */
public class NavView {
	
	public static class NavItemView {
		private ImageView mBut;
		private TextView mTxt;
		private ImageView mImgIndicator;
		private int mResId;
		private View mRootView;
		private Class<? extends BaseFragment> mFragmentClass;
		private BaseFragment mFragment;
		private int mIndex;
		public NavItemView(Context context,int resId,String txt,Class<? extends BaseFragment> clazz,int index){
			mResId = resId;
			mFragmentClass = clazz;
			mIndex = index;
			mRootView = LayoutInflater.from(context).inflate(R.layout.fragment_nav_item_view, null);
			mBut = (ImageView) mRootView.findViewById(R.id.but_fragment_tab_view);
			mBut.setImageResource(mResId);
			mTxt = (TextView) mRootView.findViewById(R.id.txt_fragment_tab_view);
			mTxt.setText(txt);
			mImgIndicator = (ImageView) mRootView.findViewById(R.id.img_fragment_tab_view_indicator);
		}
		/**
		 * Clearing the fragment makes the next initFragment create an instance of the new class.
		 */
		public void setFragment(Class<? extends BaseFragment> clazz){
			mFragmentClass = clazz;
			mFragment = null;
		}
		public View getView(){
			return mRootView;
		}
		public void setSelected(boolean selected){
			mBut.setSelected(selected);
			mTxt.setSelected(selected);
		}
		public void setVisibilityOfIndicator(boolean visibility){
			mImgIndicator.setVisibility(visibility ? View.VISIBLE : View.GONE);
		}
		public BaseFragment getFragment(){
			return mFragment;
		}
		public Class<? extends BaseFragment> getFragmentClass(){
			return mFragmentClass;
		}
		/**
		 * The fragment is created by reflection, so the class needs a public no-argument
		 * constructor. On failure the error is printed and the fragment stays null. For the home
		 * tab the class is null until showFragment sets it.
		 */
		public void initFragment() {
			if(mFragment == null){
				try {
					mFragment = (BaseFragment) Class.forName(mFragmentClass.getName()).newInstance();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private FragmentManager mFragmentManager;
	private List<NavItemView> mNavItems;
	private int mFragmentContainerResId;
	private LinearLayout mRootView;
	private LinearLayout.LayoutParams mLp;
	
	public NavView(FragmentManager manager, int fragmentContainerResId, LinearLayout container){
		mFragmentManager = manager;
		mFragmentContainerResId = fragmentContainerResId;
		mNavItems = new ArrayList<NavView.NavItemView>();
		mRootView = container;
		// Width 0 with weight 1 gives every tab an equal share of the row.
		mLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		mLp.weight = 1;
	}
	
	private int mLastIndex = -1;
	
	public void add(final NavItemView item){
		item.getView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicking the selected tab does nothing. mIndex is used as a list position, so it
				// must match the order of add calls.
				if(mLastIndex != item.mIndex){
					showFragment(item.mIndex);
					item.setSelected(true);
					if(mLastIndex != -1){
						mNavItems.get(mLastIndex).setSelected(false);
					}
					mLastIndex = item.mIndex;
				}
			}
		});
		mNavItems.add(item);
	}
	
	/**
	 * Call this once, after all add calls. performClick goes through the click listener, so the
	 * tab is selected and its fragment shown. User class 0 needs at least two items.
	 */
	public void build(){
		for (NavItemView v : mNavItems) {
			mRootView.addView(v.getView(), mLp);
		}
		//触发默认选项卡
		if(Session.getUserClasses() == 0) {
			//若身份为0，则默认选中第二个选项卡
			mNavItems.get(1).getView().performClick();
		} else {
			//否则默认选中家园页
			mNavItems.get(0).getView().performClick();
		}
	}
	
	/**
	 * Direct calls switch the fragment but change neither the selected tab nor mLastIndex.
	 */
	public void showFragment(int index){
		if(Session.isLogined()) {
			FragmentTransaction transaction = mFragmentManager.beginTransaction();
			// Hiding rather than removing keeps each fragment's state across tab switches.
			for (NavItemView item : mNavItems) {
				if(item.getFragment() != null) {
					transaction.hide(item.getFragment());
				}
			}

			NavItemView item = mNavItems.get(index);
			if (item.mIndex == 0) {
				// 家园页的内容随用户身份而定
				Class<? extends BaseFragment> f;
				switch (Session.getUserClasses()) {
				case 1:
					f = KidsFunLeaderFragment.class;
					break;
				case 2:
					f = KidsFunTeacherFragment.class;
					break;
				case 3:
					f = KidsFunParentFragment.class;
					break;
				default:
					f =ChangeKidsFragment.class;
				}
				if (item.getFragment() == null) {
					item.setFragment(f);
				} else {
					// When the user class has changed, the old home fragment is removed and a new
					// one of the new class is created below.
					if (!f.getName().equals(item.getFragmentClass().getName())) {
						transaction.remove(item.getFragment());
						item.setFragment(f);
					}
				}
			}
			if (item.getFragment() == null) {
				item.initFragment();
				transaction.add(mFragmentContainerResId, item.getFragment());
			}
			transaction.show(item.getFragment());
			// This allows the commit after state is saved without an exception; the change may
			// then be lost when the activity is restored.
			transaction.commitAllowingStateLoss();
		} else {
			// When not logged in, no fragment changes. HomeActivity answers this broadcast by
			// opening login and finishing. Exceptions from sending are ignored.
			try{
				MainApplication.context.sendBroadcast(new Intent("BC_LOGIN_STATUS_INVALID"));
			} catch(Exception e){}
		}
	}
	
	public View getView(){
		return mRootView;
	}
	
	public void setVisibilityOfIndicator(int index, boolean visibility){
		if(mNavItems != null && mNavItems.size() > 0){
			// Indexes at or beyond the item count are ignored.
			if(index < mNavItems.size()){
				mNavItems.get(index).setVisibilityOfIndicator(visibility);
			}
		}
	}
}
