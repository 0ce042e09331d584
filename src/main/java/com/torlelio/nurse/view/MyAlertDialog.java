/*
 * Wraps a Dialog with a title, a message and up to two buttons, all set through one fluent chain.
 * builder() must run first, because it inflates the layout and creates the Dialog that every later
 * call touches. The setters only store text and flags. show() turns those flags into visibility
 * just before the Dialog appears, and each button dismisses the Dialog before it calls its own
 * listener.
 */
package com.torlelio.nurse.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlelio.nurse.R;

/**
 * 仿iOS的提示框: builder()后链式设置标题、内容、按钮, 再show(); 点任一按钮都会关闭
 */
public class MyAlertDialog {
	private final Context context;
	private Dialog dialog;
	private LinearLayout lLayout_bg;
	private TextView txt_title;
	private TextView txt_msg;
	private Button btn_neg;
	private Button btn_pos;
	private View img_line;
	private boolean showTitle, showMsg, showPosBtn, showNegBtn;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	/**
	 * Every other method reads the views or the Dialog assigned here, so calling one before
	 * builder() throws a NullPointerException.
	 */
	public MyAlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
		lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		img_line = view.findViewById(R.id.img_line);
		// Everything starts hidden; show() makes visible only the parts whose flags a setter
		// raised.
		txt_title.setVisibility(View.GONE);
		txt_msg.setVisibility(View.GONE);
		btn_neg.setVisibility(View.GONE);
		btn_pos.setVisibility(View.GONE);
		img_line.setVisibility(View.GONE);
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		// 宽度为屏幕的85%
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
		// On a 1080-pixel-wide screen this gives 918; the cast drops any fraction.
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public MyAlertDialog setTitle(String title) {
		// A null or empty title leaves showTitle false, so the title stays hidden even though its
		// text is set.
		showTitle = !TextUtils.isEmpty(title);
		txt_title.setText(title);
		return this;
	}

	/** 内容为空时不显示 */
	public MyAlertDialog setMsg(String msg) {
		showMsg = !TextUtils.isEmpty(msg);
		txt_msg.setText(msg);
		return this;
	}

	public MyAlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		showPosBtn = true;
		// Null or empty text falls back to the default label; calling this again replaces the
		// earlier listener.
		btn_pos.setText(TextUtils.isEmpty(text) ? "确定" : text);
		btn_pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes first, then the optional listener runs; a null listener just
				// closes it.
				dialog.dismiss();
				if (listener != null) listener.onClick(v);
			}
		});
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		showNegBtn = true;
		btn_neg.setText(TextUtils.isEmpty(text) ? "取消" : text);
		btn_neg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) listener.onClick(v);
			}
		});
		return this;
	}

	public void show() {
		// With neither a title nor a message, a default title is shown so the dialog is never
		// empty.
		if (!showTitle && !showMsg) {
			txt_title.setText("提示");
			showTitle = true;
		}
		txt_title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
		txt_msg.setVisibility(showMsg ? View.VISIBLE : View.GONE);
		if (!showPosBtn && !showNegBtn) {
			// 没有按钮时给一个"确定"用来关闭
			setPositiveButton("确定", null);
		}
		btn_pos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
		btn_neg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
		// The divider appears only when both buttons are shown.
		img_line.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
		dialog.show();
	}
}
