/*
 * Base Activity that locks the screen to portrait, can wrap a subclass layout in a shared header,
 * keeps one reusable loading dialog, and provides shortcuts for starting other activities.
 * Subclasses supply the abstract hooks and call setBaseContentView to build their view; the header
 * fields are filled only when a header is requested. The loading dialog is created lazily, reused
 * across showLoading and hideLoading calls, and dismissed in onDestroy.
 */
package com.torlelio.nurse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.torlelio.nurse.interfac.CustomDialogsInterface;
import com.torlelio.nurse.utils.DialogHelper;

/**
 * 自定义Activity基类
 */
public abstract class CustomBaseActivity extends Activity implements
		OnClickListener, CustomDialogsInterface {

	public LinearLayout lin_baseContent;
	// 标题
	public TextView tv_title;
	// 返回按钮
	public ImageView iv_back;
	// 右边按钮
	public TextView tv_right;
	// 加载慢
	public ACProgressFlower dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置屏幕一直处于竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}

	/**
	 * The base onCreate calls none of these abstract hooks, so each subclass must call them itself
	 * in the order it needs.
	 */
	protected abstract void init();

	/**
	 * 装载contentView
	 */
	protected abstract void setContentView(int resID, boolean isShowHead,
			boolean showBack, int titleString, int righString);

	protected abstract void findViews();

	protected abstract void setListeners();

	protected abstract void loadData();

	protected abstract void release();

	@Override
	public void onClick(View v) {
	}

	/**
	 * 公用的更改子类布局文件的头部方法
	 * 
	 * @param bodyviewID
	 *            子类布局文件ID
	 * @param isShowHead
	 *            是否显示公用头部
	 * @param isShowBack
	 *            是否显示返回按钮
	 * @param TitleName
	 *            标题名称
	 * @param rightName
	 *            右侧按钮名称
	 * @return
	 */
	public View setBaseContentView(int bodyviewID, boolean isShowHead,
			boolean isShowBack, int TitleName, int rightName) {
		LayoutInflater inflater = LayoutInflater.from(this);
		// 在此将自定义布局文件和子类布局文件绑定在一起
		View parentview = null;
		// 不显示头部的话直接把子文件的view当做当前要显示的componentview
		if (!isShowHead) {
			// Without a header the body view becomes the root and lin_baseContent, tv_title,
			// iv_back and tv_right stay null, so subclass code that touches them must only run
			// when isShowHead was true.
			parentview = inflater.inflate(bodyviewID, null);
		}
		// 显示头部
		else {
			// 填充当前布局文件 内部已经写了 title 和 back
			parentview = inflater.inflate(
					R.layout.v1_2_activity_custombase_view, null);
			// 公共的头部
			lin_baseContent = (LinearLayout) parentview
					.findViewById(R.id.lin_baseContent);
			tv_title = (TextView) parentview.findViewById(R.id.tv_title);
			iv_back = (ImageView) parentview.findViewById(R.id.iv_back);

			if (!isShowBack) {
				iv_back.setVisibility(View.GONE);
			}
			tv_right = (TextView) parentview.findViewById(R.id.tv_right);
			// Back clicks go to this activity's onClick, which is empty here, so a subclass must
			// override onClick and check for iv_back to react.
			iv_back.setOnClickListener(this);

				// TitleName and rightName are used as string resource ids, so both must name
				// existing resources even when the right text is not wanted.
				tv_title.setText(TitleName);
				tv_right.setText(rightName);
			

			// 填充子类布局文件 加入公用头部中
			View contentLayout = inflater.inflate(bodyviewID, null);
			lin_baseContent.addView(contentLayout);
		}
		// The returned view is not attached here; the caller still has to pass it to
		// setContentView.
		return parentview;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 找到当前activity的类的名字 包名+类名
	 * 
	 * @return 类名
	 */
	protected String getMyClassName() {
		return this.getClass().getName();
	}

	@Override
	public void showLoading(int falg) {
		// Only DIALOGTYPE_CUSTOM is handled; any other flag does nothing.
		if (falg == DIALOGTYPE_CUSTOM) {
			showCustomLoadingDialog();
		}
	}

	/**
	 * Keeps a single dialog instance: it is created on the first call, reshown if hidden, and left
	 * alone if already showing, so repeated calls never stack dialogs.
	 */
	private void showCustomLoadingDialog() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		} else if (dialog == null) {
			dialog = (ACProgressFlower) DialogHelper.getCustomDialog(this);
			dialog.show();
		}
	}

	@Override
	public void hideLoading(int flag) {
		if (flag == DIALOGTYPE_CUSTOM) {
			// The null and isShowing checks make this a no-op when the dialog was never shown or
			// is already dismissed.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	protected void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	/**
	 * 打开新的Activity
	 * 
	 * @param pClass
	 * @param pBundle
	 */
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null)
			intent.putExtras(pBundle);
		startActivity(intent);
	}

	/**
	 * 打开新的Activity
	 * 
	 * @param action
	 */
	protected void openActivity(String action) {
		openActivity(action, null);
	}

	/**
	 * 打开新的Activity
	 * 
	 * @param action
	 * @param pBundle
	 */
	protected void openActivity(String action, Bundle pBundle) {
		// An implicit intent built from the action string alone, so some installed activity must
		// declare that action or startActivity throws ActivityNotFoundException.
		Intent intent = new Intent(action);
		if (pBundle != null)
			intent.putExtras(pBundle);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Dismissing before the activity is destroyed keeps the dialog window from outliving the
		// activity that owns it.
		hideLoading(DIALOGTYPE_CUSTOM);
		super.onDestroy();
	}

}
