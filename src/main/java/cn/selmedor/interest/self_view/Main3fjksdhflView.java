/*
 * Draws an orange circular progress ring with a centred text label instead of numbers. Its layers
 * are a gray disc, a wedge that sweeps clockwise from twelve o'clock in proportion to
 * currentAmount over targetAmount, rounded end dots, a white inner disc, a radial shadow disc and
 * a smaller white highlight disc. onSizeChanged fixes four nested radii, onDraw moves the origin
 * to the centre and calls drawProgress, and setData stores new values and schedules a redraw.
 */
package cn.selmedor.interest.self_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

public class Main3fjksdhflView extends View {
    public Paint shadowPaint;
    public Paint textPaint;
    public Paint fillPaint;
    public Paint borderPaint;
    public Paint strokePaint;

    /**
     * The radii shrink inward in this order: radius, innerRadius 18dp less, gradientRadius 14dp
     * less, highlightRadius 10dp less.
     */
    public float radius;
    public float innerRadius;
    public float gradientRadius;
    public float highlightRadius;
    public int width;
    public int height;
    public double sweepAngle;

    public String label; // 显示的标签文字
    public int currentAmount; // 当前进度值
    public int targetAmount;
    public Context context;

    public Main3fjksdhflView(Context context) {
        this(context, null);
    }

    public Main3fjksdhflView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Main3fjksdhflView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new ArrayList<>();
        new ArrayList<>();
        sweepAngle = 0; // 当前进度角度

        label = "进度"; // 显示的标签文字
        currentAmount = 0; // 当前进度值
        // Default target of 60; it must be nonzero, because updateSweepAngle divides by it.
        targetAmount = 60;

        this.context = context;

        initPaints();
    }


    /**
     * Rounds to the nearest pixel: at density 2.75, 18dp is 49.5, plus 0.5, which truncates to 50.
     */
    public int dpToPx(float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public int spToPx(float spValue) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        canvas.translate(width / 2, height / 2); // 将坐标系的原点移动到中心

        // 绘制进度条
        drawProgress(canvas);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // Under AT_MOST both sides fall back to the shorter screen dimension; other modes take the
        // spec size unchanged.
        setMeasuredDimension(wSpecMode == MeasureSpec.AT_MOST ? (int) getSize() : wSpecSize,
                hSpecMode == MeasureSpec.AT_MOST ? (int) getSize() : hSpecSize);

    }

    private float getSize() {
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        return Math.min((float) display.getWidth(), (float) display.getHeight());
    }


    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        width = w - getPaddingLeft() - getPaddingRight();
        height = h - getPaddingTop() - getPaddingBottom();


        // 计算半径
        radius = Math.min(width, height) / 2;
        // Example at density 2 with a 400 by 400 padded area: radius 200, innerRadius 164,
        // gradientRadius 136, highlightRadius 116 (10dp rounds to 20px).
        innerRadius = radius - dpToPx(18);
        gradientRadius = innerRadius - dpToPx(14); // 绘制阴影渐变的位置
        highlightRadius = gradientRadius - dpToPx(10); // 白色高亮圈
    }

    // 初始化画笔
    public final void initPaints() {
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(Color.parseColor("#D8D8D8")); // 灰色圆圈

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#9E887E")); // 显示的文字颜色

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.parseColor("#FFF4F4")); // 圆内背景

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.parseColor("#D8D8D8")); // 圆内边框

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE); // 设置为描边模式
        strokePaint.setColor(Color.parseColor("#F6AEAE"));
    }


    /**
     * Layer order sets the look: the white inner disc hollows the wedge into a ring, then the
     * shadow and highlight discs stack inside it, with the label drawn last.
     */
    public final void drawProgress(Canvas canvas) {
        // 计算进度角度
        updateSweepAngle();

        // 绘制扇形背景
        fillPaint.setColor(Color.parseColor("#F2F2F2"));
        canvas.drawCircle(0, 0, radius, fillPaint);

        int color = Color.parseColor("#FA8C16");
        // Half of 18dp, so each end dot's diameter equals the ring width.
        int borderWidth = dpToPx(18) / 2;
        fillPaint.setColor(color);
        canvas.drawCircle(0, -radius + borderWidth, borderWidth, fillPaint);
        // End dot at the current angle on the ring's mid-line, rounding off the wedge's square
        // end.
        canvas.drawCircle(angleToX(sweepAngle), angleToY(sweepAngle), borderWidth, fillPaint);


        //绘制扇形
        RectF rectF = new RectF(-radius, -radius, radius, radius);
        // A zero or negative angle draws no wedge, while 360 or more fills the whole disc.
        if ((float) sweepAngle > 0) {
            canvas.drawArc(rectF, -90, (float) sweepAngle, true, fillPaint);
        }


        // 内圈
        fillPaint.setColor(Color.parseColor("#ffffff"));
        canvas.drawCircle(0, 0, innerRadius, fillPaint);

        // Translucent black at the centre fading to white at the edge.
        int centerRed = Color.parseColor("#33000000");
        int centerBlue = Color.parseColor("#ffffff");


        int[] centerRedP = new int[]{centerRed, centerBlue};
        // With null positions the two colours spread evenly from the centre to gradientRadius;
        // REPEAT matters only beyond that radius, which the disc drawn below never reaches.
        Shader s = new RadialGradient(0, 0, gradientRadius, centerRedP, null, Shader.TileMode.REPEAT);
        // The shader takes the place of shadowPaint's plain colour for this circle.
        shadowPaint.setShader(s);
        canvas.drawCircle(0, 0, gradientRadius, shadowPaint);


        // The highlight covers the darker centre of the shadow, leaving only the gradient's outer
        // 10dp band visible.
        fillPaint.setColor(Color.parseColor("#ffffff"));
        // 白色高亮圈
        canvas.drawCircle(0, 0, highlightRadius, fillPaint);


        // 绘制标签
        int textY = dpToPx(8);
        textPaint.setFakeBoldText(false);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(spToPx(16));
        textPaint.setColor(Color.parseColor("#48495C"));

        canvas.drawText(label, 0, textY, textPaint);

    }


    /**
     * Mid-line point for an angle clockwise from twelve o'clock; at 180 degrees x is 0 and
     * angleToY gives the mid-radius below the centre.
     */
    public final float angleToX(double angle) {
        float centerRadius = (innerRadius + radius) / 2;
        return (float) (centerRadius * Math.sin(Math.toRadians(angle)));
    }

    public final float angleToY(double angle) {
        float centerRadius = (innerRadius + radius) / 2;
        return (float) -(centerRadius * Math.cos(Math.toRadians(angle)));
    }

    // 更新扇形角度
    public final void updateSweepAngle() {
        // Example: 15 of 60 gives 90 degrees, a quarter ring ending at three o'clock.
        sweepAngle = 360 * (double) currentAmount / (double) targetAmount;
    }

    /**
     * postInvalidate queues the redraw from any thread, and sweepAngle updates only when that draw
     * runs.
     */
    public void setData(int currentAmount, int targetAmount) {
        this.currentAmount = currentAmount;
        this.targetAmount = targetAmount;
        postInvalidate();
    }

}
