package com.selveno.bdviews.pickerviw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Wheel picker for a day and a time of day: three columns, the day (from the start date up to a
 * year after it), the hour and the minute. No moment before the start date can be selected.
 */
public class DateTimePickerView extends LinearLayout {

    /**
     * Called when the user turns one of the wheels.
     */
    public interface OnSelectedDateChangedListener {
        void onSelectedDateChanged(Calendar date);
    }

    /** How many days after the start day the day wheel reaches. */
    public static final int DAYS = 365;

    public final NumberPicker dayPicker;
    public final NumberPicker hourPicker;
    public final NumberPicker minutePicker;

    public Calendar startDate = Calendar.getInstance();
    public Calendar selectedDate = Calendar.getInstance();
    public OnSelectedDateChangedListener listener;

    public DateTimePickerView(Context context) {
        this(context, null);
    }

    public DateTimePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateTimePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        dayPicker = addPicker(2f);
        hourPicker = addPicker(1f);
        minutePicker = addPicker(1f);
        dayPicker.setWrapSelectorWheel(false);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.getDefault(), "%02d", value);
            }
        };
        hourPicker.setFormatter(twoDigits);
        minutePicker.setFormatter(twoDigits);
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                readWheels();
            }
        };
        dayPicker.setOnValueChangedListener(onChange);
        hourPicker.setOnValueChangedListener(onChange);
        minutePicker.setOnValueChangedListener(onChange);
        fillDays();
        showSelected();
    }

    public NumberPicker addPicker(float weight) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return picker;
    }

    /**
     * Sets the earliest moment that can be selected; a selection before it moves up to it.
     */
    public void setStartDate(Calendar startDate) {
        this.startDate = (Calendar) startDate.clone();
        fillDays();
        if (selectedDate.before(this.startDate)) {
            selectedDate = (Calendar) this.startDate.clone();
        }
        showSelected();
    }

    /**
     * Selects the moment, or the start date when it lies before it. The listener is not called.
     */
    public void setSelectedDate(Calendar date) {
        selectedDate = date.before(startDate) ? (Calendar) startDate.clone() : (Calendar) date.clone();
        showSelected();
    }

    /**
     * @return a copy of the selected moment
     */
    public Calendar getSelectedDate() {
        return (Calendar) selectedDate.clone();
    }

    public void setOnSelectedDateChangedListener(OnSelectedDateChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Names the days of the day wheel, "M月d日 周x" from the start day on.
     */
    public void fillDays() {
        SimpleDateFormat format = new SimpleDateFormat("M月d日 E", Locale.CHINA);
        String[] names = new String[DAYS + 1];
        Calendar day = (Calendar) startDate.clone();
        for (int i = 0; i <= DAYS; i++) {
            names[i] = format.format(day.getTime());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        dayPicker.setDisplayedValues(null);
        dayPicker.setMinValue(0);
        dayPicker.setMaxValue(DAYS);
        dayPicker.setDisplayedValues(names);
    }

    /**
     * @return whole days from the start day to the day of date
     */
    public int dayIndex(Calendar date) {
        Calendar from = dayStart(startDate);
        Calendar to = dayStart(date);
        int days = 0;
        while (from.before(to) && days < DAYS) {
            from.add(Calendar.DAY_OF_MONTH, 1);
            days++;
        }
        return days;
    }

    public static Calendar dayStart(Calendar date) {
        Calendar day = (Calendar) date.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    public void showSelected() {
        dayPicker.setValue(dayIndex(selectedDate));
        hourPicker.setValue(selectedDate.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(selectedDate.get(Calendar.MINUTE));
    }

    /**
     * Takes the wheels' moment as the selection (moving it up to the start date when it lies
     * before it) and tells the listener.
     */
    public void readWheels() {
        Calendar date = dayStart(startDate);
        date.add(Calendar.DAY_OF_MONTH, dayPicker.getValue());
        date.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
        date.set(Calendar.MINUTE, minutePicker.getValue());
        selectedDate = date.before(startDate) ? (Calendar) startDate.clone() : date;
        if (selectedDate != date) {
            showSelected();
        }
        if (listener != null) {
            listener.onSelectedDateChanged(getSelectedDate());
        }
    }
}
