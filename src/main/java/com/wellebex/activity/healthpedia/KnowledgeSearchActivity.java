/*
 * Shows a searchable list of knowledge-library entries parsed from the "data" array of the
 * incoming result, and opens the next screen for the chosen entry. Typed text narrows the list
 * only when mModuleType is 4, while an editor action on the search box narrows it in any module.
 * Both paths filter the full dataList and hand the result to the adapter through setData, so
 * dataList itself never shrinks. A click records the entry in clickedLibData and, in module 4,
 * requests it; the reply opens either a category list or an article list.
 */
package com.wellebex.activity.healthpedia;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.android.pc.utilsplus.CloudUtils;
import com.google.gson.Gson;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.KnowledgeLibData;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.wzgryy.R;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_knowledge_search_list)
public class KnowledgeSearchActivity extends HsBaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener,
		TextView.OnEditorActionListener{

	/**
	 * Full parsed list, assigned only in renderContentView; filters read it and give the adapter
	 * new lists, so it keeps every entry while the user searches.
	 */
	private List<KnowledgeLibData> dataList=new ArrayList<KnowledgeLibData>();

	class Views {
		public RelativeLayout article_list_search_panel;
		public Button article_list_cancel_button;
		public EditText article_list_search_edit;
		@InjectBinder(listeners = OnItemClick.class, method = "itemClick")
		public ListView article_search_list_view;
	}
	
	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle savedInstanceState, final JSONObject jResult) {
		vs.article_list_search_edit.setOnFocusChangeListener(this);
		vs.article_list_search_edit.setOnEditorActionListener(this);
		vs.article_list_search_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Live filtering runs only in module 4, as a case-sensitive substring test over
				// the whole dataList: with keyword "bet" the name "Diabetes" gives indexOf 2 and
				// is kept, while "Bet" gives -1 and is dropped. Empty text puts the full dataList
				// back.
				if(4==mModuleType){
					String _KeyWord=s.toString();
					if(_KeyWord!=null&&_KeyWord.length()>0){
						List<KnowledgeLibData> filtered=new ArrayList<KnowledgeLibData>();
						for (int i = 0; i < dataList.size(); i++) {
							KnowledgeLibData data=dataList.get(i);
							if(-1!=data.getName().indexOf(_KeyWord)) filtered.add(data);
						}
						((KnowledgeLibSearchListAdapter)vs.article_search_list_view.getAdapter()).setData(filtered);
					}else{
						((KnowledgeLibSearchListAdapter)vs.article_search_list_view.getAdapter()).setData(dataList);
					}
				}
			}
		});
		vs.article_list_cancel_button.setOnClickListener(this);

		// dataList and the adapter are set together here. Both filter paths read dataList and cast
		// the list adapter to KnowledgeLibSearchListAdapter, so data that fails to parse leaves
		// dataList empty, with the adapter still set.
		String strData=JsonUtils.getStr(jResult,"data");
		try {
			JSONArray jsonArray=new JSONArray(strData);
			dataList=KnowledgeLibData.parseKnowledgeLibListData(jsonArray);
		}catch (Exception e){
			e.printStackTrace();
		}
		vs.article_search_list_view.setAdapter(new KnowledgeLibSearchListAdapter(this, dataList));
	}

	/**
	 * Reads the item from the adapter now shown, so the position indexes the filtered list, not
	 * dataList.
	 */
	public void itemClick(AdapterView<?> parent, View view, int position,long id) {
		KnowledgeLibSearchListAdapter listAdapter=(KnowledgeLibSearchListAdapter)parent.getAdapter();
		REQUEST_KB_ARTICLE_LIST((KnowledgeLibData) listAdapter.getItem(position));
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only shows the cancel button when focus arrives; the editor action and the cancel click
		// hide it.
		if (v == vs.article_list_search_edit){
			if (hasFocus) {
				vs.article_list_cancel_button.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean bProcessed=false;
		// Any editor action on the search box is handled and consumed whatever actionId is,
		// including the empty-keyword case that only shows a toast.
		if(v==vs.article_list_search_edit){
			String _KeyWord=vs.article_list_search_edit.getText().toString();
			if(_KeyWord!=null&&_KeyWord.length()>0){
				List<KnowledgeLibData> filtered=new ArrayList<KnowledgeLibData>();
				for (int i = 0; i < dataList.size(); i++) {
					KnowledgeLibData data=dataList.get(i);
					if(-1!=data.getName().indexOf(_KeyWord)) filtered.add(data);
				}
				((KnowledgeLibSearchListAdapter)vs.article_search_list_view.getAdapter()).setData(filtered);

				// After a non-empty search the keyboard is hidden and focus moves to the panel,
				// which must be made focusable in touch mode first or requestFocus would not take
				// it.
				InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				vs.article_list_cancel_button.setVisibility(View.GONE);
				vs.article_list_search_panel.setFocusable(true);
				vs.article_list_search_panel.setFocusableInTouchMode(true);
				vs.article_list_search_panel.requestFocus();
			}else{
				Toast.makeText(this,"搜索字段不能为空！",Toast.LENGTH_LONG).show();
			}
			bProcessed=true;
		}

		return bProcessed;
	}

	@Override
	public void onClick(View v) {
		if (v == vs.article_list_cancel_button) {
			InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			vs.article_list_cancel_button.setVisibility(View.GONE);
			vs.article_list_search_panel.setFocusable(true);
			vs.article_list_search_panel.setFocusableInTouchMode(true);
			vs.article_list_search_panel.requestFocus();
			// Clearing the text fires afterTextChanged, which in module 4 puts the full dataList
			// back into the adapter.
			vs.article_list_search_edit.setText("");
		}
	}
	
	public class KnowledgeLibSearchListAdapter extends CustomListAdapter<KnowledgeLibData>
    {
		public KnowledgeLibSearchListAdapter(Context context, List<KnowledgeLibData> data)
        {
            super(context, data);
        }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_dep_list, null);
			}
			
			TextView depName = (TextView) convertView.findViewById(R.id.item_dep_list_text);
			KnowledgeLibData depData = (KnowledgeLibData) getItem(position);
			if (depData != null) {
				depName.setText(depData.getName());
			}
			// 设置背景色
			if (position % 2 == 0) {
				// Even positions (0, 2, …) get list_item_bg1 and odd ones list_item_bg2; setting
				// it on every call stops a recycled row from keeping the color of its old
				// position.
				int colorListItemBg1 = convertView.getResources().getColor(R.color.list_item_bg1);
				convertView.setBackgroundColor(colorListItemBg1);
			} else {
				int colorListItemBg2 = convertView.getResources().getColor(R.color.list_item_bg2);
				convertView.setBackgroundColor(colorListItemBg2);
			}
			
			return convertView;
		}
		
		public void setData(List<KnowledgeLibData> data)
		{
			// A null list is ignored and the current rows stay.
			if(data!=null){
				this.mData = data;
				this.notifyDataSetChanged();
			}
		}
    }
	

	/**
	 * Last clicked entry; its id, name and JSON are copied into the reply before the next screen
	 * opens.
	 */
	private KnowledgeLibData clickedLibData;

	private void REQUEST_KB_ARTICLE_LIST(final KnowledgeLibData libData) {
		try {
			// The success callback reads clickedLibData when the response arrives, so it sees the
			// most recently clicked item.
			clickedLibData=libData;
			// Outside module 4 a click only records the entry and sends nothing.
			if(4==mModuleType){
				// Request parameters are the entry's Gson fields plus "p" set to 10, while the URL
				// for code 1282 is built from the same fields without "p".
				JSONObject jsonObject = new JSONObject(new Gson().toJson(clickedLibData));
				jsonObject.put("p",10);

				String reqUrl = UrlConfig
						.getRequestUrl(mThis,
								1282,
								new JSONObject(new Gson().toJson(clickedLibData)));
				CloudUtils.sendGetRequest(reqUrl, jsonObject, true, mThis,
						new JsonResultHandler() {
							@InjectHttpOk
							private void success(ResponseEntity re) {
								System.out.println(re);
								if (re.isSuccessResult()) {
									try {
										JSONObject jResult=re.getResponse();
										// The reply is tagged with the parent entry's id, name and
										// a URL rebuilt from its toJson output, then passed as a
										// string to the next screen.
										jResult.put("parentId",clickedLibData.getId());
										jResult.put("parentName",clickedLibData.getName());
										jResult.put("currUrl",UrlConfig.getRequestUrl(KnowledgeSearchActivity.this,
												1282,
												clickedLibData.toJson()));
										// A non-null "categories" array opens the category list;
										// otherwise the article list opens. Both are titled with
										// the entry's name.
										JSONArray atcCategories=JsonUtils.getJsonArray(jResult,"categories");
										if(atcCategories!=null){
											openActivity(
													KnowledgeSearchActivity.this.makeStyle(
															KnowledgeArticleCategoryListActivity.class,
															mModuleType,
															clickedLibData.getName(),
															"back",
															"返回", null, null), jResult.toString());
										}else{
											openActivity(
													KnowledgeSearchActivity.this.makeStyle(
															KnowledgeArticleListActivity.class,
															mModuleType,
															clickedLibData.getName(),
															"back",
															"返回", null, null), jResult.toString());
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									// An unsuccessful result shows the server's message; transport
									// failures reach fail instead.
									Toast.makeText(mThis, re.getMessage(), Toast.LENGTH_LONG).show();
								}
							}
							@InjectHttpErr
							private void fail(ResponseEntity r) {
								Toast.makeText(mThis, "网络请求失败", Toast.LENGTH_LONG).show();
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
