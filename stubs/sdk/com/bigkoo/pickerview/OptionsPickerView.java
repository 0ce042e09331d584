// Stand-in for Android-PickerView's OptionsPickerView (old 2.x API, one column as the app uses it):
// a NumberPicker over the given names in a bottom Dialog, calling back with the chosen position.
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;

public class OptionsPickerView extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private ArrayList<String> items = new ArrayList<String>();
    private int selected;
    private OnOptionsSelectListener listener;
    private NumberPicker picker;

    public OptionsPickerView(Context context) {
        super(context);
    }

    public void setPicker(ArrayList<String> items) {
        this.items = items;
    }

    public void setSelectOptions(int option1) {
        selected = option1;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void addColumns(LinearLayout row) {
        picker = column(row, 0, Math.max(0, items.size() - 1), selected, items.isEmpty() ? null : items.toArray(new String[0]));
    }

    @Override
    protected void onSubmit() {
        if (listener != null && !items.isEmpty()) listener.onOptionsSelect(picker.getValue(), 0, 0);
    }
}
