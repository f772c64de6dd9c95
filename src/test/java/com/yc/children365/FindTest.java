/*
 * Drives the app's 发现 tab through UI tests of its new-things feed and its people list. Each test
 * logs in, goes to tab 3 and opens a row of the find list: row 0 leads to SpaceNewThingsActivity
 * and row 2 to ExpertListActivity. It then checks the screen's rows, and for follows the
 * attentions records, by polling with await. The helpers read row texts out of the ListView
 * children. has also loads the next page whenever a text is missing, so an await on it pages
 * through the feed until the post appears.
 */
package com.yc.children365;

import static com.yc.children365.HomeTest.awaitRows;
import static com.yc.children365.HomeTest.clickRow;
import static com.yc.children365.HomeTest.dot;
import static com.yc.children365.HomeTest.last;
import static com.yc.children365.HomeTest.row;
import static com.yc.children365.HomeTest.shown;
import static com.yc.children365.HomeTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yc.children365.common.fresh.HomeActivity;
import com.yc.children365.more.ExpertListActivity;
import com.yc.children365.space.SpaceNewThingsActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class FindTest extends AppTest {

	/** J15: the new-things feed, by its three tabs: everyone, experts, those I follow. */
	@Test
	public void browseNewThings() {
		HomeActivity home = login("user", "user123");
		tab(home, 3).performClick();
		idle();
		ListView find = (ListView) shown(home).findViewById(R.id.listview_fragment_find);
		// The count is only parsed once its view is visible, because before that its text may not
		// hold a number and parseInt would throw.
		await("the new-things count", () -> row(find, 0).findViewById(R.id.txt_item_find_count).getVisibility() == View.VISIBLE);
		assertTrue(Integer.parseInt(((TextView) row(find, 0).findViewById(R.id.txt_item_find_count)).getText().toString()) >= 3);
		clickRow(find, 0);
		Intent it = awaitStarted(home);
		assertEquals(SpaceNewThingsActivity.class.getName(), it.getComponent().getClassName());
		SpaceNewThingsActivity things = open(it);
		ListView feed = feed(things);
		// Each failed poll of has calls onLoadMore, so a post beyond the first page is still
		// found.
		await("a friend's post in the square", () -> has(things, "周末带豆豆去公园放风筝，玩得很开心！"));
		await("my own post, only for me", () -> has(things, "今天宝宝第一次自己吃饭，记下来。"));

		things.findViewById(R.id.spaceblog_experts).performClick();
		await("the experts' posts", () -> contents(feed).contains("夏天给宝宝洗澡，水温37℃左右最合适，时间不要超过10分钟。"));
		// The friend's post has already been shown, so its absence here means the experts tab
		// replaced the list rather than adding to it.
		assertFalse(contents(feed).contains("周末带豆豆去公园放风筝，玩得很开心！"));

		things.findViewById(R.id.spaceblog_friend).performClick();
		await("my friends' posts", () -> has(things, "周末带豆豆去公园放风筝，玩得很开心！"));
		await("my own post", () -> has(things, "今天宝宝第一次自己吃饭，记下来。"));
		assertFalse(contents(feed).contains("夏天给宝宝洗澡，水温37℃左右最合适，时间不要超过10分钟。"));
	}

	/** J16: find people by tab and by search, and follow one; their posts join my friends' feed. */
	@Test
	public void findPeopleAndFollow() {
		ExpertListActivity people = openPeople(login("doudou", "doudou123"));
		ListView list = (ListView) people.findViewById(R.id.troplist);
		// Before any tab is chosen, the list shows 乐乐妈妈 but not 张医生; the experts button swaps
		// which of the two is listed.
		await("the 达人", () -> names(list).contains("乐乐妈妈"));
		assertFalse(names(list).contains("张医生"));

		people.findViewById(R.id.ib_trophy_expert).performClick();
		await("the experts", () -> names(list).contains("张医生"));
		assertFalse(names(list).contains("乐乐妈妈"));

		((EditText) people.findViewById(R.id.search_editText)).setText("乐乐");
		people.findViewById(R.id.search_button).performClick();
		await("the search", () -> names(list).contains("乐乐妈妈") && !names(list).contains("张医生"));
		// The row is looked up by name, because the search result's order is not fixed.
		row(list, names(list).indexOf("乐乐妈妈")).findViewById(R.id.ib_trophy_attention).performClick();
		// The follow is checked in the attentions table, from uid 6 to ta_uid 3, and not only by
		// the toast.
		await("the follow", () -> last("attentions", "uid", "6", "ta_uid", "3") != null);
		await("the toast", () -> toast().equals("加关注成功"));

		// A fresh login gives a new home screen, so the friends feed is loaded again with the new
		// follow in place.
		SpaceNewThingsActivity things = openNewThings(login("doudou", "doudou123"));
		things.findViewById(R.id.spaceblog_friend).performClick();
		await("the followed user's post", () -> has(things, "推荐给新入园的家长"));
	}

	/** J16: an empty search is refused; a second tap on the follow button stops following. */
	@Test
	public void emptySearchAndUnfollow() {
		ExpertListActivity people = openPeople(login("teacher", "teacher123"));
		ListView list = (ListView) people.findViewById(R.id.troplist);
		// The search field is still empty, so the toast must be the refusal.
		people.findViewById(R.id.search_button).performClick();
		assertEquals("搜索内容不能为空", toast());

		((EditText) people.findViewById(R.id.search_editText)).setText("乐乐妈妈");
		people.findViewById(R.id.search_button).performClick();
		await("the search", () -> names(list).contains("乐乐妈妈"));
		// Precondition: uid 2 already follows ta_uid 3, so the first tap on this row unfollows.
		assertNotNull(last("attentions", "uid", "2", "ta_uid", "3"));
		View parent = row(list, names(list).indexOf("乐乐妈妈"));
		parent.findViewById(R.id.ib_trophy_attention).performClick();
		await("the unfollow", () -> last("attentions", "uid", "2", "ta_uid", "3") == null);
		await("the toast", () -> toast().equals("取消关注成功"));
		// The same row view is tapped again, which shows the button toggles, and the follow is
		// back in place when the test ends.
		parent.findViewById(R.id.ib_trophy_attention).performClick();
		await("the follow again", () -> last("attentions", "uid", "2", "ta_uid", "3") != null);
	}

	/** J07/J15: posts seen in 新鲜事儿 no longer count as new on the next start. */
	@Test
	public void seenPostsAreNotNewAgain() {
		HomeActivity home = login("user", "user123");
		await("the new-things dot", () -> dot(home, 3).getVisibility() == View.VISIBLE);
		openNewThings(home);
		// Logging in again stands for the next start, after the first home screen has opened 新鲜事儿.
		HomeActivity next = login("user", "user123");
		tab(next, 3).performClick();
		idle();
		ListView find = (ListView) shown(next).findViewById(R.id.listview_fragment_find);
		// Nothing appears that could be awaited, so the test waits a fixed 2.5 s for the counts to
		// load. Checking at once could pass only because no counts had arrived yet.
		long until = System.currentTimeMillis() + 2500;
		await("the counts", () -> System.currentTimeMillis() > until);
		assertEquals(View.GONE, dot(next, 3).getVisibility());
		// With no new posts, the count view is left INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, row(find, 0).findViewById(R.id.txt_item_find_count).getVisibility());
	}

	// ---- helpers ----

	/** From home's 发现 tab, the 新鲜事儿 screen. */
	static SpaceNewThingsActivity openNewThings(HomeActivity home) {
		tab(home, 3).performClick();
		idle();
		ListView find = (ListView) shown(home).findViewById(R.id.listview_fragment_find);
		awaitRows("the find rows", find, 3);
		clickRow(find, 0);
		Intent it = awaitStarted(home);
		assertEquals(SpaceNewThingsActivity.class.getName(), it.getComponent().getClassName());
		return open(it);
	}

	/**
	 * From home's 发现 tab, the people list behind row 2, checked to be ExpertListActivity.
	 */
	static ExpertListActivity openPeople(HomeActivity home) {
		tab(home, 3).performClick();
		idle();
		ListView find = (ListView) shown(home).findViewById(R.id.listview_fragment_find);
		awaitRows("the find rows", find, 3);
		clickRow(find, 2);
		Intent it = awaitStarted(home);
		assertEquals(ExpertListActivity.class.getName(), it.getComponent().getClassName());
		return open(it);
	}

	static ListView feed(SpaceNewThingsActivity things) {
		return (ListView) things.findViewById(R.id.spacebloglist);
	}

	/** Whether the feed shows a post of this text; if not yet, asks for its next page. */
	static boolean has(SpaceNewThingsActivity things, String text) {
		// The text must match a whole post exactly, since contains is called on the list, not on
		// each string.
		if (contents(feed(things)).contains(text)) {
			return true;
		}
		// Side effect: a miss asks for the next page, so callers should poll has rather than call
		// it once.
		things.onLoadMore();
		return false;
	}

	/** The text of each post of a feed, in order. */
	static List<String> contents(ListView feed) {
		List<String> ret = new ArrayList<String>();
		for (int i = 0; i < rows(feed); i++) {
			ret.add(((TextView) row(feed, i).findViewById(R.id.txt_space_item_blog_content)).getText().toString());
		}
		return ret;
	}

	/** The names of a people list, in order. */
	static List<String> names(ListView list) {
		List<String> ret = new ArrayList<String>();
		for (int i = 0; i < rows(list); i++) {
			ret.add(((TextView) row(list, i).findViewById(R.id.tv_trophy_user_name)).getText().toString());
		}
		return ret;
	}

	static int rows(ListView list) {
		// Counts only the data rows. A list with no adapter counts as 0, and header and footer
		// views are taken off the adapter's count.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
