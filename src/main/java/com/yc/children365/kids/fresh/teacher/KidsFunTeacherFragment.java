/*
 * Teacher-side kindergarten feature list. The list is loaded through the API with the user type
 * and kid from the session, and a header view sits above it. Tapping a row opens the activity for
 * that row's type id. The adapter reports new-message counts, which toggle the indicator at index
 * 0 in the hosting HomeActivity. onResume reloads the list when an application-wide flag has been
 * raised.
 */
package com.yc.children365.kids.fresh.teacher;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.Session;
import com.yc.children365.common.fresh.BaseListFragment;
import com.yc.children365.common.fresh.HomeActivity;
import com.yc.children365.common.model.KidFun;
import com.yc.children365.common.module.MyListView;
import com.yc.children365.common.module.XKidFunHeaderView;
import com.yc.children365.kids.AmazingMomentActivity;
import com.yc.children365.kids.KidsWeekActivity;
import com.yc.children365.kids.fresh.KidsCommunication;
import com.yc.children365.kids.fresh.KidsFunAdapter;
import com.yc.children365.kids.leader.LeaderExchangeActivity;
import com.yc.children365.kids.teacher.KidsTeacherCheckinTabActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KidsFunTeacherFragment extends BaseListFragment {

	protected KidsFunAdapter mAdapter;
	protected XKidFunHeaderView mHeaderView;

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_kids_fresh;
	}

	@Override
	protected BaseListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	protected Map<String, Object> getParam() {
		// The request carries only the session's user type and kid, so the list changes when
		// either session value changes.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_type", Session.getUserClasses());
		params.put("kid", Session.getKid());
		return params;
	}

	@Override
	protected void doRetrieve() {
		// mHeaderView is null until init has run; once it exists, each retrieve also refreshes the
		// header.
		if (null != mHeaderView) {
			mHeaderView.refresh(false);
		}
		super.doRetrieve();
	}

	@Override
	protected List<Object> getFromApi(Map<String, Object> map) throws Exception {
		// The API's raw List is returned as List<Object> without a check on its element type.
		List list = MainApplication.mApi.getKidFunList(map);
		return list;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void init() {
		mListView = (MyListView) mRootView.findViewById(R.id.listview_fragment_kids);
		mAdapter = new KidsFunAdapter(mActivity);
		mAdapter.setOnNewMsgCountChangedListener(new KidsFunAdapter.OnNewMsgCountChangedListener() {

			@Override
			public void onNewMsgChanged(int count) {
				((HomeActivity) mActivity).setVisibilityOfIndicator(0, count > 0);
			}

		});
		mHeaderView = new XKidFunHeaderView(mActivity);
		mListView.addHeaderView(mHeaderView.getView());
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onListRefresh() {
		// Pull-up loading of more rows is switched off on every refresh.
		mListView.setPullLoadEnable(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Entries with type id -1 are ignored. Types 1, 2 and 6 open fixed activities, and every
		// other type falls through to the protected onItemClick(int, int), which a subclass can
		// override.
		KidFun entity = mAdapter.getItem((int) id);
		if (entity != null) {
			int typeId = entity.getTypeId();
			if (typeId != -1) {
				switch (typeId) {
				case 1:
					Intent it = new Intent(mActivity, AmazingMomentActivity.class);
					startActivity(it);
					break;
				case 2:
					Intent intent = new Intent(mActivity, KidsWeekActivity.class);
					startActivity(intent);
					break;
				case 6:
					Intent iti = new Intent(mActivity, LeaderExchangeActivity.class);
					startActivity(iti);
					break;
				default:
					onItemClick((int) id, typeId);
					break;
				}
			}
		}
	}

	/**
	 * Types 7, 31, 34 and 30 open teacher screens. Types 32 and 33 both open KidsCommunication,
	 * with send_type 2 (parents) or 3 (leader) and a matching title. Any other type does nothing.
	 */
	protected void onItemClick(int position, int typeId) {
		switch (typeId) {
		case 7:
			Intent it = new Intent(mActivity, KidsTeacherPublishTrendsIsPic.class);
			startActivity(it);
			break;
		case 31:
			it = new Intent(mActivity, KidsTeacherPublishBulletin.class);
			startActivity(it);
			break;
		case 34:
			it = new Intent(mActivity, KidsTeacherWorkArrangment.class);
			startActivity(it);
			break;
		case 32:
			it = new Intent(mActivity, KidsCommunication.class);
			it.putExtra("send_type", 2);
			it.putExtra("title", getString(R.string.kid_with_parent_title));
			startActivity(it);
			break;
		case 33:
			it = new Intent(mActivity, KidsCommunication.class);
			it.putExtra("send_type", 3);
			it.putExtra("title", getString(R.string.kid_with_leader_title));
			startActivity(it);
			break;
		case 30:
			it = new Intent(mActivity, KidsTeacherCheckinTabActivity.class);
			startActivity(it);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before reloading, so one raised flag causes one reload. The two
		// base-class flags are set before doGetList is called.
		if (MainApplication.mIsNeedRefreshForNewMsg) {
			MainApplication.mIsNeedRefreshForNewMsg = false;
			mIsNeedShowDialog = false;
			mNeedClear = true;
			doGetList();
		}
	}

}
