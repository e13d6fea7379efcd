/*
 * A dialog in the caller's theme showing the spinner layout with a message. Touches outside do not
 * close it, but the back key still does unless the caller also calls setCancelable(false).
 */
package xian.com.cn.common.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import xian.com.cn.R;

/**
 * A small waiting dialog: a spinner above a message, in the given dialog style.
 */
public class CustomProgressDlg extends Dialog {

	public CustomProgressDlg(Context context, int theme, String msg) {
		super(context, theme);
		setContentView(R.layout.custom_progress_dlg);
		setCanceledOnTouchOutside(false);
		((TextView) findViewById(R.id.custom_progress_dlg_msg)).setText(msg);
	}
}
