// Stand-in for the ChipCloud library (com.adroitandroid.chipcloud), which no registry serves:
// a FlowLayout of labelled chips; a tap selects a chip (in SINGLE mode the one selected before is
// deselected) and tells the listener. Only the members the app calls.
package com.adroitandroid.chipcloud;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Configure gathers settings and build passes them to show, which rebuilds the chips; select keeps
 * at most one chip selected, a second tap deselects it, and the listener hears each change.
 */
public class ChipCloud extends FlowLayout {
    public enum Mode {SINGLE}

    Configure config;
    int selected = -1;

    public ChipCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void show(Configure config) {
        this.config = config;
        removeAllViews();
        selected = -1;
        minHorizontalSpacing = config.minHorizontalSpacing;
        verticalSpacing = config.verticalSpacing;
        int padding = config.textSize / 2;
        for (int i = 0; i < config.labels.length; i++) {
            final int index = i;
            TextView chip = new TextView(getContext());
            chip.setText(config.labels[i]);
            chip.setAllCaps(config.allCaps);
            chip.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.textSize);
            if (config.typeface != null) {
                chip.setTypeface(config.typeface);
            }
            chip.setPadding(padding * 2, padding, padding * 2, padding);
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            addView(chip);
            paint(i, false);
        }
    }

    void select(int index) {
        if (selected == index) {
            paint(index, false);
            selected = -1;
            if (config.listener != null) config.listener.chipDeselected(index);
            return;
        }
        if (selected >= 0) {
            int before = selected;
            paint(before, false);
            if (config.listener != null) config.listener.chipDeselected(before);
        }
        selected = index;
        paint(index, true);
        if (config.listener != null) config.listener.chipSelected(index);
    }

    void paint(int index, boolean on) {
        TextView chip = (TextView) getChildAt(index);
        chip.setBackgroundColor(on ? config.selectedColor : config.deselectedColor);
        chip.setTextColor(on ? config.selectedFontColor : config.deselectedFontColor);
    }

    public static class Configure {
        ChipCloud chipCloud;
        int selectedColor, selectedFontColor, deselectedColor, deselectedFontColor, textSize, verticalSpacing, minHorizontalSpacing;
        String[] labels = new String[0];
        boolean allCaps;
        Typeface typeface;
        ChipListener listener;

        public Configure chipCloud(ChipCloud chipCloud) { this.chipCloud = chipCloud; return this; }

        public Configure selectedColor(int color) { selectedColor = color; return this; }

        public Configure selectedFontColor(int color) { selectedFontColor = color; return this; }

        public Configure deselectedColor(int color) { deselectedColor = color; return this; }

        public Configure deselectedFontColor(int color) { deselectedFontColor = color; return this; }

        /** The stand-in switches colours at once. */
        public Configure selectTransitionMS(int ms) { return this; }

        public Configure deselectTransitionMS(int ms) { return this; }

        public Configure labels(String[] labels) { this.labels = labels; return this; }

        /**
         * Ignored: every cloud behaves as SINGLE in this stub, while the library also offers modes
         * such as MULTI.
         */
        public Configure mode(Mode mode) { return this; }

        public Configure allCaps(boolean allCaps) { this.allCaps = allCaps; return this; }

        public Configure typeface(Typeface typeface) { this.typeface = typeface; return this; }

        /**
         * Ignored in this stub, which always wraps rows from the left, unlike the library.
         */
        public Configure gravity(FlowLayout.Gravity gravity) { return this; }

        public Configure textSize(int px) { textSize = px; return this; }

        public Configure verticalSpacing(int px) { verticalSpacing = px; return this; }

        public Configure minHorizontalSpacing(int px) { minHorizontalSpacing = px; return this; }

        public Configure chipListener(ChipListener listener) { this.listener = listener; return this; }

        public void build() {
            chipCloud.show(this);
        }
    }
}
