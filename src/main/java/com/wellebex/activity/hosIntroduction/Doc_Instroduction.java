/*
 * Shows one doctor's profile, built from the JSON handed to the screen, and lets the user book an
 * appointment or follow and unfollow the doctor. renderContentView parses urlParam into a
 * DoctorData, fills in the name, title, specialty and photo, and wires two buttons. The booking
 * button opens RegDocSchedule with the department and doctor ids. The follow button sends request
 * 1035 (follow) or 1036 (unfollow), chosen by isStored. On a successful reply each handler flips
 * isStored and swaps the icon, so the next tap sends the opposite request.
 */
package com.wellebex.activity.hosIntroduction;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.activity.register.RegDocSchedule;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.util.RoundedImageView;
import com.wellebex.wzgryy.R;
import com.medutilities.JsonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.doc_instroduction_layout)
public class Doc_Instroduction extends HsBaseActivity {

	class Views {
		RoundedImageView doc_img;
		TextView doc_name, doc_title, doc_z, doc_num, good_at;
		Button go_reg;
		ImageView share, store;
	}

	@InjectAll
	Views vs;

	DoctorData docData;
	JSONObject jsondoc;
	/**
	 * Whether the user follows this doctor. It starts from docData.isStored() and afterwards
	 * changes only in the success handlers of the two requests; the store button reads it to
	 * choose which request to send.
	 */
	boolean isStored;
	/**
	 * Read from the raw JSON rather than from DoctorData, and passed to the schedule screen under
	 * the key "depId".
	 */
	String deptId;

	@Override
	@SuppressLint("NewApi")
	public void renderContentView(Bundle savedInstanceState, JSONObject urlParam) {
		// The base border is 2; it is widened to 4 below only when the doctor has a photo URL.
		vs.doc_img.setOval(true);
		vs.doc_img.setBorderWidth(2f);
		jsondoc = CommonManager.parseToData(urlParam);
		docData = new DoctorData(jsondoc);
		isStored = docData.isStored();
		deptId = JsonUtils.getStr(jsondoc, "deptId");
		
		// The icon shows the starting follow state; the request handlers keep it in step with
		// isStored later.
		if (isStored) {
			vs.store.setBackgroundDrawable(getResources().getDrawable(R.drawable.storeed));
		} else {
			vs.store.setBackgroundDrawable(getResources().getDrawable(R.drawable.store));
		}

		// A null field leaves whatever text the layout already had.
		String docname = docData.getName();
		if (docname != null)
			vs.doc_name.setText(docname);
		String doctitle = docData.getTitle();
		if (doctitle != null)
			vs.doc_title.setText(doctitle);
		docData.getName();

		String good_at = docData.getDetail();
		if (good_at != null)
			vs.good_at.setText("专长：" + good_at);
		// A null or empty URL falls back to the header drawable; otherwise the photo is decoded as
		// RGB_565 and cached in memory but not on disk.
		if (!TextUtils.isEmpty(docData.getImage())) {
			vs.doc_img.setBorderWidth(4f);
			vs.doc_img.setBorderColor(mThis.getResources().getColor(R.color.BORDER_COLOR));
			ImageLoader.getInstance().displayImage(docData.getImage(), vs.doc_img,

					new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
							.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisk(false).build());
		} else {
			vs.doc_img.setBackground(mThis.getResources().getDrawable(R.drawable.header));
		}

		vs.go_reg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keys "depId" and "id" are what the schedule screen is opened with; if a put
				// throws, the exception is only printed and no screen opens.
				JSONObject urlParam =new JSONObject();
				try {
					urlParam.put("depId", deptId);
					urlParam.put("id", docData.getID());
					openActivity(makeStyle(RegDocSchedule.class,mModuleType,
							" ", "back", "返回", null, null),
							urlParam.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

		vs.store.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With isStored true a tap unfollows, otherwise it follows.
				if (isStored) {
					RequestDelDoctor();
				} else {

					requestaddDoc();
				}
			}
		});
	}

	// Follow the doctor (request 1035)
	private void requestaddDoc() {
		// Sends a POST with an empty body; the doctor id travels only in the URL params built for
		// request 1035. Any exception is printed and nothing is shown to the user.
		try {
			JSONObject jsonEntity = new JSONObject();
			JSONObject urlparam = new JSONObject();
			urlparam.put("id", docData.getID());
			String reqUrl = UrlConfig.getRequestUrl(mThis, 1035, urlparam);
			CloudUtils.sendPostRequest(reqUrl, jsonEntity, true, mThis, new JsonResultHandler() {

				@SuppressWarnings("unused")
				@InjectHttpOk
				private void success(ResponseEntity resEntity) {
					System.out.println(resEntity);
					// Only a success result marks the doctor as followed; a rejected result shows
					// the server's message, and a failed request shows the generic request_fail
					// text.
					if (resEntity.isSuccessResult()) {
						resEntity.getResponse();
						MessageUtils.showMessage(mThis, "关注成功");
						isStored = true;
						vs.store.setBackgroundDrawable(getResources().getDrawable(R.drawable.storeed));
					} else {
						MessageUtils.showMessage(mThis, resEntity.getMessage());
					}
				}

				@SuppressWarnings("unused")
				@InjectHttpErr
				private void fail(ResponseEntity resEntity) {
					MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// DelDoctor
	public void RequestDelDoctor() {

		// If putting the id throws, the exception is only printed and the DELETE for request 1036
		// is still sent.
		JSONObject urlparam = new JSONObject();
		try {
			urlparam.put("id", docData.getID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = UrlConfig.getRequestUrl(mThis, 1036, urlparam);
		CloudUtils.sendDeleteRequest(url, true, mThis, new JsonResultHandler() {

			@SuppressWarnings("unused")
			@InjectHttpErr
			private void fail(ResponseEntity resEntity) {
				
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));

			}

			@SuppressWarnings("unused")
			@InjectHttpOk
			private void success(ResponseEntity resEntity) {
				// Mirrors the follow handler: success clears isStored and restores the unfollowed
				// icon.
				if (resEntity.isSuccessResult()) {
						MessageUtils.showMessage(mThis, "取消关注成功！");
						isStored = false;
						vs.store.setBackgroundDrawable(getResources().getDrawable(R.drawable.store));
				} else {
					MessageUtils.showMessage(mThis, resEntity.getMessage());

				}

			}

		});
	}
}
