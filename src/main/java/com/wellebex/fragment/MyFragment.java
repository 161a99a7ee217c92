/*
 * Runs the "my" tab: the user's avatar, nickname and patient list, plus entries for personal info,
 * dynamic messages, knowledge articles, doctors, adding patients and sign-out. Each onResume
 * refreshes the new-dynamic flag, the profile and the patient list. Changing the avatar goes from
 * a choice dialog to the gallery or camera, then to the system crop tool when one exists, then to
 * updateAvatar. updateAvatar downsamples the image, shows it, writes it to a temp PNG and uploads
 * it. The doctor, knowledge and personal entries first fetch JSON and pass it as the opened
 * activity's data.
 */
package com.wellebex.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.activity.DynamicMessageActivity;
import com.wellebex.activity.healthpedia.KnowledgeArticleListActivity;
import com.wellebex.activity.patient.AddPatientActivity;
import com.wellebex.activity.register.MyDoctorListActivity;
import com.wellebex.activity.user.UserPersonalActivity;
import com.wellebex.activity.user.UserSigninActivity;
import com.wellebex.adapter.PatientAdapter;
import com.wellebex.application.AppConfig;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseFragment;
import com.wellebex.manager.CommonManager;
import com.wellebex.manager.DBManager;
import com.wellebex.manager.UserManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.handler.TextResultHandler;
import com.wellebex.medclientengine.object.PushData;
import com.wellebex.util.XCloudUtils;
import com.wellebex.widget.PatientData;
import com.wellebex.wzgryy.R;
import com.loopj.android.http.RequestParams;
import com.medutilities.CommonUtils;
import com.medutilities.ImageUtils;
import com.medutilities.JsonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyFragment extends HsBaseFragment implements View.OnClickListener
{   
	/**
	 * Request codes that let onActivityResult tell gallery picks, camera captures and crop results
	 * apart.
	 */
	private static int REQUEST_CODE_GET_IMAGE = 1;
	private static int REQUEST_CODE_CAPTURE = 2;
	private static int REQUEST_CROP_IMAGE = 3;
	
	private boolean mAvatarUploaded = false;
	/**
	 * Temp files on external storage: the camera writes the captured file, the crop tool writes
	 * the cropped file and updateAvatar writes the scaled file before uploading. deleteTempImages
	 * removes all three.
	 */
	private String mCapturedImagePath = Environment.getExternalStorageDirectory() + "/hs_captured.png";
	private String mCroppedImagePath = Environment.getExternalStorageDirectory() + "/hs_cropped.png";
	private String mScaledImagePath = Environment.getExternalStorageDirectory() + "/hs_scaled.png";
	
	/**
	 * Both adapter and patient are replaced on each successful patient-list response in
	 * ReqPatient.
	 */
	PatientAdapter adapter; 
	 Gallery patientlist;
	private ImageView mui_profile_image;
	private TextView mui_profile_text;
	private RelativeLayout rl_add_patient;
	private RelativeLayout lytPersonal;
	private RelativeLayout lytDynamicMessage;
	private RelativeLayout lytKnowledge;
	private RelativeLayout lytDoctor;
	/**
	 * Badge shown in onResume when AppConfig reports a positive new-dynamic count.
	 */
	ImageView red_flag;
	
	
	private Button btnSignout;
	List<PatientData>  patient;
	
	/**
	 * Dispatches on the identity of the clicked view, which must match a field assigned in
	 * onCreateView; any other view is ignored.
	 */
	@Override
	public void onClick(View v)
	{
		if (v == btnSignout)
		{
			// The user's stored push messages are read while the user id is still set.
			ArrayList<PushData> pushdata = DBManager.getInstance().queryMsgPushData(getActivity());
			// The session is cleared in this order: sign out, reset the user type to 1, clear the
			// account and blank the password.
			UserManager.userSignout(mParent);
			UserManager.setUserType(mParent,1);
			UserManager.setUserAccount(mParent, null);
			UserManager.setPassword(mParent, "");
			
			//删除数据库的推送消息
			// Deletes stored push messages one at a time; an empty list skips the loop.
			for(int i=0;i<pushdata.size();i++){
				DBManager.getInstance().deletePush(mParent, pushdata.get(i));
			}
			
			//退出后跳转到登录页面
			mParent.openActivity(mParent.makeStyle(UserSigninActivity.class, 0, this.getResources().getString(R.string.user_signin), null, null, null, null), null);
			// Finishing the host activity right after launching signin removes it from the back
			// stack.
			mParent.finish();
		}
		else if (v == mui_profile_image)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(mParent);
			builder.setTitle(R.string.avatar_dialog_title); 
			// Item 0 picks an existing image and item 1 takes a photo; any other index does
			// nothing.
			builder.setItems(R.array.avatar_dialog_items, 
					new DialogInterface.OnClickListener()
					{
			           @Override
			           public void onClick(DialogInterface dialog, int which)
			           {
			        	   switch (which)
			        	   {
			        	   case 0:
		        		   {
			        		   Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			        		   intent.setType("image/*");
			        		   startActivityForResult(intent, REQUEST_CODE_GET_IMAGE);
		        		   }
			        		   break;
			        	   case 1:
		        		   {
			        		    Intent intent = new Intent();
			        		    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			        		    // The camera is told to write into mCapturedImagePath on external
			        		    // storage, so capture starts only when that storage is available;
			        		    // otherwise the user gets a toast.
			        		    if (CommonUtils.isExternalStorageAvailable())
			        		    {
			        		    	intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCapturedImagePath)));
			        		    	intent.putExtra("return-data", true);
			        		    	startActivityForResult(intent, REQUEST_CODE_CAPTURE);
			        		    }
			        		    else
			        		    {
			        		    	Toast.makeText(mParent, R.string.external_storage_alert, Toast.LENGTH_LONG).show();
			        		    }
		        		   }
			        		   break;
			        	   default:
		        		   break;
			        	   }
			        	   
			           }
			    });
			builder.show();
		}
		
		else if(v == lytDoctor){
			try 
			{
				// Only a successful response opens the doctor list, and the response JSON is
				// passed to it as a string.
				String reqUrl = UrlConfig.getRequestUrl(mParent, 1033, new JSONObject());
				CloudUtils.sendGetRequest(reqUrl, true, mParent, new JsonResultHandler()
					{
						@InjectHttpOk
						private void success(ResponseEntity entity)
						{
							System.out.println(entity);
							if (entity.isSuccessResult())
							{
								JSONObject json = entity.getResponse();
								mParent.openActivity(mParent.makeStyle(MyDoctorListActivity.class, 1, "我的医生", "back", "返回", null, null), json.toString());				
							}
							else
							{
								Toast.makeText(mParent, entity.getMessage(), Toast.LENGTH_LONG).show();
							}
						}
					
						@InjectHttpErr
						private void fail(ResponseEntity entity)
						{
							Toast.makeText(mParent, "网络请求失败", Toast.LENGTH_LONG).show();
						}
					});
			}
			catch (Exception e) 
			{
				// An exception while building the URL or sending the request is only printed, so
				// the tap has no visible effect.
				e.printStackTrace();
			}
		}
		else if(v == lytDynamicMessage){
			// Despite its layout id, this entry opens the dynamic message page.
			mParent.openActivity(mParent.makeStyle(DynamicMessageActivity.class, 0,"动态消息","back", "返回", null, null), null,null);
		}
		else if(v == lytKnowledge){
			try 
			{
				// Follows the same pattern as the doctor entry: the knowledge list opens only
				// after a successful response and receives it as its data.
				String reqUrl = UrlConfig.getRequestUrl(mParent, 1037, new JSONObject());
				CloudUtils.sendGetRequest(reqUrl, true, mParent, new JsonResultHandler()
					{
						@InjectHttpOk
						private void success(ResponseEntity entity)
						{
							System.out.println(entity);
							if (entity.isSuccessResult())
							{
								mParent.openActivity(mParent.makeStyle(KnowledgeArticleListActivity.class, 1, "我的百科",  "back", "返回", null, null), entity.getResponse().toString());
								
							}
							else
							{
								Toast.makeText(mParent, entity.getMessage(), Toast.LENGTH_LONG).show();
							}
						}
					
						@InjectHttpErr
						private void fail(ResponseEntity entity)
						{
							Toast.makeText(mParent, "网络请求失败", Toast.LENGTH_LONG).show();
						}
					});
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		else if(v == lytPersonal){
			try 
			{
				// Uses the same request number as requestNickName, but the personal page receives
				// the raw content string, not the parsed response.
				String reqUrl = UrlConfig.getRequestUrl(mParent, 516, new JSONObject());
				CloudUtils.sendGetRequest(reqUrl, true, mParent, new JsonResultHandler()
					{
						@InjectHttpOk
						private void success(ResponseEntity entity)
						{
							System.out.println(entity);
							if (entity.isSuccessResult())
							{
								mParent.openActivity(mParent.makeStyle(UserPersonalActivity.class, 1, "个人信息",  "back", "返回", null, null), entity.getContentAsString());
								
							}
							else
							{
								MessageUtils.showMessage(mParent, entity.getMessage());
							}
						}
					
						@InjectHttpErr
						private void fail(ResponseEntity entity)
						{
							MessageUtils.showMessage(mParent, getResources().getString(R.string.request_fail));
						}
					});
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		else if (v == rl_add_patient)
		{
			mParent.openActivity(mParent.makeStyle(AddPatientActivity.class, 1, "添加患者",  "back", "返回", null, null), null);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment host attaches the returned view itself.
		View view = inflater.inflate(R.layout.fragment_my, container, false);
        red_flag = (ImageView)view.findViewById(R.id.red_flag);
        // Every lookup and listener setup sits in one try; an exception part-way through is
        // swallowed, and later fields stay unassigned.
        try{
        	patientlist =  ((Gallery)view.findViewById(R.id.glr_patientlist));
	        patientlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position,
						long id) {
					// The tapped patient's JSON is sent with "from" set to "edit", so the
					// add-patient activity opens in edit mode with that data.
					PatientAdapter patientAdapter = (PatientAdapter)parent.getAdapter();
					PatientData data = (PatientData) patientAdapter.getItem(position);
					JSONObject obj = data.toJson();
					JsonUtils.put(obj, "from", "edit");
					mParent.openActivity(mParent.makeStyle(AddPatientActivity.class, 1, "修改患者",  "back", "返回", null, null), obj.toString());
				}
			});
	        mui_profile_image = ((ImageView)view.findViewById(R.id.mui_profile_image));
	        mui_profile_image.setOnClickListener(this);
	        
	        mui_profile_text = ((TextView)view.findViewById(R.id.mui_profile_text));
	        rl_add_patient = ((RelativeLayout)view.findViewById(R.id.rl_add_patient));
	        lytPersonal = (RelativeLayout)view.findViewById(R.id.fragment_my_personal_layout);
	        lytDynamicMessage = (RelativeLayout)view.findViewById(R.id.fragment_my_password_layout);
	        lytKnowledge = (RelativeLayout)view.findViewById(R.id.fragment_my_knowledge_layout);
	        lytDoctor = (RelativeLayout)view.findViewById(R.id.fragment_my_doctor_layout);
	        
	        btnSignout = (Button)view.findViewById(R.id.fragment_my_signout_button);
	        btnSignout.setOnClickListener(this);
	        
	        rl_add_patient.setOnClickListener(this);
	        lytPersonal.setOnClickListener(this);
	        // The dynamic message entry is forced visible and clickable here, whatever the layout
	        // declares.
	        lytDynamicMessage.setVisibility(View.VISIBLE);
	        lytDynamicMessage.setClickable(true);
	        lytDynamicMessage.setOnClickListener(this);
	        lytKnowledge.setOnClickListener(this);
	        lytDoctor.setOnClickListener(this);
        }
        catch(Exception e){
        	
        }
		return view;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only RESULT_OK is handled, so a cancelled pick, capture or crop leaves the avatar
		// unchanged.
		if (resultCode == Activity.RESULT_OK)
		{
			if (requestCode == REQUEST_CODE_GET_IMAGE)
			{
				// A null path means the picked Uri could not be resolved to a file, so the user
				// sees a not-found toast.
				String filePath = CommonUtils.getFilePathFromURI(mParent, data.getData());
				if (filePath != null)
				{
					// When no crop activity exists or storage is unavailable, startCropImage
					// returns false and the uncropped file is used.
					if (!startCropImage(Uri.fromFile(new File(filePath))))
					{
						updateAvatar(filePath); // update with image without cropping
					}
				}
				else
				{
					Toast.makeText(mParent, R.string.file_not_exist_alert, Toast.LENGTH_LONG).show();
				}
			}
			else if (requestCode == REQUEST_CODE_CAPTURE)
			{
				if (!startCropImage(Uri.fromFile(new File(mCapturedImagePath))))
				{
					updateAvatar(mCapturedImagePath); // update with image without cropping
				}
			}
			else if (requestCode == REQUEST_CROP_IMAGE)
			{
				// The crop tool returns no bitmap (return-data is false), so the result is read
				// from the file named in EXTRA_OUTPUT.
				updateAvatar(mCroppedImagePath);
			}
		}
	}
	
	/**
	 * Computes an integer inSampleSize so the longer side shrinks toward 180 px. Example: for
	 * 1000x600 the width is longer, scale = 180/1000 = 0.18, and (int)(1/0.18) = 5, giving about
	 * 200x120. Truncation rounds the factor down, so the result can stay somewhat above 180.
	 * Images of 180x180 or smaller get 1.
	 */
	private int getFitinScaleFactor(int image_w, int image_h)
	{
		int scaleFactor;
		
		if (image_w <= 180 && image_h <= 180)
		{
			scaleFactor = 1; // no scaling
		}
		else
		{
			float scale;
			if (image_w < image_h)
			{
				scale = 180.0f / image_h;
			}
			else
			{
				scale = 180.0f / image_w;
			}
			scaleFactor = (int)(1.0f / scale);
		}
		
		return scaleFactor;
	}

	private void updateAvatar(String filePath)
	{
		if (filePath != null)
		{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// A bounds-only decode reads outWidth and outHeight without allocating pixels. If it
			// fails, both are -1, which falls into the factor-1 case.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, opts); // Get out size first.
			
			int scaleFactor = getFitinScaleFactor(opts.outWidth, opts.outHeight);
			
			BitmapFactory.Options optsDecoding = new BitmapFactory.Options();
			optsDecoding.inSampleSize = scaleFactor;
			optsDecoding.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(filePath, optsDecoding);
			if (bitmap != null)
			{
				// The circled bitmap is shown at once, before the upload result is known.
				Bitmap circledBitmap = ImageUtils.getCircledBitmap(bitmap);
				mui_profile_image.setImageBitmap(circledBitmap);
			}
			
			// save to temp file
			OutputStream stream = null;
			try
			{
				// If the scaled file cannot be opened, stream stays null and the upload is
				// skipped; the avatar is still shown.
				stream = new FileOutputStream(mScaledImagePath);
			}
			catch (FileNotFoundException e1)
			{
				e1.printStackTrace();
			}
			
			if (stream != null)
			{
				// PNG is lossless, so the quality value of 90 has no effect. The upload runs only
				// when a bitmap was decoded and written successfully.
				if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream))
				{
					uploadAvatar(mScaledImagePath);
				}
				
				try
				{
					stream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Sends the file as multipart field "file" to the patient image URL. Any server reply, success
	 * or not, deletes the temp images; a network error keeps them and shows a message.
	 */
	private void uploadAvatar(String filePath)
	{
		if (filePath != null)
		{
			try 
	        {
				File file = new File(filePath);
				// A missing file sends nothing and gives no feedback.
				if (file.exists())
				{
					RequestParams submitParam = new RequestParams();
					submitParam.put("file", file);
					
					String reqUrl = UrlConfig.getPatientImageUrl(mParent);
					
					InternetConfig iConfig = new InternetConfig();
					iConfig.setRequest_type(0);
					iConfig.setParams(submitParam);
					
					CloudUtils.sendRequest(reqUrl, null, iConfig, false, mParent, new JsonResultHandler()
							{
							@InjectHttpOk
							private void success(ResponseEntity entity)
							{
								System.out.println(entity);
								if (entity.isSuccessResult())
								{
									deleteTempImages();
									mAvatarUploaded = true;
								}
								else
								{
									deleteTempImages();
								}
							}
						
							@InjectHttpErr
							private void fail(ResponseEntity entity)
							{
								MessageUtils.showMessage(mParent, getResources().getString(R.string.request_fail));
							}
						});
		        }
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Each temp file is deleted only if it exists, so calling this when some or all are already
	 * gone is harmless.
	 */
	private void deleteTempImages()
	{
		File file = new File(mCapturedImagePath);
		if (file.exists())
		{
			file.delete();
		}

		file = new File(mCroppedImagePath);
		if (file.exists())
		{
			file.delete();
		}
		
		file = new File(mScaledImagePath);
		if (file.exists())
		{
			file.delete();
		}
	}
	
	/**
	 * Returns true only when the crop activity was actually started. It returns false when no
	 * activity handles the crop action, or when external storage is unavailable (which also shows
	 * a toast). Either way the callers fall back to the uncropped image.
	 */
	private boolean startCropImage(Uri uri)
	{
		//启动系统裁剪工具
		boolean bRet = false;
		
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// Querying the package manager first avoids starting an intent that nothing can handle.
		List<ResolveInfo> activityList = mParent.getPackageManager().queryIntentActivities(intent, 0);
		if (activityList.size() > 0)
		{
			intent.putExtra("crop", "true");
			// Asks for a square 180x180 result, which matches the 180 px bound in
			// getFitinScaleFactor, so cropped images usually need no further sampling.
			intent.putExtra("outputX", 180);
			intent.putExtra("outputY", 180);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			
			intent.putExtra("return-data", false);
			
			intent.putExtra("noFaceDetection", false);
			
			if (CommonUtils.isExternalStorageAvailable())
			{
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCroppedImagePath)));
				intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
				startActivityForResult(intent, REQUEST_CROP_IMAGE);
				
				bRet = true;
			}
			else
			{
				Toast.makeText(mParent, R.string.external_storage_alert, Toast.LENGTH_LONG).show();
			}
	    }
		
		return bRet;
	}
	
	/**
	 * A signed-out user is sent to signin and no request is made. Otherwise the patient list is
	 * fetched and a new adapter is installed on each success. On failure the "msg" field of the
	 * response is shown.
	 */
	private void ReqPatient()
	{
		if(!UserManager.isSignin(mParent))
		{
			CommonManager.gotoSignin(mParent);
			return;
		}
		try 
	    {
	    	JSONObject urlParam = new JSONObject();
	    	String url = UrlConfig.getRequestUrl(mParent, 1029, urlParam);
	    	CloudUtils.sendGetRequest(url, true, mParent, new JsonResultHandler()
			{
				@InjectHttpOk
				protected void onsuccess(ResponseEntity entity) {
					JSONObject json = entity.getResponse();
					 patient = PatientData.parsePatientData(json);
					  adapter = new PatientAdapter(mParent, patient);
			        patientlist.setAdapter(adapter);
				}
				@InjectHttpErr
				protected void onfail(ResponseEntity entity) {
					JSONObject json = entity.getResponse();
					MessageUtils.showMessage(mParent, JsonUtils.getStr(json, "msg"));
				}
			});
	    }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    }
	}
	
	@Override
	public void onResume()
	{
		// The badge depends on whether AppConfig reports a count above zero.
		if(AppConfig.getHosDynamicIsNew(mParent)>0)
		{
			AppConfig.getHosDynamicIsNew(mParent);
			red_flag.setVisibility(View.VISIBLE);
		}
		else
		{
			red_flag.setVisibility(View.GONE);
		}
		// The profile and patient list are re-requested on every resume, so changes made in the
		// opened activities appear on return.
		updateProfile();
		ReqPatient();
		super.onResume();
	}
	
	/**
	 * When signed out, the placeholder image goes on the background and the default label is
	 * restored; no request is sent.
	 */
	private void updateProfile()
	{
		if (UserManager.isSignin(mParent))
		{
			requestAvatar();
			requestNickName();
		}
		else
		{
			mui_profile_image.setBackgroundResource(R.drawable.img_photo);
			mui_profile_text.setText(R.string.mui_profile);
		}
	}
	
	/**
	 * The avatar is downloaded only when the response succeeds and its content has result true
	 * plus an image object with a url. If any of these is missing, the avatar is left as it is.
	 */
	private void requestAvatar()
	{
		try 
	    {
			String reqUrl = UrlConfig.getPatientImageUrl(mParent);

			CloudUtils.sendGetRequest(reqUrl, false, mParent, new JsonResultHandler()
				{
					@InjectHttpOk
					private void success(ResponseEntity entity)
					{
						System.out.println(entity);
						if (entity.isSuccessResult())
						{
							if (entity.getContent() != null)
							{
								boolean result = JsonUtils.getBoolean(entity.getContent(), "result", false);
								if (result)
								{
									JSONObject jsonImage = JsonUtils.getJson(entity.getContent(), "image");
									if (jsonImage != null)
									{
										String url = JsonUtils.getStr(jsonImage, "url");
										if (url != null)
										{
											downloadAvatar(url);
										}
									}
								}
							}
						}
						else
						{
							Toast.makeText(mParent, entity.getMessage(), Toast.LENGTH_LONG).show();
						}
					}
				
					@InjectHttpErr
					private void fail(ResponseEntity entity)
					{
						Toast.makeText(mParent, "网络请求失败", Toast.LENGTH_LONG).show();
					}
				});
	    }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    }
	}
	
	/**
	 * onSuccess treats the returned text as a local image file path and decodes it. The circled
	 * result is set as the view's background, whereas updateAvatar sets the foreground image.
	 * Download failures are ignored.
	 */
	private void downloadAvatar(String url)
	{
		Log.i("test", url);
		// download image
		XCloudUtils.downloadImage(mParent, url, new TextResultHandler()
			{
				@Override
				protected void onFailure(int statusCode, String text)
				{
				}

				@Override
				protected void onSuccess(int statusCode, String text)
				{
					Bitmap bitmap = ImageUtils.decodeBitmapFromImageFile(text);
					if (bitmap != null)
					{
						Bitmap circledBitmap = ImageUtils.getCircledBitmap(bitmap);
						if (circledBitmap != null)
						{
							BitmapDrawable drawable = new BitmapDrawable(circledBitmap);
							mui_profile_image.setBackgroundDrawable(drawable);
						}
					}
				}
			});
	}
	
	/**
	 * A successful response without a nickname restores the default label instead of leaving the
	 * previous text.
	 */
	private void requestNickName()
	{
		try 
	    {
			Log.i("test", "MainAct.requestNickName()");
			String reqUrl = UrlConfig.getRequestUrl(mParent, 516, new JSONObject());
			
			CloudUtils.sendGetRequest(reqUrl, false, mParent, new JsonResultHandler()
				{
					@InjectHttpOk
					private void success(ResponseEntity entity)
					{
						System.out.println(entity);
						if (entity.isSuccessResult())
						{
							String nickname = JsonUtils.getStr(entity.getContent(), "nickname");
							if (nickname == null)
							{
								mui_profile_text.setText(R.string.mui_profile);
							}
							else
							{
								mui_profile_text.setText(nickname);
							}
							
						}
						else
						{
							Toast.makeText(mParent, entity.getMessage(), Toast.LENGTH_LONG).show();
						}
					}
				
					@InjectHttpErr
					private void fail(ResponseEntity entity)
					{
						Toast.makeText(mParent, "网络请求失败", Toast.LENGTH_LONG).show();
					}
				});
	    }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    }
	}

}
