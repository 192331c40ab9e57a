/*
 * Draws the view's content description as centred, white, bold text over its image, with the text
 * size set from the view's width; no text is drawn until a drawable is set.
 */
package com.jalvevan.horsegameforkids;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

// An image button that writes its content description over its image, as a word
public class LabelledImageView extends ImageView {

    Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabelledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setFakeBoldText(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getDrawable() != null) {
            // The text is 0.4 of the width, so a 100-pixel-wide view gets 40-pixel text.
            labelPaint.setTextSize(getWidth() / 2.5f);
            // Shifting the baseline down by 0.35 of the text size centres the letters; for height
            // 100 and text 40, y = (100 + 28) / 2 = 64.
            canvas.drawText(getContentDescription().toString(), getWidth() / 2, (getHeight() + labelPaint.getTextSize() * 0.7f) / 2, labelPaint);
        }
    }
}
