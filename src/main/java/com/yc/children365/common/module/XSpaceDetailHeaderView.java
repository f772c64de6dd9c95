/*
 * Builds the list header for a single space post and fills it from a SpaceShouBean. init()
 * inflates the layout once and stores its views, some directly and the post-body views in a
 * SpaceHolder that the ViewSetter fills during refresh(bean). refresh(String) and addZanName keep
 * the line of liker names and show that line only when it has text. onClick sends taps to the
 * image pager, to an outside like/comment listener or to the poster's profile page.
 * setItemPosition is read only by refresh(bean), so it should be called before refresh(bean) for
 * the delete control to get the right position.
 */
package com.yc.children365.common.module;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.SpaceShouBean;
import com.yc.children365.space.SpaceShouAdapter;
import com.yc.children365.space.fresh.SpaceExpertsActivity_3_0;
import com.yc.children365.space.fresh.SpaceTaActivity_3_0;
import com.yc.children365.universalimageloader.ImagePagerActivity;
import com.yc.children365.utility.DHCUtil;

import java.lang.reflect.Field;

public class XSpaceDetailHeaderView extends XHeaderView {
  private ViewSetter mViewSetter;
  private TextView mTxtTime, mTxtZan;
  private ImageView mImgTittle, mImgPhoto, mImgZanComment;
  private int mPosition;
  private SpaceShouBean mBean;
  private SpaceHolder mHolder;
  /**
   * Horizontal space kept free of pictures, multiplied by screen density in refresh(bean) to get
   * pixels.
   */
  private final int MULTI_PIC_MARGIN = 85;
  private View mContianerZan;
  private SpaceShouAdapter.OnZanCommentClickListener mListener;
  private String[] mImgUrls;

  public XSpaceDetailHeaderView(Activity context, MyListView listView) {
    super(context, listView);

  }

  @Override
  protected void init() {
    mViewSetter = new ViewSetter(mContext);
    mHolder = new SpaceHolder();
    DHCUtil.checkScreenParams();
    mRootView = LayoutInflater.from(mContext).inflate(R.layout.space_item_detail_header, null);
    mImgPhoto = (ImageView) mRootView.findViewById(R.id.img_space_my_item_photo);
    mImgTittle = (ImageView) mRootView.findViewById(R.id.img_space_my_item_tittle);
    mTxtTime = (TextView) mRootView.findViewById(R.id.txt_space_my_item_time);
    mImgZanComment = (ImageView) mRootView.findViewById(R.id.img_space_my_item_zan_comment);
    mTxtZan = (TextView) mRootView.findViewById(R.id.txt_space_item_detail_header_zan);
    mHolder.imgContent = (ImageView) mRootView.findViewById(R.id.img_space_my_item_content);

    mHolder.containerForward = mRootView.findViewById(R.id.container_space_header_forward);
    mHolder.imgForward = (ImageView) mRootView.findViewById(R.id.img_space_header_forward);
    mHolder.txtForward = (TextView) mRootView.findViewById(R.id.txt_space_header_forward);
    mHolder.containerPics = (LinearLayout) mRootView.findViewById(R.id.container_space_header_pics);
    mHolder.txtSubject = (TextView) mRootView.findViewById(R.id.txt_space_my_item_subject);
    mHolder.txtName = (TextView) mRootView.findViewById(R.id.txt_space_my_item_name);
    mHolder.txtDelete = (TextView) mRootView.findViewById(R.id.txt_space_my_item_detail_del);
    mContianerZan = mRootView.findViewById(R.id.container_space_item_detail_header_zan);

    // These listeners are set again in refresh(bean), so the avatar and like button respond both
    // before and after data is bound.
    mImgPhoto.setOnClickListener(this);
    mImgZanComment.setOnClickListener(this);
  }

  public void setItemPosition(int position) {
    mPosition = position;
  }

  /**
   * Binds one post, keeping it in mBean for later clicks. The avatar URL comes from the poster
   * uid, and the delete control and body are drawn by the ViewSetter through the shared holder.
   */
  public void refresh(SpaceShouBean bean) {
    mBean = bean;

    String timeStr = bean.getDateline();
    timeStr = DHCUtil.getDateTimeByStr(timeStr);
    mTxtTime.setText(timeStr);
    mImgPhoto.setOnClickListener(this);
    mImgZanComment.setOnClickListener(this);

    String imageUrl = DHCUtil.getPhotoImagePath(bean.getUid());
    imageLoader.displayImage(imageUrl, mImgPhoto, MainApplication.displayUserPhotoOptions);

    mViewSetter.setDelete(mHolder, mBean, mPosition);
    // Width for the picture area, e.g. widthPixels 1080 and density 3.0 gives 1080 - 85 * 3 = 825
    // pixels.
    mViewSetter.setContent(mHolder, mBean, (int) (MainApplication.widthPixels - MULTI_PIC_MARGIN * MainApplication.screenDenstity),
        true);
    mViewSetter.setImgClickListener();

    try {
      // Looks up a drawable named "user_lv_" plus the user title by reflection. If no such field
      // exists, the exception is caught and the badge keeps its previous image.
      Field field = R.drawable.class.getDeclaredField("user_lv_" + bean.getUser_title());
      int resourceId = Integer.parseInt(field.get(null).toString());
      mImgTittle.setImageResource(resourceId);
    } catch (Exception e) {
      e.printStackTrace();

    }
    mRootView.invalidate();
  }

  /**
   * 设置赞的名字集合：张三，李四，王五等人
   * 
   * @param zanStatus :赞的名字集合，为空时隐藏
   */

  public void refresh(String zanStatus) {
    mTxtZan.setText(zanStatus);
    // An empty string hides the whole like row and any other text shows it, so the row never
    // appears with no names.
    if (zanStatus.equals("")) {
      mContianerZan.setVisibility(View.GONE);
    } else {
      mContianerZan.setVisibility(View.VISIBLE);
    }
  }


  /**
   * 实现增加张三，李四，王五 等人赞的功能
   * 
   * @param name :新增赞的名字
   */
  public void addZanName(String name) {
    // Puts the new name in front, e.g. "A" added to "B，C" gives "A，B，C", and an empty row gives
    // just "A".
    String s = mTxtZan.getText().toString();
    if (!s.equals("")) {
      s = name + "，" + s;
    } else {
      s = name;
    }
    refresh(s);
  }


  @Override
  public void onClick(View v) {
    // Views tagged with an Integer open the image pager at that index, before any id-based
    // handling.
    Object obj = v.getTag();
    if (obj != null && obj instanceof Integer) {
      DHCUtil.startImagePagerActivity(mContext, mImgUrls, (int) obj, ImagePagerActivity.class);

    } else {
      switch (v.getId()) {
        case R.id.img_space_my_item_zan_comment:
          if (mListener != null) {
            // The third argument is true when the post's is_good value is "1".
            mListener.onClick(v, 0, mBean.getIs_good().equals("1"));
          }
          break;
        case R.id.img_space_my_item_photo:
          // A logged-in user tapping their own avatar, or any avatar with no bean bound, gets no
          // action.
          if (Session.isLogined() && (mBean == null || mBean.getUid().equals(Session.getUserID()))) {
            // my view
          } else {
            // User title 25 opens the expert page and any other title opens the general profile
            // page, both given the uid and nickname.
            if (Integer.parseInt(mBean.getUser_title()) == 25) {
              // 专家
              Intent intent = new Intent(mContext, SpaceExpertsActivity_3_0.class);
              intent.putExtra("ta_uid", mBean.getUid());
              intent.putExtra("ta_name", mBean.getUsernikename());
              mContext.startActivity(intent);
            } else {
              // 不是专家
              Intent intent = new Intent(mContext, SpaceTaActivity_3_0.class);
              intent.putExtra("ta_uid", mBean.getUid());
              intent.putExtra("ta_name", mBean.getUsernikename());
              mContext.startActivity(intent);
            }
          }
          break;
        case R.id.img_space_my_item_content:
          DHCUtil.startImagePagerActivity(mContext, mImgUrls, 0, ImagePagerActivity.class);
          break;

      }
    }


  }

  public void setOnZanCommentClickListener(SpaceShouAdapter.OnZanCommentClickListener listener) {
    mListener = listener;
  }

}
