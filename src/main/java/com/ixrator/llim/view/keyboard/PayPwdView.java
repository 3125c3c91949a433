/*
 * Keeps typed digits in a StringBuilder and paints them as a bordered strip of six square cells,
 * one dot per digit held. input and delete change the buffer and call invalidate, so each redraw
 * shows the current length.
 */
package com.ixrator.llim.view.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixrator.llim.R;

/**
 * 6 位支付密码框：每输入一位画一个圆点，输满 6 位回调 InputCallBack.onInputFinish 并清空，便于重输。
 * 数字由 PayFragment 的键盘通过 input / delete 送入。
 */
public class PayPwdView extends View {

    public interface InputCallBack {
        void onInputFinish(String result);
    }

    private static final int LENGTH = 6;
    private final StringBuilder password = new StringBuilder();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private InputCallBack inputCallBack;

    public PayPwdView(Context context) {
        this(context, null);
    }

    public PayPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(getResources().getColor(R.color.text_gray));
        dotPaint.setColor(getResources().getColor(R.color.text_black));
    }

    public void setInputCallBack(InputCallBack inputCallBack) {
        this.inputCallBack = inputCallBack;
    }

    /** Adds one digit; the sixth one hands the password to the callback and starts over. */
    public void input(String digit) {
        if (password.length() >= LENGTH) {
            return;
        }
        password.append(digit);
        invalidate();
        if (password.length() == LENGTH) {
            String result = password.toString();
            // Emptied before the callback runs, so the callback gets the full string while the
            // view already holds none and may start a new entry at once. Both invalidate calls
            // only schedule a redraw, so the next frame shows empty cells and the sixth dot is
            // never drawn.
            password.setLength(0);
            invalidate();
            if (inputCallBack != null) {
                inputCallBack.onInputFinish(result);
            }
        }
    }

    /** Removes the last digit. */
    public void delete() {
        if (password.length() > 0) {
            password.deleteCharAt(password.length() - 1);
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height follows width so the cells come out square: 600 px wide gives 100 px high, 100 px
        // cells and, in onDraw, dots of radius 12.5.
        setMeasuredDimension(width, width / LENGTH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) LENGTH;
        // Inset by 1 so the 2 px stroke, centred on the edge, stays inside the view; the loop
        // below adds five dividers for six cells.
        canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, borderPaint);
        for (int i = 1; i < LENGTH; i++) {
            canvas.drawLine(cell * i, 0, cell * i, getHeight(), borderPaint);
        }
        for (int i = 0; i < password.length(); i++) {
            canvas.drawCircle(cell * i + cell / 2, getHeight() / 2f, cell / 8, dotPaint);
        }
    }
}
