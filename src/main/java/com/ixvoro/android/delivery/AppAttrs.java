package com.ixvoro.android.delivery;

/**
 * Attribute sets of the custom widgets, in the index order each widget reads.
 */
public final class AppAttrs {

    public static final class BorderStyleables {
        public static final int[] limitEditTextView = R.styleable.LimitEditText;
        public static final int[] DynamicHorizontalView = R.styleable.DynamicHorizontalView;
        public static final int[] ParallaxView = R.styleable.ParallaxView;
    }
}
