/*
 * Builds a portrait-only activity shell: a header bar and a content container, driven by a JSON
 * "style" string passed between activities in the "json" intent extra. onCreate parses that extra
 * and calls setStyle to build the header, then renderContentView so the subclass can fill
 * layout_main, then getOnCreateBundle with any saved state. The makeStyle overloads produce the
 * style string and the openActivity overloads send it, so a caller builds a style, opens the
 * target, and the target rebuilds its header from it. Header setters, the module-type bit packing
 * and one-time guide masks complete the shared state kept in _baseVs and the fields below.
 */
package com.wellebex.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.base.BaseActivity;
import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectPLayer;
import com.android.pc.util.Handler_Bitmap;
import com.wellebex.med.annotation.inject.SharedPreferencesConfig;
import com.wellebex.medclientuikit.listener.OnClickEffectiveListener;
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.wellebex.wzgryy.R;
import com.medutilities.CommonUtils;
import com.medutilities.JsonUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * The annotation names activity_base as the shell layout and layout_main as the content container;
 * _baseVs must be populated by super.onCreate, because the rest of onCreate reads it immediately.
 */
@InjectPLayer(content = R.id.layout_main, value = R.layout.activity_base, isTitle = false)
public abstract class HsBaseActivity extends BaseActivity {
	/**
	 * Kept as a Context reference; addMask uses it to construct the mask ImageView.
	 */
	protected BaseActivity mThis = this;
	/**
	 * Packed module id read from the style's "type": the low 16 bits hold the major type and the
	 * bits above hold the minor type (see makeModuleType).
	 */
	protected int mModuleType;
	/**
	 * setStyle, showHeader() and hideHeader() update this flag, while setHeader only changes
	 * visibility and leaves it as is.
	 */
	protected boolean showHeader = false; // 默认不显示header
	/**
	 * setStyle stores the title still URL-encoded, as it came in the JSON; setTitle stores its
	 * argument unchanged, including null.
	 */
	protected String mTitle;
	/**
	 * Looked up and filled only by setHeadImages; they are null until it runs.
	 */
	protected ImageView imageOne, imageTwo, imageThree, imageFour;
	private Button rightSecondButton;
	private TextView rightText;

	/**
	 * Holder for the three shell views; each field must match a view in activity_base for the
	 * injection to find it.
	 */
	class BaseViews
	{
		public LinearLayout layout_header;
		public LinearLayout layout_main;
		public RelativeLayout layout_super;
	}

	@InjectAll
	BaseViews _baseVs;

	/**
	 * The order matters: the header is built before renderContentView so subclasses can adjust it,
	 * and saved state is handed over only after the subclass views exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 禁止横屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Stays null when there are no extras, when "json" is missing (the JSONObject constructor
		// throws on null) or when it is not valid JSON, so renderContentView must accept a null
		// style.
		JSONObject jStyle = null;
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			if (_baseVs != null && _baseVs.layout_super != null && _baseVs.layout_main.getChildCount() == 0) {
				// Without extras there is no style to apply, so the content container is taken out
				// of layout_super, unless the subclass's layout was put into it.
				_baseVs.layout_super.removeView(_baseVs.layout_main);
			}
		} else {
			try {
				String strStyle = bundle.getString("json");
				jStyle = new JSONObject(strStyle);
				setStyle(jStyle);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Runs even when parsing failed, so a subclass can always render its content.
		renderContentView(bundle, jStyle);
		
		// 拿到系统被杀死前保存的数据
		if (savedInstanceState != null) {
			getOnCreateBundle(savedInstanceState);
		}
		
		if (_baseVs != null && _baseVs.layout_main != null) {
			// A tap on a blank part of the content area hides the soft keyboard. If nothing has
			// focus, getCurrentFocus returns null, and the resulting exception is caught and
			// printed.
			_baseVs.layout_main.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Only delegates; subclasses that need state restored via getOnCreateBundle must write it here
	 * themselves.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * 从bundle中获取数据
	 * @param bundle 
	 */
	protected void getOnCreateBundle(Bundle bundle) {
		// do nothing
	}

	/**
	 * Subclasses build their content here, usually through setMainView or addMainView. bundle may
	 * be null, and jStyle is null whenever onCreate could not parse one.
	 */
	public abstract void renderContentView(Bundle bundle, JSONObject jStyle);

	/**
	 * Expects a shape like
	 * {"type":n,"config":{"header":{"title":..,"titleBtn":{"icon"},"leftBtn":{"icon","text"},"rightBtn":{"icon","text"}}}}.
	 * A missing "config" or "header" hides the header bar, and a missing button object hides that
	 * button.
	 */
	public void setStyle(JSONObject jStyle) {
		try {
			mModuleType = JsonUtils.getInt(jStyle, "type");
			JSONObject jConfig = JsonUtils.getJson(jStyle, "config");
			// Here showHeader is left untouched, so it keeps its false default.
			if (jConfig == null) {
				_baseVs.layout_header.setVisibility(View.GONE);
			} else {
				JSONObject jHeader = JsonUtils.getJson(jConfig, "header");
				if (jHeader == null) {
					showHeader = false;
					_baseVs.layout_header.setVisibility(View.GONE);
				} else {
					showHeader = true; // 显示header
					_baseVs.layout_header.setVisibility(View.VISIBLE);
					// The header views exist only after this inflation; before it, the lookups in
					// setTitle, setLeftButton and setRightButton return null and those methods do
					// nothing.
					getLayoutInflater().inflate(R.layout.widget_header,
							_baseVs.layout_header);

					// 标题
					String strTitle = JsonUtils.getStr(jHeader, "title");
					if (strTitle != null) {
						TextView txtView = (TextView) _baseVs.layout_header
								.findViewById(R.id.header_title_text);
						// Decoded for display only: "My%20Page" or "My+Page" is shown as "My
						// Page", while mTitle keeps the encoded form.
						txtView.setText(URLDecoder.decode(strTitle, "UTF-8"));
						mTitle = strTitle;
					}

					// 中间按钮
					JSONObject jTitleBtn = JsonUtils.getJson(jHeader,
							"titleBtn");
					Button btn = (Button) _baseVs.layout_header
							.findViewById(R.id.header_title_button);
					if (jTitleBtn == null) {
						btn.setVisibility(View.GONE);
					} else {
						btn.setVisibility(View.VISIBLE);
						String strIcon = JsonUtils.getStr(jTitleBtn, "icon");
						// The icon is a drawable name turned into a resource id by
						// Handler_Bitmap.getDrawable; an empty or absent icon keeps the layout's
						// default background.
						if (!CommonUtils.isEmptyString(strIcon)) {
							btn.setBackgroundResource(Handler_Bitmap.getDrawable(this, strIcon));
						}
					}

					// 左边按钮
					JSONObject jLeftBtn = JsonUtils.getJson(jHeader, "leftBtn");
					btn = (Button) _baseVs.layout_header
							.findViewById(R.id.header_left_button);
					if (jLeftBtn == null) {
						btn.setVisibility(View.GONE);
					} else {
						btn.setVisibility(View.VISIBLE);
						String strIcon = JsonUtils.getStr(jLeftBtn, "icon");
						String strText = JsonUtils.getStr(jLeftBtn, "text");
						// An icon takes precedence over text; with no icon, the text is applied
						// even if it is null.
						if (strIcon != null && strIcon.length() > 0) {
							btn.setBackgroundResource(Handler_Bitmap.getDrawable(this, strIcon));
						} else {
							btn.setText(strText);
						}
						// The left button routes to clickLeftButton, which by default sets
						// RESULT_OK and finishes; subclasses override it to change that.
						btn.setOnClickListener(new OnClickEffectiveListener() {
							
							@Override
							public void onClickEffective(View v) {
								clickLeftButton(v);
							}
						});
					}

					// 右边按钮
					JSONObject jRightBtn = JsonUtils
							.getJson(jHeader, "rightBtn");
					btn = (Button) _baseVs.layout_header
							.findViewById(R.id.header_right_button);
					if (jRightBtn == null) {
						btn.setVisibility(View.GONE);
					} else {
						btn.setVisibility(View.VISIBLE);
						String strIcon = JsonUtils.getStr(jRightBtn, "icon");
						String strText = JsonUtils.getStr(jRightBtn, "text");
						if (strIcon != null && strIcon.length() > 0) {
							btn.setBackgroundResource(Handler_Bitmap.getDrawable(this, strIcon));
						} else {
							btn.setText(strText);
						}
						// The right button routes to clickRightButton, which does nothing unless a
						// subclass overrides it.
						btn.setOnClickListener(new OnClickEffectiveListener() {
							
							@Override
							public void onClickEffective(View v) {
								clickRightButton(v);
							}
						});
					}
				}
			}
		} catch (Exception e) {
			// Any failure (a bad decode, a missing view) stops the remaining header setup, so
			// buttons not yet reached keep their layout defaults.
			e.printStackTrace();
		}
	}

	/**
	 * 在整个内容容器中添加一个view
	 * 
	 * @param view
	 */
	public void setMainView(View view) {
		// 删除先前有view
		_baseVs.layout_main.removeAllViews();
		// Because removeAllViews runs first, any earlier content is replaced rather than stacked.
		addMainView(view, 0, 0, 0, 0);
	}

	/**
	 * 在整个内容容器中添加一个layout
	 * 
	 * @param resource
	 */
	protected void addMainView(int resource) {
		addMainView(resource, 0, 0, 0, 0);
	}

	/**
	 * 在整个内容容器中添加一个layout
	 * 
	 * @param resource
	 * @param nMarginLeft
	 * @param nMarginTop
	 * @param nMarginRight
	 * @param nMarginBottom
	 */
	protected void addMainView(int resource, int nMarginLeft, int nMarginTop,
			int nMarginRight, int nMarginBottom) {

		// Inflated with a null parent, so the root's XML layout params are dropped and replaced
		// below by MATCH_PARENT in both directions plus the given margins.
		View v = View.inflate(this, resource, null);
		_baseVs.layout_main.addView(v);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
		lp.setMargins(nMarginLeft, nMarginTop, nMarginRight, nMarginBottom);
		v.setLayoutParams(lp);
	}

	/**
	 * 在整个内容容器中添加一个view
	 * 
	 * @param view
	 * @param nMarginLeft
	 * @param nMarginTop
	 * @param nMarginRight
	 * @param nMarginBottom
	 */
	protected void addMainView(View view, int nMarginLeft, int nMarginTop,
			int nMarginRight, int nMarginBottom) {
		// Same parameters as the resource overload, but here the params are passed to addView
		// directly rather than set after adding.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
		lp.setMargins(nMarginLeft, nMarginTop, nMarginRight, nMarginBottom);
		_baseVs.layout_main.addView(view, lp);
	}
	
	/**
	 * 点击左上角按钮
	 * @param v
	 */
	protected void clickLeftButton(View v){
		// Default for the left header button; the caller receives RESULT_OK.
		setResult(RESULT_OK);
		finish();
	}
	/**
	 * 点击右上角按钮
	 * @param v
	 */
	protected void clickRightButton(View v){
		
	}
	/**
	 * 设置header左边按钮内容，如果图标和文字都为空，则按钮不显示
	 * 如果strIcon和strText同时存在，则显示strIcon
	 * @param strIcon
	 * @param strText
	 */
	protected void setLeftButton(String strIcon, String strText){
		// Unlike setRightButton, this attaches no click listener, so the left button reacts only
		// if setStyle already gave it one.
		Button btnLeft = (Button) _baseVs.layout_header.findViewById(R.id.header_left_button);
		if (null != btnLeft) {
			if (strIcon != null && strIcon.length() > 0) {
				btnLeft.setVisibility(View.VISIBLE);
				btnLeft.setBackgroundResource(Handler_Bitmap.getDrawable(this, strIcon));
			} else if(strText != null && strText.length() > 0){
				btnLeft.setVisibility(View.VISIBLE);
				btnLeft.setText(strText);
			}else{
				btnLeft.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 设置header右边按钮内容，如果图标和文字都为空，则按钮不显示
	 * 如果strIcon和strText同时存在，则显示strIcon
	 * @param strIcon
	 * @param strText
	 */
	protected void setRightButton(String strIcon, String strText){
		// In the icon branch the text is cleared so an earlier label does not draw over the icon;
		// in the text branch the current background is kept.
		Button btnRight = (Button) _baseVs.layout_header.findViewById(R.id.header_right_button);
		if (null != btnRight) {
			if (strIcon != null && strIcon.length() > 0) {
				btnRight.setVisibility(View.VISIBLE);
				btnRight.setBackgroundResource(Handler_Bitmap.getDrawable(this, strIcon));
				btnRight.setText(null);
				btnRight.setOnClickListener(new OnClickEffectiveListener() {
					
					@Override
					public void onClickEffective(View v) {
						clickRightButton(v);
					}
				});
			} else if(strText != null && strText.length() > 0){
				btnRight.setVisibility(View.VISIBLE);
				btnRight.setText(strText);
				btnRight.setOnClickListener(new OnClickEffectiveListener() {
					
					@Override
					public void onClickEffective(View v) {
						clickRightButton(v);
					}
				});
			}else{
				btnRight.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 设置header标题
	 * @param title
	 */
	protected void setTitle(String title){
		// A String argument selects this overload over Activity.setTitle(CharSequence). null hides
		// the title view, and text is shown as given with no URL decoding, unlike setStyle.
		TextView txtView = (TextView) _baseVs.layout_header
				.findViewById(R.id.header_title_text);
		if (null != txtView) {
			if(null == title){
				txtView.setVisibility(View.GONE);
			}else{
				txtView.setVisibility(View.VISIBLE);
				txtView.setText(title);
			}
		}
		mTitle = title;
	}
	
	/**
	 * 显示header
	 */
	protected void showHeader(){
		// Does nothing when the header container was not injected.
		if(_baseVs.layout_header!= null){
			showHeader = true;
			_baseVs.layout_header.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 隐藏header
	 */
	protected void hideHeader(){
		if(_baseVs.layout_header!= null){
			showHeader = false;
			_baseVs.layout_header.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置header是否显示
	 * @param isshowheader
	 */
	protected void setHeader(boolean isshowheader){
		// Changes visibility only; the showHeader flag is not updated here.
		if(isshowheader){
			_baseVs.layout_header.setVisibility(View.VISIBLE);
		}else{
			_baseVs.layout_header.setVisibility(View.GONE);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so this exit slide replaces the default close transition.
		overridePendingTransition(com.wellebex.core.R.anim.slide_in_right, com.wellebex.core.R.anim.slide_out_right);
	}
	
	/**
	 * finish()没有动画效果
	 */
	public void finishWithoutAnimation() {
		// Calls the superclass finish directly, which skips the slide set by the override above.
		super.finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press (repeat count 0) is always consumed, so true is returned even when
		// ToolUtils.isFastDoubleClick suppresses the finish; other keys go to the superclass.
		boolean result = true;
		
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(!ToolUtils.isFastDoubleClick()){
				setResult(RESULT_OK);
				finish();
			}
			
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}
	
	/**
	 * 生成样式
	 * @param intentCls 起始类
	 * @param nType 模块类型
	 * @param strTitle 标题
	 * @param strLeftIcon 左边按钮图片
	 * @param strLeftText 左边按钮文字
	 * @param strRightIcon 右边按钮图片
	 * @param strRightText 右边按钮文字
	 * @return
	 */
	public String makeStyle(Class<?> intentCls, int nType, String strTitle,
			String strLeftIcon, String strLeftText, String strRightIcon, String strRightText) {
		// Passes null for the title-button icon.
		return makeStyle(intentCls, nType, strTitle, null, strLeftIcon, strLeftText, strRightIcon, strRightText);
	}

	/**
	 * 生成样式
	 * @param intentCls 起始类
	 * @param nType 模块类型
	 * @param strTitle 标题
	 * @param bLeftHint 是否使用系统的类似自带“返回”按钮
	 * @param strLeftText 左边按钮文字
	 * @param strRightIcon 右边按钮图片
	 * @param strRightText 右边按钮文字
	 * @return
	 */
	public String makeStyle(Class<?> intentCls, int nType, String strTitle,
			boolean bLeftHint, String strLeftText, String strRightIcon, String strRightText) {
		String strLeftIcon = null;
		if (bLeftHint) {
			// true maps to the drawable name "uikit_header_back"; false leaves the left icon unset
			// so the left text can show.
			strLeftIcon = "uikit_header_back";
		}
		return makeStyle(intentCls, nType, strTitle, null, strLeftIcon, strLeftText, strRightIcon, strRightText);
	}

	/**
	 * 生成样式
	 * @param intentCls 起始类
	 * @param nType 模块类型
	 * @param strTitle 标题
	 * @param strTitleBtnIcon 标题按钮图片
	 * @param strLeftIcon 左边按钮图片
	 * @param strLeftText 左边按钮文字
	 * @param strRightIcon 右边按钮图片
	 * @param strRightText 右边按钮文字
	 * @return
	 */
	public String makeStyle(Class<?> intentCls, int nType, String strTitle, String strTitleBtnIcon,
			String strLeftIcon, String strLeftText, String strRightIcon, String strRightText) {
		
		// Returns null if building fails, so openActivity would then fail to parse it. A left icon
		// of "back" is shorthand for "uikit_header_back". "start" holds the fully qualified target
		// class name that openActivity loads again with Class.forName.
		String strStyle = null;
		try {
			JSONObject jStyle = new JSONObject();
			if(intentCls != null){
				jStyle.put("start", intentCls.getName()); 
			}
			CommonUtils.makeHeaderStyle(nType, strTitle, strTitleBtnIcon,
					"back".equals(strLeftIcon) ? "uikit_header_back" : strLeftIcon, 
							strLeftText, strRightIcon, strRightText, jStyle);
			strStyle = jStyle.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return strStyle;
	}
	
	/**
	 * 打开Activity
	 * @param strStyle 样式
	 * @param strData 数据字符串
	 */
	public void openActivity(String strStyle, String strData, boolean isSensor) {
		// Forwards to the four-argument overload with no extras.
		openActivity(strStyle, strData, null, isSensor);
	}
	
	/**
	 * 打开Activity
	 * @param strStyle 样式
	 * @param strData 数据字符串
	 * @param intentExtras Intent的参数
	 */
	public void openActivity(String strStyle, String strData, HashMap<String, String> intentExtras, boolean isSensor) {
		// The target class comes from the style's "start"; Class.forName throws rather than
		// returning null for an unknown name, and the catch then prints it. The whole style, with
		// "data" added, travels as the "json" extra that the target's onCreate parses. This
		// overload sets no custom transition.
		try {
			JSONObject jStyle = new JSONObject(strStyle);
			String strStart = JsonUtils.getStr(jStyle, "start");
			Class<?> startActivityClass = Class.forName(strStart);
			if(startActivityClass != null){
				Intent intent = new Intent(this, startActivityClass);
				// Only a non-empty strData is added, and it replaces any "data" already in the
				// style.
				if(strData != null && strData.length() > 0){
					jStyle.put("data", strData);
				}
				intent.putExtra("json", jStyle.toString());
				// intentExtra中有一些其它的参数，放进去。
				if(intentExtras != null) {
					Iterator<Map.Entry<String, String>> it = intentExtras.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<String, String> entry = it.next();
						String key = entry.getKey();
						String value = entry.getValue();
						// An entry with a null key or value is logged and skipped; the other
						// entries are still added.
						if (key == null || value == null) {
							Ioc.getIoc().getLogger().e("openActivity: invalid intentExtras!");
						} else {
							intent.putExtra(key, value);
						}
					}
				}
				super.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开Activity
	 * @param strStyle 样式
	 * @param strData 数据字符串
	 */
	public void openActivity(String strStyle, String strData) {
		// Forwards with null extras to the overload that also plays the slide transition.
		openActivity(strStyle, strData, null);
	}

	/**
	 * 打开Activity
	 * @param strStyle 样式
	 * @param strData 数据字符串
	 * @param intentExtras Intent的参数
	 */
	public void openActivity(String strStyle, String strData, HashMap<String, String> intentExtras) {
		try {
			JSONObject jStyle = new JSONObject(strStyle);
			String strStart = JsonUtils.getStr(jStyle, "start");
			Class<?> startActivityClass = Class.forName(strStart);
			if(startActivityClass != null){
				Intent intent = new Intent(this, startActivityClass);
				if(strData != null && strData.length() > 0){
					jStyle.put("data", strData);
				}
				intent.putExtra("json", jStyle.toString());
				// intentExtra中有一些其它的参数，放进去。
				if(intentExtras != null) {
					Iterator<Map.Entry<String, String>> it = intentExtras.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<String, String> entry = it.next();
						String key = entry.getKey();
						String value = entry.getValue();
						if (key == null || value == null) {
							Ioc.getIoc().getLogger().e("openActivity: invalid intentExtras!");
						} else {
							intent.putExtra(key, value);
						}
					}
				}
				super.startActivity(intent);
				// Called right after starting the activity so the new screen slides in from the
				// right.
				overridePendingTransition(com.wellebex.core.R.anim.slide_in_right,
						com.wellebex.core.R.anim.slide_out_right);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 打开Activity的结果
	 * @param requestCode
	 * @param strStyle
	 * @param strData
	 */
	public void openActivityForResult(int requestCode, String strStyle, String strData) {
		try {
			JSONObject jStyle = new JSONObject(strStyle);
			String strStart = JsonUtils.getStr(jStyle, "start");
			Class<?> startActivityClass = Class.forName(strStart);
			if(startActivityClass != null){
				Intent intent = new Intent(this, startActivityClass);
				if(strData != null && strData.length() > 0){
					jStyle.put("data", strData);
				}
				intent.putExtra("json", jStyle.toString());
				// The result comes back to onActivityResult with requestCode; the default left
				// button and back key in the target both return RESULT_OK.
				startActivityForResult(intent, requestCode);
				overridePendingTransition(com.wellebex.core.R.anim.slide_in_right,
						com.wellebex.core.R.anim.slide_out_right);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取模块大类
	 * @return
	 */
	public int getModuleMajorType(){
		// Keeps the low 16 bits: for 131075 this gives 131075 & 0xffff = 3.
		int nMajor = mModuleType & 0x0000ffff;
		return nMajor;
	}
	
	/**
	 * 获取模块小类
	 * @return
	 */
	public int getModuleMinorType(){
		// Arithmetic shift of the upper bits: 131075 >> 16 = 2.
		int nMinor = mModuleType >> 16;
		return nMinor;
	}
	
	/**
	 * 获取模块类型
	 * @return
	 */
	public int getModuleType(){
		return mModuleType;
	}
	
	/**
	 * 生成模块类型
	 * @param nMajorType 模块大类
	 * @param nMinorType 模块小类
	 * @return
	 */
	public int makeModuleType(int nMajorType, int nMinorType){
		// For major 3 and minor 2 this gives 3 + (2 << 16) = 3 + 131072 = 131075. Round-tripping
		// through the getters holds when the major fits in 0..65535.
		int nType = nMajorType + (nMinorType << 16);
		return nType;
	}

	/**
	 * 添加一个引导层
	 * @param imageResId 引导层的资源ID
	 */
	public void addMask(int imageResId) {
		addMask(imageResId, null);
	}

	/**
	 * 添加一个引导层
	 * @param imageResId 引导层的资源ID
	 * @param onClickMask 点击引导层时的事件
	 */
	public void addMask(final int imageResId, final OnClickListener onClickMask) {
		// Returns quietly when layout_super cannot be found, when this mask is already recorded as
		// shown for this class and image id, or when the root is not a RelativeLayout.
		View rootView = getWindow().getDecorView().findViewById(R.id.layout_super);
		if (rootView == null) {
			return;
		}

		boolean isShownYet = SharedPreferencesConfig.getShowMaskYetOrNot(this, getClass().getName(), imageResId);
		if (isShownYet) {
			return;
		}

		if(!(rootView instanceof RelativeLayout)) {
			return;
		}

		final RelativeLayout relativeLayout = (RelativeLayout) rootView;

		ImageView maskImage = new ImageView(mThis);
		RelativeLayout.LayoutParams lpMask = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		maskImage.setLayoutParams(lpMask);
		maskImage.setScaleType(ImageView.ScaleType.FIT_XY);
		maskImage.setImageResource(imageResId);
		maskImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click removes the mask, records it as shown so it won't appear again, and
				// only then runs the caller's listener.
				relativeLayout.removeView(v);
				SharedPreferencesConfig.setShowMaskYetOrNot(
						getApplicationContext(),
						HsBaseActivity.this.getClass().getName(), imageResId);
				if (onClickMask != null) {
					onClickMask.onClick(v);
				}
			}
		});

		// The mask is added last with MATCH_PARENT in both directions, so it covers
		// everything already in layout_super.
		relativeLayout.addView(maskImage);
	}

	/**
	 * 添加一系列的引导图
	 * @param imageResIds 引导图的资源id数组
	 */
	public void addMask(final int[] imageResIds) {
		addNextMasks(0, imageResIds, null);
	}

	/**
	 * 添加一系列的引导图
	 * @param imageResIds 引导图的资源id数组
	 * @param onClickLastMask 最后一张引导图被点击后的事件，一般可能是不再显示引导图。
	 */
	public void addMask(final int[] imageResIds, final OnClickListener onClickLastMask) {
		addNextMasks(0, imageResIds, onClickLastMask);
	}

	/**
	 * 添加下一个引导层，直至全部显示完
	 * @param i ImageResIds数组下标
	 * @param imageResIds 引导图的资源id数组
	 */
	public void addNextMasks(final int i, final int[] imageResIds, final OnClickListener onClickLastMask) {
		// Needs at least one id; an empty array throws ArrayIndexOutOfBoundsException here. Each
		// tap on mask i shows mask i+1; if a mask was already shown, addMask returns without a
		// listener and the later masks in the chain never appear.
		addMask(imageResIds[i], new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (i == imageResIds.length - 1) {
					addMask(imageResIds[i]);
					if (onClickLastMask != null) {
						onClickLastMask.onClick(v);
					}
				} else {
					addNextMasks(i + 1, imageResIds, onClickLastMask);
				}
			}
		});
	}

	/**
	 * Needs the header inflated by setStyle, otherwise the lookups return null and the first call
	 * on them throws. Lengths 1 to 4 show that many images; any other length leaves visibility
	 * unchanged, but listeners are attached to all four either way.
	 */
	public void setHeadImages(int[] ids){
		imageOne = (ImageView)_baseVs.layout_header.findViewById(R.id.header_title_img_one);
		imageTwo = (ImageView)_baseVs.layout_header.findViewById(R.id.header_title_img_two);
		imageThree = (ImageView)_baseVs.layout_header.findViewById(R.id.header_title_img_three);
		imageFour = (ImageView)_baseVs.layout_header.findViewById(R.id.header_title_img_four);
		if(ids.length == 1){
			imageOne.setVisibility(View.VISIBLE);
			imageOne.setImageDrawable(getResources().getDrawable(ids[0]));

		}
		if (ids.length == 2){
			imageOne.setVisibility(View.VISIBLE);
			imageTwo.setVisibility(View.VISIBLE);
			imageOne.setImageDrawable(getResources().getDrawable(ids[0]));
			imageTwo.setImageDrawable(getResources().getDrawable(ids[1]));

		}else if (ids.length == 3){
			imageOne.setVisibility(View.VISIBLE);
			imageTwo.setVisibility(View.VISIBLE);
			imageThree.setVisibility(View.VISIBLE);
			imageOne.setImageDrawable(getResources().getDrawable(ids[0]));
			imageTwo.setImageDrawable(getResources().getDrawable(ids[1]));
			imageThree.setImageDrawable(getResources().getDrawable(ids[2]));
		} else if (ids.length == 4){
			imageOne.setVisibility(View.VISIBLE);
			imageTwo.setVisibility(View.VISIBLE);
			imageThree.setVisibility(View.VISIBLE);
			imageFour.setVisibility(View.VISIBLE);
			imageOne.setImageDrawable(getResources().getDrawable(ids[0]));
			imageTwo.setImageDrawable(getResources().getDrawable(ids[1]));
			imageThree.setImageDrawable(getResources().getDrawable(ids[2]));
			imageFour.setImageDrawable(getResources().getDrawable(ids[3]));
		}
		imageOne.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickImageOne(v);
			}
		});
		imageTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickImageTwo(v);
			}
		});
		imageThree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickImageThree(v);
			}
		});
		imageFour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickImageFour(v);
			}
		});
	}
	/**
	 * Image-click hooks; each does nothing unless a subclass overrides it.
	 */
	protected void clickImageOne(View v){

	}
	protected void clickImageTwo(View v){

	}
	protected void clickImageThree(View v){

	}
	protected void clickImageFour(View v){

	}

	/**
	 * The icon is resolved the same way as the header buttons; clicks go to
	 * clickRightSecondButton.
	 */
	public void setRightSecondButton(String strRightSecondIcon){
		rightSecondButton = (Button) _baseVs.layout_header.findViewById(R.id.header_right_button_second);
		rightSecondButton.setVisibility(View.VISIBLE);
		rightSecondButton.setBackgroundResource(Handler_Bitmap.getDrawable(this, strRightSecondIcon));
		rightSecondButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickRightSecondButton(v);
			}
		});
	}
	protected void clickRightSecondButton(View v){

	}

	/**
	 * Makes the header's right text view visible with this text and routes its clicks to
	 * clickRightText.
	 */
	public void setRightText(String strRight){
		rightText = (TextView) _baseVs.layout_header.findViewById(R.id.header_right_text);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(strRight);
		rightText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickRightText(v);
			}
		});
	}

	/**
	 * Does nothing by default; override it to handle taps on the right text.
	 */
	protected void clickRightText(View v){

	}
}
