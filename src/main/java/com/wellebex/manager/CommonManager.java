/*
 * Static helpers that unwrap the nested "data" object from a server reply and move the user to the
 * main or sign-in screen. Both navigation methods follow the same path: read the stored user type
 * from UserManager, build an implicit Intent from an action string resource only for types 1 to 3,
 * attach a header description as the "json" extra, start it and finish the calling activity.
 */
package com.wellebex.manager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.wellebex.wzgryy.R;
import com.medutilities.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @description ：封装好用的方法
 */
public class CommonManager {

	/**
	 * Returns null when json is null, has no "data" key, or that value does not parse as a JSON
	 * object; the exception is dropped, so callers must check for null.
	 */
	public static JSONObject parseToData(JSONObject json){
		JSONObject data=null;
		if(json!=null){
			try {
				data = new JSONObject(json.getString("data"));
			} catch (JSONException e) {
			}
		}
		
		return data;
	}
	

	/** 
	 * @description ：获取主界面
	 */
	public static void gotoMain(Context context){
		int userType = UserManager.getUserType(context);
		String action = context.getResources().getString(R.string.main_action);
		Intent intent = null;
		// Any user type other than 1, 2 or 3 leaves intent null, so nothing is launched and the
		// current screen stays open.
		switch (userType) {
		case 1:
		case 2:
		case 3:
			intent = new Intent(action);
			break;
		default:
			break;
		}
		
		if(intent != null){
			JSONObject json = new JSONObject();
			try {
				CommonUtils.makeHeaderStyle(0,context.getResources().getString(R.string.app_name),null,null,null,null, null, json);
				intent.putExtra("json", json.toString());
				// The context must be a FragmentActivity, because it is cast and finished right
				// after starting the new screen.
				context.startActivity(intent);
				((FragmentActivity)context).finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	
	/** 
	 * @description ：获取登录界面
	 */
	public static void gotoSignin(Context context){
		// A user who is already signed in is not sent to the sign-in screen; the call does
		// nothing.
		if(!UserManager.isSignin(context)){
			int userType = UserManager.getUserType(context);
			String action = context.getResources().getString(R.string.signin_action);
			Intent intent = null;
			switch (userType) {
			case 1:
			case 2:
			case 3:
				intent = new Intent(action);
				break;
			default:
				break;
			}

			if(intent != null){
				JSONObject json = new JSONObject();
				try {
					CommonUtils.makeHeaderStyle(0,"用户登录",null,"back","返回",null, null, json);
					intent.putExtra("json", json.toString());
					context.startActivity(intent);
					((FragmentActivity)context).finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
