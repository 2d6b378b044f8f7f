package com.melvalia.emoji.livewallpaper.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.melvalia.emoji.livewallpaper.rain.R;

/**
 * Clips its drawing to a rounded rectangle whose per-corner radii come from styled attributes.
 */
public class RoundImageView extends AppCompatImageView {
    //圆角路径
    private Path path;
    //圆角区域
    private RectF bounds;
    //圆角半径
    private float[] cornerRadii = new float[8];

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPathAndBounds();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        try {
            // The radius attribute is a uniform radius for all corners. Zero leaves the corners
            // square.
            float radius = typedArray.getDimensionPixelOffset(R.styleable.RoundImageView_radius, 0);
            if (radius != 0) {
                //设置圆角的半径
                for (int i = 0; i < cornerRadii.length; i++) {
                    cornerRadii[i] = radius;
                }
            }
            // Attribute indices for the four corners, in addRoundRect order
            int[] orders = new int[]{R.styleable.RoundImageView_leftTopRadius, R.styleable.RoundImageView_rightTopRadius,
                    R.styleable.RoundImageView_rightBottomRadius, R.styleable.RoundImageView_leftBottomRadius};
            // Per-corner values are applied after the uniform one, so a nonzero corner overrides
            // it. For example, uniform 16 with leftTopRadius set to 4 gives a first corner of 4 and
            // the other three 16.
            for (int i = 0; i < orders.length; i++) {
                radius = typedArray.getDimensionPixelOffset(orders[i], 0);
                if (radius != 0) {
                    // Each corner takes two slots, x then y, as addRoundRect expects.
                    cornerRadii[i * 2] = radius;
                    cornerRadii[i * 2 + 1] = radius;
                }
            }
        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            typedArray.recycle();
        }
    }

    private void initPathAndBounds() {
        path = new Path();
        bounds = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The bounds are rebuilt on every draw so the clip follows size changes.
        bounds.set(0, 0, w, h);
        path.reset();
        //将圆角区域添加到圆角路径中
        path.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
        //根据圆角路径裁剪画布
        canvas.clipPath(path);
        // The parent draws after the clip is set, so its content stays inside the rounded shape.
        super.onDraw(canvas);
    }
}
