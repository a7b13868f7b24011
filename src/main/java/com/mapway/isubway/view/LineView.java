/*
 * A custom view that draws a line badge sized from a radius. It either stretches a decoded bitmap
 * over the whole view, or draws a rounded rectangle in the service's colour with the code in
 * white, centred. Until setRadiusPixels is called the radius is 0 and the view measures 0 high.
 * setService and setIconData request a new layout because the width depends on which of the two is
 * drawn.
 */
package com.mapway.isubway.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Base64;
import android.view.View;

import app.data.Service;

/**
 * A line badge: the icon image when icon data was given, else a rounded badge in the service's
 * colour ("colour" or "color" property, grey by default) with its code.
 */
public final class LineView extends View {
    public Service service;
    public Bitmap icon;
    /**
     * Half the view's height; also used as the text size and as the corner radius of the badge.
     */
    private float radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineView(Context context) {
        super(context);
    }

    public void setRadiusPixels(float radius) {
        this.radius = radius;
        paint.setTextSize(radius);
        requestLayout();
    }

    /** Base64 image data; data that is not an image leaves the badge drawn. */
    public void setIconData(String data) {
        // Base64.decode throws IllegalArgumentException on malformed text. decodeByteArray returns
        // null for bytes that are not an image, which leaves icon null so the badge is drawn
        // instead.
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        icon = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        requestLayout();
        invalidate();
    }

    public void setService(Service service) {
        this.service = service;
        setContentDescription(service.getCode());
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: radius 20 with a code that measures 30 px gives width max(40, 30 + 20) = 50 and
        // height 40. A short code keeps the 40 px circle width.
        float width = 2 * radius;
        if (icon == null && service != null) {
            width = Math.max(width, paint.measureText(service.getCode()) + radius);
        }
        setMeasuredDimension((int) width, (int) (2 * radius));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (icon != null) {
            canvas.drawBitmap(icon, null, new Rect(0, 0, getWidth(), getHeight()), null);
            return;
        }
        if (service == null) {
            return;
        }
        // "colour" wins over "color". Color.parseColor throws IllegalArgumentException if the
        // chosen string is not a colour it can parse.
        String colour = service.properties.optString("colour", service.properties.optString("color", "#808080"));
        paint.setColor(Color.parseColor(colour));
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so (height - ascent - descent) / 2 puts the baseline where the
        // text's glyph box is vertically centred in the view.
        canvas.drawText(service.getCode(), getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
