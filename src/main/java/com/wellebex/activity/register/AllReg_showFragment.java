/*
 * Lists doctors for registration and lets the user filter them by keyword. While the view is
 * created, the search box and the list are wired up and the full list is requested; after that,
 * every edit to the box sends a keyword search. Each successful answer is parsed into dataList and
 * shown through a new DoctorListAdapter built from that same list, so the rows on screen match
 * dataList. Tapping a row reads that row's department and doctor id from dataList and opens
 * RegDocSchedule. Failed requests and unsuccessful answers show the response message.
 */
package com.wellebex.activity.register;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.util.ContextUtils;
import com.android.pc.util.Handler_Inject;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.adapter.DoctorListAdapter;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseFragment;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.wzgryy.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.allreg_show)
public class AllReg_showFragment extends HsBaseFragment implements TextWatcher {
	/**
	 * Looked up by id in onCreateView, not injected; the text watcher and both success handlers
	 * depend on it being set there.
	 */
	EditText search;
	ListView reg_list;
	/**
	 * Null until the first successful answer, and replaced whole by each later one, which keeps
	 * row positions in step with the adapter on screen.
	 */
	private List<DoctorData> dataList;
	
	 @Override  
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {   
		 // The inflater and the inflated view are stored in the base fragment's fields before the
		 // lookups by id that follow.
		 super.inflater = inflater;
       View view = ContextUtils.injectFragmentView(this, inflater);  
       decorView = view;
       
       search = (EditText)findViewById(R.id.search);
       // The watcher is registered before the full list is requested, so text typed early starts
       // keyword searches that can answer before or after the full list.
       search.addTextChangedListener(this);
       reg_list = (ListView)findViewById(R.id.reg_list);
       reg_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

       @Override
       public void onItemClick(AdapterView<?> parent, View view,int position, long id){
    	   JSONObject urlParam = new JSONObject();
				   try {
						// The tapped position indexes dataList directly; this holds only because
						// the adapter being shown was built from this same list.
						urlParam.put("depId", dataList.get(position).getDepId());
						urlParam.put("id", dataList.get(position).getID());
						// The department and doctor id reach RegDocSchedule as one JSON string
						// with the keys depId and id.
						mParent.openActivity(mParent.makeStyle(
								RegDocSchedule.class, 2, " ", "back", "返回",
								null, null), urlParam.toString());
				  } catch (JSONException e) {
						e.printStackTrace();
				  }
			}
       });
       
       Handler_Inject.injectOrther(this, view);
       // The full list is requested only here; clearing the box later sends a search with an empty
       // keyword, not this request.
       ReqAllReg();
       return view;	   
	 }
	/**
	 * 根据关键字搜索
	 * @param doc_focus 关键字
	 */
	private void ReqSearchReg(final String doc_focus){
		 try {
	        	JSONObject jsonReq=new JSONObject();
	        	// Sent as the only parameter of the request.
	        	jsonReq.put("doc_focus", doc_focus);
	        	String Url = UrlConfig.getRequestUrl(
	            		mParent, 777, jsonReq);
	            CloudUtils.sendGetRequest(Url, true, mParent,
	                        new JsonResultHandler() {
	                                @InjectHttpOk
	                                private void success(ResponseEntity entity) {
	                                	System.out.println(entity);
	                                        // An answer for a keyword the box no longer holds is
	                                        // dropped, so a slow older answer cannot replace the list.
	                                        if (!doc_focus.equals(search.getText().toString().trim())) {
	                                                return;
	                                        }
	                                        if (entity.isSuccessResult()) {
	                                                JSONObject json = entity.getResponse();
	                                                Log.d("dada",json.toString());
	                                                // The parsed list and a new adapter built from it
	                                                // replace the previous results together, so a tap
	                                                // never indexes an older list.
	                                                dataList = DoctorData.parseDoctorListData(json);
	                                                DoctorListAdapter adapter=new DoctorListAdapter(mParent,dataList); 
	                                                reg_list.setAdapter(adapter);
	                                                adapter.notifyDataSetChanged();  
	                                        }else{   
	                                        MessageUtils.showMessage(mParent, entity.getMessage()); 
	                                        
	                                        }
	                                }
	                                @InjectHttpErr
	                                private void fail(ResponseEntity entity) {
	                                	// Network failures show the response message, the same as
	                                	// unsuccessful answers.
	                                	MessageUtils.showMessage(mParent, entity.getMessage()); 
	                                }
	                });
        } catch (Exception e) {
                e.printStackTrace();
        }
	}
	/**
	 * 查询全部医生
	 */
	private void ReqAllReg(){
		 try {
	        	// Sent with no parameters, so the answer is not filtered by any keyword.
	        	JSONObject jsonReq=new JSONObject();
	        	String Url = UrlConfig.getRequestUrl(
	            		mParent, 772, jsonReq);
	            CloudUtils.sendGetRequest(Url, true, mParent,
	                        new JsonResultHandler() {
	                                @InjectHttpOk
	                                private void success(ResponseEntity entity) {
	                                	System.out.println(entity);
	                                        // Unlike the keyword search, this answer is not
	                                        // checked against the box text, so it sets the list
	                                        // whenever it arrives.
	                                        if (entity.isSuccessResult()) {
	                                                JSONObject json = entity.getResponse();
	                                                Log.d("dada",json.toString());
	                                                dataList = DoctorData.parseDoctorListData(json);
	                                                DoctorListAdapter adapter=new DoctorListAdapter(mParent,dataList); 
	                                                reg_list.setAdapter(adapter);
	                                                adapter.notifyDataSetChanged();    
	                                        }else{   
	                                        MessageUtils.showMessage(mParent, entity.getMessage()); 
	                                        
	                                        }
	                                }
	                                @InjectHttpErr
	                                private void fail(ResponseEntity entity) {
	                                	MessageUtils.showMessage(mParent, entity.getMessage()); 
	                                }
	                });
		 	} catch (Exception e) {
                e.printStackTrace();
		 	}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every edit sends its own request, including an empty keyword after the box is cleared.
		// Responses can overlap; only the answer for the text the box holds sets the list.
		String SearchTxt = search.getText().toString().trim();
        // trim() returns a string even for an empty box, so every edit reaches ReqSearchReg.
        if(SearchTxt!=null){
        	ReqSearchReg(SearchTxt);
        }
	}

}
