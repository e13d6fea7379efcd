/*
 * A dialog in the MyDialog style with a message and two buttons whose labels the caller chooses. A
 * click only calls the matching listener method and never dismisses the dialog, so the listener
 * must call dismiss. With no listener set, clicks do nothing. cancelable controls the back key and
 * outside touches together.
 */
package xian.com.cn.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import xian.com.cn.R;

/**
 * A dialog with a message and two buttons. The buttons only report to the ClickListenerInterface;
 * the caller decides when to dismiss.
 */
public class CustomDialog extends Dialog {
	private ClickListenerInterface mListener;

	public interface ClickListenerInterface {
		void doConfirm();

		void doCancel();
	}

	/**
	 * @param cancelable whether the back key and a touch outside close the dialog
	 */
	public CustomDialog(Context context, String msg, String ok, String cancel, boolean cancelable) {
		super(context, R.style.MyDialog);
		// The content view is set in the constructor, so findViewById below already finds the
		// views.
		setContentView(R.layout.custom_dialog);
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelable);
		((TextView) findViewById(R.id.custom_dialog_msg)).setText(msg);
		TextView okView = (TextView) findViewById(R.id.custom_dialog_ok);
		okView.setText(ok);
		okView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener may be set after construction or never, hence the null check on
				// each click.
				if (mListener != null) {
					mListener.doConfirm();
				}
			}
		});
		TextView cancelView = (TextView) findViewById(R.id.custom_dialog_cancel);
		cancelView.setText(cancel);
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.doCancel();
				}
			}
		});
	}

	public void setClickListenerInterface(ClickListenerInterface listener) {
		mListener = listener;
	}
}
