/*
 * Shows a department's name, description and phone number from the incoming result, then loads its
 * doctors into a four-column grid. renderContentView reads jsondep and the views before calling
 * requestDoc, whose success callback builds the grid and wires its item clicks. Clicking a doctor
 * requests that doctor's details with the department id added and opens Doc_Instroduction with the
 * reply. ListGridAdapter stores each cell's children as view tags when it inflates the cell and
 * binds name, title and photo through them.
 */
package com.wellebex.activity.hosIntroduction;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.util.RoundedImageView;
import com.wellebex.util.TypedAdapter;
import com.wellebex.wzgryy.R;
import com.medutilities.BaseUtil;
import com.medutilities.JsonUtils;
import com.medutilities.PixValue;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.dep_instroduction_layout)
public class Dep_Instroduction extends HsBaseActivity implements View.OnTouchListener {

	TextView depname_txt;
	TextView dep_msg;
	JSONObject jsondep;
	LinearLayout jieshaoHos;
	float start;
	float end;
	LinearLayout phone;
	String phoneNo;
	TextView phonenumber;
	GridView grid;
	/**
	 * Read with JsonUtils.getStr and added as "deptId" to both the doctor-detail request and its
	 * reply.
	 */
	String deptId;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject jResult) {
		// Every value read below comes from the object CommonManager.parseToData returns, not from
		// jResult directly.
		jsondep = CommonManager.parseToData(jResult);
		depname_txt = (TextView) findViewById(R.id.depname);
		dep_msg = (TextView) findViewById(R.id.dep_msg);
		dep_msg.setMovementMethod(ScrollingMovementMethod.getInstance());
		phone = (LinearLayout) findViewById(R.id.phone);
		phonenumber = (TextView) findViewById(R.id.phoneNumber);
		phoneNo = JsonUtils.getStr(jsondep, "phone");
		deptId=JsonUtils.getStr(jsondep, "depId");
		phonenumber.setText(phoneNo);
		String depname = JsonUtils.getStr(jsondep, "depName");
		String depmsg = JsonUtils.getStr(jsondep, "dep_msg");
		phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of opening the dialer, which needs
				// the CALL_PHONE permission.
				if (phoneNo != null) {
					Intent intent = new Intent(
							Intent.ACTION_CALL,
							Uri.parse("tel:" + phoneNo));
					startActivity(intent);
				}

			}
		});
		// A null name or description leaves the layout's own text.
		if (depname != null)
			depname_txt.setText(depname);
		if (depmsg != null)
			dep_msg.setText(depmsg);
		jieshaoHos = (LinearLayout) findViewById(R.id.jieshaoHos);
		jieshaoHos.setOnTouchListener(this);
		grid = (GridView) findViewById(R.id.cate_grid);
		// Runs last so grid and deptId are already set when its callbacks run.
		requestDoc();
	}

	private void requestDoc() {
		try {
			JSONObject urlparam = new JSONObject();
			// getString throws when "depId" is absent; the outer catch then swallows it and no
			// doctor request is sent. "s" goes out as the string "0".
			urlparam.put("id",  jsondep.getString("depId"));
			urlparam.put("s", "0");
			String reqUrl = UrlConfig.getRequestUrl(mThis, 780, urlparam);
			CloudUtils.sendGetRequest(reqUrl, true, mThis,
					new JsonResultHandler() {
						@InjectHttpOk
						private void success(ResponseEntity re) {
							System.out.println(re);
							if (re.isSuccessResult()) {
								JSONObject jdocResult = re.getResponse();
								List<DoctorData> doc = DoctorData
										.parseDoctorListData(jdocResult);
								// An empty list shows a notice but still installs an empty
								// adapter; an unsuccessful result shows the same notice and leaves
								// the grid without an adapter.
								if (doc.size() == 0) {
									MessageUtils.showMessage(mThis, "该科室暂无医生信息");
								}

								grid.setAdapter(new ListGridAdapter(doc));
								grid.setNumColumns(4);
								grid.setVerticalSpacing(15);
								// Cache hint 0 and a default ColorDrawable, which is transparent,
								// leave no visible selection highlight.
								grid.setCacheColorHint(0);
								grid.setSelector(new ColorDrawable());
								grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										DoctorData data = (DoctorData) parent
												.getItemAtPosition(position);
										JSONObject docJson = data.toJson();
										try {
											// If adding deptId fails, the detail request still
											// goes out without it.
											docJson.put("deptId",deptId );
										} catch (JSONException e1) {
											e1.printStackTrace();
										}
										try {
											String reqUrl = UrlConfig
													.getRequestUrl(mThis, 773,
															docJson);
											// The detail request uses code 773 with the doctor's
											// toJson fields; a transport failure shows the
											// request_fail string.
											CloudUtils.sendGetRequest(reqUrl,
													true, mThis,
													new JsonResultHandler() {
														@InjectHttpOk
														private void success(
																ResponseEntity re) {
															if (re.isSuccessResult()) {
																JSONObject jDocDetail = re
																		.getResponse();
																try {
																	// deptId is added to the reply too, so
																	// Doc_Instroduction receives it whatever the server
																	// returns.
																	jDocDetail.put("deptId",deptId );
																} catch (JSONException e) {
																	e.printStackTrace();
																}
																openActivity(
																		makeStyle(
																				Doc_Instroduction.class,
																				mModuleType,
																				"科室介绍",
																				"back",
																				"返回",
																				null,
																				null),
																		jDocDetail
																				.toString());
															} else {
																MessageUtils
																		.showMessage(
																				mThis,
																				re.getMessage());
															}
														}

														@InjectHttpErr
														private void fail(
																ResponseEntity r) {
															MessageUtils
																	.showMessage(
																			mThis,
																			getResources()
																					.getString(
																							R.string.request_fail));
														}
													});
										} catch (Exception e) {
											e.printStackTrace();
										}

									}
								});
							} else {
								MessageUtils.showMessage(mThis, "该科室暂无医生信息");
							}
						}

						@InjectHttpErr
						private void fail(ResponseEntity r) {
							MessageUtils.showMessage(mThis,
									getResources().getString(R.string.request_fail));
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Has one view type, so getType returns 0 and getTypeCount returns 1.
	 */
	private final class ListGridAdapter extends TypedAdapter<DoctorData> {

		public ListGridAdapter(List<DoctorData> data) {
			super(data);
		}

		@Override
		protected int getType(int position) {
			return 0;
		}

		@Override
		protected int getTypeCount() {
			return 1;
		}

		@Override
		protected View getTypedView(int position, int type, final ViewGroup parent) {
			// Children are looked up once here and stored as tags keyed by their own ids;
			// getTypedViewValue reads them back by the same keys, so any new child must be tagged
			// here as well.
			View v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.grid_image_item_doc, parent, false);
			{
				View image = v.findViewById(R.id.knowledge_image);
				v.setTag(R.id.knowledge_image, image);
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) image
						.getLayoutParams();
				lp.bottomMargin = (int) PixValue.dip.valueOf(5);
				v.setTag(R.id.knowledge_textview, v.findViewById(R.id.knowledge_textview));
				v.setTag(R.id.knowledge_textview1, v.findViewById(R.id.knowledge_textview1));
			}
			return v;
		}

		@Override
		@SuppressLint("NewApi")
		protected void getTypedViewValue(final ViewGroup parent, View v, final int position,
				int type) {
			// The image is drawn as an oval; a null item clears both labels, the bitmap and the
			// background.
			final DoctorData doc = getItem(position);
			RoundedImageView img = ((RoundedImageView) v
					.getTag(R.id.knowledge_image));
			img.setOval(true);
			TextView label = ((TextView) v.getTag(R.id.knowledge_textview));
			TextView label2 = ((TextView) v.getTag(R.id.knowledge_textview1));
			if (doc != null) {

				// An empty title or name clears what a reused cell still shows.
				if (!TextUtils.isEmpty(doc.getTitle()))
					label2.setText(doc.getTitle());
				else
					label2.setText(null);
				if (!TextUtils.isEmpty(doc.getName()))
					label.setText(doc.getName());
				else
					label.setText(null);
				// With an image URL, a border of width 4.0f in BORDER_COLOR is added and
				// ImageLoader fetches the picture as RGB_565, scaled exactly, cached in memory
				// only; without one the header drawable becomes the background.
				if (!TextUtils.isEmpty(doc.getImage())) {

					img.setBorderWidth(4.0f);
					img.setBorderColor(getResources().getColor(R.color.BORDER_COLOR));
					ImageLoader
							.getInstance()
							.displayImage(
									doc.getImage(),
									img,
									new DisplayImageOptions.Builder()
											.bitmapConfig(Bitmap.Config.RGB_565)
											.imageScaleType(
													ImageScaleType.EXACTLY)
											.cacheInMemory(true)
											.cacheOnDisk(false).build());
				} else {
					img.setBackground(getResources().getDrawable(
							R.drawable.header));
				}
			} else {
				label2.setText(null);
				label.setText(null);
				img.setImageBitmap(null);
				img.setBackground(null);
			}
			// Minimum height is taken from the second value BaseUtil.measure returns for the bound
			// cell.
			v.setMinimumHeight(BaseUtil.measure(v)[1]);
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the touch is not consumed and jieshaoHos keeps its normal touch
		// handling.
		event.getAction();
		return false;
	}

}
