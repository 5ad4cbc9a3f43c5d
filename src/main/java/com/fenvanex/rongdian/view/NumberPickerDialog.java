/*
 * A dialog with two digit wheels, each 0 to 9, that together pick a two-digit number.
 * setCurrentNumber splits a value into tens and units to preset the wheels. The right button
 * reports both wheel positions to the registered listener and leaves the dialog open. The left
 * button only dismisses.
 */
package com.fenvanex.rongdian.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenvanex.rongxin.R;

public class NumberPickerDialog extends Dialog implements View.OnClickListener{

    WheelView fristPicker,secondPicker;
    OnWheelConfrimListener onWheelConfrimListener;
    int minDiscount;

    public interface OnWheelConfrimListener{

        public void onChanged(int[] values);

    }
    public void setOnWheelConfrimListener(OnWheelConfrimListener onWheelConfrimListener) {
        this.onWheelConfrimListener = onWheelConfrimListener;
    }
    @Override
    public void setTitle(CharSequence title) {
        ((TextView)findViewById(R.id.dialogTitle)).setText(title);
    }
    public NumberPickerDialog(Context context) {
        super(context, R.style.custom_dialog);

        setContentView(R.layout.dialog_number_picker);

        fristPicker =(WheelView)findViewById(R.id.fristPicker);
        fristPicker.setAdapter(new NumericWheelAdapter(0, 9, ""));
        secondPicker =(WheelView)findViewById(R.id.secondPicker);
        secondPicker.setAdapter(new NumericWheelAdapter(0, 9, ""));
        findViewById(R.id.dialogLeftBtn).setOnClickListener(this);
        findViewById(R.id.dialogRightBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(R.id.dialogLeftBtn==v.getId()){
            dismiss();
        }
        if(R.id.dialogRightBtn==v.getId()){
            // Positions are reported as {tens, units}. A listener must be set first, because it is
            // called without a null check.
            onWheelConfrimListener.onChanged(new int[]{fristPicker.getCurrentItem(), secondPicker.getCurrentItem()});
        }
    }

    public void setCurrentNumber(int currentdiscount) {
        // For example, 73 sets the wheels to 7 and 3, while 123 would ask for tens item 12,
        // outside the 0 to 9 range.
        fristPicker.setCurrentItem(currentdiscount/10);
        secondPicker.setCurrentItem(currentdiscount%10);
    }
}
