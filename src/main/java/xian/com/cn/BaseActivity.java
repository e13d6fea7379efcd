/*
 * Every screen built on this class is pushed onto the AppManager stack when created and taken off
 * when destroyed, and owns one reusable progress dialog that it shows and hides around slow work.
 */
package xian.com.cn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import xian.com.cn.common.util.ToastDialog;

/**
 * Base of the app's screens: registers with the AppManager stack and offers toast and progress-dialog helpers.
 */
public class BaseActivity extends FragmentActivity {

	protected Activity mBaseContext;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBaseContext = this;
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	public void showToastMsg(String msg) {
		ToastDialog.showToast(this, msg);
	}

	/**
	 * The dialog is created once with the first context passed in; later calls only change its
	 * message, and it is not shown while the screen is finishing.
	 */
	public void showProgressDialog(Context context, String msg) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(msg);
		if (!progressDialog.isShowing() && !isFinishing()) {
			progressDialog.show();
		}
	}

	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
