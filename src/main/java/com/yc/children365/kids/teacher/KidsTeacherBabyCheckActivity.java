/*
 * Runs the teacher's attendance screen: it loads each baby's check-in state for one class and
 * date, lets the teacher toggle babies in a grid, and posts the result back. Date changes from the
 * arrow buttons or the picker end in getBabyCheckStatus, which cancels earlier fetch tasks and
 * starts a new GetBabyCheckStatusTask. That task's result fills the adapter, whose change listener
 * updates the arrived and absent counters. sendBabyCheckStatus refuses while mGetStatus or
 * mSendStatus show a load error, a load or a send in progress; otherwise it confirms the counts
 * and starts SendCheckinDataTask. Both requests need mRid to be non-empty and not "0".
 */
package com.yc.children365.kids.teacher;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.BabyCheckInfo;
import com.yc.children365.utility.DHCUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 考勤
 */
public class KidsTeacherBabyCheckActivity extends BaseActivity implements View.OnClickListener {
	//AsyncTask相关
	private List<GetBabyCheckStatusTask> mTasks;

	/**
	 * Produces the yyyy-MM-dd strings held in mTodayStr and mSelectedDate; isFutureDay and every
	 * split("-") parse rely on exactly this year-month-day shape.
	 */
	private static SimpleDateFormat mSd = new SimpleDateFormat("yyyy-MM-dd");//格式化日期的工具类
	private KidsTeacherBabyCheckAdapter mAdapter;//适配器
	private ImageButton mButDataLeft;//选择前一天的按钮
	private ImageButton mButDateRight;//选择后一天的按钮
	private TextView mTxtStatusArrived;//签到人数
	private TextView mTxtStatusArrivedNot;//未到人数
	private GridView mGridView;//宝宝们
	private ImageButton mButChooseAll;//选择全部按钮

	//今天的日期（不变），以及选择的日期
	private String mTodayStr,mSelectedDate;
	//显示日期的文本框，点击可选择某一天
	private TextView mTxtDate;
	private String mRid = "";//班级id
	/**
	 * Decides the choose-all icon: true shows the cancel-all image. selectAll flips it, and each
	 * successful load recomputes it.
	 */
	private boolean mSelectAll = true;//有没有选择所有的宝宝
	private int mArrivedNum;//当天到园的宝宝数量
	private int mArrivedNotNum;//当天未到园的宝宝数量
	/**
	 * Becomes 1 when a load finds any baby with a non-zero state, or after a successful send, so
	 * submitting the same day again goes out as an update.
	 */
	private int mSendType;//当前考勤信息发送类型是初始化还是更新，0：初始化，1：更新

	/**
	 * Null until the first fetch starts; sendBabyCheckStatus blocks submission on ERROR or
	 * LOADING.
	 */
	private STATUS mGetStatus;//获取状态
	private STATUS mSendStatus;//发送状态

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView, so both calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS); 
		setContentView(R.layout.kids_teacher_baby_check_activity);
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void actionBack() {
		super.actionBack();
	}

	/**
	 * 发送考勤情况
	 */
	public void sendBabyCheckStatus(){
		// Checks run in priority order: a failed load offers a refetch, an ongoing load or send
		// only shows a toast, and the class id is checked last.
		if(mGetStatus == STATUS.ERROR){
			new AlertDialog.Builder(this).setMessage("获取考勤数据出错，不能提交，是否重新获取？").setTitle("温馨提示").setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					getBabyCheckStatus();
				}
			}).setNegativeButton("取消",null).show();
		}else if(mGetStatus == STATUS.LOADING){
			MainApplication.ShowCustomToast("正在努力获取数据...");
		}else if(mSendStatus == STATUS.SENDING){
			MainApplication.ShowCustomToast("正在发送签到数据...");
		}else if(!TextUtils.isEmpty(mRid) && !mRid.equals("0")){
			// Index 1 is the month and index 2 the day; parseInt drops leading zeros, so a month
			// part "03" shows as 3 in the label.
			String[] date = mSelectedDate.split("-");
			int month = Integer.parseInt(date[1]);
			int day = Integer.parseInt(date[2]);
			String today = month+"月"+day+"日";
			new AlertDialog.Builder(this)
					.setTitle("温馨提示")
					.setMessage(today+"签到人数"+mArrivedNum+"人，未到人数"+mArrivedNotNum+"人，确认无误？")
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Values are read when the teacher confirms. getAllInfo also rewrites
							// any untouched state 0 to 2 in the adapter's own objects before
							// building the list.
							Map<String,Object> map = new HashMap<String,Object>();
							map.put("rid", mRid);
							map.put("dateline", mSelectedDate);
							map.put("type",mSendType);
							map.put("baby_list", mAdapter.getAllInfo());
							SendCheckinDataTask task = new SendCheckinDataTask();
							task.execute(map);
						}
					}).setNegativeButton("取消",null).show();
		}else{
			MainApplication.ShowCustomToast("获取班级信息出错，请重试");

		}
	}

	private void initView(){
		mTasks = new ArrayList<KidsTeacherBabyCheckActivity.GetBabyCheckStatusTask>();

		mButDataLeft = (ImageButton)super.findViewById(R.id.but_kids_teacher_baby_check_left);
		mButDateRight = (ImageButton)super.findViewById(R.id.but_kids_teacher_baby_check_right);
		mTxtDate = (TextView)super.findViewById(R.id.txt_kids_teacher_baby_check_date);
		mTxtStatusArrived = (TextView)super.findViewById(R.id.txt_kids_teacher_baby_check_arrivied);
		mTxtStatusArrivedNot = (TextView)super.findViewById(R.id.txt_kids_teacher_baby_check_arrivied_not);
		mButChooseAll = (ImageButton)super.findViewById(R.id.but_kids_teacher_baby_check_choose_all);
		mGridView = (GridView)super.findViewById(R.id.grid_kids_teacher_baby_check);

		mButDataLeft.setOnClickListener(this);
		mButDateRight.setOnClickListener(this);
		mButChooseAll.setOnClickListener(this);
		mTxtDate.setOnClickListener(this);

		mAdapter = new KidsTeacherBabyCheckAdapter(this);
		// The adapter calls this after every notifyDataSetChanged, so the counters and the numbers
		// in the confirm dialog always match the grid.
		mAdapter.setOnNotifyDataSetChangedListener(new KidsTeacherBabyCheckAdapter.OnNotifyDataSetChangedListener() {
			@Override
			public void onNotifyDataSetChanged(int seleted, int notSelected) {
				mArrivedNum = seleted;
				mArrivedNotNum = notSelected;
				mTxtStatusArrived.setText("签到:"+mArrivedNum);
				mTxtStatusArrivedNot.setText("未到:"+mArrivedNotNum);
			}
		});
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// One tap toggles one baby; the adapter then refreshes and reports the new counts
				// through the listener above.
				mAdapter.invertSelected(position);
			}
		});
		// The class id comes from the session only when getUserClasses returns 2; otherwise mRid
		// stays "" and every fetch and send stops with an error toast.
		if(Session.getUserClasses() == 2){
			mRid = Session.getRid();
		}
		//获取初始化考勤数据
		getSelectedDayData(0);
		//保存当前活动的引用
		MainApplication.mKidsTeacherBabyCheckActivity = this;
	}

	/**
	 * 显示选择的日期并获取该日期的考勤数据
	 */
	private void getBabyCheckStatus(){
		//日期显示
		mTxtDate.setText(mSelectedDate+"  "+DHCUtil.getDayOfWeek(mSelectedDate, mSd));
		// This check comes after the label update, so the label still shows the new date even when
		// no request can be made.
		if(mRid == null || mRid.equals("") || mRid.equals("0")){
			MainApplication.ShowCustomToast("获取班级信息出错");
			return;
		}
		//封装请求参数
		Map<String,String> map = new HashMap<String,String>();
		map.put("rid", mRid);
		map.put("dateline", mSelectedDate);
		// LOADING blocks submission until the task's onPostExecute sets NORAML or ERROR.
		mGetStatus = STATUS.LOADING;
		//取消之前的请求，再发起新的请求
		for(GetBabyCheckStatusTask task : mTasks){
			// Cancelling older tasks and clearing their flag keeps a late reply for another date
			// from overwriting the grid; the list keeps every task that was started.
			task.setCancel();
		}
		GetBabyCheckStatusTask task = new GetBabyCheckStatusTask();
		task.execute(map);
		mTasks.add(task);
	}

	/**
	 * 获取之前一天的初始化的考勤数据
	 */
	private void getPreviousDayBabyCheckStatus(){
		getSelectedDayData(-1);
	}

	/**
	 * 获取后一天的初始化的考勤数据
	 */
	private void getNextDayBabyCheckStatus(){
		getSelectedDayData(1);
	}

	/**
	 * 根据日的偏移量刷新页面数据,初始化的时候偏移量为0，选择前一天的时候为-1，选择后一天的时候为1 
	 */
	private void getSelectedDayData(int offSet){
		//获得Calendar对象确定"当天"日期
		Calendar cal = Calendar.getInstance();//默认为本地时间，当前用户时区
		if(TextUtils.isEmpty(mTodayStr)){
			// Today is fixed the first time through and is never refreshed while the activity
			// lives.
			mTodayStr = mSd.format(cal.getTime());//"今天"是指今天实际的日期，所以变量名是mTodayStr不是mTodaySelect,然后格式化
		}
		if(TextUtils.isEmpty(mSelectedDate)){
			mSelectedDate = mTodayStr;
		}
		// The arithmetic goes through Calendar so month and year ends roll over: with the first of
		// a month selected and offSet -1, cal.add gives the last day of the previous month.
		String[] date = mSelectedDate.split("-");
		//设置日期
		cal.set(Integer.parseInt(date[0]), Integer.parseInt(date[1])-1, Integer.parseInt(date[2]));
		//重新设置日期
		cal.add(Calendar.DAY_OF_MONTH, offSet);
		//格式化刷新
		mSelectedDate = mSd.format(cal.getTime());
		//如果选择的时间是未来的时间，提示不能选择，将选择时间设为今天
		if(isFutureDay(mSelectedDate)){
			// Stepping right from today gives tomorrow, which is rejected; the selection resets to
			// today without a new fetch, so the grid keeps today's data.
			MainApplication.ShowCustomToast("不能选择未来的日期");
			mSelectedDate = mTodayStr;
		}else{
			//请求考勤的数据
			getBabyCheckStatus();
		}
	}

	/**
	 * 全选/取消全选
	 */
	private void selectAll(){
		//由adapter设置所有宝宝的状态
		mAdapter.setSelectAll(!mSelectAll);
		// The adapter gets the new value before the flag flips: true marks every baby arrived (1),
		// false marks every baby absent (2).
		mSelectAll = !mSelectAll;
		//更新图
		refreshChooseAllBut();
	}

	/**
	 * 更新按钮样式
	 */
	private void refreshChooseAllBut(){
		if(mSelectAll){
			mButChooseAll.setImageResource(R.drawable.selector_but_cancel_all);
		}else{
			mButChooseAll.setImageResource(R.drawable.selector_but_choose_all);
		}
	}

	/**
	 * 自选日期并刷新考勤状况
	 */
	private void selectDate(){
		// The picker always opens on today, not on the currently selected date.
		String[] date = mTodayStr.split("-");
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// DatePicker months are 0-based. After the increment, a single-digit month or day
				// gets a leading zero, so the string matches mSd's format and equals() against
				// mSelectedDate works.
				monthOfYear++;
				String date = ""+year+(monthOfYear>9?"-":"-0")+monthOfYear+(dayOfMonth>9?"-":"-0")+dayOfMonth;
				//刷新考勤状况（是否该日期与当前显示的不一样）
				if(!TextUtils.isEmpty(mSelectedDate) && !date.equals(mSelectedDate)){
					//选择的日期在今天之后，提示不能选择该日期
					if(isFutureDay(date)){
						MainApplication.ShowCustomToast("不能选择未来的日期");
					}else{
						//向后台请求数据（没有数据不会清空adapter中的数据）
						mSelectedDate = date;
						getBabyCheckStatus();
					}
				}
			}
		}, Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2])).show();
	}

	/**
	 * 判断选择的日期是不是在当前日期未来的日期
	 */
	private boolean isFutureDay(String selectedDay){
		// Compares year, then month, then day; a tie moves on to the next field, and a full tie
		// returns false, so today is not a future day. Example: same year and a later month gives
		// true without looking at the day.
		boolean futrueDay = false;
		String[] today = mTodayStr.split("-");
		String[] selectedDate = selectedDay.split("-");
		// 依次比较年、月、日,如果选择的日期比今天晚，返回true
		//比较年
		if(Integer.parseInt(selectedDate[0])
				>= Integer.parseInt(today[0])){
			if(Integer.parseInt(selectedDate[0]) 
					> Integer.parseInt(today[0])){
				futrueDay = true;//选择的年比今天的年晚
			}else{//再比较月
				if(Integer.parseInt(selectedDate[1])
						>= Integer.parseInt(today[1])){
					if(Integer.parseInt(selectedDate[1]) 
							> Integer.parseInt(today[1])){
						futrueDay = true;//选择的月比今天的月晚
					}else{//再比较号
						if(Integer.parseInt(selectedDate[2])
								>= Integer.parseInt(today[2])){
							if(Integer.parseInt(selectedDate[2]) 
									> Integer.parseInt(today[2])){
								futrueDay = true;//选择的号比今天的号晚
							}
						}
					}
				}
			}
		}
		return futrueDay;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_more:
			//提交考勤数据
			sendBabyCheckStatus();
			break;
		case R.id.but_kids_teacher_baby_check_left:
			getPreviousDayBabyCheckStatus();
			break;
		case R.id.txt_kids_teacher_baby_check_date:
			selectDate();
			break;
		case R.id.but_kids_teacher_baby_check_right:
			getNextDayBabyCheckStatus();
			break;
		case R.id.but_kids_teacher_baby_check_choose_all:
			selectAll();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press that is not a repeat finishes the activity directly.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			finish();
		}
		return false;
	}

	/**
	 * 获取初始化考勤数据
	 */
	private class GetBabyCheckStatusTask extends AsyncTask<Map<String,String>, Void, List<BabyCheckInfo>>{

		//取消标志
		private boolean flag = true;

		@Override
		protected void onPreExecute() {
			onTaskBegin("正在努力获取数据...");
		}

		@Override
		protected List<BabyCheckInfo> doInBackground(Map<String, String>... params) {
			List<BabyCheckInfo> babyCheckInfoList = new ArrayList<BabyCheckInfo>();
			try {
				babyCheckInfoList = MainApplication.mApi.getBabyCheckinList(params[0]);
			} catch (Exception e) {
				// A thrown exception becomes null, which onPostExecute handles like an empty list:
				// ERROR status and a failure toast.
				babyCheckInfoList = null;
				e.printStackTrace();
			}
			return babyCheckInfoList;
		}

		@Override
		protected void onPostExecute(List<BabyCheckInfo> babyCheckInfoList) {
			// flag is false once a newer request has cancelled this task, and then the result is
			// dropped.
			if(flag){
				onTaskEnd();
				if(babyCheckInfoList != null && babyCheckInfoList.size() > 0){//获取数据成功
					mGetStatus = STATUS.NORAML;//获取信息正常
					//清空原来的数据
					mAdapter.clearData();
					//添加数据并刷新适配器
					mAdapter.addData(babyCheckInfoList);
					//刷新适配器
					mAdapter.refresh();
					// Starts as an initial send (0); any non-zero state makes it an update (1).
					// count only counts state 1. Example: states 1, 1, 2 give type 1 and count 2,
					// which is not 3, so mSelectAll becomes false.
					mSendType = 0;
					//遍历情况,如果有一个宝宝已有考勤状态就变成 更新（发送类型为1） 
					int count = 0;//签到的数量
					for(BabyCheckInfo baby : babyCheckInfoList){
						//如果有一个baby的状态不是"未填写"（0），说明要发更新的考勤。
						if(baby.getBabyState() != 0){
							mSendType = 1;//更新
							if(baby.getBabyState() == 1){
								count++;
							}
						}
					}
					if(count == babyCheckInfoList.size()){
						mSelectAll = true;//所有宝宝都已签到
					}else{
						mSelectAll = false;//不是所有宝宝都已签到
					}
					//更新按钮
					refreshChooseAllBut();
				}else{
					mGetStatus = STATUS.ERROR;//获取信息错误
					MainApplication.ShowCustomToast("获取签到数据失败");
				}
			}
		}

		/**
		 * 设置取消任务
		 */
		public void setCancel(){
			if(flag){
				flag = false;
				cancel(true);
			}
		}
	}

	private enum STATUS{//返回状态
		NORAML,//正常
		ERROR,//出现错误
		SENDING,//发送中
		LOADING,//获取中
	}
	/**
	 * 发送考勤数据
	 */
	private class SendCheckinDataTask extends AsyncTask<Map<String,Object>, Void, Map<String,Object>>{

		@Override
		protected void onPreExecute() {
			onTaskBegin("正在发送签到数据...");
			// SENDING is set on the UI thread before the background call. onPostExecute resets it
			// to NORAML whether or not the send worked.
			mSendStatus = STATUS.SENDING;
		}
		@Override
		protected Map<String, Object> doInBackground(Map<String, Object>... params) {
			JSONObject json = null;
			try {
				json = MainApplication.mApi.sendCheckinData(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An exception or a null JSON reply yields null, which shows a generic failure toast.
			return (json==null) ? null : DHCUtil.toMap(json);
		}

		@Override
		protected void onPostExecute(Map<String, Object> map) {
			onTaskEnd();
			mSendStatus = STATUS.NORAML;
			if(map != null){
				// ret 1 means success, and the type becomes 1 so a resend for this date is an
				// update. Otherwise the server's msg is shown, and a bare "失败" is replaced by the
				// generic failure text.
				int num = DHCUtil.getInt(map.get("ret"));
				if(num == 1){
					mSendType = 1;
					MainApplication.ShowCustomToast("发送签到数据成功");
				}else{
					String errorMsg = (String) map.get("msg");
					if(errorMsg.equals("失败")){
						errorMsg = "发送签到数据失败";
					}else{
						errorMsg = "发送签到数据失败，"+errorMsg;
					}
					MainApplication.ShowCustomToast(errorMsg);
				}
			}else{
				MainApplication.ShowCustomToast("发送签到数据失败");
			}
		}

	}
}
