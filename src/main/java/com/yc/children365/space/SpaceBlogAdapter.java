/*
 * Holds the blog posts for the list as SpaceShouBean items, filled by addData and clearData and
 * drawn row by row in getView. Each row's content is rendered by the inherited setContent helper
 * at 80% of the screen width minus 20 dp, and the date is formatted separately. Item ids equal
 * data positions, and SpaceBlogActivity relies on this to read the clicked post and to report
 * deletions.
 */
package com.yc.children365.space;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.model.SpaceShouBean;
import com.yc.children365.common.module.SpaceHolder;
import com.yc.children365.utility.DHCUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的空间 - 我的博客 Adapter
 */
public class SpaceBlogAdapter extends BaseListAdapter{
    private List<SpaceShouBean> mData;
    private String uid = "0";
    
    public SpaceBlogAdapter(Activity context, String uid)
    {
        super(context);
        this.uid = uid;
        // Starts empty, so getCount is 0 until addData is called.
        this.mData = new ArrayList<SpaceShouBean>(0);
    }
        
    public List<SpaceShouBean> getFavoritesList()
    {
        return mData;
    }
    
    @Override
    public int getCount()
    {
        return mData.size();
    }

    @Override
    public SpaceShouBean getItem(int position)
    {
        // Positions outside the list, such as -1, return null instead of throwing.
        return position < mData.size() && position >= 0 ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        // The id equals the data index, and SpaceBlogActivity uses it both for getItem and as
        // item_pos.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        
        if(convertView == null){
            // Passing parent with false applies the parent's layout params without attaching the
            // view.
            convertView = mInflater.inflate(R.layout.spaceblog_item, parent, false);
            holder = new ViewHolder();
            holder.txtSubject = (TextView)convertView.findViewById(R.id.tv_content);
            holder.imgContent = (ImageView)convertView.findViewById(R.id.iv_content_img);
            holder.tv_date  = (TextView)convertView.findViewById(R.id.tv_date);
            holder.containerPics = (LinearLayout)convertView.findViewById(R.id.container_space_my_blog_item_pics);
            holder.containerForward = convertView.findViewById(R.id.container_space_my_blog_item_forward);
            holder.imgForward = (ImageView)convertView.findViewById(R.id.img_space_my_blog_item_forward);
            holder.txtForward = (TextView)convertView.findViewById(R.id.txt_space_my_blog_item_forward);
            holder.txtName = (TextView)convertView.findViewById(R.id.txt_space_blog_item_forward_desc);
            
            convertView.setTag(holder);
        }
        
        // Read from the tag for both new and recycled views, so the fields below are always bound.
        holder = (ViewHolder) convertView.getTag();
        
        SpaceShouBean bean = mData.get(position);
        
        // Example: widthPixels 1080 and density 3 give 1080 − 60 = 1020, and 0.8 of that gives a
        // target width of 816 px.
        float screenWidth = MainApplication.widthPixels - MainApplication.screenDenstity * 20;
        int targetWidth = (int)(screenWidth * 0.8f);
        
        setContent(holder, bean, targetWidth, false);

        String timeStr = bean.getDateline();
        timeStr = DHCUtil.getDateTimeByStr(timeStr);
        holder.tv_date.setText(timeStr);
        
        return convertView;
    }
    
    /**
     * Adds the date view to the inherited SpaceHolder fields that are filled in when a row is
     * inflated.
     */
    private class ViewHolder extends SpaceHolder
    {
    	private TextView tv_date;
    }

    @Override
    public void deleteSpecifiedItem(int position){
        // Positions at or past the end are ignored. A successful removal redraws the list at once.
        if(mData.size() > position){
            mData.remove(position);
            
            refresh();
        }
    }
    
    @Override
    public void clearData() {
        // Does not notify the list, so refresh must follow.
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
