/*
 * Draws a circular gauge: a gray disc, a blue wedge sweeping clockwise from twelve o'clock in
 * proportion to currentAmount over targetAmount, a white inner disc that hollows the wedge into an
 * 18dp ring, rounded dots at both ends, an icon, and the text "current/targetml". onSizeChanged
 * derives the radii from the padded size, and onDraw moves the origin to the centre and calls
 * drawProgress, which recomputes the angle on every frame. Callers push new values through
 * setData, which schedules a redraw.
 */
package cn.selmedor.interest.self_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

import cn.selmedor.interest.R;

public class DrinkjfhksdView extends View {
    public Paint grayPaint;
    public Paint textPaint;
    public Paint fillPaint;
    public Paint borderPaint;
    public Paint iconPaint;

    /**
     * Outer radius, set in onSizeChanged to half the smaller padded side.
     */
    public float radius;
    /**
     * Outer radius minus 18dp; the band between the two radii is the progress track.
     */
    public float innerRadius;
    public float labelRadius;
    public int width;
    public int height;
    /**
     * Degrees clockwise from twelve o'clock, recomputed from the amounts at every draw.
     */
    public double sweepAngle;

    public String valueText; // 显示的当前水量
    public String unitText; // 显示的单位
    public int currentAmount; // 当前喝水量（毫升）
    public int targetAmount;
    public Context context;

    public DrinkjfhksdView(Context context) {
        this(context, null);
    }

    public DrinkjfhksdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrinkjfhksdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new ArrayList<>();
        new ArrayList<>();
        sweepAngle = 0; // 当前进度角度

        // Only a starting value: drawProgress rebuilds valueText and unitText from the amounts
        // before it draws them.
        valueText = "200"; // 显示的当前水量
        unitText = "/1600ml"; // 显示的单位
        currentAmount = 0; // 当前喝水量（毫升）
        // Default target, replaced by setData; updateSweepAngle divides by it, so a zero target
        // gives an infinite or NaN angle.
        targetAmount = 1600;

        this.context = context;

        initPaints();
    }


    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel: at density 3.0, 18dp
     * becomes 54.5, which truncates to 54.
     */
    public int dpToPx(float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Same rounding as dpToPx, but it uses scaledDensity so text follows the user's font scale.
     */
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
        // Under AT_MOST, as with wrap_content, each side takes the shorter screen dimension in
        // place of the parent's limit, for example 1080 on a 1080 by 2340 screen; other modes use
        // the spec size as given.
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
        // Padding is subtracted before the radius is chosen, so the gauge is sized to the padded
        // area.
        width = w - getPaddingLeft() - getPaddingRight();
        height = h - getPaddingTop() - getPaddingBottom();


        // 计算半径
        radius = Math.min(width, height) / 2;
        // Example at density 2 with a 300 by 400 padded area: radius 150, innerRadius 150 minus 36
        // = 114, labelRadius 114 minus 28 = 86; the halving is integer division, so an odd side
        // loses half a pixel.
        innerRadius = radius - dpToPx(18);
        labelRadius = innerRadius - dpToPx(14);
        dpToPx(10);


    }

    // 初始化画笔
    public final void initPaints() {
        // fillPaint is shared and recoloured step by step in drawProgress, so its colour here is
        // only a starting value.
        grayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        grayPaint.setColor(Color.parseColor("#D8D8D8")); // 灰色圆圈

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#9E887E")); // 显示的文字颜色

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.parseColor("#FFF4F4")); // 圆内背景

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.parseColor("#D8D8D8")); // 圆内边框

        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        iconPaint.setStyle(Paint.Style.STROKE); // 设置为描边模式
    }


    /**
     * Each layer paints over the one before, so the white inner disc must come after the wedge to
     * hollow it into a ring, and the text must come last to sit above the icon.
     */
    public final void drawProgress(Canvas canvas) {
        // 计算进度角度
        updateSweepAngle();

        // 绘制扇形背景
        fillPaint.setColor(Color.parseColor("#F2F2F2"));
        canvas.drawCircle(0, 0, radius, fillPaint);

        int    color  = Color.parseColor("#1890FF");
        // Half the 18dp ring width, so each end dot spans the ring exactly; at density 3 that is
        // 54 / 2 = 27px.
        int borderWidth = dpToPx(18) / 2;
        fillPaint.setColor(color);
        // Start cap, centred on the ring's mid-line at twelve o'clock.
        canvas.drawCircle(0, -radius + borderWidth, borderWidth, fillPaint);
        // End cap at the current angle; at zero progress it lands on the start cap.
        canvas.drawCircle(angleToX(sweepAngle), angleToY(sweepAngle), borderWidth, fillPaint);

        //绘制扇形
        RectF rectF = new RectF(-radius, -radius, radius, radius);
        // At zero or a negative angle no wedge is drawn; at 360 degrees or more drawArc fills the
        // whole disc.
        if ((float) sweepAngle > 0) {
            // useCenter true makes a pie slice, and starting at -90 puts its edge at twelve
            // o'clock, with a positive sweep running clockwise.
            canvas.drawArc(rectF, -90, (float) sweepAngle, true, fillPaint);
        }

        // 内圈
        fillPaint.setColor(Color.parseColor("#ffffff"));
        canvas.drawCircle(0, 0, innerRadius, fillPaint);

        // 画中心图标
      Bitmap  bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.jbbanner2);
        // The icon's top-left corner sits 12dp left of and 35dp above the centre.
        canvas.drawBitmap(bitmap, -dpToPx(12), -dpToPx(35), iconPaint);


        // 绘制标签
        int textY = dpToPx(26);
        textPaint.setFakeBoldText(false);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(spToPx(26));
        textPaint.setColor(Color.parseColor("#1890FF"));
        textPaint.setColor(Color.parseColor("#1890FF"));

        //绘制当前水量
        valueText = String.valueOf(currentAmount);
        float valueTextWidth = measureTextWidth(textPaint, valueText);
        // With centre alignment, an x of minus half the width minus 10dp puts the value's right
        // edge exactly 10dp left of the centre.
        float fontCenter = (valueTextWidth / 2) + dpToPx(10); // 靠右
        canvas.drawText(valueText, -fontCenter, textY, textPaint);
        textPaint.setColor(Color.parseColor("#48495C"));

        //绘制单位
        unitText = "/" + targetAmount + "ml";
        float unitTextWidth = measureTextWidth(textPaint, unitText);
        // Half the width minus 10dp puts the unit's left edge 10dp left of the centre too, so
        // "800" and "/1600ml" join seamlessly at that point.
        fontCenter = (unitTextWidth / 2) - dpToPx(10); // 靠左
        canvas.drawText(unitText, fontCenter, textY, textPaint);


    }

    /**
     * Uses the pixel bounds from getTextBounds, which follow the painted glyphs and can be
     * slightly narrower than the advance width.
     */
    public final float measureTextWidth(Paint paint, String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    // 更新扇形角度
    public final void updateSweepAngle() {

        // Example: 800 of 1600 gives 180 degrees, a half ring; amounts above the target give more
        // than 360.
        sweepAngle = 360 * (double) currentAmount / (double) targetAmount;

    }

    /**
     * Maps an angle measured clockwise from twelve o'clock to x on the ring's mid-line; at 90
     * degrees it returns the full mid-radius, the three o'clock point.
     */
    public final float angleToX(double angle) {
        float centerRadius = (innerRadius + radius) / 2;
        return (float) (centerRadius * Math.sin(Math.toRadians(angle)));
    }

    /**
     * The result is negated because screen y grows downward, so 0 degrees lands at the top of the
     * ring and 180 at the bottom.
     */
    public final float angleToY(double angle) {
        float centerRadius = (innerRadius + radius) / 2;
        return (float) -(centerRadius * Math.cos(Math.toRadians(angle)));
    }

    /**
     * Stores both values and calls postInvalidate, which may run off the main thread; the angle is
     * recomputed only when the next draw happens.
     */
    public void setData(int currentAmount, int targetAmount) {
        this.currentAmount = currentAmount;
        this.targetAmount = targetAmount;
        postInvalidate();
    }

}
