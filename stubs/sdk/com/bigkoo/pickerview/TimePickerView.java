// Stand-in for (a modified copy of) Android-PickerView's TimePickerView: date, hour:minute or
// single-list wheels over NumberPicker in a bottom Dialog, calling back with the choice.
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    public enum Type { YEAR_MONTH_DAY, HOURS_MINS, CITY }

    public enum HM_TIMEPICKTYPE { HOURS_MINS_START_END, CITY }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    public interface OnCitySelectListener {
        void onCitySelect(int option1);
    }

    private final Type type;
    private final Calendar time = Calendar.getInstance();
    private int startYear = 1900, endYear = 2100, startHour = 0, endHour = 23;
    private ArrayList<String> items = new ArrayList<String>();
    private OnTimeSelectListener timeListener;
    private OnCitySelectListener cityListener;
    private NumberPicker p1, p2, p3;

    public TimePickerView(Context context, Type type) {
        super(context);
        this.type = type;
    }

    /** Hour:minute wheels limited to startHour..endHour. */
    public TimePickerView(Context context, Type type, int startHour, int endHour, HM_TIMEPICKTYPE hmType) {
        this(context, type);
        this.startHour = startHour;
        this.endHour = endHour;
    }

    /** One wheel over the given names; the choice is reported to OnCitySelectListener. */
    public TimePickerView(Context context, Type type, ArrayList<String> items, HM_TIMEPICKTYPE hmType) {
        this(context, type);
        this.items = items;
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    public void setTime(Date date) {
        time.setTime(date);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        timeListener = listener;
    }

    public void setOnCitySelectListener(OnCitySelectListener listener) {
        cityListener = listener;
    }

    @Override
    protected void addColumns(LinearLayout row) {
        if (type == Type.CITY) {
            p1 = column(row, 0, Math.max(0, items.size() - 1), 0, items.isEmpty() ? null : items.toArray(new String[0]));
        } else if (type == Type.HOURS_MINS) {
            p1 = column(row, startHour, endHour, time.get(Calendar.HOUR_OF_DAY), null);
            p2 = column(row, 0, 59, time.get(Calendar.MINUTE), null);
        } else {
            p1 = column(row, startYear, endYear, time.get(Calendar.YEAR), null);
            p2 = column(row, 1, 12, time.get(Calendar.MONTH) + 1, null);
            p3 = column(row, 1, time.getActualMaximum(Calendar.DAY_OF_MONTH), time.get(Calendar.DAY_OF_MONTH), null);
            NumberPicker.OnValueChangeListener days = new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    Calendar c = Calendar.getInstance();
                    c.clear();
                    c.set(p1.getValue(), p2.getValue() - 1, 1);
                    p3.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
                }
            };
            p1.setOnValueChangedListener(days);
            p2.setOnValueChangedListener(days);
        }
    }

    @Override
    protected void onSubmit() {
        if (type == Type.CITY) {
            if (cityListener != null && !items.isEmpty()) cityListener.onCitySelect(p1.getValue());
            return;
        }
        Calendar c = (Calendar) time.clone();
        if (type == Type.HOURS_MINS) {
            c.set(Calendar.HOUR_OF_DAY, p1.getValue());
            c.set(Calendar.MINUTE, p2.getValue());
            c.set(Calendar.SECOND, 0);
        } else {
            c.set(p1.getValue(), p2.getValue() - 1, p3.getValue());
        }
        if (timeListener != null) timeListener.onTimeSelect(c.getTime());
    }
}
