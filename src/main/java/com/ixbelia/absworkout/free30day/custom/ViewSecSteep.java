/*
 * Plain View with the three standard constructors and no drawing or state of its own, so it
 * renders only what the base View provides, such as its background.
 */
package com.ixbelia.absworkout.free30day.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ViewSecSteep extends View {
    public ViewSecSteep(Context context) {
        super(context);
    }

    public ViewSecSteep(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewSecSteep(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
