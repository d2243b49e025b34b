/*
 * Stand-in for the image slider library com.smarteist.autoimageslider, which is not served here:
 * a FrameLayout that shows one slide of its adapter at a time and, once auto cycling is started,
 * moves to the next slide every few seconds, wrapping round. Only the members that the app calls.
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SliderView extends FrameLayout {

    private static final long CYCLE_MILLIS = 4000;

    @SuppressWarnings("rawtypes")
    private SliderViewAdapter adapter;
    private int position;

    private final Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            showSlide(position + 1);
            postDelayed(this, CYCLE_MILLIS);
        }
    };

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        this.adapter = adapter;
        showSlide(0);
    }

    public void startAutoCycle() {
        removeCallbacks(nextSlide);
        postDelayed(nextSlide, CYCLE_MILLIS);
    }

    @SuppressWarnings("unchecked")
    private void showSlide(int index) {
        removeAllViews();
        int count = adapter.getCount();
        if (count == 0) {
            return;
        }
        position = index % count;
        SliderViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(this);
        adapter.onBindViewHolder(holder, position);
        addView(holder.itemView);
    }
}
