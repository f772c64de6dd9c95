/*
 * Fills one space-post row held in a SpaceHolder for the given Activity: setDelete decides whether
 * the delete text is offered, and setContent shows the subject, then either lays out the post's
 * pictures or, for types 1 and 2, a forward card through setForward. While laying out pictures it
 * records each small-image URL in mImgUrls and each ImageView in mImgs, with each view tagged by
 * its index. Calling setImgClickListener after setContent makes this object the click listener for
 * those views, and onClick opens the image pager at the tapped index. The two fields hold only the
 * pictures of the most recent type-0 call.
 */
package com.yc.children365.common.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.SpaceShouBean;
import com.yc.children365.topic.TopicDetailWebActivity;
import com.yc.children365.universalimageloader.ImagePagerActivity;
import com.yc.children365.utility.DHCUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ViewSetter implements View.OnClickListener {
	private Activity mContext;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public ViewSetter(Activity context) {
		this.mContext = context;
	}

	public void setDelete(final SpaceHolder holder, final SpaceShouBean bean,
			final int pos) {
		setDelete(holder, null, bean, pos);
	}

	/**
	 * Shows the delete text only when a user is logged in, the session user id equals the bean's
	 * uid and the type is not 1. Otherwise it hides the text and drops the listener, so a holder
	 * set again for another bean keeps neither. The adapter may be null, which is what the short
	 * overload passes.
	 */
	public void setDelete(final SpaceHolder holder,
			final BaseListAdapter adapter, final SpaceShouBean bean,
			final int pos) {
		if (Session.isLogined() && Session.getUserID().equals(bean.getUid())
				&& bean.getType() != 1) {
			holder.txtDelete.setVisibility(View.VISIBLE);
			holder.txtDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Login is checked again at click time. A logged-out click sets login_type to
					// 2 and opens the login screen instead of the dialog.
					if (Session.isLogined())
						new AlertDialog.Builder(mContext)
								.setTitle("温馨提示")
								.setMessage("确定要删除吗？")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// With an adapter the task removes row pos from it;
												// without one it finishes mContext with a delete
												// result carrying pos.
												if (adapter != null)
													new XDeleteTask(mContext,
															adapter, pos)
															.execute(bean
																	.getTid());
												else
													new XDeleteTask(mContext,
															pos).execute(bean
															.getTid());
											}
										}).setNegativeButton("取消", null)
								.show();
					else {
						MainApplication.login_type = 2;
						DHCUtil.toLoginActivity(mContext, "");
					}
				}
			});
		} else {
			holder.txtDelete.setVisibility(View.GONE);
			holder.txtDelete.setOnClickListener(null);
		}
	}

	/**
	 * Filled by setContent for type 0 and read by onClick: slot n of mImgUrls holds the small URL
	 * for the view tagged n.
	 */
	private String[] mImgUrls;
	private List<ImageView> mImgs;

	public void setContent(final SpaceHolder holder, SpaceShouBean bean,
			int width, boolean showName) {
		DHCUtil.checkScreenParams();
		// Every section is hidden first, so the branches below only turn on what the bean needs.
		holder.imgContent.setVisibility(View.GONE);
		holder.containerPics.setVisibility(View.GONE);
		holder.containerForward.setVisibility(View.GONE);
		int mPadding = (int) (2f * MainApplication.screenDenstity);
		int mWidth = width;
		LayoutParams mParentLp = new LayoutParams(mWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mParentLp.topMargin = mPadding;
		// Example: width 300 at density 2 gives mPadding 4, so each cell is (300 - 12) / 3 = 96
		// px, mParent3Lp is 96 by 200 and a double cell spans 2 * 96 + 4 = 196.
		mWidth = (mWidth - 3 * mPadding) / 3;
		LayoutParams mChildLp = new LayoutParams(mWidth, mWidth);
		mChildLp.rightMargin = mPadding;
		LayoutParams mParent3Lp = new LayoutParams(mWidth, 2 * mWidth + 2
				* mPadding);
		mParent3Lp.rightMargin = mPadding;
		int w = mWidth;
		int padding = mPadding;
		String subject = bean.getSubject().trim();
		holder.txtSubject.setText(subject);
		// An empty trimmed subject hides the text, though a type-0 post with no pictures shows it
		// again below.
		if (subject.equals("")) {
			holder.txtSubject.setVisibility(View.GONE);
		} else {
			holder.txtSubject.setVisibility(View.VISIBLE);
		}
		// Without names the forward card takes the full width; for types 1 and 2, setForward still
		// makes txtName visible again.
		if (!showName) {
			holder.containerForward.setLayoutParams(mParentLp);
			holder.txtName.setVisibility(View.GONE);
		} else {
			holder.txtName.setVisibility(View.VISIBLE);
		}
		switch (bean.getType()) {
		case 0:
			String nickname = bean.getUsernikename();
			holder.txtName.setText(nickname);
			List<Map<String, String>> list = bean.getAttachment_list();
			int size = list.size();
			// Both are rebuilt on each type-0 call, sized to the attachment count, and each add
			// helper writes its slot by position.
			mImgUrls = new String[size];
			mImgs = new ArrayList<ImageView>();
			if (size == 0) {
				holder.txtSubject.setVisibility(View.VISIBLE);
			} else if (size == 1) {
				holder.imgContent.setVisibility(View.VISIBLE);
				String imgUrl = getImgUrl(list.get(0).get("pic_url"));
				mImgUrls[0] = DHCUtil.addSuffixSmall(imgUrl);
				holder.imgContent.setTag(0);
				mImgs.add(holder.imgContent);
				imageLoader.displayImage(mImgUrls[0], holder.imgContent,
						MainApplication.displayAmazingMomentDefault);
			} else {
				holder.containerPics.setVisibility(View.VISIBLE);
				// Old children are removed because the container may still carry an earlier
				// layout.
				if (holder.containerPics.getChildCount() > 0)
					holder.containerPics.removeAllViews();
				holder.containerPics.setOrientation(LinearLayout.VERTICAL);
				// Three pictures: a left column with images 0 and 1 stacked, then image 2 as a
				// tall cell to its right, 96 by 196 in the example above.
				if (size == 3) {
					holder.containerPics.setOrientation(LinearLayout.HORIZONTAL);
					// the inner loop leaves i at 2, so the tall third image follows
					for (int i = 0; i < 3;) {
						if (i < 2) {
							LinearLayout l = new LinearLayout(mContext);
							l.setOrientation(LinearLayout.VERTICAL);
							l.setLayoutParams(mParent3Lp);
							mChildLp.rightMargin = 0;
							mChildLp.topMargin = 0;
							for (i = 0; i < 2; i++) {
								if (i == 1)
									mChildLp.topMargin = mPadding;
								addImage(l, i, getImgUrl(list.get(i).get(
										"pic_url")), mChildLp);
							}
							holder.containerPics.addView(l);
						} else {
							LayoutParams l = new LayoutParams(mWidth, 2
									* mWidth + mPadding);
							l.topMargin = mPadding;
							addSpecifiedScaleImage(holder.containerPics, i,
									getImgUrl(list.get(i).get("pic_url")), l,
									w, 2 * w + padding);
							i++;
						}
					}
				} else if (size == 5) {
					// Five pictures: row one holds image 0 as a double-wide cell plus image 1. The
					// i == 0 branch advances i to 1 and the loop makes it 2, so the i == 2 branch
					// fills images 2 to 4 in row two. That leaves i at 5, and the loop ends after
					// two rows.
					for (int i = 0; i < 5; i++) {
						LinearLayout l = new LinearLayout(mContext);
						l.setOrientation(LinearLayout.HORIZONTAL);
						if (i == 0) {
							LayoutParams lp = new LayoutParams(2 * mWidth
									+ mPadding, mWidth);
							lp.topMargin = mPadding;
							lp.rightMargin = mPadding;
							addSpecifiedScaleImage(l, i,
									getImgUrl(list.get(i).get("pic_url")), lp,
									2 * w + padding, w);
							i += 1;
							addImage(l, i, getImgUrl(list.get(i).get("pic_url")),
									mChildLp);
						} else if (i == 2) {
							for (; i < 5; i++) {
								mChildLp.topMargin = mPadding;
								addImage(l, i, getImgUrl(list.get(i).get(
										"pic_url")), mChildLp);
							}
						}
						holder.containerPics.addView(l);
					}
				} else if (size == 6) {
					mChildLp.topMargin = 3;
					// Six pictures: the first row pairs image 0, a square two cells wide, with a
					// column holding images 1 and 2. The inner m loop there stops at 3, which also
					// ends that row, and the second row holds images 3 to 5.
					for (int i = 0; i < 6; i += 3) {
						LinearLayout l = new LinearLayout(mContext);
						l.setOrientation(LinearLayout.HORIZONTAL);
						for (int m = i, step = i + 3; m < step; m++) {
							if (m == 0) {
								LayoutParams lp = new LayoutParams(2 * mWidth
										+ mPadding, 2 * mWidth + mPadding);
								lp.rightMargin = mPadding;
								addImage(l, m,
										getImgUrl(list.get(m).get("pic_url")),
										lp);
							} else if (m == 1) {
								LinearLayout ll = new LinearLayout(mContext);
								ll.setOrientation(LinearLayout.VERTICAL);
								LayoutParams lpV = new LayoutParams(
										LayoutParams.WRAP_CONTENT, 2 * mWidth
												+ mPadding);
								ll.setLayoutParams(lpV);
								ImageView img;
								for (; m < 3; m++) {
									img = new ImageView(mContext);
									img.setTag(m);
									img.setScaleType(ScaleType.FIT_XY);
									mImgs.add(img);
									mImgUrls[m] = DHCUtil
											.addSuffixSmall(getImgUrl(list
													.get(m).get("pic_url")));
									// Image 1 gets fresh params with no top margin; image 2 uses
									// mChildLp with its top margin of 3.
									if (m == 1)
										img.setLayoutParams(new LayoutParams(
												mWidth, mWidth));
									else
										img.setLayoutParams(mChildLp);
									DHCUtil.displaySquareImage(img,
											mImgUrls[m]);
									ll.addView(img);
								}
								l.addView(ll);
							} else
								addImage(l, m,
										getImgUrl(list.get(m).get("pic_url")),
										mChildLp);
						}
						holder.containerPics.addView(l);
					}
				} else {
					mChildLp.rightMargin = mPadding;
					mChildLp.topMargin = 0;
					// Every other count uses rows of three, except 4, which uses two columns: 4
					// gives two rows of two, 2 gives one row, and 7 gives rows of 3, 3 and 1
					// because m also stops at size.
					int columnCount = 3;
					if (size == 4)
						columnCount = 2;
					for (int i = 0; i < size; i += columnCount) {
						LinearLayout l = new LinearLayout(mContext);
						l.setOrientation(LinearLayout.HORIZONTAL);
						l.setLayoutParams(mParentLp);
						for (int m = i, step = i + columnCount; m < step
								&& m < size; m++) {
							addImage(l, m,
									getImgUrl(list.get(m).get("pic_url")),
									mChildLp);
						}
						holder.containerPics.addView(l);
					}
				}
			}
			break;
		case 1:
			setForward(holder, bean, "发表了一篇文章", showName);
			break;
		case 2:
			setForward(holder, bean, "转发了一篇文章", showName);
			break;
		}
	}

	/**
	 * Creates a stretched ImageView tagged pos, adds it to mImgs and stores its small URL in slot
	 * pos, so pos must be below the mImgUrls length set by setContent.
	 */
	private void addImage(LinearLayout container, int pos, String imageUrl,
			LayoutParams lp) {
		ImageView img = new ImageView(mContext);
		img.setScaleType(ScaleType.FIT_XY);
		img.setLayoutParams(lp);
		img.setTag(pos);
		mImgs.add(img);
		String s = DHCUtil.addSuffixSmall(imageUrl);
		mImgUrls[pos] = s;
		DHCUtil.displaySquareImage(img, s);
		container.addView(img);
	}

	/**
	 * Works like addImage but loads through displaySpecifiedScaleImage with the cell's target w
	 * and h, for the cells that are not square.
	 */
	private void addSpecifiedScaleImage(LinearLayout container, int pos,
			String imageUrl, LayoutParams lp, int w, int h) {
		ImageView img = new ImageView(mContext);
		img.setScaleType(ScaleType.FIT_XY);
		img.setLayoutParams(lp);
		img.setTag(pos);
		mImgs.add(img);
		String s = DHCUtil.addSuffixSmall(imageUrl);
		mImgUrls[pos] = s;
		DHCUtil.displaySpecifiedScaleImage(img, s, w, h);
		container.addView(img);
	}

	/**
	 * Shows the forward card for types 1 and 2 with desc after the name; the card's picture, title
	 * and target tid come from the bean's forward map.
	 */
	private void setForward(SpaceHolder holder, final SpaceShouBean bean,
			String desc, boolean showName) {
		holder.containerForward.setVisibility(View.VISIBLE);
		holder.txtName.setVisibility(View.VISIBLE);
		// Without a forward map the placeholder picture is set, the title is cleared, the name
		// shows without colors and the card has no listener.
		if (bean.getForward_map() == null) {
			holder.imgForward
					.setImageResource(R.drawable.img_submission_default);
			holder.txtForward.setText("");
			holder.txtName.setText(showName ? bean.getUsernikename() + desc : desc);
			holder.containerForward.setOnClickListener(null);
		} else {
			String imgUrl = bean.getForward_map().get("forward_pic");
			String nickname = bean.getUsernikename();
			imageLoader.displayImage(getImgUrl(imgUrl), holder.imgForward,
					MainApplication.displayTopicOptions);
			holder.txtForward.setText(bean.getForward_map().get("forward_title"));
			holder.containerForward.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent it = new Intent(mContext,
							TopicDetailWebActivity.class);
					// The tid is read from the forward map at click time, not when the card is
					// bound.
					it.putExtra("tid", bean.getForward_map().get("forward_tid"));
					mContext.startActivity(it);
				}
			});
			if (showName) {
				// Two spans color the name and desc separately: a 3-character nickname with a
				// 7-character desc gives spans over 0 to 3 and 3 to 10.
				SpannableStringBuilder builder = new SpannableStringBuilder(
						nickname);
				ForegroundColorSpan span = new ForegroundColorSpan(
						0xff0f2f72);
				builder.setSpan(span, 0, nickname.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				builder.append(desc);
				span = new ForegroundColorSpan(
						0xff9b9b99);
				builder.setSpan(span, nickname.length(), nickname.length()
						+ desc.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.txtName.setText(builder);
			} else {
				holder.txtName.setText(desc);
			}
		}
	}

	private String getImgUrl(String imgUrl) {
		return DHCUtil.getImageUrl(imgUrl, 2);
	}

	/**
	 * Must run after setContent: it attaches this object to the views of the latest type-0 call,
	 * and does nothing if no type-0 call has built mImgs yet.
	 */
	public void setImgClickListener() {
		if (mImgs != null) {
			for (int i = 0; i < mImgs.size(); i++) {
				mImgs.get(i).setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Object obj = v.getTag();
		// A view's Integer tag is its index in mImgUrls. Every URL has the small suffix removed
		// before the pager opens at that index.
		if (obj != null && obj instanceof Integer) {
			int length = mImgUrls.length;
			String[] urls = new String[length];
			for (int i = 0; i < length; i++) {
				urls[i] = DHCUtil.removeSuffixSmall(mImgUrls[i]);
			}
			DHCUtil.startImagePagerActivity(mContext, urls, (Integer) obj,
					ImagePagerActivity.class);
		}

	}
}
