package com.wellebex.base;

import com.android.pc.base.BaseSupportFragment;

/**
 * @description ：Fragment基类（标签页等自行布局的Fragment）
 */
public abstract class BaseFragment extends BaseSupportFragment {
}
