/*
 * Renders a post's comments, one TextView line each: the commenter's name as a tappable span, then
 * " 说：" and the comment in grey. Tapping a name opens that user's space, using the experts screen
 * when getUser_title() is 25 and the other-user screen otherwise. Nothing opens when the commenter
 * is the session user or when setCurrentUserId has set any non-null value. The list either starts
 * empty or wraps the caller's list, and clearData and addData change whichever list is held.
 */
package com.yc.children365.space;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.SpaceGoodCommentUser;
import com.yc.children365.space.fresh.SpaceExpertsActivity_3_0;
import com.yc.children365.space.fresh.SpaceTaActivity_3_0;

import java.util.ArrayList;
import java.util.List;

public class SpaceBlogDetailCommentAdapter extends BaseListAdapter{
    private List<SpaceGoodCommentUser> mData;
    /**
     * Any non-null value turns off name navigation, whatever user it names.
     */
    private String mCurrentUserId;
    
    public SpaceBlogDetailCommentAdapter(Activity context)
    {
        super(context);
        this.mData = new ArrayList<SpaceGoodCommentUser>(0);
    }

    public SpaceBlogDetailCommentAdapter(Activity context, List<SpaceGoodCommentUser> data){
        super(context);
        // Keeps the caller's list itself, so edits through clearData and addData show up there
        // too.
        this.mData = data;
    }
    
    public void setCurrentUserId(String uid){
        mCurrentUserId = uid;
    }
    
    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public SpaceGoodCommentUser getItem(int position) {
        return position < mData.size() && position >= 0 ? mData.get(position) : null ;
    }

    @Override
    public long getItemId(int position) {
        return position ;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            // Inflating with a null root drops the layout params declared on the item's root in
            // XML.
            convertView = mInflater.inflate(R.layout.space_my_detail_comment_item, null);
        }
        
        TextView txt = (TextView)convertView.findViewById(R.id.txt_space_my_detail_comment_item);

        // Declared final because the click span below captures it.
        final SpaceGoodCommentUser bean = mData.get(position);
        
        String name = bean.getName();
        SpannableStringBuilder builder = new SpannableStringBuilder(name );
        
        ClickableSpan urlSpan = new ClickableSpan() {
            
            @Override
            public void onClick(View widget) {
                if(mCurrentUserId != null)return;
                if(Session.getUserID().equals(bean.getUid())){
                    return;
                }else{
                    // Both branches pass the same extras and differ only in the target screen.
                    if(bean.getUser_title() == 25){
                        Intent intent = new Intent(mContext,SpaceExpertsActivity_3_0.class);
                        intent.putExtra("ta_uid", bean.getUid());
                        intent.putExtra("ta_name", bean.getName());
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext,SpaceTaActivity_3_0.class);
                        intent.putExtra("ta_uid", bean.getUid());
                        intent.putExtra("ta_name", bean.getName());
                        mContext.startActivity(intent);
                    }
                }
            }
            
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                // Fixed opaque colour with no underline, so the name looks like text rather than a
                // link.
                ds.setColor(0xff343432);
            }
        };
        
        // The link covers exactly the name. For example, the name "Ann" gets a span over 0–3, and
        // the appended text starts at index 3.
        builder.setSpan(urlSpan, 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        
        String content = " 说：" + bean.getContent();
        
        builder.append(content);
        
        // Greys everything after the name. With "Ann" and content "hi", the appended " 说：hi" is 5
        // characters, so the grey span covers 3–8.
        builder.setSpan(new ForegroundColorSpan(0xff666666), name.length(), builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        
        // Without LinkMovementMethod the ClickableSpan never receives taps.
        txt.setMovementMethod(LinkMovementMethod.getInstance());
        txt.setText(builder, TextView.BufferType.SPANNABLE);
        
        return convertView;
    }

    @Override
    public void clearData() {
        mData.clear();
    }

    @Override
    public void addData(List list) {
        mData.addAll(list);
    }

    @Override
    public void refresh() {
        this.notifyDataSetChanged();
    }

    @Override
    public int getDataSize() {
        return mData.size();
    }

}
