/*
 * Shows one push message's title, time and content. It parses the "data" argument as JSON and
 * builds a PushData from its nested "push_data" object.
 */
package com.wellebex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.medclientengine.object.PushData;
import com.wellebex.wzgryy.R;
import com.medutilities.CommonUtils;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TextMessageDetailFragment extends Fragment {

	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_textmessage_detail, container, false);
		
		
		TextView txtTitle = (TextView) view.findViewById(R.id.push_detail_title_text);
		TextView txtTime = (TextView)view.findViewById(R.id.push_detail_time_text);
		TextView txtContent = (TextView)view.findViewById(R.id.push_detail_content_text);

		Bundle bundle = getArguments();
		JSONObject json = null;
		try {
			// getArguments must hold a "data" string; a JSON parse error only prints, leaving json
			// null.
			json = new JSONObject(bundle.getString("data"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		 // Any failure reading the push data leaves the three text views as inflated, and the view
		 // is still returned.
		 try {
			 JSONObject jsonPush = JsonUtils.getJson(json, "push_data");
			 PushData psData = new PushData(jsonPush);
				txtTitle.setText(psData.getTitle());
				txtTime.setText(CommonUtils.getStringFromTime(psData.getTime()));
				txtContent.setText(psData.getContent());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
}
