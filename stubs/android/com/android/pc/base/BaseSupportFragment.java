package com.android.pc.base;

import android.support.v4.app.Fragment;

/**
 * Stands in for the injection framework's support fragment base: the common type of the app's
 * fragments (their views are laid out by com.wellebex.base.HsBaseFragment).
 */
public class BaseSupportFragment extends Fragment {
}
