/*
 * Draws a metal-detector reading on a custom View. setAxes stores the total field value and its x,
 * y and z parts, and each onDraw turns them into bitmap digits, a filled bar inside a rounded
 * track, axis text, status icons and a needle path. The first onDraw sizes the layout from the
 * canvas and builds the fixed track outline once, guarded by needsLayout. colorForValue picks the
 * bar and needle color and, as a side effect, may play the alarm or vibrate and set alerted.
 * Touching the vibration icon sets dismissed, which hides that icon and stops further alarm and
 * vibration calls.
 */
package kr.teltevex.metal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Metal detector display: shows the magnetic field value as digits, a
 * progress bar, the x/y/z components and a needle, and raises sound and
 * vibration alerts.
 * 
 */
public final class FinderView extends View {
	/** The context */
	private Context context;
	/**
	 * Its height defines the bottom strip that the mask and this icon fill; most vertical
	 * positions in onDraw subtract it so the track and text sit above that strip.
	 */
	Bitmap magnetIcon;
	private Bitmap unitIcon, vibrateIcon, soundOnIcon, soundOffIcon;
	/**
	 * Indexed by digit value 0 to 9, so a computed digit selects its own image directly.
	 */
	private Bitmap[] digitBitmaps;
	/**
	 * The four digit fields are recomputed from value on every onDraw; fieldX, fieldY and fieldZ
	 * come only from setAxes and are shown as text.
	 */
	private int tensDigit, onesDigit, hundredsDigit, thousandsDigit, fieldX=0, fieldY=0, fieldZ=0;

	/** magnetic field value */
	private int value = 0;
	/** The needle */
	private Needle needle;
	/** alert mode */
	private boolean alerted = false;
	/** dismiss vibrator */
	private boolean dismissed = false;
	/** base screen scale */
	private float scale = 1.0f;
	/** scale applied on Honeycomb (API 11-13) */
	private final float baseScale = 1.70f;
	
	/** display characteristics */
	private final int frameColor;
	private final int whiteColor;
	private final int maskColor;
	private int width;
	int height;
	float centerX;
	private final float density;		// pixels per millimetre
	
	private String label = "";			// label
	/**
	 * trackPath is only appended to, so this flag must stay false after the first draw or the
	 * outline would be added again on every frame.
	 */
	private boolean needsLayout = true;	// reset coordinates when dynamic view
	
	private Path progressPath;
	private Path trackPath;
	private int currentColor;
	private float arcSpan, progressX, digitWidth, centerY;
	private final int thresholdLow;
	private final int thresholdMid;
	private final int thresholdHigh;
	/**
	 * colorForValue reads thresholdMid and thresholdPeak: readings up to 29 take the first color
	 * band, and readings above 169 trigger vibration.
	 */
	private final int thresholdPeak;
	private final Paint paint;
	private final Rect maskRect;
	/**
	 * Four millimetres in pixels; the first onDraw multiplies it by scale on API 11 to 13. At 254
	 * dpi, density is 10 px/mm, so unit is 40 px, or 68 px with the Honeycomb scale.
	 */
	private float unit;
	private RectF arcRect;
	
	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 */
	public FinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// densityDpi counts pixels per inch, and an inch is 25.4 mm, so 320 dpi gives about 12.6
		// pixels per millimetre.
		this.density = getContext().getResources().getDisplayMetrics().densityDpi / 25.4f;
        this.unit = 4.0f * this.density;
		Resources resources = getResources();
		this.thresholdLow = 49;
		this.thresholdMid = 29;
		this.thresholdHigh = 89;
		this.thresholdPeak = 169;
		frameColor = resources.getColor(R.color.finder_frame);
		whiteColor = resources.getColor(R.color.white_color);
		maskColor = resources.getColor(R.color.finder_mask1);
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.progressPath = new Path();
        this.trackPath = new Path();
        this.maskRect = new Rect();
        this.arcRect = new RectF();
		this.needle = new Needle(this);
		this.digitBitmaps = new Bitmap[10];
		
		// initial icons
		this.magnetIcon = BitmapFactory.decodeResource(getResources(), R.drawable.chart_mag);
	    this.unitIcon = BitmapFactory.decodeResource(getResources(), R.drawable.unit1);
	    this.vibrateIcon = BitmapFactory.decodeResource(getResources(), R.drawable.vibrate);
	    this.soundOnIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sound_on);
	    this.soundOffIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sound_off);
	    
		// initial numbers
	    this.digitBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.num_0);
		this.digitBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.num_1);
		this.digitBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.num_2);
		this.digitBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.num_3);
		this.digitBitmaps[4] = BitmapFactory.decodeResource(getResources(), R.drawable.num_4);
		this.digitBitmaps[5] = BitmapFactory.decodeResource(getResources(), R.drawable.num_5);
		this.digitBitmaps[6] = BitmapFactory.decodeResource(getResources(), R.drawable.num_6);
		this.digitBitmaps[7] = BitmapFactory.decodeResource(getResources(), R.drawable.num_7);
		this.digitBitmaps[8] = BitmapFactory.decodeResource(getResources(), R.drawable.num_8);
		this.digitBitmaps[9] = BitmapFactory.decodeResource(getResources(), R.drawable.num_9);
		
	    setFocusable(true);
	}
    
	/**
	 * Get color, triggering sound and vibration alerts for high readings
	 * @param reading
	 * @return color
	 */
    private int colorForValue(int reading) {
    	// Bands: below 39 is split at 29, 39 to 69 is one band, and above 69 is split at 89. For
    	// example, 95 is above 69 and at least 89, so it gets the top color; it also vibrates only
    	// if it is above 169 and the alert has not been dismissed.
    	int color = 0;
        if (reading < 39) {
			if (reading <= thresholdMid) { // <= 29
				color = 0xaa00c0ff;
			} else { // 30..38
				color = 0xaa66ffff;
	        }
		} else if (reading > 69) { // >= 70
			// This check lies inside the above-69 branch, so an alarmThreshold of 50 still plays
			// first at 70. Nothing in this class clears alerted once it is set.
			if(SmartMetal.alarmThreshold>0 && reading>=SmartMetal.alarmThreshold && !dismissed){
				SmartMetal.playAlarm();
		        alerted = true;
			}
			if (reading >= 89 ) { // >= 89
				if (reading > thresholdPeak && !dismissed) {
					// colorForValue runs on every onDraw, so a reading that stays above 169
					// vibrates for 20 ms on each redraw until dismissed.
					Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
					v.vibrate(20);
			        alerted = true;
				}
				color = 0xaaff0000;
			} else { // 70..88
				color = 0xaaff7fd5;
			}
		} else { // 39..69
			color = 0xaa00ff00;
        }
		return color;
    }
    /**
     * Only stores the values and does not invalidate the view, so the caller must request a redraw
     * for them to appear.
     */
    void setAxes(int value, int x, int y, int z) {
    	this.value = value;
    	this.fieldX = x;
    	this.fieldY = y;
    	this.fieldZ = z;
    }

	@Override
	public void onDraw(Canvas canvas) {
		// compute position and size on first draw (extra scale on honeycomb)
		if(this.needsLayout) {
	        // The shorter canvas side becomes width and the longer one height, so the layout is
	        // always portrait-shaped.
	        this.width = Math.min(canvas.getWidth(), canvas.getHeight());
	        this.height = Math.max(canvas.getWidth(), canvas.getHeight());
	        // unit is multiplied by scale here only once, because this block runs a single time
	        // under needsLayout.
	        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
	        	this.scale = baseScale;
				this.unit = unit * this.scale;
	        }
			this.centerX = this.width / 2;
			this.centerY = this.height / 2;
			
			// outline of the progress track
			this.arcSpan = (this.unit * 3) / 2f;
			// The track is a band arcSpan tall (1.5 unit), centred on y0 = height - 3*unit*scale -
			// icon height. The path starts at the right end of the bottom edge, runs left, adds a
			// half circle on the left, then traces the top edge and closes down the right side.
			// With unit 40 and scale 1, the band spans y0-30 to y0+30, and the left cap centre is
			// at x=70.
			this.trackPath.moveTo(this.width-this.unit, this.height-(this.unit*3)*this.scale+this.arcSpan/2-this.magnetIcon.getHeight());
			this.trackPath.lineTo(this.unit+this.arcSpan/2, this.height-(this.unit*3)*this.scale+this.arcSpan/2-this.magnetIcon.getHeight());
	        this.arcRect.set((int)(this.unit), (int)(this.height-(this.unit*3)*this.scale-this.arcSpan/2)-this.magnetIcon.getHeight(), (int)(this.unit+this.arcSpan), (int)(this.height-(this.unit*3)*this.scale+this.arcSpan/2)-this.magnetIcon.getHeight());
	        // Android measures angles clockwise from the positive x axis, so a 180-degree sweep
	        // from 90 runs from the bottom of the square through its left side to its top.
	        this.trackPath.addArc(this.arcRect, 90, 180);
			this.trackPath.lineTo(this.width-this.unit, (int)(this.height-(this.unit*3)*this.scale-this.arcSpan/2)-this.magnetIcon.getHeight());
			this.trackPath.lineTo(this.width-this.unit, this.height-(this.unit*3)*this.scale+this.arcSpan/2-this.magnetIcon.getHeight());
	        
	        // app title
			this.label = "< " + this.context.getString(R.string.app_name) + " >";
			this.needsLayout = false;
		}
		this.paint.setTextSize(4.5f*this.density*scale);
        this.paint.setColor(whiteColor);
        canvas.drawText(this.label, this.centerX-this.paint.measureText(this.label)/2, 6.8f*this.density, this.paint);

		// Numeric
		this.thousandsDigit = value/1000;
		if (value > 9999) {
			this.onesDigit = 9;
			this.tensDigit = 9;
			this.hundredsDigit = 9;
			this.thousandsDigit = 9;
		} else {
			this.hundredsDigit = (value-thousandsDigit*1000)/100;
			this.tensDigit = (value-thousandsDigit*1000 - hundredsDigit*100)/10;
			this.onesDigit = (value-thousandsDigit*1000 - hundredsDigit*100) % 10;
		}
		
		// Below 100, two digits are shown (7 is drawn as 07), centred as a pair on the assumption
		// that both bitmaps share the tens width. From 100 to 999, the tens digit is centred. From
		// 1000 up, all four digits shift left by half the unit icon width to make room for it.
		if (value < 100) {
			digitWidth = this.digitBitmaps[this.tensDigit].getWidth()*2;
			canvas.drawBitmap(this.digitBitmaps[this.tensDigit], this.centerX - digitWidth/2, this.centerY - this.digitBitmaps[this.tensDigit].getHeight(), null);
			canvas.drawBitmap(this.digitBitmaps[this.onesDigit], this.centerX - digitWidth/2 + this.digitBitmaps[this.tensDigit].getWidth(), this.centerY - this.digitBitmaps[this.tensDigit].getHeight(), null);
			canvas.drawBitmap(this.unitIcon, this.centerX - digitWidth/2 + this.digitBitmaps[this.tensDigit].getWidth() + this.digitBitmaps[this.onesDigit].getWidth(), this.centerY - this.unitIcon.getHeight(), null);
		} else if (value < 1000) {			
			digitWidth = this.digitBitmaps[this.tensDigit].getWidth();
			canvas.drawBitmap(this.digitBitmaps[this.hundredsDigit], this.centerX - digitWidth/2 - this.digitBitmaps[this.hundredsDigit].getWidth(), this.centerY - this.digitBitmaps[this.hundredsDigit].getHeight(), null);
			canvas.drawBitmap(this.digitBitmaps[this.tensDigit], this.centerX - digitWidth/2, this.centerY - this.digitBitmaps[this.hundredsDigit].getHeight(), null);
			canvas.drawBitmap(this.digitBitmaps[this.onesDigit], this.centerX + digitWidth/2, this.centerY - this.digitBitmaps[this.hundredsDigit].getHeight(), null);
			canvas.drawBitmap(this.unitIcon, this.centerX + digitWidth/2 + this.digitBitmaps[this.onesDigit].getWidth(), this.centerY - this.unitIcon.getHeight(), null);
		} else if  (value >= 1000) {
			digitWidth = this.digitBitmaps[this.hundredsDigit].getWidth() + this.digitBitmaps[this.tensDigit].getWidth();
			canvas.drawBitmap(this.digitBitmaps[this.thousandsDigit], this.centerX - digitWidth/2 - this.digitBitmaps[this.thousandsDigit].getWidth() - this.unitIcon.getWidth(), this.centerY - this.digitBitmaps[this.thousandsDigit].getHeight(), null);
			canvas.drawBitmap(this.digitBitmaps[this.hundredsDigit], this.centerX - digitWidth/2 - this.unitIcon.getWidth()/2, this.centerY - this.digitBitmaps[this.thousandsDigit].getHeight(), null);
			canvas.drawBitmap(this.digitBitmaps[this.tensDigit], this.centerX - digitWidth/2 + this.digitBitmaps[this.hundredsDigit].getWidth() - this.unitIcon.getWidth()/2, this.centerY - this.digitBitmaps[this.thousandsDigit].getHeight(), null);
			canvas.drawBitmap(this.digitBitmaps[this.onesDigit], this.centerX + digitWidth/2 - this.unitIcon.getWidth()/2, this.centerY - this.digitBitmaps[this.thousandsDigit].getHeight(), null);
			canvas.drawBitmap(this.unitIcon, this.centerX + digitWidth/2 + this.digitBitmaps[this.onesDigit].getWidth() - this.unitIcon.getWidth()/2, this.centerY - this.unitIcon.getHeight(), null);
		}
		
		// track
		this.currentColor = colorForValue(this.value);
        this.paint.setColor(frameColor);
        this.paint.setStyle(Style.STROKE);
        this.paint.setStrokeWidth(2);
        canvas.drawPath(this.trackPath, this.paint);

		// progress: range from unit to (this.width-unit)
        this.paint.setStrokeWidth(1);
        this.paint.setStyle(Style.FILL);
        // Value is capped at 200 across the track length. With width 600 and unit 40, value 100
        // gives 40 + 520*100/200 = 300.
        this.progressX = unit+(this.width-unit*2)*Math.min(value,200)/200;
        // A new path is built each frame because its right edge follows progressX; its shape
        // matches trackPath, cut at progressX.
        this.progressPath = new Path();
        this.progressPath.moveTo(this.progressX, this.height-(this.unit*3)*this.scale+this.arcSpan/2-this.magnetIcon.getHeight());
        this.progressPath.lineTo(this.unit+this.arcSpan/2, this.height-(this.unit*3)*this.scale+this.arcSpan/2-this.magnetIcon.getHeight());
        this.arcRect.set((int)(this.unit), (int)(this.height-(this.unit*3)*this.scale-this.arcSpan/2)-this.magnetIcon.getHeight(), (int)(this.unit+this.arcSpan), (int)(this.height-(this.unit*3)*this.scale+this.arcSpan/2)-this.magnetIcon.getHeight());
        this.progressPath.addArc(this.arcRect, 90, 180);
        this.progressPath.lineTo(this.progressX, (int)(this.height-(this.unit*3)*this.scale-this.arcSpan/2)-this.magnetIcon.getHeight());
        this.progressPath.lineTo(this.progressX, this.height-(this.unit*3)*this.scale+this.arcSpan/2-this.magnetIcon.getHeight());
        this.paint.setColor(this.currentColor);
        canvas.drawPath(this.progressPath, this.paint);
        
        // scale maximum label
        this.paint.setColor(frameColor);
        this.paint.setTextSize(2.3f*this.density*this.scale);
        // Drawn only below 170; the value label below it uses the same baseline and moves with
        // progressX.
        if (value < 170) {
        	canvas.drawText("200\u03BCT", this.width-this.unit-this.paint.measureText("200\u03BCT"), this.height-(this.unit*3)*this.scale-this.arcSpan/2-10-this.magnetIcon.getHeight(), this.paint);
        }
        // progress value label
        this.paint.setColor(whiteColor);
        canvas.drawText(value+"", this.progressX-this.paint.measureText(value+"")/2, this.height-(this.unit*3)*this.scale-this.arcSpan/2-10-this.magnetIcon.getHeight(), this.paint);
	 
        // vibration alert icon
		if (alerted && !dismissed) {
			// onTouchEvent tests this same rectangle to dismiss the alert, so change both
			// together.
			canvas.drawBitmap(this.vibrateIcon, this.width-this.vibrateIcon.getWidth(), this.height-this.vibrateIcon.getHeight()-2.8f*this.unit*this.scale-this.magnetIcon.getHeight(), this.paint);
		}
		
		// alarm mode
		Bitmap bitmap = (SmartMetal.alarmThreshold>0) ? this.soundOnIcon : this.soundOffIcon;
		// Both sound icons are placed using soundOnIcon's dimensions.
		canvas.drawBitmap(bitmap, this.width-(this.soundOnIcon.getWidth()/2)-this.unit, this.height-this.soundOnIcon.getHeight()-1.8f*this.unit*this.scale-this.magnetIcon.getHeight(), this.paint);
		
		// x, y, z axis value
		this.paint.setColor(frameColor);
        this.paint.setTextSize(2.6f*this.density*this.scale);
        // Placed relative to the onesDigit bitmap height so the caption stays above the digits.
        canvas.drawText(this.context.getString(R.string.magnetic_field), this.unit, this.centerY - this.digitBitmaps[this.onesDigit].getHeight() - (5.0f * this.density * this.scale), this.paint);
        canvas.drawText("x="+this.fieldX+",  y="+this.fieldY+",  z="+this.fieldZ, (this.width-this.paint.measureText("x="+this.fieldX+",  y="+this.fieldY+",  z="+this.fieldZ))/2, this.height-(this.unit*2)*this.scale+this.arcSpan/2-this.magnetIcon.getHeight(), this.paint);		
        
        // Mask Background
	    this.paint.setColor(maskColor);
        // Drawn after the text, so anything reaching into the bottom strip is covered before the
        // magnet icon is drawn on top.
        this.maskRect.set(0,this.height-this.magnetIcon.getHeight(),this.width,this.height);
        canvas.drawRect(this.maskRect, this.paint);
      	canvas.drawBitmap(this.magnetIcon, this.centerX-this.magnetIcon.getWidth()/2, this.height-this.magnetIcon.getHeight(), null);
        
		// needle
        this.paint.setColor(currentColor);
        this.paint.setStyle(Style.STROKE);
      	// The needle receives the current value before its path is read, so this order must be
      	// kept.
      	this.needle.setValue(value);
        this.paint.setStrokeWidth(3);
        canvas.drawPath(this.needle.getPath(), this.paint);
        // Restores width 1 and fill so the label text at the start of the next onDraw is drawn
        // filled.
        this.paint.setStrokeWidth(1);
        this.paint.setStyle(Style.FILL);
	}

	/**
	 * Disable alert event
	 *
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is consumed by returning true. Dismissal needs alerted, a touch at or right
		// of the icon's left edge, and a touch within the icon's vertical band; dismissed is never
		// reset here.
		int x = (int) event.getX();
		int y = (int) event.getY();
		// dismiss alarm
		if(alerted && !dismissed && x >= this.width-this.vibrateIcon.getWidth() && y >= this.height-this.vibrateIcon.getHeight()-2.8f*this.unit*this.scale-this.magnetIcon.getHeight() && y <= this.height-2.8f*this.unit*this.scale-this.magnetIcon.getHeight()){
			dismissed = true;
		}
		return true;
	}

}
