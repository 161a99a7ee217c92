/*
 * Lists the patient's appointment records grouped by day. onCreateView reads an optional "patient"
 * argument and sends request 1025. On success, records are cut into runs sharing the first ten
 * characters of xdTime, and each run is preceded by a synthetic header object. The result is
 * flattened into list, which RegisterAdapter draws with two view types. Headers are recognised by
 * identity against groupkey and are not clickable; tapping a record opens
 * RecordRegisterDetailActivity with its JSON. An empty answer swaps in the no-data layout. The
 * calendar icon stores the tapped day in searchTime, and pull-to-refresh only resets the refresh
 * manager after three seconds.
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
import com.wellebex.activity.register.HospitalRegisterIntroActivity;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseFragment;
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

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_record_register_list)
public class RecordRegisterFragment extends HsBaseFragment implements DatePickerDialog.OnCellClickListener
{
	/**
	 * Fields are bound to layout ids by name; the calendar icon and the go-register button route
	 * to click.
	 */
	class Views
	{
		//日历icon
		@InjectBinder(listeners = OnClick.class, method = "click")
		private ImageView record_register_calendar;
		
		//预约列表
		private ListView record_register_list;
		
		//预约列表布局
		private LinearLayout record_register_list_layout;
		
		//预约为空
		private RelativeLayout record_register_list_nodata_layout;
		
		//前往预约
		@InjectBinder(listeners = OnClick.class, method = "click")
		private Button record_register_list_goregister;	
	}	
	
	@InjectAll
	Views vs;
	
	/**
	 * Android re-creates fragments through a public no-argument constructor, so one must exist.
	 */
	public RecordRegisterFragment(){}
  
	//日期选择对话框
	private DatePickerDialog datePickerDialog;
	
	/**
	 * Stays null until the first non-empty answer; the adapter, created right after it is filled,
	 * reads it.
	 */
	private List<com.wellebex.medclientengine.object.RegisterData> list = null;

	/**
	 * Header objects for each day; the adapter tells headers from records by reference against
	 * this list.
	 */
	private List<com.wellebex.medclientengine.object.RegisterData> groupkey = new ArrayList<com.wellebex.medclientengine.object.RegisterData>();//group数据
	private List<com.wellebex.medclientengine.object.RegisterData> itemsList = new ArrayList<com.wellebex.medclientengine.object.RegisterData>();//item数据
	/**
	 * Scratch buffer holding one group's records while flattening; it is replaced after each
	 * group.
	 */
	private List<com.wellebex.medclientengine.object.RegisterData> itemsListForAdd = new ArrayList<com.wellebex.medclientengine.object.RegisterData>();//item数据
	/**
	 * Record count of every group except the last, in group order.
	 */
	private List<Integer> count;
	
	private com.wellebex.medclientengine.object.RegisterData regListData = null;
	private com.wellebex.medclientengine.object.RegisterData regListItemData = null;
	
	private RegisterAdapter adapter;
	
	//日期
	@SuppressLint("SimpleDateFormat")
	private DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	//日期
	@SuppressLint("SimpleDateFormat")
	private DateFormat dateFormat = new SimpleDateFormat("MM月dd日");		
	
	/**
	 * Stays an empty PatientData unless the "patient" argument holds valid JSON.
	 */
	private PatientData patientData = new PatientData();
	
	//搜索用的日期
	private String searchTime = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// getArguments() must not be null. A null or empty "patient" string keeps the default
		// patientData, and malformed JSON is printed while keeping it too.
		String str = getArguments().getString("patient");
		
		if(str != null)
		{ 
			try
			{
				if(!"".equals(str))
				{
					JSONObject json = new JSONObject(str);
					patientData = new PatientData(json);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		// The request starts before super.onCreateView builds the layout; its callbacks write to
		// vs when the answer comes back.
		initData();
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	//初始化数据
	private void initData()
	{
		searchRegister();
	}
	
	//查询预约列表 
	private void searchRegister()
	{
		JSONObject json = new JSONObject();
		
		// Request 1025 is sent with an empty JSON object.
		String reqUrl = UrlConfig.getRequestUrl(getActivity(), 1025, json);
		
		CloudUtils.sendGetRequest(reqUrl, true, getActivity(), new JsonResultHandler()
		{
			//响应失败
			@InjectHttpErr
			private void fail(ResponseEntity entity)
			{
				//网络请求失败
				MessageUtils.showMessage(mParent, getResources().getString(R.string.request_fail));
			}

			//响应成功
			@InjectHttpOk
			private void success(ResponseEntity entity)
			{
				// A rejected query shows the server's message and keeps the list shown before.
				if(!entity.isSuccessResult())
				{
					MessageUtils.showMessage(mParent, entity.getMessage());
					return;
				}
				JSONObject json = entity.getResponse();
				
				// Each successful answer starts the grouping from fresh lists.
				groupkey = new ArrayList<com.wellebex.medclientengine.object.RegisterData>();
				itemsList = new ArrayList<com.wellebex.medclientengine.object.RegisterData>();
				count = new ArrayList<Integer>();
				
				int j = 0;
				
				String dataForJudge = null;
				int countItems = 0;
				
				//group的编号，从1开始
				int groupNum = 1;
				
				String date;
				
				// Grouping relies on records of the same day being adjacent; a day that reappears
				// after another starts a new header. With days A, A, B this yields headers A (ID
				// "1") and B (ID "2"), count [2] and three items. The last group's size is never
				// added to count.
				List<com.wellebex.medclientengine.object.RegisterData> reglist = com.wellebex.medclientengine.object.RegisterData.parseToRegisterList(json);
				
				if(!reglist.isEmpty())
				{
					for(int i=0; i < reglist.size(); i++)
					{
						//date 
						date = reglist.get(i).getXdTime().subSequence(0, 10).toString();//获取当前的value
						
						// dataForJudge starts null, so the first record always opens a new group.
						if(date.equals(dataForJudge))  //得到的value和已经有的日期字符串一样
							{
								regListItemData = reglist.get(i);
								countItems++;
								itemsList.add(regListItemData); //放到itemsList，作为item的数据存
							}
						else
						{
							if(dataForJudge != null)   //得到的时间并不是第一个时间
							{
								// j always equals count's size here, so this appends.
								count.add(j, countItems); //存放每组group有多少items,每个分组含多少item个记录对象
								j++;
							}
							countItems=0;
								
							regListData = new com.wellebex.medclientengine.object.RegisterData();
							regListData.setTime(date);
							// Header IDs are "1", "2", and so on in order; getItemViewType
							// recognises headers as the groupkey objects themselves.
							regListData.setID(String.valueOf(groupNum)); //date和后面的item对上号，
							groupNum++;
							groupkey.add(regListData);//保存group的日期
							
							regListItemData = reglist.get(i);
							countItems += 1;
							itemsList.add(regListItemData);
						}
							
						dataForJudge = date; //把date存到dataForJudge
					}
					
					list = new ArrayList<com.wellebex.medclientengine.object.RegisterData>();
					// This is the same list object as itemsList, not a copy, so the removals below
					// empty itemsList.
					List<com.wellebex.medclientengine.object.RegisterData> itemsListForDevice = itemsList;
					
					for(int i=0; i < groupkey.size(); i++)
					{
						list.add(groupkey.get(i));
						// Every group but the last has its size in count; the last one (i ==
						// count.size()) takes whatever remains. For the A, A, B example this gives
						// list = [header A, a1, a2, header B, b1].
						if(i!=count.size())
						{
							int num = count.get(i);
							
							for(int e = 0; e < num; e++)
							{
								// The buffer is empty at each group's start, so inserting at e
								// appends records in order.
								itemsListForAdd.add(e, itemsListForDevice.get(e));
							}							
							for(int g = 0; g < num; g++) //addall一次之后把该组的item删除
							{
								itemsListForDevice.remove(0);
							}
						}
						else
						{
							for(com.wellebex.medclientengine.object.RegisterData messageItemsData : itemsListForDevice) 
							{
								itemsListForAdd.add(messageItemsData);
							}
						}
						
						list.addAll(itemsListForAdd);
						itemsListForAdd = new ArrayList<com.wellebex.medclientengine.object.RegisterData>();
					}
					
					// A new adapter replaces any earlier one on every non-empty answer.
					adapter = new RegisterAdapter();
					vs.record_register_list.setAdapter(adapter);
					
					vs.record_register_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id)
						{
							// position indexes into list directly; headers do not reach here
							// because isEnabled disables them.
							RegisterAdapter registerAdapter = (RegisterAdapter) parent.getAdapter();
							
							com.wellebex.medclientengine.object.RegisterData registerData = registerAdapter.getItem(position);
							
							// Opens the detail screen with style code 25 and the tapped record
							// serialised by toJson.
							mParent.openActivity(mParent.makeStyle(RecordRegisterDetailActivity.class, 25, "预约信息", "back", "返回", null, null), registerData.toJson().toString());
						}
					});
				}
				else
				{
					// An empty answer hides the list and shows the no-data layout.
					vs.record_register_list_nodata_layout.setVisibility(View.VISIBLE);
					vs.record_register_list_layout.setVisibility(View.GONE);
				}	
			}

		});
	}
	
	//执行点击事件
	private void click(View v)
	{
		//跳转到日历时间选择框
		if(v == vs.record_register_calendar)
		{
			datePickerDialog = new DatePickerDialog(getActivity(), this);
			datePickerDialog.show();			
		}
		//跳转到预约须知流程
		else if(v == vs.record_register_list_goregister)
		{
			JSONObject jsonReq = new JSONObject();
			
			JsonUtils.put(jsonReq, "flag", 1);
			
			mParent.openActivity(mParent.makeStyle(HospitalRegisterIntroActivity.class, 0, "预约须知", "back", "返回", null, null), jsonReq.toString());
		}
	}
	
	//区分预约列表显示的数据
	private class RegisterAdapter extends BaseAdapter
	{
		@Override
		public int getCount()   
		{
			// list is non-null whenever this adapter exists, since the adapter is only built after
			// list is filled.
			return list.size();
		}

		@Override
		public com.wellebex.medclientengine.object.RegisterData getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int id)
		{
			return id;
		}
		
		//group的标识
		@Override
		public int getItemViewType(int position)
		{
			int areaType = 1;//非group区域默认设为1
		
			//如果当前区域在group数据里出现 则将标识设为0
			if(!groupkey.isEmpty())  //如果group里面有数据
			{
				for(com.wellebex.medclientengine.object.RegisterData group : groupkey)
				{
					if(getItem(position) == group)
					{
						areaType = 0;
						break;
					}   
				}
			}
			
			return areaType;
		}
		
		//有多少种布局的数据
		@Override
		public int getViewTypeCount()
		{
			// Matches the two values getItemViewType returns, letting ListView recycle header and
			// record rows separately.
			return 2;
		}
		
		//是否为可点击的条目
		@Override
		public boolean isEnabled(int position)
		{
			//如果属于group区域则不可以选中
			if(groupkey.contains(getItem(position)))
				return false;
			
			// Records fall back to BaseAdapter's default, which is enabled.
			return super.isEnabled(position);
		}
		
		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent)
		{
			//得到数据的类别，以便区分
			int dataType = getItemViewType(position);
			
			ViewHolder holder;
			
			// ListView only hands back a convertView of the same view type, so the holder's fields
			// match dataType.
			if(convertView == null)
			{
				holder = new ViewHolder();
				
				if(dataType == 0) //来显示group数据的布局
				{
					// Header rows fill only image1 and label2; label2 later shows the day.
					convertView = LayoutInflater.from(activity).inflate(R.layout.activity_record_list_item_date, null);
					holder.image1 = (ImageView)convertView.findViewById(R.id.record_list_item_date_image);
					holder.label2 = (TextView)convertView.findViewById(R.id.record_list_item_date_text);					
				}
				else if(dataType == 1) //来显示item数据的布局
				{
					convertView = LayoutInflater.from(activity).inflate(R.layout.activity_record_list_item, null);
					holder.reLayoutOne = (RelativeLayout)convertView.findViewById(R.id.record_list_item_layout);
					holder.label1 = (TextView)convertView.findViewById(R.id.record_list_item_title);
					holder.label2 = (TextView)convertView.findViewById(R.id.record_list_item_title_two);
					holder.label3 = (TextView)convertView.findViewById(R.id.record_list_item_title_two_text);
					holder.label4 = (TextView)convertView.findViewById(R.id.record_list_item_title_three);
					holder.label5 = (TextView)convertView.findViewById(R.id.record_list_item_title_three_text);
					// These fixed labels are set once at inflation and survive reuse. label1 is
					// rewritten on every bind below.
					holder.label1.setText("预约挂号");
					holder.label2.setText("预约专家：");
					holder.label4.setText("就诊时断：");
				}
				holder.view = convertView;
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			
			com.wellebex.medclientengine.object.RegisterData registerData = getItem(position);
			
			if(registerData != null)
			{
				if(dataType == 0)
				{
					holder.label2.setText(registerData.getTime()); 
				}
				else
				{
					// Status 3 shows the brown cancelled style, any other status the blue one.
					// Both branches set background, colour and text, so a reused row never keeps
					// the previous style.
					if(registerData.getStatus() == 3)
					{
						holder.reLayoutOne.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_record_item_brown_bg));
						holder.label1.setTextColor(getResources().getColor(R.color.light_brown));
						holder.label1.setText("预约挂号（已取消）");
					}
					else
					{
						holder.reLayoutOne.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_record_item_blue_bg));
						holder.label1.setTextColor(getResources().getColor(R.color.blue));
						holder.label1.setText("预约挂号");
					}
					
					//医生信息
					holder.label3.setText(registerData.getDrName() + " " + (registerData.getDrTitle() == null ? "" : registerData.getDrTitle()));
					
					//时间
					String dateStr = registerData.getDate();
					// getDate must be in yyyy-mm-dd form, or valueOf throws
					// IllegalArgumentException.
					java.sql.Date d = java.sql.Date.valueOf(dateStr); 
					
					String date = dateFormat.format(d);
					String shift = "";
					
					// Shift 1 shows 上午 and 2 shows 下午; any other value leaves the text as the date
					// plus a trailing space.
					switch(registerData.getShift())
					{
						case 1:
							shift = "上午";
							break;
						case 2:
							shift = "下午";
							break;
					}
					holder.label5.setText(date + " " + shift);
				}
			}
			
			return convertView;
		}
	}

	//日历选择
	@Override
	public void clickDate(Date selectedStartDate, Date selectedEndDate, Date downDate)
	{
		// Only downDate is kept, formatted as yyyy-MM-dd; the start and end dates are ignored.
		searchTime = format.format(downDate);
		
		datePickerDialog.dismiss();
	}
	
	//下拉刷新
	@InjectPullRefresh
	private void call(int what)
	{
		// Every value of what reaches the default branch, so all refresh kinds behave alike.
		switch(what)
		{
		default:
			// The Handler binds to the calling thread's looper and runs result after 3000 ms; no
			// new request is sent.
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					result();
				}
			}, 3000);
			break;
		}
	}
	
	private void result()
	{
		// Ends both the header and footer refresh, then disables and re-enables each.
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().headerUnable();
		PullToRefreshManager.getInstance().headerEnable();
		PullToRefreshManager.getInstance().footerUnable();
		PullToRefreshManager.getInstance().footerEnable();
	}
}
