/*
 * Every constructor ends in init, so the view is bold whether it is built in code or inflated from
 * layout XML.
 */
package io.ralvaro.holmes.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text in the logo's style (bold), such as the company name in the drawer header.
 */
public class HolmesLogoTextView extends TextView {

    public HolmesLogoTextView(Context context) {
        super(context);
        init();
    }

    public HolmesLogoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HolmesLogoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Passing the current typeface keeps any font family set by attributes and only adds the
        // bold style.
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
