/*
 * Shows an assessment quiz in a ViewPager, one page per question, and records the chosen answer
 * for each question. Callers fill two parallel lists through addDataItem: question models that
 * drive the pages, and raw per-question maps that receive the picked "answer_id". When a page is
 * built, the page label, question text, a grid of answer buttons and an optional picture are set.
 * Tapping an answer marks it on the model, writes its id into that question's map, and after a
 * short delay the Handler passes the question index to the registered ClickBtnNextListener.
 * getQuestionCount must be called to set the total shown in each page label.
 */
package com.yc.children365.kids.update;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.model.AssessmentQuestion;
import com.yc.children365.common.model.QuestionAnswer;
import com.yc.children365.utility.DHCUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KidsAssessmentQuestionAdapter extends PagerAdapter {
	/**
	 * Raw per-question objects, one per page at the same index as assessmentQuestionList; each is
	 * cast to a Map when an answer is picked.
	 */
	private ArrayList<Object> question_list;
	private List<AssessmentQuestion> assessmentQuestionList;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The map last written by a click; it is reassigned on every click.
	 */
	@SuppressWarnings("rawtypes")
	private Map question_map;

	private static int DELAYMILLIS = 500;

	/**
	 * The "what" code for the delayed message that reports an answered question to the listener.
	 */
	private final int MSG_NEXT_QUESTION = 1024;

	private RelativeLayout.LayoutParams mLp;

	private ImageLoader imageLoader;

	/**
	 * Total shown after the slash in the page label; it stays 0 until getQuestionCount is called.
	 */
	private int count = 0;

	/**
	 * Created without a Looper, so it is bound to the thread that constructs the adapter; a click
	 * posts a message here and the listener runs when the delay ends.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_NEXT_QUESTION:
				if (msg.obj != null && clickNextListener != null) {
					int nextId = (Integer) msg.obj;
					clickNextListener.clickBtn(nextId);
				}
				break;
			default:
				break;
			}
		}
	};

	public KidsAssessmentQuestionAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		assessmentQuestionList = new ArrayList<AssessmentQuestion>();
		question_list = new ArrayList<Object>();
		imageLoader = ImageLoader.getInstance();
	}
	
	

	public ArrayList<Object> getQuestion_list() {
		return question_list;
	}



	public void setQuestion_list(ArrayList<Object> question_list) {
		this.question_list = question_list;
	}



	/**
	 * The page count follows the question models, not question_list, so addDataItem is the way to
	 * keep both lists the same length.
	 */
	@Override
	public int getCount() {
		return assessmentQuestionList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Each page is inflated fresh, added to the pager and returned as its own key, so
	 * isViewFromObject compares the view itself and destroyItem removes that same view.
	 */
	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		ViewHolder holder = new ViewHolder();
		View myview = inflater.inflate(R.layout.assessmentquestion_scroll,
				null, false);
		holder.page = (TextView) myview.findViewById(R.id.tv_page);
		holder.imageView = (ImageView) myview.findViewById(R.id.iv_img);
		holder.content = (TextView) myview.findViewById(R.id.tv_content);
		holder.rLayout1 = (RelativeLayout) myview.findViewById(R.id.rl_btn);

		((ViewPager) view).addView(myview, 0);
		showData(position, holder);
		return myview;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	/**
	 * Holds the views of one page so showData and repeateBtn can fill them.
	 */
	private class ViewHolder {
		private TextView page;
		private ImageView imageView;
		private TextView content;
		private RelativeLayout rLayout1;
	}

	/**
	 * Builds the answer buttons for one question inside the page's RelativeLayout. Each button's
	 * tag holds its answer index, which the click handler uses to find the answer and to store it
	 * on the question model.
	 */
	public void repeateBtn(final int questionIndex, ViewHolder holder) {
		final AssessmentQuestion assessmentQuestion = assessmentQuestionList
				.get(questionIndex);
		final List<QuestionAnswer> anserList = assessmentQuestion.getAnswer();
		int mButtonCount = anserList.size();
		final Button[] buttons = new Button[mButtonCount];
		int j = 0;
		int top = 8;
		int btnPos = 0;
		DHCUtil.checkScreenParams();
		for (int i = 0; i < mButtonCount; i++) {
			final int index = i;
			buttons[index] = new Button(context);
			buttons[index].setId(2000 + index);
			String name = anserList.get(index).getAnswer_title();
			buttons[index].setText(name);
			buttons[index].setBackgroundResource(R.drawable.kids_ass_answer_btn_selector);
			buttons[index].setTextColor(Color.BLACK);
			// Three buttons share the width left after 48dp of gaps; for example, 720px at density
			// 2 gives (720 - 96) / 3 = 208px per button, and each button is 76px high.
			int widthBut = (int)((MainApplication.widthPixels - 48*MainApplication.screenDenstity)/3f );
			RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(widthBut,
					(int) (38 * MainApplication.screenDenstity));
			if (btnPos == 3) {// 每排三个，满了就换行
				btnPos = 0;
				j++;
				top = 20;
			}
			if (btnPos == 0) {
				btParams.leftMargin = 0;
			} else {
				// btnPos never exceeds the loop index, so it is always below mButtonCount and the
				// modulo leaves it unchanged; the second button in a row starts at (208 + 24) * 1
				// = 232px in the example above.
				btParams.leftMargin = (int) ((widthBut + 12 * MainApplication.screenDenstity) * (btnPos % mButtonCount));
			}
			// The first row sits 8dp from the top (j = 0). After the first wrap, j = 1 and top =
			// 20, so the second row starts at 38 + 20 = 58dp.
			btParams.topMargin = (int) (((j * 38) + top) * MainApplication.screenDenstity);
			holder.rLayout1.addView(buttons[index], btParams);
			btnPos++;
		}

		
		for (int k = 0; k <= buttons.length - 1; k++) {
			final int i = k;
			buttons[i].setTag(i);
			// The model's tag keeps the answer index chosen earlier, so a page that is rebuilt
			// shows that answer selected again.
			if(i == assessmentQuestion.getTag()){
				buttons[i].setSelected(true);
			}
			buttons[i].setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("unchecked")
				@Override
				public void onClick(View v) {
					// Cancelling the pending message means rapid taps report the question only
					// once, after the last tap.
					mHandler.removeMessages(MSG_NEXT_QUESTION);
					int i = (Integer) v.getTag();
					assessmentQuestion.setTag(i);
					for (int m = 0; m < buttons.length; m++) {
						buttons[m].setSelected(false);
					}
					v.setSelected(true);
					QuestionAnswer anser = anserList.get(i);
					// This relies on question_list having a Map at the same index as the question;
					// a shorter list or a non-Map entry fails here.
					question_map = (Map) question_list.get(questionIndex);
					question_map.put("answer_id", anser.getAnswer_id());
					// The question index is boxed into msg.obj, and handleMessage unboxes it
					// before calling the listener.
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_NEXT_QUESTION,
									questionIndex), DELAYMILLIS);
				}
			});
		}
		if (mLp != null) {
			holder.imageView.setLayoutParams(mLp);
		}
		// A picture is loaded only when the field is non-null, non-empty and not the literal text
		// "null".
		if (assessmentQuestion.getQuestion_pic() != null
				&& !"".equals(assessmentQuestion.getQuestion_pic())
				&& !"null".equals(assessmentQuestion.getQuestion_pic())) {
			String imageUrl = DHCUtil.getImageUrl(
					assessmentQuestion.getQuestion_pic(), 4);
			DHCUtil.displayImage(holder.imageView, imageUrl, MainApplication.displayMissionOptions);
		}
	}

	/**
	 * The page label is one-based, so position 0 with count 10 shows "1/10".
	 */
	public void showData(int pos, ViewHolder holder) {
		if (assessmentQuestionList != null) {
			holder.page.setText(new StringBuilder().append(pos + 1).append("/")
					.append(count).toString());
			holder.content.setText(assessmentQuestionList.get(pos).getQuestion_content());
			repeateBtn(pos, holder);
		}

	}

	/**
	 * Adds to both lists together so their indexes stay aligned for the click handler.
	 */
	public void addDataItem(AssessmentQuestion item, Object obj) {
		assessmentQuestionList.add(item);
		question_list.add(obj);
	}

	private ClickBtnNextListener clickNextListener;

	public void setClickNextListener(ClickBtnNextListener clickNextListener) {
		this.clickNextListener = clickNextListener;
	}

	public interface ClickBtnNextListener {
		public void clickBtn(int questionIndex);
	}

	@SuppressWarnings("rawtypes")
	public void getQuestionCount(List list) {
		count = list.size();
	}

	public void setDelayMillis(int millis) {
		
	}

}
