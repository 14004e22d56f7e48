/*
 * Draws a vertical bar whose white and black parts meet at a split point set by a numeric
 * evaluation, where evaluations from -4 to +4 span the bar's eight segments and zero falls in the
 * middle. The host must call setHeight first, because onMeasure builds the rectangles and places
 * the split only once viewHeight is positive. setEvaluation animates the split from its current
 * pixel position, and setEvaluationNoAnim jumps straight to it. setDirection swaps the end that
 * the white part grows from. onDraw paints the black area, the white bar up to the split, up to
 * seven segment separators and then the border.
 */
package com.dorvinex.common.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.common.res.Colors;
import app.common.res.Styleables;

/**
 * Vertical evaluation bar that splits the view between a white and a black side.
 * 
 */
public class EvaluationBarView extends View
{

	/**
	 * This is the white part: the top edge follows evaluationPosition when not inverted and the
	 * bottom edge follows it when inverted, while the other edge stays at the inner border.
	 */
	private RectF barRect;
	private RectF boundsRect;
	private RectF borderRect;
	
	
	private boolean inverted = false;

	int separatorColor;
	private int centerSeparatorColor;
	private int blackSideColor;
	private int whiteSideColor;
	private int borderColor;
	private float borderWidth = 3;
	private float separatorWidth;
	private float viewRadius;
	
	Paint  whitePaint;
	Paint borderPaint;
	Paint separatorPaint;
	Paint blackPaint;
	private RectF separatorRect;
	/**
	 * The split in pixels from the top; it stays zero until onMeasure places it, and onDraw paints
	 * nothing while it is not positive.
	 */
	private float evaluationPosition;
	private int maxPosition;
	private double evaluation;
	
	private int viewHeight;
	private int viewWidth;
	private RectF blackArea;

	public EvaluationBarView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		whitePaint = new Paint();
		borderPaint = new Paint();
		separatorPaint = new Paint();
		blackPaint = new Paint();
		
		boundsRect = new RectF();
		borderRect = new RectF();

		
		//defaults
		separatorColor = getResources().getColor(Colors.evalbar_seperator);
		blackSideColor = 0xFF000000;
		whiteSideColor = 0xFFFFFFFF;
		borderColor = getResources().getColor(Colors.evalbar_border);
		separatorWidth = 4f;
		viewRadius = 5;
		centerSeparatorColor = getResources().getColor(Colors.evalbar_seperator_center);
		// Runs after the defaults, so any attribute missing from XML keeps its default value.
		initAttributes(context, attrs, 0);

	}

	public EvaluationBarView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		whitePaint = new Paint();
		borderPaint = new Paint();
		separatorPaint = new Paint();
		blackPaint = new Paint();
		
		boundsRect = new RectF();
		borderRect = new RectF();
		
		
		//defaults
		separatorColor = getResources().getColor(Colors.evalbar_seperator);
		blackSideColor = 0xFF000000;
		whiteSideColor = 0xFFFFFFFF;
		borderColor = getResources().getColor(Colors.evalbar_border);
		separatorWidth = 4f;
		viewRadius = 5;
		centerSeparatorColor = getResources().getColor(Colors.evalbar_seperator_center);
		initAttributes(context, attrs, defStyle);
	}
	
	private int getSegmentSize(int height){
		// Uses integer division, so a height of 400 or of 403 both give 50.
		return height/ 8;
	}
	
	/**
	 * Offsets are counted down from the top: with height 400 and borderWidth 3, evaluation 0 gives
	 * 200, +2 gives 100, -6 gives ev 10 capped to 8 so 400, then 397, and +5 gives -50, raised to
	 * 3.
	 */
	public int evaluationToOffset(double evaluation,int height){
 
		int segmentSize = getSegmentSize(height);
		double ev =  4 - evaluation ;
		
		if(ev > 8){
			ev = 8;
		}
		
		 double evaluationPositionDouble =  segmentSize * ev;
		 
		 // Mirrors around viewHeight rather than the height argument; with 400, evaluation +2
		 // becomes 300.
		 if(inverted)
		 evaluationPositionDouble = viewHeight - evaluationPositionDouble;
		 
		 if(evaluationPositionDouble <= borderWidth){
			 evaluationPositionDouble = borderWidth ;
		 }
		 // Before onMeasure, maxPosition is 0, so the result here is then at most 0.
		 if(evaluationPositionDouble > maxPosition){
			 evaluationPositionDouble = maxPosition;
		 }
		 
		 return (int)evaluationPositionDouble;
	}
	
	void initAttributes(Context context, AttributeSet attrs, int defStyle){
		 if (attrs != null) {
	        	// getDimension returns pixels, and the array is recycled once every attribute is
	        	// read, so it must not be used after that.
	        	TypedArray a = context.obtainStyledAttributes(attrs, Styleables.EvaluationBarView, defStyle, 0);
	            separatorColor =a.getColor(Styleables.EvaluationBarView_separatorColor,separatorColor);
	            blackSideColor =a.getColor(Styleables.EvaluationBarView_blacksideColor,blackSideColor);
	            whiteSideColor =a.getColor(Styleables.EvaluationBarView_whitesideColor,whiteSideColor);
	            borderColor =a.getColor(Styleables.EvaluationBarView_borderColor,borderColor);
	            borderWidth =a.getDimension(Styleables.EvaluationBarView_borderWidth,borderWidth);
	            separatorWidth =a.getDimension(Styleables.EvaluationBarView_separatorWith,separatorWidth);
	            viewRadius=a.getDimension(Styleables.EvaluationBarView_viewRadius,viewRadius);
	            centerSeparatorColor = a.getColor(Styleables.EvaluationBarView_centerSeparatorColor, centerSeparatorColor);
	            a.recycle();

	        }

		borderPaint.setColor(borderColor);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setStrokeWidth(borderWidth);
		
		whitePaint.setColor(whiteSideColor);
		whitePaint.setAntiAlias(true);
		
		blackPaint.setColor(blackSideColor);
		blackPaint.setAntiAlias(true);
		
		separatorPaint.setAntiAlias(true);
		separatorPaint.setColor(separatorColor);
		
       
	}

	public void animateEvaluation(float fromv,float tov){
		
		// Each frame stores the value and invalidates, so onDraw moves the white bar's edge.
		ValueAnimator va = ValueAnimator.ofFloat(fromv, tov);
		va.setDuration(500); //in millis
		
		va.setInterpolator(new AccelerateDecelerateInterpolator());
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
		    public void onAnimationUpdate(ValueAnimator animation) {
		    	evaluationPosition = (Float)animation.getAnimatedValue();
		    	invalidate();
		       }
		});
		
		
		va.start();
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		// Drawing starts only once a positive split exists, which happens only after onMeasure has
		// built the rectangles.
		if(evaluationPosition > 0 ){
			
			canvas.drawRoundRect(blackArea, viewRadius, viewRadius, blackPaint);
			
			if(inverted){
				barRect.bottom = evaluationPosition;
				canvas.drawRoundRect(barRect, viewRadius, viewRadius, whitePaint);
			}
			else
			{
				barRect.top = evaluationPosition;
				canvas.drawRoundRect(barRect, viewRadius, viewRadius, whitePaint);
			}
        
			// separator lines on segment boundaries, the center one in its own color
			int separatorCount = 0;
			float halfSeparator = separatorWidth/2;
			// With height 400 (segment 50), this loop draws at 350, 300, 250, 200, 150, 100 and
			// 50, then breaks.
			for (int i = viewHeight - 8; i >= 8; i--) 
			{
			   if(i != viewHeight && i % getSegmentSize(viewHeight) == 0){
				   separatorCount++;
				   separatorRect.top =  i  -  halfSeparator;
				   separatorRect.bottom = i  + halfSeparator ;
				   canvas.drawRoundRect(separatorRect, 0, 0, separatorPaint);
			   }
			  // The color changes after a line is drawn, so the line after the third one, the
			  // middle at 200, uses centerSeparatorColor, and the seventh resets the paint before
			  // the break so the next frame starts with separatorColor.
			  if(separatorCount == 3) {
				  separatorPaint.setColor(centerSeparatorColor);
			  }
			  else
			  {
				  separatorPaint.setColor(separatorColor);
			  }
			  
			  if(separatorCount == 7) break;
			}

			canvas.drawRoundRect(borderRect,viewRadius,viewRadius,borderPaint);
			
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Until setHeight supplies a positive height, only the superclass measurement applies.
		if(viewHeight <= 0 ) return;
		 
		
	         viewWidth =  getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
	         
	         setMeasuredDimension(viewWidth, viewHeight);
	         
	         boundsRect.set(1, 1,viewWidth,viewHeight);
	         
	         borderRect = new RectF(borderWidth,borderWidth,viewWidth-borderWidth,viewHeight-borderWidth);
	         separatorRect = new RectF(1 + borderWidth,0,viewWidth-(1 + borderWidth),0);
	         maxPosition = (int)(viewHeight - borderWidth); 
	         // Places the split for the stored evaluation, the middle until one is set.
	         evaluationPosition = evaluationToOffset(evaluation, viewHeight);
	         
	         // The black background covers the whole inner area, and the white bar is drawn over
	         // it.
	         blackArea =  new RectF(borderWidth,borderWidth,viewWidth - borderWidth,maxPosition);
	         if(inverted){
	        	 barRect = new RectF(borderWidth,borderWidth,viewWidth - borderWidth,evaluationPosition);
	         }
	         else
	         {
	        	 barRect = new RectF(borderWidth,evaluationPosition,viewWidth - borderWidth,maxPosition);
	         }
		
	}
	
	
	/**
	 * Rebuilds barRect on the new side, then reapplies the stored evaluation, which animates to
	 * the mirrored offset.
	 */
	public void setDirection(boolean direction){

		inverted = direction;
		
		if(inverted){
       	 barRect = new RectF(borderWidth,borderWidth,viewWidth - borderWidth,evaluationPosition);
        }
        else
        {
       	 barRect = new RectF(borderWidth,evaluationPosition,viewWidth - borderWidth,maxPosition);
        }
		
	setEvaluation(evaluation);
	}
	
	public void setEvaluation(double evaluation){
		this.evaluation =  evaluation;
		int pos=  evaluationToOffset(evaluation, viewHeight);
		// Starts from the position on screen, so a call made mid-animation continues from the
		// current frame.
		animateEvaluation(evaluationPosition, pos) ;		
	}
	
	public void setEvaluationNoAnim(double evaluation){
		this.evaluation =  evaluation;
		evaluationPosition=  evaluationToOffset(evaluation, viewHeight);
		invalidate();	
	}
	
	 public void setHeight( int h){
		 viewHeight = h;
		 // requestLayout leads onMeasure to rebuild the rectangles and the split for the new
		 // height.
		 requestLayout();
	 }
	
	
}
