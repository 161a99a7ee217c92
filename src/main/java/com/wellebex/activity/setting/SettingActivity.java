/*
 * Shows a grid of settings entries and maps each tapped position to an action: the feedback, about
 * or statement screens, a call dialog, or an upgrade check. Labels come from a string array and
 * icons from the images array, both indexed by grid position, so MoreAdapter and the click
 * listener depend on the same order. The upgrade check sends a GET request with the stored upgrade
 * version and hospital ID. Its isOnCreate flag decides whether an up-to-date result is shown to
 * the user or kept silent.
 */
package com.wellebex.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.application.AppConfig;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.dialog.MakeCallDialog;
import com.wellebex.dialog.UpgradeDialog;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.util.ViewHolder;
import com.wellebex.wzgryy.R;
import com.medutilities.JsonUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

@InjectLayer(R.layout.fragment_page_module_more)
public class SettingActivity extends HsBaseActivity {

	private MoreAdapter adapter;
	GridView mGridView;
	/**
	 * Holds the label strings, which getItem casts back to String.
	 */
	private List<?> data;
	/**
	 * getView reads images[position], so a label array with more than five items would make
	 * getView throw ArrayIndexOutOfBoundsException.
	 */
	private int images[] = new int[5];

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject params) {
		mGridView = (GridView) findViewById(R.id.page_more_grid);
		// Arrays.asList gives a fixed-size list in resource order, and that order must match the
		// images entries below.
		data = Arrays.asList(getResources().getStringArray(R.array.mui_leftdrawer_items));
		images[0] = R.drawable.feddback;// 反馈
		images[1] = R.drawable.phoneshow;// 电话
		images[2] = R.drawable.aboutus;
		images[3] = R.drawable.statementpic;// 说明
		images[4] = R.drawable.regreup; // 更新
		adapter = new MoreAdapter();
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions follow the images order (0 feedback, 1 phone, 2 about, 3 statement, 4
				// upgrade), and any other position does nothing.
				if (position == 0) {
					requestFeedback();
				}

				if (position == 1) {
					requestPhone();
				}

				if (position == 2) {
					requestAbout();
				}
				if (position == 3) {
					// 前往说明页
					requestStatement();
				}
				if (position == 4) {
					// false marks a check the user started, so an up-to-date result is reported
					// instead of being kept silent.
					requestUpgrade(false);
				}
			}
		});
	}

	// 意见反馈
	private void requestFeedback() {
		// Feedback passes a fixed 1 where the about and statement screens pass getModuleType().
		openActivity(makeStyle(FeedbackActivity.class, 1, "建议反馈", "back", "返回", null, null), null);
	}

	// 前往关于我们页面
	private void requestAbout() {
		openActivity(makeStyle(AboutActivity.class, getModuleType(), "关于我们", "back", "返回", null, null), null);
	}

	// 前往免责声明页
	private void requestStatement() {
		openActivity(makeStyle(StatementActivity.class, getModuleType(), "免责声明", "back", "返回", null, null), null);
	}

	// 请求升级信息
	private void requestUpgrade(final boolean isOnCreate) {
		// With isOnCreate true the check is silent: it stops when the server version is not newer
		// and never shows the up-to-date messages.
		try {
			JSONObject submitParam = new JSONObject();
			submitParam.put("os", "Android");
			// curUpVersion carries the locally stored upgrade version, and hosId ties the query to
			// the configured hospital.
			submitParam.put("curUpVersion", AppConfig.getUpgradeVersion(mThis));
			submitParam.put("hosId", AppConfig.getHospitalID(this));
			submitParam.put("versionType", "0");

			String reqUrl = UrlConfig.getRequestUrl(mThis, 260, new JSONObject());
			CloudUtils.sendGetRequest(reqUrl, submitParam, false, mThis, new JsonResultHandler() {
				@InjectHttpOk
				private void success(ResponseEntity responseEntity) {
					if (responseEntity.isSuccessResult()) { // 1、判断是否请求成功；
						try {
							if (isOnCreate) {
								// Only silent checks compare against the stored version, and a
								// manual check always goes on to the url test.
								int skippedVersion = AppConfig.getServerVersion(SettingActivity.this);
								int serverVersion = JsonUtils.getInt(responseEntity.getContent(), "curUpVersion");
								// Silent check only: with server 12 and skipped 12 (or lower
								// server), no dialog is shown. Server 13 goes on to the url check.
								if (serverVersion <= skippedVersion) {
									return; // 启动时检测，发现版本号没变化，不显示更新提示
								}
							}

							String upgradeUrl = JsonUtils.getStr(responseEntity.getContent(), "url");
							// A non-empty url means an update is offered, and the dialog receives
							// the whole response.
							if (upgradeUrl != null && upgradeUrl.length() > 0) {
								new UpgradeDialog(SettingActivity.this, responseEntity.getResponse()).show();
							} else if (!isOnCreate) {
								MessageUtils.showMessage(SettingActivity.this, "在线升级", "客户端已经是最新版本！");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// A non-success result is treated as up to date and reported only for
						// manual checks.
						if (!isOnCreate) {
							MessageUtils.showMessage(SettingActivity.this, "客户端已经是最新版本！");
						}
					}
				}

				@InjectHttpErr
				private void fail(ResponseEntity responseEntity) {
					// isOnCreate is not read here, so a request error is shown even during a
					// silent check.
					MessageUtils.showMessage(SettingActivity.this, "检测升级失败");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 请求拨号信息
	private void requestPhone() {
		MakeCallDialog mcd = new MakeCallDialog(mThis);
		mcd.show();
	}

	private class MoreAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public String getItem(int position) {
			return (String) data.get(position);
		}

		@Override
		public long getItemId(int id) {
			// The position doubles as the item id.
			return id;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Child views are looked up once per new row and cached in the tag, so recycled rows
			// skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflating with a null root means the item root's layout params are not applied.
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_page_more_item, null);
				holder.label1 = (TextView) convertView.findViewById(R.id.more_page_item_text);// 标题

				holder.image1 = (ImageView) convertView.findViewById(R.id.more_page_item_image);// 图标

				holder.view = convertView;

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Icon and label are rebound on every call because a recycled row may still show
			// another position's data.
			holder.image1.setBackgroundResource(images[position]);
			holder.label1.setText(getItem(position));
			return convertView;
		}
	}
}
