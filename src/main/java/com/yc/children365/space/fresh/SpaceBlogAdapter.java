/*
 * Binds a list of SpaceBlogBean records to rows of a feed: each row shows the author's avatar,
 * level icon, a day header, the time, the text and the counts, plus either a picture grid or a
 * forward card chosen by the bean's type. Callers fill the list with addData and must then call
 * refresh, since addData does not notify the view. hideTid collapses a row without removing its
 * bean, so positions stay stable. On the current user's own posts, the delete button confirms in a
 * dialog and starts a DeleteBlogTask; on success it sets deleteStatus, refreshes and broadcasts
 * BC_DELETE_BLOG_SUCCESSED with the tid.
 */
package com.yc.children365.space.fresh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.SpaceBlogBean;
import com.yc.children365.topic.TopicDetailWebActivity;
import com.yc.children365.universalimageloader.ImagePagerActivity;
import com.yc.children365.utility.DHCUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpaceBlogAdapter extends BaseListAdapter {
    /**
     * Appended after the nickname in a forward card's title line; type 2 uses FORWARD_DESC, type 1
     * uses PUBLISH_FORWARD_DESC and type 3 uses an empty string.
     */
    public static final String FORWARD_DESC = "转发了一篇文章";
    public static final String PUBLISH_FORWARD_DESC = "发表了一篇文章";

    /**
     * Backing list for every count and lookup; getView indexes it directly by position.
     */
    private List<SpaceBlogBean> mData = new ArrayList<SpaceBlogBean>();
    /**
     * While this is non-null, avatar clicks open nothing, because the avatar handler only
     * navigates when it is null.
     */
    private String mCurrentUserId;
    /**
     * Layout params for each row of up to three thumbnails: full width, with the bottom margin set
     * in the constructor.
     */
    private LinearLayout.LayoutParams mParentsLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    /**
     * Square params shared by every thumbnail; the size and left margin are computed once in the
     * constructor.
     */
    private LinearLayout.LayoutParams mChildLp;
    private OnZanCommentClickListener mListener;
    /**
     * Set after a successful delete. The next visible row bound shows its day header
     * unconditionally and clears the flag.
     */
    private boolean deleteStatus = false;

    public SpaceBlogAdapter(Activity context) {
        super(context);
        // Runs before MainApplication.widthPixels and screenDenstity are read below.
        DHCUtil.checkScreenParams();
        // Three thumbnails fit across the width minus 34 dp. Example: 1080 px at density 3 gives
        // (1080 - 102) / 3 = 326 px per side, and the margin below is 9 px.
        int width = (int) ((MainApplication.widthPixels - MainApplication.screenDenstity * (36 - 2)) / 3);
        int margin = (int) (MainApplication.screenDenstity * 3);
        mChildLp = new LinearLayout.LayoutParams(width, width);
        mChildLp.leftMargin = margin;
        mParentsLp.bottomMargin = margin;
    }

    public void setCurrentUserId(String uid) {
        mCurrentUserId = uid;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public SpaceBlogBean getItem(int position) {
        // Returns null for out-of-range positions instead of throwing.
        return position < mData.size() && position >= 0 ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when deleteSpecifiedItem removes an earlier
        // entry.
        return position;
    }

    /**
     * 隐藏某条数据
     */
    public synchronized void hideTid(String tid) {
        // Only the first bean whose tid matches is marked invisible. It stays in mData, so getView
        // collapses its row and indices don't change. An empty tid or no match changes nothing and
        // sends no notification.
        if (mData != null && !TextUtils.isEmpty(tid)) {
            for (SpaceBlogBean bean : mData) {
                if (bean.getTid().equals(tid)) {
                    bean.setVisible(false);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int pos = position;
        // A row is inflated and its holder cached in the tag only when no recycled view is passed
        // in. A recycled row keeps its previous listeners and visibility, which is why each branch
        // below resets them.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.space_item_blog, parent, false);
            ViewHolder holder = new ViewHolder();

            holder.containerRoot = convertView.findViewById(R.id.container_space_item_blog_root);
            holder.txtTimeDay = (TextView) convertView.findViewById(R.id.txt_space_item_blog_time_day);
            holder.imgPhoto = (ImageView) convertView.findViewById(R.id.img_space_item_blog_photo);
            holder.imgLevel = (ImageView) convertView.findViewById(R.id.img_space_item_blog_level);
            holder.txtName = (TextView) convertView.findViewById(R.id.txt_space_item_blog_name);
            holder.txtTime = (TextView) convertView.findViewById(R.id.txt_space_item_blog_time);
            holder.txtSubject = (TextView) convertView.findViewById(R.id.txt_space_item_blog_content);
            holder.imgContent = (ImageView) convertView.findViewById(R.id.img_space_item_blog_content);
            holder.containerPics = (LinearLayout) convertView.findViewById(R.id.container_space_item_blog_pics);
            holder.containerForward = convertView.findViewById(R.id.container_space_item_blog_forward);
            holder.imgForward = (ImageView) convertView.findViewById(R.id.img_space_item_blog_forward);
            holder.txtForward = (TextView) convertView.findViewById(R.id.txt_space_item_blog_forward);
            holder.mButDelete = convertView.findViewById(R.id.but_space_blog_detail_header_delete);

            holder.butForward = convertView.findViewById(R.id.but_space_item_blog_forward);
            holder.butGood = convertView.findViewById(R.id.but_space_item_blog_good);
            holder.butComment = convertView.findViewById(R.id.but_space_item_blog_comment);

            holder.imgGood = (ImageView) convertView.findViewById(R.id.img_space_item_blog_good);

            holder.txtForwardCount = (TextView) convertView.findViewById(R.id.txt_space_item_blog_forward_this);
            holder.txtGoodCount = (TextView) convertView.findViewById(R.id.txt_space_item_blog_good);
            holder.txtCommentCount = (TextView) convertView.findViewById(R.id.txt_space_item_blog_comment);

            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Reads mData directly, so position must be within mData.size().
        final SpaceBlogBean bean = mData.get(pos);

        // Invisible beans keep their slot but collapse the root view to nothing.
        if (bean.isVisible()) {
            holder.containerRoot.setVisibility(View.VISIBLE);

            // 设置头像信息
            String photoUrl = DHCUtil.getPhotoImagePath(bean.getUid());
            DHCUtil.displayRoundCornerImg(holder.imgPhoto, photoUrl);
            holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The avatar opens a profile only when the user is logged in, mCurrentUserId
                    // is null and the author is someone else. Title 25 opens
                    // SpaceExpertsActivity_3_0; any other title opens SpaceTaActivity_3_0.
                    if (Session.isLogined()) {
                        if (mCurrentUserId == null) {
                            if (!Session.getUserID().equals(bean.getUid())) {
                                if (bean.getUser_title() == 25) {
                                    Intent intent = new Intent(mContext, SpaceExpertsActivity_3_0.class);
                                    intent.putExtra("ta_uid", bean.getUid());
                                    intent.putExtra("ta_name", bean.getUsernikename());
                                    mContext.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(mContext, SpaceTaActivity_3_0.class);
                                    intent.putExtra("ta_uid", bean.getUid());
                                    intent.putExtra("ta_name", bean.getUsernikename());
                                    mContext.startActivity(intent);
                                }
                            }
                        }
                    }
                }
            });

            holder.txtName.setText(bean.getUsernikename());
            try {
                // The level icon is looked up by the drawable name "user_lv_" + title. If no such
                // drawable exists, the exception is logged and the image is cleared.
                Field field = R.drawable.class.getDeclaredField("user_lv_" + bean.getUser_title());
                // The static field is read with a null receiver and its value converted to int
                // through its string form. For example, title 3 resolves the field user_lv_3.
                int resourceId = Integer.parseInt(field.get(null).toString());
                holder.imgLevel.setImageResource(resourceId);
            } catch (Exception e1) {
                e1.printStackTrace();
                holder.imgLevel.setImageDrawable(null);
            }

            // The day header shows on row 0, when this row's day differs from the previous bean's
            // day, or when deleteStatus is set. Example: days A, A, B put headers on rows 0 and 2.
            // The previous bean is compared even if it is hidden.
            holder.txtTimeDay.setVisibility(View.GONE);
            String timeDay = DHCUtil.getTimeDayStr(bean.getDateline());
            if (pos > 0&&!deleteStatus) {
                String lastTimeDay = DHCUtil.getTimeDayStr(mData.get(pos - 1).getDateline());
                if (!timeDay.equals(lastTimeDay)) {
                    holder.txtTimeDay.setVisibility(View.VISIBLE);
                }
            } else {
                holder.txtTimeDay.setVisibility(View.VISIBLE);
                // Clearing the flag here limits the forced header to the one row bound right after
                // the deletion.
                deleteStatus = false;
            }
            holder.txtTimeDay.setText(timeDay);

            holder.txtTime.setText(DHCUtil.getDateTimeByStr(bean.getDateline()));

            String txtContent = bean.getSubject();
            // An empty or null subject hides the text view so it takes no space.
            holder.txtSubject.setVisibility(TextUtils.isEmpty(txtContent) ? View.GONE : View.VISIBLE);
            holder.txtSubject.setText(txtContent);

            // The delete button shows only on the current user's own posts. In every other case
            // its listener is removed so a recycled row does not keep a handler bound to another
            // bean.
            if (Session.isLogined() && bean != null && Session.getUserID().equals(bean.getUid())) {
                holder.mButDelete.setVisibility(View.VISIBLE);
                holder.mButDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Login and ownership are checked again at click time, since the session
                        // may change after binding; otherwise the user is sent to the login screen
                        // with login_type 2.
                        if ((Session.isLogined()) && (bean != null) && (bean.getUid().equals(Session.getUserID()))) {
                            // mDeleteBlogTask is shared by all rows, so only one delete runs at a
                            // time. isRunning reports true from the start of doInBackground until
                            // onPostExecute.
                            if ((mDeleteBlogTask != null) && (mDeleteBlogTask.isRunning())) {
                                MainApplication.ShowCustomToast("正在删除，请稍等");
                            } else {
                                new AlertDialog.Builder(mContext).setTitle("温馨提示").setMessage("确定要删除吗？")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The DeleteBlogTask constructor starts the task
                                                // itself, so creating it is enough to begin the
                                                // delete.
                                                mDeleteBlogTask = new DeleteBlogTask(bean.getTid());
                                            }
                                        }).setNegativeButton("取消", null).show();
                            }
                        } else {
                            MainApplication.login_type = 2;
                            DHCUtil.toLoginActivity(mContext, "");
                        }
                    }
                });
            } else {
                holder.mButDelete.setVisibility(View.GONE);
                holder.mButDelete.setOnClickListener(null);
            }

            // 显示转发数/赞/评论
            int count = bean.getForward_count();
            // A zero forward count shows the label text instead of the number.
            holder.txtForwardCount.setText(count == 0 ? "转发" : String.valueOf(count));
            count = bean.getGood_count();
            holder.txtGoodCount.setText(new StringBuilder("赞 ").append(count).toString());
            // The like icon is selected only when getIs_good is exactly "1".
            holder.imgGood.setSelected(bean.getIs_good().equals("1"));
            count = bean.getCommend_count();
            holder.txtCommentCount.setText(new StringBuilder("评论 ").append(count).toString());
            holder.butForward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // The like button and the comment button both open SpaceBlogDetailActivity for this
            // bean's tid.
            holder.butGood.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = bean.getTid();
                    Intent intent = new Intent();
                    intent.putExtra("tid", id);
                    intent.setClass(mContext, SpaceBlogDetailActivity.class);
                    mContext.startActivity(intent);
                }
            });
            holder.butComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = bean.getTid();
                    Intent intent = new Intent();
                    intent.putExtra("tid", id);
                    intent.setClass(mContext, SpaceBlogDetailActivity.class);
                    mContext.startActivity(intent);
                }
            });

            // 显示内容
            holder.imgContent.setVisibility(View.GONE);
            holder.containerForward.setVisibility(View.GONE);
            holder.containerPics.setVisibility(View.GONE);
            switch (bean.getType()) {
                case 0:
                    List<Map<String, String>> pics = bean.getAttachment_list();
                    final int size = pics.size();
                    // A recycled row may still hold thumbnails from another bean, so the grid is
                    // emptied before it is rebuilt.
                    if (holder.containerPics.getChildCount() > 0) {
                        holder.containerPics.removeAllViews();
                    }
                    // A single picture goes into the large imgContent view; two or more go into
                    // the grid; an empty list shows no picture.
                    if (size == 1) {
                        holder.imgContent.setVisibility(View.VISIBLE);
                        String imgUrl = pics.get(0).get("pic_url");
                        imgUrl = DHCUtil.getImageUrl(imgUrl, 2);
                        // A one-element array, so the pager opens at index 0.
                        final String[] imgUrls = new String[]{imgUrl};
                        imageLoader.displayImage(imgUrl, holder.imgContent, MainApplication.displayAmazingMomentDefault);
                        holder.imgContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DHCUtil.startImagePagerActivity(mContext, imgUrls, 0, ImagePagerActivity.class);
                            }
                        });
                    } else if (size > 1) {
                        // The outer loop starts a new row every three pictures and the inner loop
                        // fills up to three. Example: 7 pictures give rows holding indices 0-2,
                        // 3-5 and 6. imgUrls is complete before any click, because the whole grid
                        // is built in this call.
                        final String[] imgUrls = new String[size];
                        for (int i = 0; i < size; i = i + 3) {
                            LinearLayout picContainer = new LinearLayout(mContext);
                            picContainer.setGravity(Gravity.NO_GRAVITY);
                            for (int j = i; j < i + 3 && j < size; j++) {
                                // Each thumbnail captures its own index so the pager opens on that
                                // picture.
                                final int index = j;
                                ImageView img = new ImageView(mContext);
                                img.setClickable(true);
                                String imgUrl = pics.get(j).get("pic_url");
                                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                imgUrl = DHCUtil.getImageUrl(imgUrl, 2);
                                // The pager gets the URL returned by getImageUrl, while the grid
                                // loads the addSuffixSmall variant.
                                imgUrls[j] = imgUrl;
                                imgUrl = DHCUtil.addSuffixSmall(imgUrl);
                                img.setTag(imgUrl);
                                imageLoader.displayImage(imgUrl, img, MainApplication.displayAmazingMomentDefault);
                                img.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DHCUtil.startImagePagerActivity(mContext, imgUrls, index, ImagePagerActivity.class);
                                    }
                                });
                                picContainer.addView(img, mChildLp);
                            }
                            holder.containerPics.addView(picContainer, mParentsLp);
                        }
                        holder.containerPics.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    // Types 1 and 2 show a forward card with a description after the nickname;
                    // type 3 shows one with no description.
                    setForward(holder, bean, PUBLISH_FORWARD_DESC);
                    break;
                case 2:
                    setForward(holder, bean, FORWARD_DESC);
                    break;
                case 3:
                    setForward(holder, bean, "");
                    break;
                default:
                    break;
            }
        } else {
            // Hidden beans show nothing; only the root's visibility changes here.
            holder.containerRoot.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Fills the forward card. Without a forward_map, the default image is set, the title is
     * cleared and the card has no click handler.
     */
    private void setForward(ViewHolder holder, final SpaceBlogBean bean, String desc) {
        // The card is made visible before branching, so it shows even when forward_map is null.
        holder.containerForward.setVisibility(View.VISIBLE);
        if (bean.getForward_map() == null) {
            holder.imgForward.setImageResource(R.drawable.info_top_default);
            holder.txtForward.setText("");
            holder.containerForward.setOnClickListener(null);
        } else {
            // forward_pic and forward_title are cast to String and CharSequence, so the map must
            // hold text values under these keys.
            String imgUrl = DHCUtil.getImageUrl((String) bean.getForward_map().get("forward_pic"), 2);
            imageLoader.displayImage(imgUrl, holder.imgForward, MainApplication.displayTopicOptions);
            String nickname = bean.getUsernikename();
            holder.txtForward.setText((CharSequence) bean.getForward_map().get("forward_title"));
            holder.containerForward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 3 opens this bean's own blog detail by tid; the other types open
                    // TopicDetailWebActivity with the map's forward_tid.
                    if (bean.getType() == 3) {
                        String id = bean.getTid();
                        Intent intent = new Intent();
                        intent.putExtra("tid", id);
                        intent.setClass(mContext, SpaceBlogDetailActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        Intent it = new Intent(mContext, TopicDetailWebActivity.class);
                        it.putExtra("tid", (String) bean.getForward_map().get("forward_tid"));
                        mContext.startActivity(it);
                    }
                }
            });
            // The name line becomes the nickname in orange followed by desc in grey. Example: a
            // 4-character nickname with a 7-character desc gives spans [0,4) and [4,11); an empty
            // desc gives a zero-length grey span.
            SpannableStringBuilder builder = new SpannableStringBuilder(nickname);
            builder.setSpan(new ForegroundColorSpan(0xFFFE6F06), 0, nickname.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(desc);
            builder.setSpan(new ForegroundColorSpan(0xFF9B9B99), nickname.length(), nickname.length() + desc.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // This replaces the plain nickname set in getView. When forward_map is null, the plain
            // nickname stays.
            holder.txtName.setText(builder);
        }
    }

    public void setOnZanCommentClickListener(OnZanCommentClickListener listener) {
        // The listener is stored here; nothing in this adapter reads mListener.
        mListener = listener;
    }

    @Override
    public void clearData() {
        // Unlike addData, clearing notifies the view right away.
        mData.clear();
        refresh();
    }

    @Override
    public void addData(List list) {
        // No notification is sent here; callers call refresh after adding so the list shows the
        // new rows.
        mData.addAll(list);
    }

    @Override
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getDataSize() {
        return mData.size();
    }

    @Override
    public void deleteSpecifiedItem(int position) {
        // Positions at or beyond the size are ignored; a valid removal refreshes immediately.
        if (mData.size() > position) {
            mData.remove(position);
            refresh();
        }
    }

    /**
     * Cached child views of one row, stored as the row's tag so getView skips repeated
     * findViewById lookups on recycled rows.
     */
    private class ViewHolder {
        private View containerRoot;
        public TextView txtTimeDay;
        public ImageView imgPhoto;
        public ImageView imgLevel;
        public TextView txtName;
        public TextView txtTime;
        public TextView txtSubject;
        public ImageView imgContent;
        public LinearLayout containerPics;
        public View containerForward;
        public ImageView imgForward;
        public TextView txtForward;
        private View mButDelete;
        private View butForward;
        private View butGood;
        private View butComment;

        private ImageView imgGood;

        public TextView txtForwardCount;
        public TextView txtGoodCount;
        private TextView txtCommentCount;
    }


    public static interface OnZanCommentClickListener {
        /**
         * isLongClick lets one callback serve both short and long presses on a row's view.
         */
        public void onClick(View view, int position, boolean isLongClick);
    }

    /**
     * Holds the most recent delete task so the delete handler can refuse a second delete while one
     * is running.
     */
    private DeleteBlogTask mDeleteBlogTask;

    private class DeleteBlogTask extends AsyncTask<Void, Void, Boolean> {
        private boolean mIsRunnning;
        private String mTid;

        public DeleteBlogTask(String tid) {
            mTid = tid;
            // A null tid leaves the task unstarted, so isRunning stays false and onPostExecute
            // never runs.
            if (mTid != null) {
                // From API 11 the thread-pool executor is used so the task does not wait behind
                // other AsyncTasks on the default serial executor.
                if (Build.VERSION.SDK_INT >= 11) {
                    executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    execute();
                }
            }
        }

        public boolean isRunning() {
            return mIsRunnning;
        }

        protected Boolean doInBackground(Void... params) {
            mIsRunnning = true;
            Boolean b;
            try {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("tid", mTid);
                // Only a "ret" value greater than zero counts as success; a missing or null ret,
                // or any exception, yields false.
                Integer ret = DHCUtil.getInt(MainApplication.mApi.delSpaceBlog(map).get("ret"));
                b = (ret != null) && (ret.intValue() > 0) ? true : false;
            } catch (Exception e) {
                e.printStackTrace();
                b = false;
            }
            return b;
        }

        protected void onPostExecute(Boolean result) {
            mIsRunnning = false;
            // On success the bean is not removed from mData here. The list only re-renders with
            // deleteStatus set, and the broadcast passes the tid to any receiver.
            if (result) {
                deleteStatus = true;
                refresh();
                Intent intent = new Intent("BC_DELETE_BLOG_SUCCESSED");
                intent.putExtra("tid", mTid);
                mContext.sendBroadcast(intent);
            } else {
                MainApplication.ShowCustomToast("删除失败");
            }
        }
    }
}
