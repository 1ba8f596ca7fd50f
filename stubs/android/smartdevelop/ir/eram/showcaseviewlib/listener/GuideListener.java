// Stand-in for the GuideView library's GuideListener (smartdevelop.ir.eram.showcaseviewlib.listener):
// told when a guide is dismissed, with the guide's target view.
package smartdevelop.ir.eram.showcaseviewlib.listener;

import android.view.View;

public interface GuideListener {
    void onDismiss(View view);
}
