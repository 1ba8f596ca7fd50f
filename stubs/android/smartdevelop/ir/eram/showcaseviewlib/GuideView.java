// Stand-in for GuideView (smartdevelop.ir.eram.showcaseviewlib): a first-visit hint over the screen.
// Here show() adds a dimmed full-screen overlay to the activity's decor view, outlines the target
// view and puts a white box with the title and content below (or above) it. A tap anywhere removes
// the overlay and calls GuideListener.onDismiss(target).
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

public class GuideView extends FrameLayout {
    private final View target;
    private final GuideListener listener;
    private final LinearLayout box;
    private final float dp;
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF hole = new RectF();
    private final int[] at = new int[2];
    private final int[] own = new int[2];

    private GuideView(Builder b) {
        super(b.context);
        target = b.target;
        listener = b.listener;
        dp = getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        setBackgroundColor(0xB3000000);
        setClickable(true);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(3 * dp);
        outline.setColor(Color.WHITE);

        box = new LinearLayout(b.context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        int pad = (int) (16 * dp);
        box.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(b.context);
        title.setText(b.title);
        title.setTextSize(b.titleSize);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(Color.BLACK);
        TextView content = new TextView(b.context);
        content.setText(b.content);
        content.setTextSize(b.contentSize);
        content.setTextColor(0xFF424242);
        box.addView(title);
        box.addView(content);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP);
        lp.setMargins(pad, 0, pad, 0);
        addView(box, lp);

        // DismissType.anywhere: any tap on the overlay closes it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show() {
        Activity activity = activityOf(getContext());
        if (activity == null || getParent() != null) {
            return;
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return;
        }
        parent.removeView(this);
        if (listener != null) {
            listener.onDismiss(target);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        hole.setEmpty();
        float gap = 12 * dp;
        float y = getHeight() / 3f;
        if (target != null && target.isShown()) {
            target.getLocationInWindow(at);
            getLocationInWindow(own);
            float x0 = at[0] - own[0];
            float y0 = at[1] - own[1];
            hole.set(x0 - 4 * dp, y0 - 4 * dp, x0 + target.getWidth() + 4 * dp, y0 + target.getHeight() + 4 * dp);
            y = hole.bottom + gap;
            if (y + box.getHeight() > getHeight()) {
                y = Math.max(0, hole.top - gap - box.getHeight());
            }
        }
        box.setY(y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hole.isEmpty()) {
            // The target is only outlined over an evenly dimmed overlay, and the text box has no
            // pointer to it. The library instead cuts the target out of the dimmed background and
            // links the message to it with an indicator line.
            canvas.drawRoundRect(hole, 8 * dp, 8 * dp, outline);
        }
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static class Builder {
        private final Context context;
        private String title = "";
        private String content = "";
        private View target;
        private float titleSize = 20;
        private float contentSize = 14;
        private GuideListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(String content) {
            this.content = content;
            return this;
        }

        public Builder setDismissType(DismissType dismissType) {
            // Only DismissType.anywhere exists; the overlay always closes on a tap.
            return this;
        }

        public Builder setTargetView(View target) {
            this.target = target;
            return this;
        }

        public Builder setContentTextSize(int sp) {
            this.contentSize = sp;
            return this;
        }

        public Builder setTitleTextSize(int sp) {
            this.titleSize = sp;
            return this;
        }

        public Builder setGuideListener(GuideListener listener) {
            this.listener = listener;
            return this;
        }

        public GuideView build() {
            return new GuideView(this);
        }
    }
}
