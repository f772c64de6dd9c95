/*
 * Renders the topic list using two row styles from one layout. Row 0 shows the first topic as a
 * full-width square cover image, with an optional questionnaire image; every other row shows the
 * title, a thumbnail and a "new" marker when the topic's issue date is today. addData and
 * clearData change the list, and refresh redraws it. setQuestionnaire stores a valid
 * questionnaire, and tapping its image opens a survey page and hides the image again by setting
 * its ret to 0.
 */
package com.yc.children365.topic;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.Questionnaire;
import com.yc.children365.common.model.TopicsWeek;
import com.yc.children365.push.QuestionNaireActivity;
import com.yc.children365.utility.DHCUtil;

import java.util.ArrayList;
import java.util.List;

public class TopicsListAdapter extends BaseListAdapter {

    private List<Object> topicList = new ArrayList<Object>();
    /**
     * Shown only while getRet() is above 0; a tap on its image sets it to 0.
     */
    private Questionnaire mQuestionnaire;

    public void setQuestionnaire(Questionnaire mQuestionnaire) {
        // A null questionnaire or one with ret 0 or below is ignored, and any earlier one is kept.
        if (mQuestionnaire != null && mQuestionnaire.getRet() > 0) {
            this.mQuestionnaire = mQuestionnaire;
            refresh();
        }
    }


    public TopicsListAdapter(Activity context) {
        super(context);
    }

    @Override
    public int getCount() {
        return topicList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null outside 0..size-1 instead of throwing.
        return position < topicList.size() && position >= 0 ? topicList
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position; TopicFragment.onItemClick casts it back to an index.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every row inflates the same layout, so a recycled view may have last shown either style.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.topics_item_normal,
                    parent, false);
            holder.imgNewIndicator = (ImageView) convertView
                    .findViewById(R.id.img_topics_item_new_indicator);
            holder.imgTop = (ImageView) convertView
                    .findViewById(R.id.img_topics_item_top);
            holder.txtTittle = (TextView) convertView
                    .findViewById(R.id.txt_topics_item_tittle);
            holder.img = (ImageView) convertView
                    .findViewById(R.id.img_topics_item);
            holder.line = convertView.findViewById(R.id.line_topic_item);
            holder.imgQuestionnaire = (ImageView) convertView.findViewById(R.id.iv_questionnaire);
            holder.container = convertView.findViewById(R.id.container_topic_item);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Every optional part is reset to hidden first, so a recycled view does not keep the other
        // style's visibility.
        holder.container.setVisibility(View.GONE);
        holder.line.setVisibility(View.GONE);
        holder.imgTop.setVisibility(View.GONE);
        holder.imgQuestionnaire.setVisibility(View.GONE);
        // INVISIBLE, unlike GONE, keeps the indicator's space in the layout.
        holder.imgNewIndicator.setVisibility(View.INVISIBLE);

        TopicsWeek topicWeek = (TopicsWeek) topicList.get(position);

        String imageUrl = DHCUtil.getImageUrl(topicWeek.getAttachment(), 2);

        if (position == 0) {
            holder.imgTop.setVisibility(View.VISIBLE);
            // Width and height are both the screen width, so a 1080-pixel-wide screen gives a
            // 1080×1080 cover.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(MainApplication.widthPixels, MainApplication.widthPixels);
            holder.imgTop.setLayoutParams(lp);
            imageLoader.displayImage(imageUrl, holder.imgTop,
                    MainApplication.displayToipcTopOptions);
            //更新问题数据
            if (mQuestionnaire != null && mQuestionnaire.getRet() > 0) {
                holder.imgQuestionnaire.setVisibility(View.VISIBLE);
                imageLoader.displayImage(mQuestionnaire.getPicture(), holder.imgQuestionnaire, MainApplication.displayQuestionnaireOptions);
                // The listener is set again on each bind and reads mQuestionnaire when the tap
                // happens.
                holder.imgQuestionnaire.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent it = new Intent(mContext, QuestionNaireActivity.class);
                        // Builds the service host plus "/pa_weixin/survey.php?uid=" with the
                        // current user id and "&tid=" with the questionnaire's tid.
                        String url = CommConstant.SERVICE_HOST_IP_BBS + "/pa_weixin/survey.php?uid=" + Session.getUserID() + "&tid=" + mQuestionnaire.getTid();
                        it.putExtra("url", url);
                        // Falls back to the questionnaire string resource when the content is
                        // empty.
                        it.putExtra("title", TextUtils.isEmpty(mQuestionnaire.getContent()) ? mContext.getString(R.string.questionnaire) : mQuestionnaire.getContent());
                        mContext.startActivity(it);
                        //直接去除问卷显示
                        mQuestionnaire.setRet(0);
                        refresh();
                    }
                });

            } else {
                holder.imgQuestionnaire.setVisibility(View.GONE);
            }
        } else {
            holder.container.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            holder.txtTittle.setText(topicWeek.getSubject());
            imageLoader.displayImage(imageUrl, holder.img,
                    MainApplication.displayTopicOptions);
            // Compares only the first ten characters of issue with DHCUtil.getCurrentDate(), so
            // anything after them, such as a time, is ignored.
            if (topicWeek.getIssue().substring(0, 10)
                    .equals(DHCUtil.getCurrentDate())) {
                holder.imgNewIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.imgNewIndicator.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView img, imgNewIndicator, imgTop, imgQuestionnaire;
        private TextView txtTittle;
        private View line, container;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void addData(List list) {
        // Appends without notifying the list; the rows update only after refresh() is called.
        topicList.addAll(list);
    }

    @Override
    public void clearData() {
        topicList.clear();
    }

    @Override
    public int getDataSize() {
        return topicList.size();
    }

    @Override
    public void refresh() {
        // Redraws every visible row, which also picks up a newly set or cleared questionnaire.
        notifyDataSetChanged();
    }

}
