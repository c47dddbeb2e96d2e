package uk.co.samuelwall.materialtaptargetprompt;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the material tap-target prompt: show() lays a layer in the background colour over
 * the activity with the primary and secondary text. A tap on the target's area dismisses it; with
 * auto dismiss on, a tap anywhere else does too.
 */
public class MaterialTapTargetPrompt {

    private final ViewGroup parent;
    private final View layer;

    MaterialTapTargetPrompt(ViewGroup parent, View layer) {
        this.parent = parent;
        this.layer = layer;
    }

    void dismiss() {
        parent.removeView(layer);
    }

    public static class Builder {

        private final Activity activity;
        private View target;
        /**
         * This defaults to 0, a fully transparent layer, while the library falls back to its own
         * colour.
         */
        private int backgroundColour;
        private int primaryText;
        private int secondaryText;
        private boolean autoDismiss = true;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTarget(View target) {
            this.target = target;
            return this;
        }

        public Builder setBackgroundColour(int colour) {
            backgroundColour = colour;
            return this;
        }

        public Builder setPrimaryText(int resId) {
            primaryText = resId;
            return this;
        }

        public Builder setSecondaryText(int resId) {
            secondaryText = resId;
            return this;
        }

        public Builder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        /**
         * Unlike the library's show(), which returns null when the prompt cannot be created, this
         * always shows, even with no target: a full-screen layer with no focal circle or
         * animation.
         */
        public MaterialTapTargetPrompt show() {
            ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
            LinearLayout texts = new LinearLayout(activity);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.addView(newText(primaryText, 20));
            texts.addView(newText(secondaryText, 16));

            FrameLayout layer = new FrameLayout(activity);
            layer.setBackgroundColor(backgroundColour);
            layer.addView(texts, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            final MaterialTapTargetPrompt prompt = new MaterialTapTargetPrompt(parent, layer);
            layer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP
                            && (autoDismiss || isOnTarget(event))) {
                        prompt.dismiss();
                    }
                    return true;
                }
            });
            parent.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return prompt;
        }

        private TextView newText(int resId, float sizeSp) {
            TextView text = new TextView(activity);
            if (resId != 0) {
                text.setText(resId);
            }
            text.setTextColor(Color.WHITE);
            text.setTextSize(sizeSp);
            int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
            text.setPadding(padding, padding / 2, padding, padding / 2);
            return text;
        }

        private boolean isOnTarget(MotionEvent event) {
            if (target == null) {
                return false;
            }
            Rect area = new Rect();
            target.getGlobalVisibleRect(area);
            return area.contains((int) event.getRawX(), (int) event.getRawY());
        }
    }
}
