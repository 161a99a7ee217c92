/*
 * Shows the user's appointment records grouped under date headers, with an optional patient picker
 * and a calendar filter. Each query goes out as request 1049 carrying `patId` and `crtDate`.
 * `onResume` sends it unfiltered; the calendar and the patient gallery each send it with the new
 * choice plus the other's last value. `searchRegister`'s success handler builds synthetic header
 * objects (`groupkey`), per-date counts (`count`) and the records (`itemsList`), then merges them
 * into `list` as each header followed by its records. `RegisterAdapter` draws headers and records
 * from `list`, and tapping a record opens its detail screen with the record as JSON. The patient
 * list comes from request 1029, and `showPatient` tracks whether its gallery is open.
 */
package com.wellebex.activity.record.register;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.activity.patient.AddPatientActivity;
import com.wellebex.activity.record.fee.RecordFeeActivity;
import com.wellebex.activity.record.report.RecordReportActivity;
import com.wellebex.activity.register.HospitalRegisterIntroActivity;
import com.wellebex.adapter.PatientAdapter;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.dialog.DatePickerDialog;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.util.ViewHolder;
import com.wellebex.widget.PatientData;
import com.wellebex.wzgryy.R;
import com.medutilities.JsonUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 预约记录列表的界面
 */
@InjectLayer(R.layout.activity_record_register_list)
public class RecordRegisterActivity extends HsBaseActivity  implements DatePickerDialog.OnCellClickListener{

	@InjectAll
	Views vs;

	// 上拉刷新的适配器的选项表类型
	private RegisterAdapter adapter;
	/**
	 * The merged header-then-records sequence that `RegisterAdapter` reads; it stays null until a
	 * query returns at least one record.
	 */
	private List<RegisterData> list = null;
	private List<RegisterData> groupkey = new ArrayList<RegisterData>();
	private List<RegisterData> itemsList =  new ArrayList<RegisterData>();
	/**
	 * Scratch buffer holding one date group's records while `list` is built; it is replaced by a
	 * new list after each group.
	 */
	private List<RegisterData> itemsListForAdd = new ArrayList<RegisterData>();
	private RegisterData regListData = null;
	private RegisterData regListItemData = null;
	
	private List<PatientData> datas = null;
	private PatientAdapter patientAdapter;//就诊人适配器 
    /**
     * Starts as an empty `PatientData`, so a date picked before any patient tap sends whatever
     * `getPatId()` returns for it.
     */
    private PatientData patientDataForSearch = new PatientData();
    
	/**
	 * True while the patient gallery is shown. `onResume` then refetches the patients, so the
	 * gallery shows the current list after returning to this screen.
	 */
	private boolean showPatient = false;
	
	//日历
	private DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Turns an `expectDate` such as "yyyy-MM-dd" into month and day with Chinese unit characters
	 * for record rows.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("MM月dd日"); 
	private String searchTime = null;
	/**
	 * Holds one entry per date group except the last, so `count.size()` is `groupkey.size() - 1`
	 * after a non-empty query.
	 */
	private List<Integer> count;//centerdata中group和item对应关系的数组
	private DatePickerDialog datePickerDialog;
	
	/**
	 * Handed back to `DatePickerDialog` so the calendar reopens on the last chosen day; it is null
	 * before the first pick.
	 */
	private Date searchDate = null;//保存设置日历时日期的变量
	
	
	class Views {
		//上拉刷新的
		private LinearLayout record_register_list_layout;
		private ListView record_register_list;
		private RelativeLayout record_register_list_nodata_layout;
		@InjectBinder(method = "click", listeners = OnClick.class)
		private Button record_register_list_goregister;
		
		//就诊人的
		@InjectBinder(method = "click", listeners = OnClick.class)
		private RelativeLayout item_patient_add_layout;//添加就诊人
		private Gallery search_patient_grid;
		private LinearLayout patient_list_layout;//就诊人列表界面
	
		//标题栏的
		@InjectBinder(method = "click", listeners = OnClick.class)
		private ImageView record_register_calendar;//日历选择
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject response) {
		// The three header images stand for fee, appointment (selected, this screen) and report
		// records; `clickImageOne` and `clickImageThree` switch to the other two.
		setHeadImages(new int[]{R.drawable.icon_record_fee, R.drawable.icon_record_register_selected, R.drawable.icon_record_report});
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume reloads the records without patient or date filters, although `searchTime`
		// and `patientDataForSearch` keep their last values for the next filter action.
		searchRegister(null,null);
		
		if(showPatient){
			String url = UrlConfig.getRequestUrl(mThis, 1029, new JSONObject());
			CloudUtils.sendGetRequest(url, false, mThis, new JsonResultHandler() {

				@InjectHttpErr
				private void fail(ResponseEntity entity){
					MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
				}

				@InjectHttpOk
				private void success(ResponseEntity entity){

					if(entity.isSuccessResult()){
						JSONObject jsonObject = entity.getResponse();
						operateSuccess(jsonObject);
					}else{
						MessageUtils.showMessage(mThis, entity.getMessage());
					}

				}
			});
		}
	}


	/**
	 * 根据条件查询预约记录
	 * @param patId			就诊人编号
	 * @param time			时间
	 */
	private void searchRegister(String patId, String time){
		JSONObject jsonObject = new JSONObject();
		// Null arguments are sent as a single space, so both keys are always present in the
		// request.
		JsonUtils.put(jsonObject, "patId", patId == null ? " ": patId);
		JsonUtils.put(jsonObject, "crtDate", time == null ? " ": time);

		String reqUrl = UrlConfig.getRequestUrl(mThis, 1049, jsonObject);
		CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {

			@InjectHttpErr
			private void fail(ResponseEntity entity){
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}

			@InjectHttpOk
			private void success(ResponseEntity entity){
				// A rejected query shows the server's message and keeps the list shown before.
				if(!entity.isSuccessResult()){
					MessageUtils.showMessage(mThis, entity.getMessage());
					return;
				}
				JSONObject json = entity.getResponse();
				// New lists on each success ensure that results of an earlier query never mix into
				// this one.
				groupkey = new ArrayList<RegisterData>();//保存预约记录有哪些日期的数据
				itemsList = new ArrayList<RegisterData>();//保存预约记录的详细数据
				count = new ArrayList<Integer>();//记录不同日期下预约的条数

				String dataForJudge = null;//记录上一条数据的日期
				int i = 0;
				int m = 1;
				int countItems = 0;
				// `m` numbers the headers, `countItems` counts records in the current date, and
				// `index` is where the next finished count goes.
				int index = 0;//count中下一个写入的位置

				List<RegisterData> reglist = RegisterData.parseToList(json);
				if(!reglist.isEmpty()){
					vs.record_register_list_nodata_layout.setVisibility(View.GONE);
					vs.record_register_list_layout.setVisibility(View.VISIBLE);

					for(i = 0;i<reglist.size();i++){
						//获取data数组中每个数据的日期
						String date = reglist.get(i).getCreateTime().substring(0, 10);

						// Only adjacent records are merged. Dates A, A, B give groups A(2) and
						// B(1), but A, B, A gives three groups, so the server must send records
						// ordered by date.
						if(date.equals(dataForJudge)){
							//取出当前这条预约数据

							regListItemData = reglist.get(i);
							countItems = countItems +1;

							itemsList.add(regListItemData);

						}else{

							// A new date closes the previous group and stores its count; the last
							// group's count is never stored.
							if(dataForJudge != null){
								count.add(index, countItems);
								index = index + 1;
							}

							// The counter restarts at zero and is then raised to 1 for the record
							// that opens the new group.
							countItems = 0;

							//获得根据日期添加的那部分数据
							regListData = new RegisterData();
							regListData.setCreateTime(date);
							// Headers get regIds "1", "2", ...; getItemViewType spots them as the
							// groupkey objects themselves.
							regListData.setRegId(String.valueOf(m));
							m =m + 1;
							groupkey.add(regListData);

							//取出当前这条预约数据
							regListItemData = reglist.get(i);
							countItems =countItems + 1;

							itemsList.add(regListItemData);

						}

						dataForJudge = date;
					}

					list = new ArrayList<RegisterData>();

					// `itemsListForDevice` is the same list object as `itemsList`, so the
					// `remove(0)` calls below consume `itemsList` from the front.
					List<RegisterData> itemsListForDevice = itemsList;
					// Example: dates A, A, B, C give `groupkey` [A, B, C], `count` [2, 1] and
					// records [a1, a2, b1, c1]. Step i=0 adds A, a1, a2; i=1 adds B, b1; at i=2, i
					// equals `count.size()`, so the remaining c1 follows C, giving [A, a1, a2, B,
					// b1, C, c1].
					for(i=0;i<groupkey.size();i++){//拆分成list对应格式的数据
						//groupkey有多少个数据，list就有对应多少个
						list.add(groupkey.get(i));

						if(i!=count.size()){
							//count来记录不同日期的数据条数，用于拆分list，来适配listview的需求
							int size = count.get(i);
							for(int j=0;j<size;j++){
								// `j` counts up from 0 into an empty buffer, so `add(j, ...)`
								// simply appends in order.
								itemsListForAdd.add(j, itemsListForDevice.get(j));
							}
							for(int k=0;k<size;k++){
								itemsListForDevice.remove(0);
							}

						}else{
							for (RegisterData messageItemsData : itemsListForDevice) {
								itemsListForAdd.add(messageItemsData);
							}
						}

						list.addAll(itemsListForAdd);
						itemsListForAdd = new ArrayList<RegisterData>();//清除掉itemsListForAdd的所有数据
					}

					adapter = new RegisterAdapter();
					// A new adapter and click listener are attached for each result, since `list`
					// and `groupkey` were replaced.
					vs.record_register_list.setAdapter(adapter);
					vs.record_register_list.setOnItemClickListener(new ItemClickListener());

				}else{
					// An empty result hides the list and shows the no-data layout with its button
					// for booking.
					vs.record_register_list_nodata_layout.setVisibility(View.VISIBLE);
					vs.record_register_list_layout.setVisibility(View.GONE);
				}
			}

		});
	}
	


	//底下按钮的点击触发事件
	@Override
	protected void clickImageOne(View v) {//缴费记录按钮
		// This activity finishes after opening the fee screen, so Back does not return to this
		// one.
		openActivity(makeStyle(RecordFeeActivity.class,mModuleType," ","back","返回","uikit_header_patient","就诊人"),null);
		finish();
	}

	@Override
    protected void clickImageThree(View v) {//报告单记录按钮
		openActivity(makeStyle(RecordReportActivity.class,mModuleType," ","back","返回","uikit_header_patient","就诊人"),null);
		finish();
	}

	
	private void click(View v){
		
		if(v == vs.record_register_calendar){//日历点击的触发函数
			// `searchDate` is null until the first pick, so the first dialog gets no preset day.
			datePickerDialog = new DatePickerDialog(mThis,RecordRegisterActivity.this,searchDate);
			datePickerDialog.show();
		}
		
		if(v == vs.record_register_list_goregister){// 跳转到 HospitalRegisterIntroActivity
			JSONObject jsonReq = new JSONObject();
			// The intro screen receives `{"flag":1}` as its JSON string argument.
			JsonUtils.put(jsonReq, "flag", 1);
			openActivity(makeStyle(HospitalRegisterIntroActivity.class,0,"预约须知","back","返回",null,null),jsonReq.toString());
			
		}
		
		if(v == vs.item_patient_add_layout){//跳到添加就诊人页面
			openActivity(makeStyle(AddPatientActivity.class,1,"添加就诊人","back","返回",null,null), null);
		}

	}//end 点击函数
	
	
    //日历的回调函数
	@Override
	public void clickDate(Date selectedStartDate, Date selectedEndDate,
			Date downDate) {
		// The date is kept both as a `Date` for the next dialog and as text so later patient taps
		// reuse it.
		searchDate = downDate;
		searchTime = format.format(downDate);
		datePickerDialog.dismiss();
		searchRegister(patientDataForSearch.getPatId(),searchTime);
	
	}
	
	

	//右上角就诊人按钮的点击事件
	@Override
	protected void clickRightButton(View v) {
		// Closing only hides the gallery. Opening always refetches the patient list, and
		// `operateSuccess` shows it once the reply succeeds.
		if(showPatient){
			vs.patient_list_layout.setVisibility(View.GONE);
			showPatient = false;
		}else{
			String url = UrlConfig.getRequestUrl(mThis, 1029, new JSONObject());
			CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {

				@InjectHttpErr
				private void fail(ResponseEntity entity){
					MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
				}

				@InjectHttpOk
				private void success(ResponseEntity entity){

					if(entity.isSuccessResult()){
						JSONObject jsonObject = entity.getResponse();
						operateSuccess(jsonObject);
					}else{
						MessageUtils.showMessage(mThis, entity.getMessage());
					}

				}
			});
		}
	}
	
	/**
	 * Makes the gallery visible and rebinds it to a new `PatientAdapter` built from this reply.
	 */
	private void operateSuccess(JSONObject jsonObject){
		vs.patient_list_layout.setVisibility(View.VISIBLE);
		showPatient = true;
			
			datas = PatientData.parsePatientData(jsonObject);
			
			//加载自定义的就诊人列表
			patientAdapter = new PatientAdapter(mThis, datas);
			vs.search_patient_grid.setAdapter(patientAdapter);
			
			//就诊人的点击事件
			vs.search_patient_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					final PatientAdapter adapter = (PatientAdapter) parent  
				            .getAdapter();//得到选取的患者
					adapter.setSelection(position);//设置为当前选取
					adapter.notifyDataSetChanged();
					
					// The chosen patient is kept, and the search uses it with the last picked
					// date; `searchTime` is null if no date has been chosen, which becomes " ".
					patientDataForSearch = (PatientData) adapter.getItem(position);//保存当前选取的患者
					searchRegister(patientDataForSearch.getPatId(),searchTime);
					
				}
			});
	}

	/**
	 * Row type 0 is a header from `groupkey`; type 1 is one appointment record.
	 */
	private class RegisterAdapter extends BaseAdapter{
		//两种类型，0为日期，1为item
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public RegisterData getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public int getItemViewType(int position) {
			if(!groupkey.isEmpty()){
				for (RegisterData groupData : groupkey) {
					// The comparison is by reference, so only the very objects from `groupkey`
					// that were placed into `list` count as headers.
					if(getItem(position) == groupData){
						return 0;
					}
				}
				return 1;
			}
			return 1;
		}

		@Override
		public int getViewTypeCount() {

			return 2;
		}

		@Override
		public boolean isEnabled(int position) {

			RegisterData messageItemsDataID = getItem(position);//当前点击的这个item

			// Header rows report disabled, so `ListView` sends no clicks for them and
			// `ItemClickListener` only receives record positions.
			if(groupkey.contains(messageItemsDataID)){//group中有包含当前点击的这个item

				return false;
			}

			return super.isEnabled(position);
		}

		@SuppressLint("InflateParams") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			//获得需要使用的 layout 类别
			int type = getItemViewType(position);

			ViewHolder viewHolder = null;

			// With two view types, a recycled `convertView` always has the layout of the current
			// row's type, so the holder fields read back are the ones filled for it.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				if (type == 0) {
					convertView = LayoutInflater.from(mThis).inflate(R.layout.activity_record_list_item_date, null);
					viewHolder.image1 = (ImageView) convertView
							.findViewById(R.id.record_list_item_date_image);
					viewHolder.label2 = (TextView) convertView
							.findViewById(R.id.record_list_item_date_text);
				}else if(type == 1){
					convertView = LayoutInflater.from(mThis).inflate(R.layout.activity_record_list_item, null);
					viewHolder.reLayoutOne = (RelativeLayout) convertView
							.findViewById(R.id.record_list_item_layout);
					viewHolder.label1 = (TextView) convertView
							.findViewById(R.id.record_list_item_title);
					viewHolder.label2 = (TextView) convertView
							.findViewById(R.id.record_list_item_title_two);
					viewHolder.label3 = (TextView) convertView
							.findViewById(R.id.record_list_item_title_two_text);
					viewHolder.label4 = (TextView) convertView
							.findViewById(R.id.record_list_item_title_three);
					viewHolder.label5 = (TextView) convertView
							.findViewById(R.id.record_list_item_title_three_text);
					
					// These fixed captions are set only when the row is inflated; per-row binding
					// below overwrites only `label1` of them.
					viewHolder.label1.setText("预约挂号");
					viewHolder.label2.setText("预约专家：");
					viewHolder.label4.setText("就诊时断：");
				}
				viewHolder.view = convertView;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			RegisterData registerData = getItem(position);
			
			if(registerData!=null){
				if (type == 0) {
					viewHolder.label2.setText(registerData.getCreateTime());//设置日期
				} else {
					
					String status = "";
					// Order status codes 0 through 6 map to payment and refund texts; any other
					// code leaves `status` empty.
					switch (registerData.getOrderStatus()) {
					case 0:
						status = "未支付";
						break;
						
					case 1:
						status = "支付中";
						break;
					
					case 2:
						status = "支付完成";
						break;
					
					case 3:
						status = "支付失败";
						break;
					
					case 4:
						status = "退款中";
						break;
					
					case 5:
						status = "退款成功";
						break;
					
					case 6:
						status = "退款失败";
						break;

					default:
						break;
					}
					
					//设置挂号状态
					if(registerData.getPatStatus() == 3){
						viewHolder.reLayoutOne.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_record_item_brown_bg));
						viewHolder.label1.setTextColor(getResources().getColor(R.color.light_brown));
						viewHolder.label1.setText("预约挂号（已取消）"+status);//设置标题
					}else{
						viewHolder.reLayoutOne.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_record_item_blue_bg));
						viewHolder.label1.setTextColor(getResources().getColor(R.color.blue));
						viewHolder.label1.setText("预约挂号  "+status);//设置标题
					}
					
					//设置预约专家
					viewHolder.label3.setText(registerData.getDocName()+" "+(registerData.getTitleShown()== null ? "" : registerData.getTitleShown()));
					
					String dateStr = registerData.getExpectDate();
					// `java.sql.Date.valueOf` accepts only `yyyy-[m]m-[d]d` and throws
					// `IllegalArgumentException` for any other `expectDate`.
					java.sql.Date d = java.sql.Date.valueOf(dateStr);
					
					String date = dateFormat.format(d);
					
					String shift = "";
					
					//设置就诊班断
					viewHolder.label5.setText(date+" "+shift);
					
				}

			}
			return convertView;
		}
	}
	
	//点击signleitem产生动作的函数
	class ItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent,View view,int position,long id){
			//position就是在当前list上的位置

			RegisterAdapter adapter = (RegisterAdapter)parent.getAdapter();
			// The position indexes the merged `list`; since headers are disabled it points at a
			// record, which is sent to the detail screen as a JSON string.
			RegisterData registerData = adapter.getItem(position);
			
			//打开预约详情页面，并把预约记录的详细数据传到新的activity中
			openActivity(makeStyle(RecordRegisterDetailActivity.class,25,"预约信息","back","返回",null,null), registerData.toJson().toString());
			
		}
	}// end internal class
	
	/**
	 * Every `pullType` takes the default branch and only ends the refresh animation after 3000 ms;
	 * no data is reloaded.
	 */
	@InjectPullRefresh private void call(int pullType)
	{
		switch(pullType)
		{
		default:{

			// The `Handler` is bound to the calling thread's looper, so `result` runs on that
			// thread after the delay.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					result();
				}
			}, 3000);
			break;
		}
		}
	}

	private void result() {
		// Ends both the footer and the header refresh; each disable is followed by an enable, so
		// both pull directions end up enabled.
		PullToRefreshManager.getInstance().onFooterRefreshComplete();//为新的list 的表类型加入更多的数据
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();//将上一次的list中的表类型 排布到下面

		PullToRefreshManager.getInstance().headerUnable();//不能下拉刷新
		PullToRefreshManager.getInstance().headerEnable();//能够下拉刷新
		PullToRefreshManager.getInstance().footerUnable();//不能上拉后继续更多
		PullToRefreshManager.getInstance().footerEnable();//能够上拉继续更多
	}

}//整个activity的括号
