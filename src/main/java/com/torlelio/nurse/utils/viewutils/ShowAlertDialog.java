/*
 * Builds dialogs from one shared layout through Holder, which finds every control and sets the
 * dialog width and cancelable flag. Each public method fills or hides the controls it needs and
 * then shows the dialog. Holder.show wires OK to dismiss and then call execute, and Cancel to
 * dismiss. It then hands the controls to initViewData so the caller can change them last. The
 * reassignment dialog wires its own buttons so that it can report the two check box states
 * instead.
 */
package com.torlelio.nurse.utils.viewutils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlelio.nurse.R;

/**
 * 常用对话框: 确认/取消、单按钮、示例图片、申请改派原因
 */
public class ShowAlertDialog {

	/** 标题、内容、确定和取消; 点确定执行execute, cancelable为返回键/点外面是否可关闭 */
	public static void showPromptAlertDialog(Activity activity, String title, String content, String ok, String cancel,
											 CallInterface callInterface, boolean cancelable) {
		// cancelable covers the Back key and outside taps; the buttons dismiss the dialog either
		// way.
		Holder h = new Holder(activity, cancelable);
		h.setText(h.title, title);
		h.setText(h.content, content);
		h.ok.setText(ok);
		h.cancel.setText(cancel);
		h.show(callInterface);
	}

	/** 只有一个按钮, 必须点按钮关闭 */
	public static void showSingleButtonAlertDialog(Activity activity, String content, String ok, CallInterface callInterface) {
		Holder h = new Holder(activity, false);
		h.setText(h.content, content);
		h.ok.setText(ok);
		// Cancel and its divider are hidden, so OK is the only button.
		h.cancel.setVisibility(View.GONE);
		h.line.setVisibility(View.GONE);
		h.show(callInterface);
	}

	/** 显示一张示例图片 */
	public static void showPhotoDialog(Activity activity, int drawableRes, CallInterface callInterface) {
		Holder h = photo(activity);
		h.image.setImageResource(drawableRes);
		h.show(callInterface);
	}

	/** 显示一张图片 */
	public static void showPhotoDialog(Activity activity, Bitmap bitmap, CallInterface callInterface) {
		Holder h = photo(activity);
		h.image.setImageBitmap(bitmap);
		h.show(callInterface);
	}

	/** 申请改派: 两个原因二选一(默认个人原因), 点确定回调两个勾选状态 */
	public static void showMapButtonAlertDialog(Activity activity, String title, String content, final CheckBoxCallInterface call) {
		final Holder h = new Holder(activity, true);
		// An empty title falls back to the default title text.
		h.setText(h.title, TextUtils.isEmpty(title) ? "申请改派" : title);
		h.setText(h.content, content);
		h.reason.setVisibility(View.VISIBLE);
		h.first.setChecked(true);
		View.OnClickListener pick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The two boxes act as a radio pair: the tapped box ends checked and the other
				// unchecked, even when the tapped one was already checked.
				h.first.setChecked(v == h.first);
				h.second.setChecked(v == h.second);
			}
		};
		h.first.setOnClickListener(pick);
		h.second.setOnClickListener(pick);
		h.ok.setText("确定");
		h.cancel.setText("取消");
		h.ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				h.dialog.dismiss();
				// Dismisses before the callback, as Holder.show does.
				call.execute(h.first.isChecked(), h.second.isChecked());
			}
		});
		h.cancel.setOnClickListener(h.dismiss);
		h.dialog.show();
	}

	private static Holder photo(Activity activity) {
		Holder h = new Holder(activity, true);
		h.image.setVisibility(View.VISIBLE);
		// Tapping the image also closes the dialog.
		h.image.setOnClickListener(h.dismiss);
		h.ok.setText("知道了");
		h.cancel.setVisibility(View.GONE);
		h.line.setVisibility(View.GONE);
		return h;
	}

	/** 对话框布局里的控件 */
	private static class Holder {
		final Dialog dialog;
		final TextView title, content, ok, cancel;
		final ImageView image;
		final View line;
		final LinearLayout reason;
		final CheckBox first, second;
		/**
		 * dialog is read at click time, after the constructor has assigned it.
		 */
		final View.OnClickListener dismiss = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};

		Holder(Activity activity, boolean cancelable) {
			View view = activity.getLayoutInflater().inflate(R.layout.view_prompt_dialog, null);
			title = (TextView) view.findViewById(R.id.dialog_title);
			content = (TextView) view.findViewById(R.id.dialog_content);
			image = (ImageView) view.findViewById(R.id.image_tip);
			reason = (LinearLayout) view.findViewById(R.id.ll_dialog_reason);
			first = (CheckBox) view.findViewById(R.id.cb_reason_personal);
			second = (CheckBox) view.findViewById(R.id.cb_reason_delay);
			ok = (TextView) view.findViewById(R.id.LL_dialog_confirm);
			cancel = (TextView) view.findViewById(R.id.LL_dialog_cancel);
			line = view.findViewById(R.id.dialog_btn_line);
			dialog = new Dialog(activity, R.style.AlertDialogStyle);
			// The dialog is 85% of the screen width, for example 918 px on a 1080 px screen, and
			// its height fits the content.
			int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.85);
			dialog.setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setCancelable(cancelable);
		}

		/** 空文字时隐藏 */
		void setText(TextView tv, String text) {
			tv.setText(text);
			// Empty or null text hides the view so that it takes no space.
			tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		}

		/**
		 * call must not be null, because both initViewData and execute are invoked on it.
		 */
		void show(final CallInterface call) {
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					call.execute();
				}
			});
			cancel.setOnClickListener(dismiss);
			// Runs after texts and listeners are set, so the caller's changes, including a new OK
			// listener, take precedence.
			call.initViewData(title, content, ok, cancel, image);
			dialog.show();
		}
	}
}
