/*
 * Converts dp to screen pixels.
 */
package io.ralvaro.holmes.utils;

import android.content.Context;

public final class MetricsConverter {

    private MetricsConverter() {
    }

    /**
     * Density-independent pixels to pixels of this screen, rounded. Negative values stay negative.
     */
    public static int dpiToPixels(Context context, float dp) {
        // Math.round rounds halves up, so at density 1.5, 3dp gives 4.5 and becomes 5, while -3dp
        // gives -4.5 and becomes -4.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
