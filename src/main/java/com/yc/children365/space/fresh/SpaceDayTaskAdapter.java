/*
 * Shows a list of daily tasks, each row with a round progress bar and side image in one of four
 * colours that repeat in order down the list. getView picks the colour from (position + 1) % 4 and
 * binds the bean's progress and status. For status 1 in the first four rows it shows a claim
 * button unless a shared CommConstant flag marks that row as claimed. A click starts
 * SpaceDayTaskListTask, which posts the task type to saveGold in the background; on a "1" reply it
 * sets that row's flag and refreshes, so the row then shows its completed image. getCount and
 * getDataSize both report one less than the backing list, so the last bean is never shown as a
 * row.
 */
package com.yc.children365.space.fresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.model.SpaceDayTaskBean;
import com.yc.children365.common.module.SpaceDayTaskRoundProgressBar;
import com.yc.children365.utility.UserTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpaceDayTaskAdapter extends BaseListAdapter implements View.OnClickListener {
    private LayoutInflater inflater;
    /**
     * Scratch copies of the row being bound; each getView call overwrites them, so they only ever
     * hold the last row's values.
     */
    private Integer task_status;
    private Integer task_progress = 0;
    /**
     * Holds the most recently started claim task; each click replaces the reference with a new
     * task.
     */
    private SpaceDayTaskListTask listTask;
    /**
     * Backing list for all rows; refreshData swaps it for the caller's list rather than copying
     * it.
     */
    private List<SpaceDayTaskBean> mData = new ArrayList<SpaceDayTaskBean>();
    private Context mContext;

    /**
     * The context is kept for the Toasts shown when a claim finishes, and the inflater is looked
     * up once here rather than per row.
     */
    public SpaceDayTaskAdapter(Context mcontext) {
        mContext = mcontext;
        inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // One fewer row than beans: with five beans the list asks only for positions 0 to 3.
        return mData.size() - 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer, not the bean at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // A recycled view is reused only if it was built for the same colour, because each colour
        // makes a different progress bar and side image visible and the holder caches only that
        // bar. For example, a view built for position 0 (colour 1) is rebuilt when recycled into
        // position 5 (colour 2).
        if (convertView == null || ((ViewHolder) convertView.getTag()).colour != (position + 1) % 4) {
            holder = new ViewHolder();
            // Colours by position: 0 gives 1 (orange), 1 gives 2 (yellow), 2 gives 3 (blue), 3
            // gives 0 (green); position 4 starts over at orange.
            holder.colour = (position + 1) % 4;
            convertView = inflater.inflate(R.layout.space_daytask_adapter, null);
            if ((position + 1) % 4 == 1) {
                holder.progress_percent = (SpaceDayTaskRoundProgressBar) convertView.findViewById(R.id.progressroundbar_orange);
                holder.progress_percent.setVisibility(View.VISIBLE);
                holder.img_item_left = (ImageView) convertView.findViewById(R.id.img_left_sidebar_first);
                holder.img_item_left.setVisibility(View.VISIBLE);
            } else if ((position + 1) % 4 == 2) {
                holder.progress_percent = (SpaceDayTaskRoundProgressBar) convertView.findViewById(R.id.progressroundbar_yellow);
                holder.progress_percent.setVisibility(View.VISIBLE);
                holder.img_item_second = (ImageView) convertView.findViewById(R.id.img_left_sidebar_second);
                holder.img_item_second.setVisibility(View.VISIBLE);
            } else if ((position + 1) % 4 == 3) {
                holder.progress_percent = (SpaceDayTaskRoundProgressBar) convertView.findViewById(R.id.progressroundbar_blue);
                holder.progress_percent.setVisibility(View.VISIBLE);
                holder.img_item_third = (ImageView) convertView.findViewById(R.id.img_left_sidebar_third);
                holder.img_item_third.setVisibility(View.VISIBLE);
            } else if ((position + 1) % 4 == 0) {
                holder.progress_percent = (SpaceDayTaskRoundProgressBar) convertView.findViewById(R.id.progressroundbar_green);
                holder.progress_percent.setVisibility(View.VISIBLE);
                holder.img_item_last = (ImageView) convertView.findViewById(R.id.img_left_sidebar_fourth);
                holder.img_item_last.setVisibility(View.VISIBLE);
            }
            // These views are found the same way for every colour variant.
            holder.btn_get_coin = (TextView) convertView.findViewById(R.id.btn_item_right_getcoin);
            holder.list_task_name = (TextView) convertView.findViewById(R.id.text_first);
            holder.list_task_msg = (TextView) convertView.findViewById(R.id.text_second);
            holder.img_item_right = (ImageView) convertView.findViewById(R.id.img_item_right_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SpaceDayTaskBean item = mData.get(position);
        task_status = item.getTask_status();
        task_progress = item.getTask_progress();
        // Only rows 0 to 3 get progress text and status handling, each with its own colour, claim
        // flag and task index.
        if (position == 0) {
            holder.progress_percent.setText(task_progress + "%");
            holder.progress_percent.setProgress(item.getTask_progress());
            // Status 0 shows the arrow, status 1 shows the claim button unless this row is already
            // claimed, and status 2 shows the orange completed image.
            if (task_status == 0) {
                holder.img_item_right.setImageResource(R.drawable.img_right_arrow);
                holder.btn_get_coin.setVisibility(View.GONE);
            } else if (task_status == 1) {
                // The claim task sets this flag after a successful saveGold for row 0. The bean's
                // status is still 1, so this flag alone is what switches the row to the completed
                // image on refresh.
                if (CommConstant.COMPLELT_STATUS_00) {
                    holder.btn_get_coin.setVisibility(View.GONE);
                    holder.img_item_right.setVisibility(View.VISIBLE);
                    holder.img_item_right.setImageResource(R.drawable.img_right_complet_orange);
                } else {
                    holder.img_item_right.setVisibility(View.GONE);
                    holder.btn_get_coin.setBackgroundResource(R.color.orange);
                    holder.btn_get_coin.setVisibility(View.VISIBLE);
                    holder.btn_get_coin.setFocusable(true);
                    // The click hides the button before the request starts, so it is gone while
                    // the request runs. Index 0 tells the task which bean's task type to send and
                    // which flag to set.
                    holder.btn_get_coin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.btn_get_coin.setVisibility(View.GONE);
                            listTask = new SpaceDayTaskListTask(0);
                            listTask.execute();
                        }
                    });
                }
            } else if (task_status == 2) {
                holder.btn_get_coin.setVisibility(View.GONE);
                holder.img_item_right.setVisibility(View.VISIBLE);
                holder.img_item_right.setImageResource(R.drawable.img_right_complet_orange);
            }
        } else if (position == 1) {
            holder.progress_percent.setText(task_progress + "%");
            holder.progress_percent.setProgress(item.getTask_progress());
            if (task_status == 0) {
                holder.img_item_right.setImageResource(R.drawable.img_right_arrow);
                holder.btn_get_coin.setVisibility(View.GONE);
            } else if (task_status == 1) {
                // Row 1's flag, set by a successful claim with index 1.
                if (CommConstant.COMPLELT_STATUS_01) {
                    holder.btn_get_coin.setVisibility(View.GONE);
                    holder.img_item_right.setVisibility(View.VISIBLE);
                    holder.img_item_right.setImageResource(R.drawable.img_right_complet_yellow);
                } else {
                    holder.img_item_right.setVisibility(View.GONE);
                    holder.btn_get_coin.setVisibility(View.VISIBLE);
                    holder.btn_get_coin.setBackgroundResource(R.color.yellow);
                    holder.btn_get_coin.setFocusable(true);
                    holder.btn_get_coin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.btn_get_coin.setFocusable(false);
                            holder.btn_get_coin.setVisibility(View.GONE);
                            listTask = new SpaceDayTaskListTask(1);
                            listTask.execute();
                        }
                    });
                }
            } else if (task_status == 2) {
                holder.btn_get_coin.setVisibility(View.GONE);
                holder.img_item_right.setVisibility(View.VISIBLE);
                holder.img_item_right.setImageResource(R.drawable.img_right_complet_yellow);
            }
        } else if (position == 2) {
            holder.progress_percent.setText(task_progress + "%");
            holder.progress_percent.setProgress(item.getTask_progress());
            if (task_status == 0) {
                holder.img_item_right.setImageResource(R.drawable.img_right_arrow);
                holder.btn_get_coin.setVisibility(View.GONE);
            } else if (task_status == 1) {
                // Row 2's flag, set by a successful claim with index 2.
                if (CommConstant.COMPLELT_STATUS_02) {
                    holder.btn_get_coin.setVisibility(View.GONE);
                    holder.img_item_right.setVisibility(View.VISIBLE);
                    holder.img_item_right.setImageResource(R.drawable.img_right_complet_blue);
                } else {
                    holder.img_item_right.setVisibility(View.GONE);
                    holder.btn_get_coin.setBackgroundResource(R.color.blue);
                    holder.btn_get_coin.setVisibility(View.VISIBLE);
                    holder.btn_get_coin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.btn_get_coin.setFocusable(false);
                            holder.btn_get_coin.setVisibility(View.GONE);
                            listTask = new SpaceDayTaskListTask(2);
                            listTask.execute();
                        }
                    });
                }
            } else if (task_status == 2) {
                holder.btn_get_coin.setVisibility(View.GONE);
                holder.img_item_right.setVisibility(View.VISIBLE);
                holder.img_item_right.setImageResource(R.drawable.img_right_complet_blue);
            }
        } else if (position == 3) {
            holder.progress_percent.setText(task_progress + "%");
            holder.progress_percent.setProgress(item.getTask_progress());
            if (task_status == 0) {
                holder.img_item_right.setImageResource(R.drawable.img_right_arrow);
                holder.btn_get_coin.setVisibility(View.GONE);
            } else if (task_status == 1) {
                // Row 3's flag; the claim task sets it for index 3.
                if (CommConstant.COMPLELT_STATUS_03) {
                    holder.btn_get_coin.setVisibility(View.GONE);
                    holder.img_item_right.setVisibility(View.VISIBLE);
                    holder.img_item_right.setImageResource(R.drawable.img_right_complet_green);
                } else {
                    holder.img_item_right.setVisibility(View.GONE);
                    holder.btn_get_coin.setBackgroundResource(R.color.green);
                    holder.btn_get_coin.setVisibility(View.VISIBLE);
                    holder.btn_get_coin.setFocusable(true);
                    holder.btn_get_coin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.btn_get_coin.setFocusable(false);
                            holder.btn_get_coin.setVisibility(View.GONE);
                            listTask = new SpaceDayTaskListTask(3);
                            listTask.execute();
                        }
                    });
                }
            } else if (task_status == 2) {
                holder.img_item_right.setVisibility(View.VISIBLE);
                holder.btn_get_coin.setVisibility(View.GONE);
                holder.img_item_right.setImageResource(R.drawable.img_right_complet_green);
            }
        } else {
            // Rows past index 3 hide the button and drop its listener, so a view recycled from a
            // claimable row cannot start a claim for another index.
            holder.btn_get_coin.setVisibility(View.GONE);
            holder.btn_get_coin.setOnClickListener(null);
        }
        // Name and message are bound for every row, whatever its position.
        holder.list_task_name.setText(item.getTask_name());
        holder.list_task_msg.setText(item.getTask_msg());

        return convertView;
    }

    // 初始化控件VIEW
    public final class ViewHolder {
        private TextView btn_get_coin;
        private ImageView img_item_left;
        private ImageView img_item_second;
        private ImageView img_item_third;
        private ImageView img_item_last;
        private ImageView img_item_right;
        private TextView list_task_name;
        private TextView list_task_msg;
        /**
         * Whichever one of the four coloured bars this view made visible.
         */
        private SpaceDayTaskRoundProgressBar progress_percent;
        /**
         * The colour variant this view was built for; getView compares it with (position + 1) % 4
         * to decide whether the view can be reused.
         */
        private int colour;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void clearData() {
        mData.clear();
    }

    @Override
    public void addData(List item) {
        // Appends without checking types; the items must be SpaceDayTaskBean, because getView and
        // the claim task read them as such.
        mData.addAll(item);
    }

    @Override
    public void refresh() {
        // Re-runs getView for visible rows, which is how a newly set claim flag reaches the
        // screen.
        notifyDataSetChanged();
    }

    @Override
    public int getDataSize() {
        // Minus one, matching getCount.
        return mData.size() - 1;
    }

    /**
     * Sends one claim request for a row and reports the outcome with a Toast.
     */
    public class SpaceDayTaskListTask extends UserTask<Void, String, BaseListAdapter.TaskResult> {
        /**
         * Row index: picks the bean whose task type is sent and the CommConstant flag set on
         * success.
         */
        private int pos;
        /**
         * The reply's "ret" value as text; it stays null if the call throws, and onPostExecute
         * then treats the claim as failed.
         */
        private String result;

        public SpaceDayTaskListTask(int position) {
            pos = position;
        }

        @Override
        public TaskResult doInBackground(Void... params) {
            Map<String, Object> mParam = new HashMap<String, Object>();
            // Fixed type 1, plus the task type of the bean at pos.
            mParam.put("type", 1);
            mParam.put("task_type", mData.get(pos).getTask_type());
            try {
                // Any exception here, including a reply with no "ret" entry, is caught and
                // printed, and result is left unset.
                result = MainApplication.mApi.saveGold(mParam).get("ret").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always OK; success is decided in onPostExecute from the result field, not from this
            // return value.
            return TaskResult.OK;
        }

        @Override
        public void onPostExecute(TaskResult result) {
            super.onPostExecute(result);

            // Qualified with SpaceDayTaskListTask.this because the parameter named result hides
            // the field.
            if ("1".equals(SpaceDayTaskListTask.this.result)) {
                Toast toast = Toast.makeText(mContext, "领取成功", Toast.LENGTH_SHORT);
                toast.show();
                // Indexes 0 to 2 set their own flags; any other index, including 3, sets row 3's
                // flag.
                if (pos == 0) {
                    CommConstant.COMPLELT_STATUS_00 = true;
                } else if (pos == 1) {
                    CommConstant.COMPLELT_STATUS_01 = true;
                } else if (pos == 2) {
                    CommConstant.COMPLELT_STATUS_02 = true;
                } else {
                    CommConstant.COMPLELT_STATUS_03 = true;
                }
                refresh();
            } else {
                Toast toast = Toast.makeText(mContext, "领取失败", Toast.LENGTH_SHORT);
                toast.show();
                // Refreshing after a failure rebinds the row with status 1 and its flag still
                // false, so the claim button hidden by the click appears again.
                refresh();
            }
        }
    }

    public void refreshData(List<SpaceDayTaskBean> list) {
        // The adapter now uses the caller's list object, so later clearData and addData calls
        // change that list too.
        mData = list;
        notifyDataSetChanged();
    }
}
