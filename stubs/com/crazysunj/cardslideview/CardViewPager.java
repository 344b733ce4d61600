// Stand-in for the card pager view (not served): a plain view that the layout can hold.
package com.crazysunj.cardslideview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardViewPager extends FrameLayout {
    public CardViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
