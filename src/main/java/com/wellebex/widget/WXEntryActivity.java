/*
 * Takes all behavior unchanged from the Umeng library's WXCallbackActivity.
 */
package com.wellebex.widget;

import com.umeng.socialize.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{

}
