// Stand-in for melrifen's ExpandDialog: a Dialog (layout expand_dialog) that shows the given view in
// its innerViewPanel, placed by gravity across the screen width.
package com.melrifen.expanddialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class ExpandDialog extends Dialog {

    private ExpandDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.expand_dialog);
    }

    public static class Builder {
        private final Context mContext;
        private View mView;
        private boolean mCancelable = true, mCanceledOnTouchOutside = true;
        private int mGravity = Gravity.CENTER;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setGravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        public ExpandDialog create() {
            ExpandDialog dialog = new ExpandDialog(mContext);
            if (mView != null) {
                if (mView.getParent() != null) ((ViewGroup) mView.getParent()).removeView(mView);
                ((ViewGroup) dialog.findViewById(R.id.innerViewPanel)).addView(mView);
            }
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(mGravity);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }
    }
}
