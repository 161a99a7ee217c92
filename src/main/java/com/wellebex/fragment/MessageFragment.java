/*
 * Shows stored push messages in a pull-to-refresh list. The messages are read from the local
 * database each time the fragment is created or resumed, and they are bound to the list only when
 * a user is signed in. Tapping a row marks that message read, saves it, broadcasts the new unread
 * count and opens the detail screen with the message as JSON. updateMessages merges a JSON array
 * of incoming messages into the same list. It then posts to a handler, which redraws the list and
 * ends the refresh animation.
 */
package com.wellebex.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.base.HsBaseFragment;
import com.wellebex.lib.push.PushDetailActivity;
import com.wellebex.manager.DBManager;
import com.wellebex.manager.UserManager;
import com.wellebex.medclientengine.object.PushData;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.medclientuikit.listview.PullToRefreshListView;
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.wellebex.wzgryy.R;
import com.medutilities.CommonUtils;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends HsBaseFragment {

    private PullToRefreshListView mPullRefreshListView;
    /**
     * Loaded from the database in onCreateView and replaced in onResume; updateMessages prepends
     * to whichever list is current at the time.
     */
    private ArrayList<PushData> mPushDataList;
    /**
     * Built with the no-argument Handler constructor as the fragment is created, so its messages
     * run on the looper of the thread that constructed the fragment.
     */
    private ListviewHandler mListviewHandler = new ListviewHandler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);

        // 获得PullToRefreshListView对象
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.push_list_listview);

        mPushDataList = DBManager.getInstance().queryMsgPushData(getActivity());
        final ListView actualListView = mPullRefreshListView.getRefreshableView();
        // With no signed-in user no adapter is set, so the list shows nothing.
        if (UserManager.isSignin(getActivity())) {
            // 设置适配器
            actualListView.setAdapter(new PushListAdapter(mParent, mPushDataList));
        }

        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                PushListAdapter listAdapter = (PushListAdapter) parent.getAdapter();
                PushData psData = (PushData) listAdapter.getItem(position);
                // The message is marked read and saved before the unread count is queried, so the
                // broadcast total already excludes this message.
                psData.setRead(true);
                DBManager.getInstance().updatePush(mParent.getApplicationContext(), psData);
                ToolUtils.sendMessageBroadcast(mParent, DBManager.getInstance().getMsgPushNoReadCount(getActivity()), null);
                Class<?> cls = PushDetailActivity.class;
                try {
                    JSONObject jsonData = new JSONObject();
                    // The detail screen receives a JSON string of the form {"push_data": <message
                    // JSON>}; if building or opening fails, the error is only logged and the row
                    // is still redrawn.
                    jsonData.put("push_data", psData.toJson());
                    mParent.openActivity(mParent.makeStyle(cls, 0, "消息", "back", "返回", null, null), jsonData.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Redraws so this row's new-message badge disappears now that it is read.
                listAdapter.notifyDataSetChanged();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        // Reloading on every resume picks up read flags and messages saved while another screen
        // was shown; a fresh adapter is set instead of refreshing the old one.
        mPushDataList = DBManager.getInstance().queryMsgPushData(getActivity());
        final ListView actualListView = mPullRefreshListView.getRefreshableView();
        if (UserManager.isSignin(getActivity())) {
            // 设置适配器
            actualListView.setAdapter(new PushListAdapter(mParent, mPushDataList));
        }
        super.onResume();
    }

    private class PushListAdapter extends CustomListAdapter<PushData> {

        public PushListAdapter(Context context, List<PushData> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are recycled, so a layout is inflated only when none is passed in, and every
            // field below is rewritten for the current position.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_push_list, null);
            }

            TextView txtTitle = (TextView) convertView.findViewById(R.id.item_push_list_title_text);
            TextView txtDate = (TextView) convertView.findViewById(R.id.item_push_list_date_text);
            TextView txtContent = (TextView) convertView.findViewById(R.id.item_push_list_content_text);
            ImageView imgNew = (ImageView) convertView.findViewById(R.id.item_push_list_new_image);

            PushData psData = (PushData) getItem(position);
            if (psData != null) {
                // Type 4 content is JSON with department and queueNum keys, shown as a fixed
                // queue-call title plus a sentence built from those two values instead of the
                // stored title and text; a parse failure is only logged.
                if (psData.getMsgType() == 4) {
                    txtTitle.setText("就诊叫号提醒通知");
                    try {
                        JSONObject json = new JSONObject(psData.getContent().toString());
                        txtContent.setText("您预约的" + json.get("department").toString() + "已经到第" + json.get("queueNum").toString() + "号");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    txtTitle.setText(psData.getTitle());
                    txtContent.setText(psData.getContent());
                }

                txtDate.setText(CommonUtils.getStringFromTime(psData.getTime()));

                if (psData.isRead()) {
                    // INVISIBLE rather than GONE keeps the badge's space, so the row layout does
                    // not shift between read and unread.
                    imgNew.setVisibility(View.INVISIBLE);
                } else {
                    imgNew.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }

    }

    @SuppressLint("HandlerLeak")
    private class ListviewHandler extends Handler {
        public static final int MSG_DATASET_CHANGED = 0x100;

        public static final int MSG_DATASET_UNCHANGED = 0x101;

        @Override
        public void handleMessage(Message msg) {
            // A changed dataset redraws the current adapter and then ends the refresh; an
            // unchanged one only ends the refresh animation.
            if (msg.what == MSG_DATASET_CHANGED) {
                PushListAdapter listAdapter = (PushListAdapter) mPullRefreshListView.getRefreshableView().getAdapter();
                listAdapter.notifyDataSetChanged();
                mPullRefreshListView.onRefreshComplete();
            } else if (msg.what == MSG_DATASET_UNCHANGED) {
                mPullRefreshListView.onRefreshComplete();
            }

            super.handleMessage(msg);
        }

    }

    /**
     * Adds each incoming message unless its psTempId equals the id of a message already in the
     * list; an empty array changes nothing and posts no message.
     */
    public void updateMessages(JSONArray messageArray) {
        if (messageArray.length() > 0 ) {
            // Walking the array backward while inserting at index 0 keeps its order at the top:
            // for [A, B] and a list [X], B goes in first giving [B, X], then A gives [A, B, X].
            for(int i = messageArray.length() -1 ; i >= 0; i --) {
                boolean flag = true;
                JSONObject jsonObject = (JSONObject)messageArray.opt(i);
                PushData pushData = new PushData(jsonObject);
                for(int j = mPushDataList.size() -1 ; j >= 0; j --) {
                    PushData pushObject = mPushDataList.get(j);
                    String oldId = pushObject.getId();
                    String newId = JsonUtils.getStr(jsonObject,"psTempId");
                    if(oldId.equals(newId))
                        flag = false;
                }
                if (flag)
                    mPushDataList.add(0,pushData);
            }
            // The redraw is posted to the handler rather than done here, so the adapter is
            // notified on the handler's thread.
            mListviewHandler.sendEmptyMessage(ListviewHandler.MSG_DATASET_CHANGED);
        }
    }
}
