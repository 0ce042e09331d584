// Stand-in for Android-PickerView's BasePickerView: a bottom Dialog with a bar (取消 / title / 确定)
// above NumberPicker columns; 确定 hands the choice to onSubmit.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * The library shows its picker inside the activity's content view, using its own WheelView wheels
 * and slide animations. This stub instead opens a new Dialog on each show() call and fills it with
 * NumberPicker columns.
 */
public abstract class BasePickerView {
    protected final Context context;
    private String title = "";
    private boolean cancelable = true;
    private boolean cyclic = true;
    private Dialog dialog;

    protected BasePickerView(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    protected abstract void addColumns(LinearLayout row);

    protected abstract void onSubmit();

    public void show() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFFF0F0F0);
        bar.addView(button("取消", false));
        TextView tv = new TextView(context);
        tv.setText(title);
        tv.setGravity(Gravity.CENTER);
        bar.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(button("确定", true));
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        addColumns(row);
        root.addView(bar);
        root.addView(row);
        dialog.setContentView(root);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        Window w = dialog.getWindow();
        w.setGravity(Gravity.BOTTOM);
        w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private TextView button(String text, final boolean submit) {
        TextView b = new TextView(context);
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        b.setPadding(pad, pad, pad, pad);
        b.setText(text);
        b.setTextColor(0xFF1E88E5);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (submit) onSubmit();
            }
        });
        return b;
    }

    /** Adds a wheel of min..max (shown as labels when given) starting at value. */
    protected NumberPicker column(LinearLayout row, int min, int max, int value, String[] labels) {
        NumberPicker p = new NumberPicker(context);
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setDisplayedValues(labels);
        p.setValue(Math.max(min, Math.min(max, value)));
        p.setWrapSelectorWheel(cyclic);
        p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        row.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return p;
    }
}
