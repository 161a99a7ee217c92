/*
 * Shows a registration payment screen and runs an Alipay payment for it. renderContentView reads
 * the incoming JSON, fills the text views, and keeps regId, jsonpay and registerData. It must run
 * before pay(), because pay() and mHandler rely on that state. pay() asks the server for a signed
 * order, runs PayTask on a worker thread, and posts the result to mHandler on the main thread. On
 * status "9000", mHandler sends order status 2 to the server and then opens the success dialog.
 * The static helpers build, number, sign and label an order-info string locally.
 */
package com.wellebex.activity.register;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.activity.record.register.RecordRegisterDetailActivity;
import com.wellebex.activity.record.register.RegisterData;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.BaseActivity;
import com.wellebex.dialog.RegisterSuccessDialog;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.wzgryy.R;
import com.medutilities.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class DemoActivity extends BaseActivity {

	/**
	 * Message code the pay thread sets before posting its result; mHandler handles only this
	 * value, and any other code falls to default.
	 */
	private static final int RQF_PAY = 1;

	// 商户PID
	public static final String PARTNER = "YOUR_PARTNER_ID";
	// 商户收款账号
	public static final String SELLER = "YOUR_SELLER_ACCOUNT";
	// 商户私钥
	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
	//rsa public key
	public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";

	private JSONObject data;
	//交易流水号
	private String regId="";
	//标题区域
	RelativeLayout title_lan;
    //标志位
    String FlagTitle;
    //返回的button
    Button  header_left_button;
    /**
     * Filled in renderContentView; in the shown code it is read only by the debug log in
     * GoRegDetail.
     */
    JSONObject jsonpay;
    /**
     * Stays null until renderContentView reaches its builder; the success dialog and the detail
     * screen both send its JSON.
     */
    RegisterData registerData;
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the activity, the
	 * main thread. This lets the pay thread's result reach the UI safely.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The raw PayTask result string is wrapped in a Result for every message, before
			// msg.what is checked.
			Result result = new Result((String) msg.obj);
			switch (msg.what) {
				case RQF_PAY:

					if (result.resultStatus!=null) {
						// Only status "9000" starts the server update; every other status ends
						// here without a request.
						if (result.resultStatus.equals("9000")){
							//设置状态码为2
							String order_status="2";
							// urlParam puts the registration id into the URL, and jsonEntity is
							// the POST body carrying order_status "2".
							JSONObject urlParam=new JSONObject();
							JSONObject jsonEntity = new JSONObject();
							try {
								urlParam.put("id", regId);
								jsonEntity.put("order_status", order_status);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Request kind 2 uses the same regId that pay() sent with kind 1, so
							// both calls act on one record.
							final String reqUrl = UrlConfig.getRequestUrl(mThis, 2, urlParam);
							CloudUtils.sendPostRequest(reqUrl, jsonEntity,true, mThis,new JsonResultHandler() {
								@InjectHttpOk
								private void success(ResponseEntity entity) {
									System.out.println(entity);
									if (entity.isSuccessResult()) {
										// The success dialog appears only after the server accepts
										// the status update; a rejected or failed update only
										// reports "支付失败".
										Dialog(mThis,registerData.toJson());
									} else {
										MessageUtils.showMessage(DemoActivity.this, "支付失败");
									}
								}

								@InjectHttpErr
								private void fail(ResponseEntity entity) {
									Toast.makeText(DemoActivity.this, "支付失败",
											Toast.LENGTH_LONG).show();
								}
							});

						}
						else if (result.resultStatus.equals("8000")) {

						}
						else{
							if(result.resultStatus.equals("4000")){
							}
							else{

							}
						}

					}
					break;
				default:
					break;
			}
		};
	};



	/**
	 * Shows RegisterSuccessDialog and wires its callbacks: the main page, the record detail and
	 * cancel each dismiss the dialog after acting.
	 */
	public void Dialog(Context context, final JSONObject json1) {
	final	RegisterSuccessDialog RegDialog = new RegisterSuccessDialog(context);
		RegDialog.show();
		RegDialog.setClicklistener(new RegisterSuccessDialog.ClickListenerInterface() {
					@Override
					public void GotoMainPage() {
						CommonManager.gotoMain(context);
						RegDialog.dismiss();
					}
					@Override
					public void GoRegDetail() {
						Log.d("jsonpay", jsonpay.toString());
						// Opens the detail screen with style 25 and title "预约信息", passing
						// registerData's JSON string as its payload.
						openActivity(makeStyle(RecordRegisterDetailActivity.class, 25, "预约信息", "back",
								"返回", null, null), registerData.toJson().toString());

						RegDialog.dismiss();
					}
					@Override
					public void GotoMainPageTime() {
					}
					@Override
					public void Cancel() {
						RegDialog.dismiss();
					}
				});
	}



	/**
	 * Gathers every installed package name into a list and tests for an exact match. Flag 0 asks
	 * for no extra package details. If getInstalledPackages returns null, the list stays empty and
	 * the result is false.
	 */
	private boolean isAvilible(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);

		List<String> pName = new ArrayList<String>();

		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packageName);
	}

	/**
	 * Runs when the pay button is tapped. It fetches a signed order for regId, checks that the
	 * Alipay app is installed, then pays in the background.
	 */
	public void pay(View v) {
		//支付宝支付接口获取订单号
		JSONObject urlParam=new JSONObject();
		try {
			urlParam.put("id", regId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Request kind 1 uses regId. If renderContentView has not yet set it, the empty default
		// string is sent.
		final String reqUrl = UrlConfig.getRequestUrl(mThis, 1, urlParam);
		CloudUtils.sendGetRequest(reqUrl, true, mThis,new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity entity) {
				System.out.println(entity);
				if (entity.isSuccessResult()) {
					// The check happens before any PayTask is created, so without the app the user
					// only sees the install prompt.
					if (isAvilible(mThis, "com.eg.android.AlipayGphone")) {
						final JSONObject json = entity.getResponse();
						//商户订单号
						final String orderInfo = JsonUtils.getStr(json,"sign");
						// PayTask.pay blocks until the payment flow ends, so it runs off the main
						// thread. Its result string comes back through a RQF_PAY message.
						Thread payThread = new Thread() {
							public void run() {
								PayTask alipay = new PayTask(DemoActivity.this);
								String result = alipay.pay(orderInfo);
								Message msg = new Message();
								msg.what = RQF_PAY;
								msg.obj = result;
								mHandler.sendMessage(msg);
							}
						};

						payThread.start();

					} else {
						MessageUtils.showMessage(DemoActivity.this, "请安装支付宝");
					}
				} else {
					MessageUtils.showMessage(DemoActivity.this, "支付失败");
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity entity) {
				Toast.makeText(DemoActivity.this, "获取当前网络失败",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Shows the bundled PayTask SDK version in a short toast.
	 */
	public void getSDKVersion() {
		PayTask payTask = new PayTask(this);
		String version = payTask.getVersion();
		Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public static String getOrderInfo(String subject, String body, String price) {
		// Builds key="value" pairs joined by '&', with no '&' before the first. For example,
		// subject "A" and price "0.01" add &subject="A" and &total_fee="0.01". Each call draws a
		// fresh out_trade_no.
		String orderInfo = "";

		// 签约合作者身份ID
		orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + "http://notify.msp.hk/notify.htm"
				+ "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&show_url=\"m.alipay.com\"";

		return orderInfo;
	}

	/**
	 * get the out_trade_no for an order. 生成商户订单号
	 * 
	 */
	public static String getOutTradeNo() {
		// The month-to-second stamp is always ten digits. For example, 3 March 14:22:33 gives
		// "0303142233".
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		// Appends the random int's decimal text, which begins with '-' when the value is negative.
		key = key + r.nextInt();
		// Keeps the ten date digits plus the first five characters of the random part. For
		// example, "0303142233" + "1234567890" becomes "030314223312345".
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public static String sign(String content) {
		// Signs the whole order-info string with the class's RSA_PRIVATE key through Rsa.sign.
		return Rsa.sign(content, RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public static String getSignType() {
		// Returns the sign_type pair, already quoted in the same key="value" format as
		// getOrderInfo's fields.
		return "sign_type=\"RSA\"";
	}


	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json1) {
   // The layout is added first so the findViewById calls below can find its views.
   addMainView(R.layout.pay_main);
		jsonpay=new JSONObject();
		JSONObject data = CommonManager.parseToData(json1);
		title_lan = (RelativeLayout) findViewById(R.id.title_lan);
		try {
			FlagTitle = JsonUtils.getStr(data, "flag");
			// Flag "0" hides the title bar; any other value shows it.
			if (FlagTitle.equals("0")) {
				title_lan.setVisibility(View.GONE);
			} else {
				title_lan.setVisibility(View.VISIBLE);
			}
			header_left_button = (Button) findViewById(R.id.header_left_button);
			header_left_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DemoActivity.this.finish();
				}
			});
			// regId is kept in the field because pay() and mHandler both build their request URLs
			// from it.
			regId= JsonUtils.getStr(data, "id");
			JSONObject dep = JsonUtils.getJson(data, "department");
			JSONObject doc = JsonUtils.getJson(data, "doctor");
			JSONObject expect = JsonUtils.getJson(data,"expect");
			JSONObject pat = JsonUtils.getJson(data, "patient");

			TextView yuyueindex = (TextView) findViewById(R.id.yuyueindex);
			TextView doctor = (TextView) findViewById(R.id.docName);
			TextView time = (TextView) findViewById(R.id.JZtime);
			TextView patient = (TextView) findViewById(R.id.patentName);
			TextView fee = (TextView) findViewById(R.id.money_pay);


			String password = JsonUtils.getStr(data, "password");
			String depname = JsonUtils.getStr(dep, "name");
			String docname = JsonUtils.getStr(doc, "name");
			doctor.setText(docname);
			String time11 = JsonUtils.getStr(expect, "date");
			String time22 = JsonUtils.getStr(expect, "time");
			time.setText(time11);
			yuyueindex.setText(time22);
			String index = JsonUtils.getStr(expect, "index");
			String pname = JsonUtils.getStr(pat, "name");
			patient.setText(pname);
			String createtime = JsonUtils.getStr(data, "created");
			String serviceFee = "" + JsonUtils.getStr(expect, "serviceFee");
			String regFee = "" + JsonUtils.getStr(expect, "regFee");

			// regFee is shown as a double with "元" appended, so "12" displays as "12.0元". A
			// non-numeric value throws NumberFormatException, which the JSONException handler
			// below does not catch.
			fee.setText(Double.parseDouble(regFee)+"元");
			String cost = "" + JsonUtils.getStr(expect, "cost");

			jsonpay.put("takePassword",password);
			jsonpay.put("deptName",depname);
		    jsonpay.put("expectTime",time22);
			// Parsing normalises the index, so "07" is stored as "7". registerData takes the same
			// parsed number.
			jsonpay.put("takeIndex",""+ Integer.parseInt(index));
			jsonpay.put("patientName",pname);
			jsonpay.put("createTime",createtime);
			jsonpay.put("serviceFee", serviceFee);
			jsonpay.put("cost",cost);
			jsonpay.put("docName", docname);
			jsonpay.put("regId", regId);
			jsonpay.put("expectDate",time11);
		    // The fixed patient status "1" and order status "2" match the values registerData gets
		    // and the order_status that mHandler posts after payment.
		    jsonpay.put("patStatus", "1");
			jsonpay.put("orderStatus", "2");
			// registerData repeats jsonpay's values except takePassword, deptName and serviceFee,
			// which only jsonpay holds.
			registerData=new RegisterData();
			registerData.setCost(cost);
			registerData.setPatientName(pname);
			registerData.setPatStatus(1);
			registerData.setOrderStatus(2);
			registerData.setTakeIndex(Integer.parseInt(index));
			registerData.setExpectTime(time22);
			registerData.setExpectDate(time11);
			registerData.setCreateTime(createtime);
			registerData.setDocName(docname);
			registerData.setRegId(regId);

		} catch (JSONException e1) {
			// The exception is only printed; fields assigned before the failing put keep their
			// values.
			e1.printStackTrace();
		}
	}

}
