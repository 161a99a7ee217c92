// Stand-in for the QQ sign-in SDK's entry point: no QQ sign-in is started here, so no result is ever for it.
package com.tencent.tauth;

import android.content.Intent;

/**
 * The app forwards activity results to it (UserSigninActivity.onActivityResult); none is its own.
 */
public class Tencent {

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
