// Stand-in for MaterialNumberPicker (biz.kasual.materialnumberpicker): a styled NumberPicker.
// Here it is android.widget.NumberPicker with the range the app needs set in the constructor:
// 1..100, starting at 1, not wrapping.
package biz.kasual.materialnumberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class MaterialNumberPicker extends NumberPicker {
    public MaterialNumberPicker(Context context) {
        super(context);
        init();
    }

    public MaterialNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaterialNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setMaxValue(100);
        setMinValue(1);
        setValue(1);
        setWrapSelectorWheel(false);
    }
}
