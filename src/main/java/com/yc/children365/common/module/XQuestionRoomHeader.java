/*
 * Inflates a header view for an expert's question room and fills it from an Expert bean: the photo
 * loaded by the expert's uid, name, title, and optional sign and description lines. setView must
 * run after init has bound the views. It also records the uid that onClick later sends when the
 * auth label is tapped. A null bean hides the whole container instead of clearing the fields.
 */
package com.yc.children365.common.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.model.Expert;
import com.yc.children365.question.fresh.ExpertAuthInfoActivity;
import com.yc.children365.utility.DHCUtil;

public class XQuestionRoomHeader extends XHeaderView {
    private View mContainer;
    private ImageView mImgPhoto;
    private TextView mTxtName;
    private TextView mTxtTitle;
    private TextView mTxtRecommentDegree;
    private TextView mTxtSurpassDegree;
    private TextView mTxtSign;
    private TextView mTxtDesc;
    private View mContainerDegree;
    private Context context;
    /**
     * Holds "0" until setView receives a non-null bean, so a tap on the auth label before that
     * sends "0" as the expert id.
     */
    private String mExpertId = "0";

    public XQuestionRoomHeader(Activity context) {
        super(context);
        this.context = context;
    }

    protected void init() {
        mRootView = mInflater.inflate(R.layout.expert_question_room_header,null);
        mContainer = mRootView.findViewById(R.id.container_root);
        mRootView.findViewById(R.id.txt_question_room_header_auth).setOnClickListener(this);
        mImgPhoto = (ImageView) mRootView.findViewById(R.id.img_question_room_header_photo);
        mTxtName = (TextView) mRootView.findViewById(R.id.txt_question_room_header_name);
        mTxtTitle = (TextView) mRootView.findViewById(R.id.txt_question_room_header_title);
        mTxtRecommentDegree = (TextView) mRootView.findViewById(R.id.txt_question_room_header_recommend_degree);
        mTxtSurpassDegree = (TextView) mRootView.findViewById(R.id.txt_question_room_header_surpass_degree);
        mTxtSign = (TextView) mRootView.findViewById(R.id.txt_question_room_header_sign);
        mTxtDesc = (TextView) mRootView.findViewById(R.id.txt_question_room_header_desc);
        mContainerDegree = mRootView.findViewById(R.id.container_question_room_header_degree);
        mImgPhoto.setOnClickListener(this);
        mTxtDesc.setOnClickListener(this);
    }

    public void setView(Expert bean) {
        if (bean != null) {
            // An earlier null bean may have hidden the container, so it is shown again before the
            // fields are filled.
            if (mContainer.getVisibility() != View.VISIBLE) {
                mContainer.setVisibility(View.VISIBLE);
            }
            mExpertId = bean.getUid();
            String imageUrl = DHCUtil.getPhotoImagePath(bean.getUid());
            imageLoader.displayImage(imageUrl, mImgPhoto, MainApplication.displayUserPhotoOptions);
            // The degree row is hidden for every bean; the recommend and surpass text views are
            // bound in init but are not filled here.
            mContainerDegree.setVisibility(View.GONE);
            mTxtName.setText(bean.getAuthor());
            mTxtTitle.setText(bean.getUserTitle());
            // Sign and description collapse with GONE when empty so they take no layout space;
            // their text is still set afterwards.
            mTxtSign.setVisibility(!TextUtils.isEmpty(bean.getSign()) ? View.VISIBLE : View.GONE);
            mTxtSign.setText(bean.getSign());
            mTxtDesc.setVisibility(!TextUtils.isEmpty(bean.getMessage()) ? View.VISIBLE : View.GONE);
            mTxtDesc.setText(bean.getMessage());

        } else {
            mContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Of the three views given this listener in init, only the auth label is matched here;
            // it opens the auth info screen with the stored uid under "expert_id".
            case R.id.txt_question_room_header_auth:
                Intent intent = new Intent(mContext, ExpertAuthInfoActivity.class);
                intent.putExtra("expert_id", mExpertId);
                mContext.startActivity(intent);
                break;
        }
    }
}
