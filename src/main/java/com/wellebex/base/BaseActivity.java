package com.wellebex.base;

/**
 * @description ：页面基类，与HsBaseActivity相同（标题栏、openActivity、makeStyle、addMainView等）
 */
public abstract class BaseActivity extends HsBaseActivity {

}
