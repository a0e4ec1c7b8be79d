/*
 * A horizontal discount-tier progress bar drawn entirely in onDraw: a rounded track, a coloured
 * fill up to the current progress, a marker bitmap above the bar, and for each tier in dataList a
 * threshold number, tick lines, a ring and a discount label. Values map to x by maxWidth / max *
 * (value + 5), where max is the given maximum plus a tenth of it. Setters store a value and
 * request a redraw and layout; setDataList reads the second-to-last entry, so it needs at least
 * two entries, and onDraw draws the last entry as a label only. All sizes are raw pixels.
 */
package com.lansalix.metrolib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lansalix.metrolib.R;
import com.lansalix.metrolib.smartcard.model.DiscountModel;

import java.util.ArrayList;
import java.util.List;

/*
 *
 * 1 画出背景
 * 2 叠加上前景
 * 3 划分出断点
 */

public class progressCustom extends View {

    private int progressHeight = 30;

    /**
     * Space above the bar for threshold numbers and the marker; with yPadding 20 the bar runs from
     * y 170 to 200, that is headerHeight + 20 to headerHeight + 50.
     */
    private int headerHeight = 150;

    private int yPadding = 20;
    private int xPadding = 10;

    private int xRadius = 20;
    private int yRadius = 20;

    private int backgroundColor;


    private Paint mPaint;
    private Paint mBGPaint;

    private Paint mCircleOutPaint;
    private Paint mCirclePaint;
    private Paint mLinePaint;

    private Paint textPaint;


    private int foregroundColor;
    private int progress;
    private int max;
    /**
     * Threshold of the second-to-last tier; the fill and the marker stop near its position.
     */
    private int endNum;//最大的金额

    /**
     * Set from the width spec's size in onMeasure and used as the width of the whole scale.
     */
    private float maxWidth;

    private Context context;

    private String Discount="";
    private String price="";

    private List<DiscountModel> dataList=new ArrayList<>();

    public progressCustom(Context context) {
        super(context);
        init(context, null);
    }

    public progressCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public progressCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The marker image, decoded once in init; its width offsets the fill limits and the marker
     * position.
     */
    Bitmap bitmap;

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.progressCustom);
        backgroundColor = array.getColor(R.styleable.progressCustom_background_color, Color.BLACK);
        foregroundColor = array.getColor(R.styleable.progressCustom_foreground_color,
                ContextCompat.getColor(getContext(), R.color.red_btn));
        max = array.getInteger(R.styleable.progressCustom_max, 100);
        // Integer division adds a tenth, so 100 becomes 110, leaving room past the last tier;
        // setMax applies the same rule.
        max += max / 10;
        progress = array.getInteger(R.styleable.progressCustom_progress, 0);
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.point_custom_progress);

    }

    /**
     * Returns a new bitmap scaled by sx on both axes, with filtering.
     */
    public  Bitmap bitMapScale(Bitmap bit, float sx){
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sx);
        return Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
    }

    public void setMax(int max) {
        this.max = max + max / 10;
        invalidate();
        requestLayout();
    }
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
        requestLayout();
    }

    public void setDataList(List<DiscountModel> dataList){
        this.dataList=dataList;
        // Throws IndexOutOfBoundsException when the list has fewer than two entries.
        endNum=dataList.get(dataList.size()-2).getNum();
        invalidate();
        requestLayout();
    }
    public void setPrice(String price){
        this.price=price;
        invalidate();
        requestLayout();
    }
    public void setData(String Discount){
        this.Discount=Discount;
        invalidate();
        requestLayout();
    }



    /**
     * Runs at the start of each onDraw, so colours changed while drawing one frame start from
     * these values again on the next.
     */
    private void initPaint() {

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);//实线
        mPaint.setStrokeWidth(10);//画笔宽度
        mPaint.setAlpha(100);
        mPaint.setAntiAlias(true);
        mPaint.setColor(backgroundColor);//画笔颜色


        mBGPaint = new Paint();
        mBGPaint.setStyle(Paint.Style.FILL);//实线
        mBGPaint.setStrokeWidth(0);//画笔宽度
        mBGPaint.setAlpha(100);
        mBGPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);//实线
        textPaint.setStrokeWidth(8);//画笔宽度
        textPaint.setTextSize(35);
        textPaint.setColor(Color.GRAY);//画笔颜色
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        mLinePaint = new Paint();
        mLinePaint.setStyle(Paint.Style.FILL);//实线
        mLinePaint.setAlpha(100);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(Color.GRAY);//画笔颜色

        mCircleOutPaint = new Paint();
        // 从内到外: 进程外层的圆
        mCircleOutPaint.setAlpha(100);
        mLinePaint.setStyle(Paint.Style.FILL);//实线
        mCircleOutPaint.setAntiAlias(true);
        mCircleOutPaint.setColor(Color.BLACK);


        // 进程的园
        mCirclePaint = new Paint();
        mCirclePaint.setStyle(Paint.Style.FILL);//实线
        // 设置透明, 0表示完全透明, 255表示完全不透明
        mCirclePaint.setAlpha(100);
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(Color.WHITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the spec's size, not the measured width, so under an UNSPECIFIED spec the scale
        // width can be 0.
        maxWidth = MeasureSpec.getSize(widthMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initPaint();



        // A software layer lets Paint shadow layers draw on shapes, which a hardware-accelerated
        // canvas may not support.
        setLayerType(LAYER_TYPE_SOFTWARE, null);





        // With maxWidth 1100 and max 110, one unit is 10 px, so progress 50 maps to 550.
        float progressFloat = maxWidth / max * (progress+5);
        float endNumFloat = maxWidth / max * (endNum+5);

        float fliperPositionFloat = maxWidth / max * (progress+5);

        /**
         * 背景
         * 起点: xPadding
         * 終点: maxWidth - xPadding
         */
        canvas.drawRoundRect(
                new RectF(xPadding ,
                        yPadding + headerHeight,
                        maxWidth - xPadding,
                        yPadding + headerHeight + progressHeight),
                xRadius,//圆角
                yRadius,//圆角
                mPaint);

        /**
         * 進程
         * 終点: 不超过最后一个断点 + 指示图宽度
         */

        //front
        if(progressFloat>(bitmap.getWidth()+endNumFloat)){
            // Caps the fill at the last threshold plus one marker width.
            progressFloat=endNumFloat+bitmap.getWidth();
        }
        // The fill is drawn only past the 5-unit start offset plus half the marker: 50 + 20 = 70
        // px with 10 px per unit and a 40 px bitmap; otherwise progressFloat becomes 0.
        if (progressFloat > ((maxWidth / max*5)+(bitmap.getWidth()/2))) {
            mPaint.setColor(foregroundColor);
            canvas.drawRoundRect(
                    new RectF(xPadding ,
                            yPadding + headerHeight,
                            progressFloat - xPadding ,
                            yPadding + headerHeight + progressHeight),
                    xRadius,//圆角
                    yRadius,//圆角
                    mPaint);
        }else{
            progressFloat=0;
        }

        // 指示图的位置

        if (fliperPositionFloat <((maxWidth / max*5)+(bitmap.getWidth()/2))) {
            // Near the start the marker moves right by half its width so it does not hang off the
            // track's left end.
            fliperPositionFloat+=(bitmap.getWidth()/2);
        }else if(fliperPositionFloat>(endNumFloat + bitmap.getWidth() / 2)){
            // Past the last tier the marker follows the capped fill end instead of the raw
            // progress.
            fliperPositionFloat=progressFloat;
        }
        //fliper
        canvas.drawBitmap(this.bitmap,
                fliperPositionFloat - xPadding-(bitmap.getWidth()/2)-15*0.5f,
                headerHeight - 10 - (bitmap.getHeight()/2),
                new Paint());

        // Tiers must come in ascending order, since each resetDataRect call centres its label
        // against the previous tier's x kept in lastNum.
        for (int i=0;i<dataList.size();i++){
            if(i==(dataList.size()-1)){
                // Resetting lastNum here lets the next frame start its labels from the first tier
                // again.
                lastNum=0;
                // The last entry draws only its discount, 24 px right of the previous entry's
                // tick, so it reads past the final threshold.
                canvas.drawText(dataList.get(i).getDiscount()+"折",(maxWidth / max)*(dataList.get(i-1).getNum()+5)+24,headerHeight+90,textPaint);
            }else{
                resetDataRect(canvas, dataList.get(i).getNum(),max,dataList.get(i).getDiscount());
            }
        }

    }
    /**
     * x of the previous tier on the (maxWidth - 20) scale; 0 means no tier has been drawn yet in
     * this pass.
     */
    float lastNum=0;


    /**
     * Draws a white shadowed circle and its number at x = (maxWidth - 20) / max * num + 10; it
     * changes mPaint's colour and shadow.
     */
    private void resetDataCircle(Canvas canvas, int num, int max) {
        mPaint.setColor(Color.parseColor("#ffffff"));
        mPaint.setShadowLayer(10.0f, 3, 3, Color.parseColor("#BABABA"));
        canvas.drawCircle(((maxWidth-20) / (float) max) * (float) num + 10, headerHeight + 36, 16, mPaint);
        canvas.drawText("" + num, ((maxWidth-20) / (float) max) * (float) num +10, headerHeight + 110, textPaint);
    }

    private void resetDataRect(Canvas canvas, int num, int max,double Discount) {
        // Subtracting xPadding and 7.5 matches the marker's draw offset in onDraw, so the marker
        // centre and this tick meet at the same value.
        float fliperX = (maxWidth / max)*(num+5) - xPadding-7.5f;
        // The zero tier moves right by half the marker width, mirroring the marker's shift near
        // the start.
        if(num==0){
            canvas.drawText("" + num, fliperX+bitmap.getWidth()/2, headerHeight - 50, textPaint);
        }else{
            canvas.drawText("" + num, fliperX, headerHeight - 50, textPaint);
        }


        // A discount at or below -1 draws no label but still advances lastNum.
        if(Discount>-1.0){
            if(lastNum==0){
                // A discount of exactly zero shows "无折扣" instead of a numeric label.
                if(Discount==0){
                    // The first tier's label sits at half its own x: about x 250 for a tier at x
                    // 500.
                    canvas.drawText("无折扣",((maxWidth-20)/(float)max)/2*(float)num+10, headerHeight+90, textPaint);
                }else{
                    canvas.drawText(Discount+"折",((maxWidth-20)/(float)max)/2*(float)num+10, headerHeight+90, textPaint);
                }
            }
            else{
                // Later labels sit midway between the previous and current tier: lastNum 200 and a
                // tier at 400 put the label at 300.
                canvas.drawText(Discount+"折",lastNum+(((maxWidth-20)/(float)max)*(float)num+10-lastNum)/2,headerHeight+90,textPaint);
            }
        }
        // Stored for the next tier's midpoint.
        lastNum=(((maxWidth-20)/(float)max)*(float)num+10);

        if(num==0){
            // The lower segment starts at headerHeight + 50 and the upper one ends at headerHeight
            // + 20, leaving a gap exactly where the bar is.
            canvas.drawLine(fliperX+(bitmap.getWidth()/2), headerHeight+50, fliperX+(bitmap.getWidth()/2), headerHeight+100, mLinePaint);//下面竖线
            canvas.drawLine(fliperX+(bitmap.getWidth()/2), headerHeight+20, fliperX+(bitmap.getWidth()/2), headerHeight-40, mLinePaint);//上面竖线
        }else{
            canvas.drawLine(fliperX, headerHeight+50, fliperX, headerHeight+100, mLinePaint);//下面竖线
            canvas.drawLine(fliperX, headerHeight+20, fliperX, headerHeight-40, mLinePaint);//上面竖线
        }



        // The ring turns red only once progress is strictly past the threshold; equal progress
        // stays black.
        if (progress > num) {
            mCircleOutPaint.setColor(ContextCompat.getColor(getContext(), R.color.red_btn));
        } else {
            mCircleOutPaint.setColor(Color.BLACK);
        }
        if(num==0){
            // A radius-15 ring under a radius-13 white dot leaves a 2 px border, centred at
            // headerHeight + 35, the bar's vertical middle.
            canvas.drawCircle(fliperX+(bitmap.getWidth()/2), headerHeight + 35, 15, mCircleOutPaint);
            canvas.drawCircle(fliperX+(bitmap.getWidth()/2), headerHeight + 35, 13, mCirclePaint);
        }
        else{
            canvas.drawCircle(fliperX, headerHeight + 35, 15, mCircleOutPaint);
            canvas.drawCircle(fliperX, headerHeight + 35, 13, mCirclePaint);
        }


    }

}
