/*
 * Gives fragments the same toast and single reusable progress dialog as BaseActivity, without
 * touching the AppManager stack.
 */
package xian.com.cn;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;

import xian.com.cn.common.util.ToastDialog;

/**
 * Base of the app's support fragments: toast and progress-dialog helpers.
 */
public class BaseFragment extends Fragment {

	private ProgressDialog progressDialog;

	public void showToastMsg(String msg) {
		// getActivity() is null while the fragment is detached, and then the toast is dropped.
		if (getActivity() != null) {
			ToastDialog.showToast(getActivity(), msg);
		}
	}

	public void showProgressDialog(Context context, String msg) {
		// Built once from the first context passed in; later calls only swap the message.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(msg);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
