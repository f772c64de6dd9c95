/*
 * Handles taps on the entries of a parent's function list by type id, opening the matching screen.
 * Type 20, 3 and 4 first clear that row's new-message count through the adapter; type 21 only
 * passes whether the row had new messages, as "need_clear". Other type ids do nothing.
 */
package com.yc.children365.kids.fresh;

import android.content.Intent;

import com.yc.children365.R;
import com.yc.children365.kids.KidInfoAndBulletinActivity;
import com.yc.children365.kids.KidMailActivity;
import com.yc.children365.kids.KidsParentBabyCheckActivity;
import com.yc.children365.kids.fresh.teacher.KidsFunTeacherFragment;

public class KidsFunParentFragment extends KidsFunTeacherFragment {

	@Override
	protected void onItemClick(int position, int typeId) {
		switch (typeId) {
		case 21: {
			Intent intent = new Intent();
			// True when the tapped row had new messages; the count itself is not cleared here.
			intent.putExtra("need_clear", mAdapter.getNewMsgCount(position) > 0 ? true
					: false);
			intent.setClass(mActivity,
					KidsParentBabyCheckActivity.class);
			startActivity(intent);
			break;
		}
		case 20: {
			// Clearing before starting the activity updates the badge and the summed count at
			// once.
			mAdapter.setNewMsgCountZero(position);
			Intent intent = new Intent();
			intent.setClass(mActivity,
					KidInfoAndBulletinActivity.class);
			startActivity(intent);
			break;
		}
		case 3: {
			mAdapter.setNewMsgCountZero(position);
			Intent intent = new Intent(mActivity,
					KidMailActivity.class);
			intent.putExtra("send_type", 3);
			intent.putExtra("tittle", getString(R.string.kid_with_leader_title));
			intent.putExtra("send_type", 2);
			startActivity(intent);
			break;
		}
		case 4: {
			mAdapter.setNewMsgCountZero(position);
			Intent intent = new Intent(mActivity,
					KidMailActivity.class);
			intent.putExtra("send_type", 3);
			intent.putExtra("tittle", getString(R.string.kid_with_leader_title));
			intent.putExtra("send_type", 1);
			startActivity(intent);
			break;
		}
		// Unknown type ids start nothing.
		default:break;
		}
	}
}
