/*
 * Builds the header of a blog detail list: author row, text, either a picture grid or a
 * forwarded-article card, like and comment counts, and a line of clickable liker names. refresh
 * stores the bean and fills every view. onClick then reads that bean and the image URL array
 * refresh built, so refresh must run before any tap is handled. setGoodUsers and addGoodUser keep
 * the liker list and redraw its line. Like and comment taps go to the listener. Delete is
 * confirmed in a dialog, then runs a background task that broadcasts the deleted tid and closes
 * the hosting activity.
 */
package com.yc.children365.common.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.SpaceBlogBean;
import com.yc.children365.common.model.SpaceGoodCommentUser;
import com.yc.children365.space.fresh.SpaceExpertsActivity_3_0;
import com.yc.children365.space.fresh.SpaceTaActivity_3_0;
import com.yc.children365.topic.TopicDetailWebActivity;
import com.yc.children365.universalimageloader.ImagePagerActivity;
import com.yc.children365.utility.DHCUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class XSpaceBlogDetailHeaderView_3_0 extends XHeaderView {
    private ImageView mImgPhoto;
    private TextView mTxtName;
    private TextView mTxtTime;
    private View mButDelete;
    private TextView mTxtContent;
    private ImageView mImgContent;
    private LinearLayout mContainerPics;
    private View mContainerForward;
    private TextView mTxtForwardTitle;
    private ImageView mImgForwardPic;
    private View mButGood;
    private View mButComment;
    private ImageView mImgGoodStatus;
    private TextView mTxtGoodCount;
    private TextView mTxtCommentCount;
    /**
     * Full-size URLs indexed by picture position, filled by refresh for type 0 blogs and handed to
     * the image pager by onClick. The grid shows small variants, but the pager gets these.
     */
    private String[] mImgUrls;
    /**
     * Receives like and comment taps; may be null, in which case those taps do nothing.
     */
    private OnGoodCommentForwardListener mListener;
    private LinearLayout.LayoutParams mParentsLp;
    private LinearLayout.LayoutParams mChildLp;
    /**
     * Kept so a second delete tap can see that a deletion is still in progress.
     */
    private DeleteBlogTask mDeleteBlogTask;
    private List<SpaceGoodCommentUser> mGoodUsers;
    /**
     * Set by refresh and read by onClick for ownership checks, the like state, navigation targets
     * and the tid to delete.
     */
    private SpaceBlogBean mBean;
    private TextView mTxtGoodAll;
    private View mContainerGood;

    public interface OnGoodCommentForwardListener {
        public void onForward();

        public void onGood();

        public void onComment();
    }

    public XSpaceBlogDetailHeaderView_3_0(Activity context, MyListView listView,
                                          OnGoodCommentForwardListener listener) {
        super(context, listView);
        mListener = listener;
        mParentsLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each thumbnail is a square one third of what remains after subtracting 26 density-scaled
        // units from the screen width. For example, 1080 px at density 3 gives (1080 - 78) / 3 =
        // 334 px, and the margin becomes 9 px.
        int size = (int) ((MainApplication.widthPixels - 26 * MainApplication.screenDenstity) / 3);
        int margin = (int) (3 * MainApplication.screenDenstity);
        mChildLp = new LinearLayout.LayoutParams(size, size);
        mChildLp.leftMargin = margin;
        // The margin spaces thumbnails horizontally through the left margin and spaces rows
        // vertically through the bottom margin.
        mParentsLp.bottomMargin = margin;
    }

    @Override
    protected void init() {
        mRootView = mInflater.inflate(R.layout.space_blog_detail_header, null);
        mImgPhoto = (ImageView) mRootView
                .findViewById(R.id.img_space_blog_detail_header_photo);
        mTxtName = (TextView) mRootView
                .findViewById(R.id.txt_space_blog_detail_header_name);
        mTxtTime = (TextView) mRootView
                .findViewById(R.id.txt_space_blog_detail_header_time);
        mButDelete = mRootView
                .findViewById(R.id.but_space_blog_detail_header_delete);
        mTxtContent = (TextView) mRootView
                .findViewById(R.id.txt_space_blog_detail_header_content);
        mImgContent = (ImageView) mRootView
                .findViewById(R.id.img_space_blog_detail_header_content);
        mContainerPics = (LinearLayout) mRootView
                .findViewById(R.id.container_space_blog_detail_header_pics);
        mContainerForward = mRootView
                .findViewById(R.id.container_space_blog_detail_header_forward);
        mTxtForwardTitle = (TextView) mRootView
                .findViewById(R.id.txt_space_blog_detail_header_forward_title);
        mImgForwardPic = (ImageView) mRootView
                .findViewById(R.id.img_space_blog_detail_header_forward_pic);
        mButGood = mRootView.findViewById(R.id.but_space_blog_detail_header_good);
        mButComment = mRootView.findViewById(R.id.but_space_blog_detail_header_comment);
        mImgGoodStatus = (ImageView) mRootView.findViewById(R.id.img_space_blog_detail_header_good);
        mTxtGoodCount = (TextView) mRootView.findViewById(R.id.txt_space_blog_detail_header_good);
        mTxtCommentCount = (TextView) mRootView.findViewById(R.id.txt_space_blog_detail_header_comment);
        mContainerGood = mRootView.findViewById(R.id.container_space_blog_detail_header_good);
        mTxtGoodAll = (TextView) mRootView.findViewById(R.id.txt_space_blog_detail_header_good_all);
        // Only the photo and delete button get listeners here. refresh sets the photo again and
        // adds the like and comment buttons, so those two react only after refresh.
        mImgPhoto.setOnClickListener(this);
        mButDelete.setOnClickListener(this);
    }

    public void setGoodUsers(List<SpaceGoodCommentUser> users) {
        // Stores the caller's list itself, so addGoodUser later appends to that same list.
        mGoodUsers = users;
        refreshGoodUsersView();
    }

    /**
     * Appends an entry built from the session's name and id, creating the list if none was set.
     * The new name shows last in the line.
     */
    public void addGoodUser() {
        if (mGoodUsers == null) {
            mGoodUsers = new ArrayList<SpaceGoodCommentUser>();
        }
        SpaceGoodCommentUser user = new SpaceGoodCommentUser();
        user.setName(Session.getUserName());
        user.setUid(Session.getUserID());
        mGoodUsers.add(user);
        refreshGoodUsersView();
    }

    private void refreshGoodUsersView() {
        if (mGoodUsers != null && mGoodUsers.size() > 0) {
            mContainerGood.setVisibility(View.VISIBLE);
            // LinkMovementMethod is what lets the ClickableSpans set below receive taps on this
            // TextView.
            mTxtGoodAll.setMovementMethod(LinkMovementMethod.getInstance());
            StringBuffer sb = new StringBuffer();
            for (SpaceGoodCommentUser user : mGoodUsers) {
                sb.append(user.getName()).append("、");
            }
            if (sb.length() > 0) {
                // Drops the trailing separator left after the last name, so the string holds one
                // separator between each pair of names.
                sb.deleteCharAt(sb.length() - 1);
            }
            final String str = sb.toString();
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(str);
            int size = mGoodUsers.size();
            int start = 0;
            int end;
            for (int i = 0; i < size; i++) {
                final SpaceGoodCommentUser user = mGoodUsers.get(i);
                String name = user.getName();
                // Each span covers a name plus the separator after it, clamped at the end of the
                // string. Example: names "Ann" and "Bo" give "Ann、Bo" (length 6). The first span
                // is 0..4; the second starts at 4, computes 4+2+1=7 and is clamped to 6.
                end = name.length() + start + 1;
                if (end > str.length()) {
                    end = str.length();
                }
                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Tapping one's own name does nothing.
                        if (!Session.getUserID().equals(user.getUid())) {
                            // A user_title of 25 opens the expert space screen; any other value
                            // opens the ordinary user space screen. Both receive the uid and name.
                            if (user.getUser_title() == 25) {
                                Intent intent = new Intent(mContext, SpaceExpertsActivity_3_0.class);
                                intent.putExtra("ta_uid", user.getUid());
                                intent.putExtra("ta_name", user.getName());
                                mContext.startActivity(intent);
                            } else {
                                Intent intent = new Intent(mContext, SpaceTaActivity_3_0.class);
                                intent.putExtra("ta_uid", user.getUid());
                                intent.putExtra("ta_name", user.getName());
                                mContext.startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Overrides the default link look: no underline and a fixed dark color.
                        ds.setUnderlineText(false);
                        ds.setColor(0xff2e2422);
                    }
                }, start, end, 0);
                start = end;
            }
            // The suffix is appended after all spans are set, so it stays plain, untappable text.
            ssb.append("  觉得很赞");
            mTxtGoodAll.setText(ssb, TextView.BufferType.SPANNABLE);
        } else {
            // A null or empty list hides the whole liker row.
            mContainerGood.setVisibility(View.GONE);
        }
    }

    /**
     * bean must not be null, because its fields are read right away; it is also kept in mBean for
     * later clicks.
     */
    public void refresh(final SpaceBlogBean bean) {
        mBean = bean;
        mTxtName.setText(bean.getUsernikename());
        String timeStr = bean.getDateline();
        timeStr = DHCUtil.getDateTimeByStr(timeStr);
        mTxtTime.setText(timeStr);
        mImgPhoto.setOnClickListener(this);
        // The delete button is shown only on the session user's own blog. INVISIBLE rather than
        // GONE keeps its space in the layout.
        if (mBean.getUid().equals(Session.getUserID())) {
            mButDelete.setVisibility(View.VISIBLE);
        } else {
            mButDelete.setVisibility(View.INVISIBLE);
        }
        String imageUrl = DHCUtil.getPhotoImagePath(bean.getUid());
        imageLoader.displayImage(imageUrl, mImgPhoto, MainApplication.displayUserPhotoOptions);
        String txtContent = null;
        txtContent = bean.getSubject();
        mTxtContent.setText(txtContent);
        mTxtContent.setVisibility(TextUtils.isEmpty(txtContent) ? View.GONE : View.VISIBLE);
        int count = bean.getForward_count();
        count = bean.getGood_count();
        mTxtGoodCount.setText("赞 " + count);
        // is_good equal to "1" marks the like icon as selected; onClick uses the same test to
        // refuse a second like.
        mImgGoodStatus.setSelected(bean.getIs_good().equals("1"));
        count = bean.getCommend_count();
        mTxtCommentCount.setText("评论 " + count);
        mButGood.setOnClickListener(this);
        mButComment.setOnClickListener(this);
        // Type 0 shows attached pictures. Types 1 to 3 show a forwarded card with different
        // trailing text, empty for type 3. Any other value adds neither.
        int type = bean.getType();
        switch (type) {
            case 0:
                List<Map<String, String>> pics = bean.getAttachment_list();
                int size = pics.size();
                // Removes rows from an earlier refresh so repeated calls do not stack duplicate
                // grids.
                if (mContainerPics.getChildCount() > 0) {
                    mContainerPics.removeAllViews();
                }
                if (size > 0) {
                    // The array is allocated only when pictures exist; with none, mImgUrls keeps
                    // whatever an earlier refresh left.
                    mImgUrls = new String[size];
                }
                // A single picture goes full-size into mImgContent, which has no tag, so its tap
                // reaches the content case in onClick and opens the pager at index 0.
                if (size == 1) {
                    mImgContent.setOnClickListener(this);
                    mImgContent.setVisibility(View.VISIBLE);
                    String imgUrl = DHCUtil.getImageUrl(pics.get(0).get("pic_url"), 2);
                    mImgUrls[0] = imgUrl;
                    imageLoader.displayImage(imgUrl, mImgContent,
                            MainApplication.displayAmazingMomentDefault);
                } else if (size > 1) {
                    // three thumbnails per row
                    for (int i = 0; i < size; i += 3) {
                        LinearLayout picContainer = new LinearLayout(mContext);
                        picContainer.setGravity(Gravity.NO_GRAVITY);
                        // Example with 5 pictures: the row at i=0 holds 0, 1 and 2, and the row at
                        // i=3 holds 3 and 4 before j=5 breaks out.
                        for (int j = i; j < i + 3; j++) {
                            if (j >= size) {
                                break;
                            }
                            ImageView img = new ImageView(mContext);
                            img.setClickable(true);
                            // The tag is the picture's index; onClick's first branch reads it to
                            // open the pager at that position.
                            img.setTag(j);
                            String imgUrl = pics.get(j).get("pic_url");
                            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imgUrl = DHCUtil.getImageUrl(imgUrl, 2);
                            mImgUrls[j] = imgUrl;
                            // The array keeps the full URL; only the displayed thumbnail uses the
                            // small variant.
                            imgUrl = DHCUtil.addSuffixSmall(imgUrl);
                            imageLoader.displayImage(imgUrl, img,
                                    MainApplication.displayAmazingMomentDefault);
                            img.setOnClickListener(this);
                            picContainer.addView(img, mChildLp);
                        }
                        mContainerPics.addView(picContainer, mParentsLp);
                    }
                    mContainerPics.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                setForward(bean, "发表了一篇文章");
                break;
            case 2:
                setForward(bean, "转发了一篇文章");
                break;
            case 3:
                setForward(bean, "");
                break;
        }
    }

    private void setForward(final SpaceBlogBean bean, String desc) {
        mContainerForward.setVisibility(View.VISIBLE);
        // Without a forward map, only the default picture is set. The title, click handler and
        // name styling are left as they were.
        if (bean.getForward_map() == null) {
            mImgForwardPic
                    .setImageResource(R.drawable.info_top_default);
        } else {
            String imgUrl = DHCUtil.getImageUrl(bean.getForward_map()
                    .get("forward_pic"), 2);
            imageLoader.displayImage(imgUrl, mImgForwardPic,
                    MainApplication.displayTopicOptions);
            String nickname = bean.getUsernikename();
            mTxtForwardTitle.setText(bean.getForward_map()
                    .get("forward_title"));
            mContainerForward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(mContext, TopicDetailWebActivity.class);
                    // The map is read again at tap time from the captured bean, so the tid comes
                    // from the bean passed to this call.
                    it.putExtra("tid", bean.getForward_map()
                            .get("forward_tid"));
                    mContext.startActivity(it);
                }
            });
            // Name and descriptor get separate colors. Example: nickname "Li" and a 7-character
            // descriptor give spans 0..2 and 2..9; an empty descriptor gives a zero-length second
            // span.
            SpannableStringBuilder builder = new SpannableStringBuilder(nickname);
            builder.setSpan(new ForegroundColorSpan(0xff0f2f72),
                    0, nickname.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(desc);
            builder.setSpan(new ForegroundColorSpan(0xff9b9b99), nickname.length(), nickname.length()
                    + desc.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mTxtName.setText(builder);
        }
    }

    @Override
    public void onClick(View v) {
        Object obj = v.getTag();
        // Only grid thumbnails get an Integer tag in this code, so this branch handles thumbnail
        // taps and passes the tapped index to the pager.
        if (v instanceof ImageView && obj != null && obj instanceof Integer) {
            DHCUtil.startImagePagerActivity(mContext, mImgUrls, (Integer) obj,
                    ImagePagerActivity.class);
        } else {
            switch (v.getId()) {
                case R.id.img_space_blog_detail_header_photo:
                    // A logged-in user tapping their own photo, or tapping before any bean is set,
                    // goes nowhere. Other cases open the author's space, chosen by user_title as
                    // in the liker spans.
                    if (Session.isLogined() && (mBean == null || mBean.getUid().equals(Session.getUserID()))) {
                        break;
                    }
                    if (mBean.getUser_title() == 25) {
                        Intent intent = new Intent(mContext, SpaceExpertsActivity_3_0.class);
                        intent.putExtra("ta_uid", mBean.getUid());
                        intent.putExtra("ta_name", mBean.getUsernikename());
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, SpaceTaActivity_3_0.class);
                        intent.putExtra("ta_uid", mBean.getUid());
                        intent.putExtra("ta_name", mBean.getUsernikename());
                        mContext.startActivity(intent);
                    }
                    break;
                case R.id.but_space_blog_detail_header_delete:
                    // Deleting requires a logged-in session user who owns the blog. Anyone else is
                    // sent to login with login_type set to 2.
                    if (Session.isLogined() && mBean != null && mBean.getUid().equals(Session.getUserID())) {
                        // While a deletion is running, a toast is shown instead of a new dialog,
                        // so the same blog is not deleted twice at once.
                        if (mDeleteBlogTask != null && mDeleteBlogTask.isRunning()) {
                            MainApplication.ShowCustomToast("正在删除，请稍等");
                        } else {
                            new AlertDialog.Builder(mContext).setTitle("温馨提示")
                                    .setMessage("确定要删除吗？")
                                    .setPositiveButton("确定", new DialogInterface
                                                    .OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Creating the task is enough, because its
                                                    // constructor starts it.
                                                    mDeleteBlogTask = new DeleteBlogTask
                                                            (mBean.getTid());
                                                }
                                            }
                                    ).setNegativeButton("取消", null).show();
                        }
                    } else {
                        MainApplication.login_type = 2;
                        DHCUtil.toLoginActivity(mContext, "");
                    }
                    break;
                case R.id.img_space_blog_detail_header_content:
                    DHCUtil.startImagePagerActivity(mContext, mImgUrls, 0,
                            ImagePagerActivity.class);
                    break;
                case R.id.but_space_blog_detail_header_good:
                    // A second like is refused with a toast; otherwise the listener handles the
                    // like.
                    if (mBean.getIs_good().equals("1")) {
                        MainApplication.ShowCustomToast("您已经赞过了");
                    } else {
                        if (mListener != null) {
                            mListener.onGood();
                        }
                    }
                    break;
                case R.id.but_space_blog_detail_header_comment:
                    if (mListener != null) {
                        mListener.onComment();
                    }
                    break;
            }
        }
    }

    /**
     * Deletes the blog identified by tid on a background thread, then reports the result on the UI
     * thread.
     */
    private class DeleteBlogTask extends AsyncTask<Void, Void, Boolean> {
        private String mTid;
        private boolean mIsRunnning;

        public DeleteBlogTask(String tid) {
            mTid = tid;
            // With a null tid the task is created but never executed, so isRunning stays false.
            if (mTid != null) {
                // From Honeycomb on, AsyncTasks run one at a time by default. The thread pool
                // executor lets this one run without waiting behind other tasks.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    executeOnExecutor(THREAD_POOL_EXECUTOR, new Void[]{});
                } else {
                    execute(new Void[]{});
                }
            }
        }

        public boolean isRunning() {
            return mIsRunnning;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The flag is set on the background thread and cleared in onPostExecute, covering the
            // time the request is in flight.
            mIsRunnning = true;
            boolean isSuccess = false;
            try {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("tid", mTid);
                map = MainApplication.mApi.delSpaceBlog(map);
                // Success needs a "ret" value that getInt turns into a number above zero. A null
                // or non-positive result counts as failure.
                Integer n = DHCUtil.getInt(map.get("ret"));
                if (n != null && n > 0) {
                    isSuccess = true;
                }
            } catch (Exception e) {
                // Any exception from the API call leaves isSuccess false, so the failure toast is
                // shown.
                e.printStackTrace();
            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            mIsRunnning = false;
            if (result) {
                // Receivers registered for this action get the deleted tid. The hosting activity
                // then finishes, since the blog no longer exists.
                Intent intent = new Intent("BC_DELETE_BLOG_SUCCESSED");
                intent.putExtra("tid", mTid);
                mContext.sendBroadcast(intent);
                mContext.finish();
            } else {
                MainApplication.ShowCustomToast("删除失败");
            }
        }
    }

}
