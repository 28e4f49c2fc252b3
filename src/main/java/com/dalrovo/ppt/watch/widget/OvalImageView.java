/*
 * Image view that clips its content to a circle or to a rectangle with chosen rounded corners, can
 * stroke a border along that outline, and can force a width-to-height ratio. Settings come from
 * XML attributes or from setters. setRadius turns the radius and the corner type into the
 * eight-value array that onDraw passes to Path.addRoundRect. Because rids is built only in
 * setRadius, ridType must be set before it runs, which both constructors do before calling
 * initView.
 */
package com.dalrovo.ppt.watch.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.ain.utils.Util;
import com.dalrovo.ppt.watch.R;

public class OvalImageView extends AppCompatImageView {
    /**
     * Corner types, read from the rid_type attribute, choose which corners receive the radius.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_ONLY_TOP_LEFT = 1;
    public static final int TYPE_ONLY_BOTTOM = 2;
    public static final int TYPE_ONLY_TOP = 3;

    private boolean isCircle;
    /**
     * 圆角的类型
     */
    private int ridType = TYPE_ALL;

    /**
     * 每个角的圆角半径
     */
    private float rids[];

    /**
     * 圆角的半径，默认是10dp
     */
    private float radius;

    /**
     * 边框颜色
     */
    private int boderColor = 0xffe6e6e6;
    /**
     * 边框宽度
     */
    private float edgeWidth = 2;

    /**
     * 是否有边框
     */
    private boolean hasBoder = true;
    /**
     * Border stroke paint. Its stroke width is set once from edgeWidth in initView, while
     * setBoderColor can change its color later.
     */
    private Paint m_paint;

    /**
     * -1 means no ratio; onMeasure applies a ratio only when both values are set.
     */
    private int wRatio = -1;
    private int hRatio = -1;

    public OvalImageView(Context context) {
        super(context);
        // The code-only constructor keeps hasBoder true from the field default, while the XML
        // constructor defaults it to false.
        radius = Util.dip2px(context, 10);
        initView();
    }

    public OvalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.OvalImageView);
        if (array != null) {
            // 属性下标对应 R.styleable.OvalImageView 中的顺序
            ridType = array.getInt(R.styleable.OvalImageView_rid_type, TYPE_ALL);
            isCircle =  array.getBoolean(R.styleable.OvalImageView_circle, false);

            hasBoder = array.getBoolean(R.styleable.OvalImageView_has_boder, false);
            // The default radius of 10dp matches the code-only constructor.
            radius = array.getDimension(R.styleable.OvalImageView_oval_radius, Util.dip2px(context, 10));
            boderColor =  array.getColor(R.styleable.OvalImageView_color_edge, 0xffe6e6e6);
            edgeWidth =  array.getDimension(R.styleable.OvalImageView_width_edge, 2);

            wRatio =  array.getColor(R.styleable.OvalImageView_wRatio, -1);
            hRatio =  array.getColor(R.styleable.OvalImageView_hRatio, -1);
            array.recycle();
        }
        initView();
    }

    public void setIsCircle(boolean isC){
        isCircle = isC;
        // postInvalidate can be called from any thread and triggers onDraw with the new shape.
        this.postInvalidate();
    }

    public void setBoderColor(int incolor){
        boderColor = incolor;
        // m_paint already exists here because both constructors run initView.
        m_paint.setColor(boderColor);
        this.postInvalidate();
    }

    private void initView() {
        // CENTER_CROP scales the image to fill the whole bounds, so it covers the clipped shape.
        setScaleType(ImageView.ScaleType.CENTER_CROP);
        m_paint = new Paint();
        m_paint.setAntiAlias(true);// 抗锯齿
        m_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        m_paint.setStyle(Paint.Style.STROKE); // 设置空心
        m_paint.setStrokeWidth(edgeWidth); // 边框宽度
        m_paint.setColor(boderColor); // 边框颜色
        setRadius(radius);
    }

    /**
     * 设置圆角半径
     *
     * @param radius
     */
    public void setRadius(float radius) {
        this.radius = radius;
        // The array holds x,y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left. For example, TYPE_ONLY_TOP with radius 20 gives {20,20,20,20,0,0,0,0}. An
        // unknown type leaves the previous array in place.
        switch (ridType) {
            case TYPE_ALL:
                rids = new float[] { radius, radius, radius, radius, radius,
                        radius, radius, radius };
                break;
            case TYPE_ONLY_TOP_LEFT:
                rids = new float[] { radius, radius, 0, 0, 0, 0, 0, 0 };
                break;
            case TYPE_ONLY_BOTTOM:
                rids = new float[] { 0,0,0,0, radius, radius, radius, radius };
                break;
            case TYPE_ONLY_TOP:
                rids = new float[] { radius, radius,radius, radius, 0,0,0,0 };
                break;

            default:
                break;
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        int w = this.getWidth();
        int h = this.getHeight();

        if (isCircle) {
            // The radius comes from the width alone, so the circle spans the full width around the
            // center.
            path.addCircle(w / 2, h / 2, w / 2, Path.Direction.CW);// 裁切成圆形
        }else {
            path.addRoundRect(new RectF(0, 0, w, h), rids, Path.Direction.CW);// 裁切成圆角矩形
        }

        // Clipping before super.onDraw keeps the image drawing inside the path.
        canvas.clipPath(path);

        super.onDraw(canvas);
        if(!hasBoder){
            return;
        }
        // A border is drawn only for TYPE_ALL and TYPE_ONLY_TOP.
        if(ridType!= TYPE_ALL&& ridType != TYPE_ONLY_TOP){
            return;
        }
        if(isCircle){
            canvas.drawCircle(w / 2, h / 2, w / 2, m_paint);
            return;
        }
        // Four chained 90-degree arcs, each arcTo drawing a straight line from the previous point,
        // trace a rounded rectangle clockwise. For example, radius 10 puts a 20x20 arc box in each
        // corner.
        Path ph = new Path();// 圆角矩形绘制 path

        float ridl = radius;
        float hArc = 180;
        RectF rectF = new RectF(0, 0, ridl * 2, ridl * 2);// 圆弧框
        ph.arcTo(rectF, hArc, 90);// 指定路径从圆弧开始，180为从左边开始，顺时针绘制90度

        ph.arcTo(new RectF(w - ridl * 2, 0, w, ridl * 2), 270, 90);
        ph.arcTo(new RectF(w - ridl * 2, h-ridl * 2, w, h), 0, 90);
        ph.arcTo(new RectF(0, h-ridl * 2, ridl*2, h), 90, 90);
        ph.close();

        canvas.drawPath(ph, m_paint);
    }

    /**
     * Takes effect on the next measure pass; no relayout is requested here.
     */
    public void setwhRatio(int width, int height) {
        wRatio = width;
        hRatio = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (wRatio != -1 && hRatio != -1) {
            int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
            // Height follows the measured width: wRatio 16, hRatio 9 and width 320 give 9*320/16 =
            // 180. The int division happens before Math.round, so any fraction is already dropped,
            // and the height spec is ignored.
            int heightSize = Math.round(hRatio * widthSize / wRatio);
            setMeasuredDimension(widthSize, heightSize);

        }
    }
}
