/*
 * Draws a horizontal row of filled dots, one in dot_color and the rest white, and moves the
 * colored dot back and forth every 300 ms. A Runnable on the view's Handler advances currentDot,
 * invalidates and reposts itself, and onDraw reads currentDot. The animation starts in the
 * constructor and stops on detach.
 */
package selviria.secretvault.mywallet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class DotsProgressBar extends View {

    private float radius;
    private int viewWidth;
    private int viewHeight;

    private Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Handler handler = new Handler();

    private int currentDot = 0;
    /**
     * Gap between dots in raw pixels, added directly to the x position.
     */
    private int dotSpacing = 7;
    private int dotsCount = 4;
    private int direction = 1;

    // Moves the active dot back and forth across the row
    private Runnable animator = new Runnable() {

        @Override
        public void run() {
            currentDot += direction;

            // Going below zero only happens when stepping left from dot 0, and jumping to 1 avoids
            // showing dot 0 twice; with four dots the sequence runs 0,1,2,3,2,1,0,1 and so on.
            if (currentDot < 0) {
                currentDot = 1;
                direction = 1;
            } else if (currentDot > dotsCount - 1) {
                // With a single dot there is no dotsCount - 2 to bounce to, so it stays on 0; zero
                // dots also land here.
                if (dotsCount - 2 >= 0) {
                    currentDot = dotsCount - 2;
                    direction = -1;
                } else {
                    currentDot = 0;
                    direction = 1;
                }
            }

            invalidate();
            // Reposts itself every 300 ms until the view is detached. startAnimation removes any
            // pending step first, so only one loop runs.
            handler.postDelayed(animator, 300);
        }
    };

    public DotsProgressBar(Context context) {
        super(context);
        initView(context);
    }

    public DotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public DotsProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        radius = context.getResources().getDimension(R.dimen.circle_indicator_radius);

        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(getResources().getColor(R.color.dot_color));

        inactivePaint.setStyle(Paint.Style.FILL);
        inactivePaint.setColor(Color.WHITE);

        startAnimation();
    }

    public void startAnimation() {
        // When direction is 1, as after construction, the first step of run lands on dot 0.
        currentDot = -1;
        handler.removeCallbacks(animator);
        handler.post(animator);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(animator);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With width 100, radius 5, four dots and spacing 7: (100 - 40 - 21) / 2 = 19.5, then x
        // steps by 17.
        float cX = (viewWidth - (dotsCount * radius * 2) - ((dotsCount - 1) * dotSpacing)) / 2;
        float cY = viewHeight / 2;

        for (int i = 0; i < dotsCount; i++) {
            canvas.drawCircle(cX,
                    cY,
                    radius,
                    i == currentDot ? activePaint : inactivePaint);
            cX += (radius * 2) + dotSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Height ignores heightMeasureSpec, and the cast truncates radius before doubling, so
        // radius 5.5 gives 10 plus padding.
        viewHeight = (int) radius * 2 + getPaddingBottom() + getPaddingTop();

        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void setDotsCount(int dotsCount) {
        this.dotsCount = dotsCount;
    }
}
