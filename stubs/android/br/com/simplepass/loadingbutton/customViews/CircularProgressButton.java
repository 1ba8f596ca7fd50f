// Stand-in for CircularProgressButton (br.com.simplepass.loadingbutton.customViews): a button that
// morphs into a spinner while work runs. Here startMorphAnimation() disables the button and shows
// "..." as its text; startMorphRevertAnimation() enables it again with its former text.
package br.com.simplepass.loadingbutton.customViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class CircularProgressButton extends AppCompatButton {
    private CharSequence savedText;

    public CircularProgressButton(Context context) {
        super(context);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startMorphAnimation() {
        if (savedText == null) {
            savedText = getText();
        }
        setEnabled(false);
        setText("...");
    }

    public void startMorphRevertAnimation() {
        if (savedText != null) {
            setText(savedText);
            savedText = null;
        }
        setEnabled(true);
    }
}
