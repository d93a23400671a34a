/*
 * Draws a magnetometer readout. The readout has a dial with the smoothed field strength in digit
 * bitmaps, a rounded bar whose filled length follows the value between 10 and 200, the filtered
 * x/y/z components and a scrolling sample graph. For the first 15 seconds after the stored start
 * time it also shows a strength indicator. setSensorValues passes each reading through four
 * filters and into the graph. onDraw recomputes all geometry whenever needsLayout is set, which
 * the constructor and updateLayoutSize both do, and then redraws everything every frame.
 * getColorForValue picks the bar and graph color and also fires ticks, vibration and the alarm
 * state, which a touch on the alarm icon acknowledges by setting vibrated.
 */
package kr.teltevex.metal;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import app.graph.SampleGraph;
import app.graph.TrimmedMeanFilter;

public final class MetalView extends View {

	private Context context;
	private SharedPreferences preferences;

	/**
	 * One Paint is shared by every drawing step, so each step sets color, style, stroke width and
	 * text size itself before drawing.
	 */
	private final Paint paint;
	private Path needlePath;
	/**
	 * Built only during a layout pass; it outlines the full-length bar that needlePath partly
	 * fills each frame.
	 */
	private Path arcPath;
	private final Rect clipRect;
	private RectF arcRect;

	private final int scaleColor;
	private final int accentColor;
	private final int borderColor;
	
	private Bitmap unitBitmap;
	private Bitmap vibrateBitmap;
	private Bitmap dialBitmap;
	/**
	 * Indexed by digit value 0 to 9, so every digit extracted in onDraw must stay in that range.
	 */
	private Bitmap[] digitBitmaps;
	/**
	 * Entries 0 to 7 are the strength levels; entry 8 is the alternate blink frame, and its size
	 * also positions the indicator and its touch area.
	 */
	private Bitmap[] strengthBitmaps;
	/**
	 * Read once from strengthBitmaps[0] in the constructor; the wide layout derives arcRadius from
	 * it.
	 */
	private int strengthWidth;

	private SampleGraph graph;

	private boolean alarmActive = false;
	/**
	 * Acts as the acknowledgement flag: while true it suppresses ticks, vibration and the alarm
	 * icon. It becomes true on touch or on a first frame at 100 or more, and is cleared only when
	 * a value of 61 to 99 is colored.
	 */
	private boolean vibrated = false;
	private boolean needsLayout;
	private boolean wide;
	/**
	 * Stays true until a non-zero value has been colored, which keeps startup from ticking and
	 * marks a high first reading as already acknowledged.
	 */
	private boolean firstFrame;
	
	/**
	 * Starts at 1 and is raised to 1.35 or 1.7 in the layout pass; text sizes and spacings are
	 * multiplied by it.
	 */
	private float scale;
	
	/**
	 * Starts as pixels per millimetre (ydpi / 25.4, so 400 dpi gives about 15.7). The layout pass
	 * replaces it with the longer view side divided by SmartMetal.deviceWidth when that is above
	 * 1.
	 */
	private float density;
	
	private int bitmapWidth;
	private int bitmapHeight;

	private int value;
	private int fieldX, fieldY, fieldZ;

	private int hundredsDigit;
	private int tensDigit;
	private int onesDigit;

	private float digitWidth;

	private int viewWidth;
	private int viewHeight;

	private float arcRadius;
	private float arcHeight;

	private float centerX, centerY;
	private float baseOffset; 

	/**
	 * drawScale uses graphLeft as the width and graphTop as the height of the graph box.
	 */
	private int graphLeft;
	private int graphTop;
	private float scaleHeight;
	private float labelWidth;
	private float valueTextWidth;
	private float textHeight;

	private float needleX;
	private int valueColor;
	
	/**
	 * Sets bottomInset to a third of the adaptive ad height and forces a new layout.
	 * postInvalidate lets this be called off the UI thread. onDraw only fills bottomInset while it
	 * is zero, so this value is kept.
	 */
	protected final void updateLayoutSize() {
		bottomInset = AppUtils.getAdaptiveAdSize(context, 100f).getHeightInPixels(context) / 3;
		needsLayout = true;
		postInvalidate();
	}

	private int topInset;
	private int bottomInset;

	/**
	 * Only rangeTable[3][4], which is 200, is read; it becomes the graph's scale divisor, matching
	 * the 0 to 200 labels in drawScale.
	 */
	private int[][] rangeTable = {
			{ 40, 55, 70, 85, 100 },
			{ 0, 25, 50, 75, 100 },
			{ 0, 40, 80, 120, 160 },
			{ 0, 50, 100, 150, 200 },
			{ 0, 100, 200, 300, 400 } };
	
	/**
	 * Index 0 smooths the magnitude (built with 4); indexes 1 to 3 smooth x, y and z (built with
	 * 6).
	 */
	private TrimmedMeanFilter[] filters;

	/**
	 * Filtered values are truncated to int. The magnitude is capped at 999 so three digit bitmaps
	 * can always show it, and the capped value is what the graph receives.
	 */
	protected final void setSensorValues(float value, float xField, float yField, float zField) {
		this.value = (int) filters[0].filter(value);
		if (this.value > 999) {
			this.value = 999;
		}
		fieldX = (int) filters[1].filter(xField);
		fieldY = (int) filters[2].filter(yField);
		fieldZ = (int) filters[3].filter(zField);
		graph.addSample(Math.round(this.value));
	}
	
	protected final void setListener(SoundEffectPlayer listener) {
		this.listener = listener;
	}

	private SoundEffectPlayer listener;
	
	/**
	 * ARGB colors for values 20 to 39, indexed by value minus 20; values of 20 or below reuse
	 * index 0.
	 */
	private final int[] colorsLow = { 
			0xB04065FF, // 20
			0xB83A74FF, // 21
			0xC03384FF, // 22
			0xC82D93FF, // 23
			0xD026A3FF, // 24
			0xD820B2FF, // 25
			0xDF1AC1FF, // 26
			0xE713D1FF, // 27
			0xEF0DE0FF, // 28
			0xF706F0FF, // 29
			0xFF00FFFF, // 30
			0xF700FAE6, // 31
			0xEF00F5CC, // 32
			0xE700F0B3, // 33
			0xDF00EB99, // 34
			0xD800E680, // 35
			0xD000E066, // 36
			0xC800DB4D, // 37
			0xC000D633, // 38
			0xB800D11A }; // 39
	
	/**
	 * ARGB colors for values 61 to 100, indexed by value minus 61; index 39 is used for every
	 * value of 100 or more.
	 */
	private final int[] colorsHigh = {
			0xB40DC80B, // 61
			0xB81AC415, // 62
			0xBC26C020, // 63
			0xC033BD2B, // 64
			0xC440B935, // 65
			0xC84DB540, // 66
			0xCC59B14B, // 67
			0xD066AD55, // 68
			0xD473A960, // 69
			0xD880A66B, // 70
			0xDB8CA275, // 71
			0xDF999E80, // 72
			0xE3A69A8A, // 73
			0xE7B39695, // 74
			0xEBBF92A0, // 75
			0xEFCC8EAA, // 76
			0xF3D98BB5, // 77
			0xF7E687C0, // 78
			0xFBF283CA, // 79
			0xFFFF7FD5, // 80
			0xFBFF79CA, // 81
			0xF7FF72C0, // 82
			0xF3FF6CB5, // 83
			0xEFFF66AA, // 84
			0xEBFF5FA0, // 85
			0xE7FF5995, // 86
			0xE3FF538A, // 87
			0xDFFF4C80, // 88
			0xDBFF4675, // 89
			0xD8FF406B, // 90
			0xD4FF3960, // 91
			0xD0FF3355, // 92
			0xCCFF2C4B, // 93
			0xC8FF2640, // 94
			0xC4FF2035, // 95
			0xC0FF192B, // 96
			0xBCFF1320, // 97
			0xB8FF0D15, // 98
			0xB4FF060B, // 99
			0xB0FF0000 }; // 100 and above

	/**
	 * Maps value to a level bitmap: 0 gives 0; 1 to 20 gives 1; 21 to 30 gives 2; 31 to 39 gives
	 * 3; 40 to 60 gives 4; 61 to 80 gives 5; 81 to 99 gives 6; 100 and up gives 7. Negative values
	 * fall into level 1.
	 */
	private Bitmap getStrengthBitmap(int value) {
		long now = System.currentTimeMillis();
		if (value == 0) {
			return strengthBitmaps[0];
		} else if (value <= 20) {
			// Fast blink: (now % 600) / 350 is 1 only for the last 250 ms of each 600 ms cycle,
			// when bitmap 8 is shown instead.
			if ((now % 600) / 350 >= 1) {
				return strengthBitmaps[8];
			} else {
				return strengthBitmaps[1];
			}
		} else if (value <= 30) {
			// Slow blink: bitmap 8 shows for the last 500 ms of each 1200 ms cycle. For example,
			// now % 1200 = 900 gives 900 / 700 = 1.
			if ((now % 1200) / 700 >= 1) {
				return strengthBitmaps[8];
			} else {
				return strengthBitmaps[2];
			}
		} else if (value < 40) {
			return strengthBitmaps[3];
		} else if (value <= 60) {
			return strengthBitmaps[4];
		} else if (value <= 80) {
			return strengthBitmaps[5];
		} else if (value < 100) {
			if ((now % 1200) / 700 >= 1) {
				return strengthBitmaps[8];
			} else {
				return strengthBitmaps[6];
			}
		} else {
			if ((now % 600) / 350 >= 1) {
				return strengthBitmaps[8];
			} else {
				return strengthBitmaps[7];
			}
		}
	}

	/**
	 * Called once per frame from onDraw, so any tick or vibration it triggers repeats on every
	 * redraw while its condition holds. The returned color colors both the bar and the graph line.
	 */
	private int getColorForValue(int value) {
		// With beepLevel 0, each frame ticks with the current value, once startup is past
		// (firstFrame false) and no alarm has been acknowledged.
		if (SmartMetal.alarmEnabled && SmartMetal.beepLevel == 0 && !vibrated && Intro.adFinished) {
			if (listener != null) {
				if (!firstFrame) {
					listener.playTick(value);
				}
			}
		}
		int toneColor;
		if (value < 40) {
			if (value <= 20) {
				toneColor = colorsLow[0];
			} else {
				// For example, value 25 picks colorsLow[5].
				toneColor = colorsLow[value - 20];
			}
		} else if (value > 60) {
			// This branch is only reachable above 60, so any beepLevel of 61 or less fires from 61
			// on. It also keeps the vibration branch from running while it matches.
			if (SmartMetal.alarmEnabled && SmartMetal.beepLevel > 0 && value >= SmartMetal.beepLevel && !vibrated && Intro.adFinished) {
				if (listener != null) {
					listener.playTick(0);
				}
				alarmActive = true;
				toneColor = 0xB000CC00;
			} else if (value >= 100) {
				// A reading of 100 or more on the very first colored frame counts as acknowledged,
				// so nothing vibrates at startup.
				if (firstFrame) {
					vibrated = true;
				}
				// Above 150 the device vibrates 20 ms on every frame until the alarm is
				// acknowledged.
				if (value > 150 && !vibrated && SmartMetal.vibrateEnabled) {
					try {
						Vibrator vibrator = (Vibrator) context
								.getSystemService(Context.VIBRATOR_SERVICE);
						if (vibrator != null) {
							vibrator.vibrate(20);
						}
						alarmActive = true;
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				}
				toneColor = colorsHigh[39];
			} else {
				// Falling back into 61 to 99 clears the acknowledgement, so the next rise above
				// 150 alerts again. For example, value 75 picks colorsHigh[14].
				alarmActive = false;
				vibrated = false;
				toneColor = colorsHigh[value - 61];
			}
		} else {
			toneColor = 0xB000CC00;
		}
		// Readings start at 0, so firstFrame ends only once a real reading has arrived.
		if (value > 0) {
			firstFrame = false;
		}
		return toneColor;
	}

	/**
	 * Draws the graph frame at (left, top): a box graphLeft wide and graphTop tall. It has a
	 * labelWidth strip on the left, a valueTextWidth strip on the right, and 10 columns by 4 rows
	 * between them. For example, graphLeft 1000, valueTextWidth 100 and labelWidth 60 give columns
	 * of 84.
	 */
	private void drawScale(Canvas canvas, float left, float top) {
		float right = left + graphLeft;
		float bottom = top + graphTop;
		float columnSize = (graphLeft - valueTextWidth - labelWidth) / 10;
		float rowSize = graphTop / 4f;
		Paint paint = this.paint;
		// This replaces whatever text size the caller set.
		paint.setTextSize(1.8f * density * (1 + scale) / 2);
		paint.setColor(scaleColor);
		paint.setStyle(Paint.Style.STROKE);
		// The outline is thicker when the longer view side exceeds 1280 px.
		paint.setStrokeWidth(Math.max(viewWidth, viewHeight) > 1280f ? 3f : 2f);
		canvas.drawRect(left, top, right, bottom, paint);
		paint.setStrokeWidth(2f);
		canvas.drawLine(left + labelWidth - 1, top + 1, left + labelWidth - 1, bottom - 1, paint);
		canvas.drawLine(left + labelWidth + columnSize * 10 + 1, top + 1, left + labelWidth + columnSize * 10 + 1, bottom - 1, paint);
		paint.setStrokeWidth(1f);
		for (int i = 1; i < 10; i++) {
			canvas.drawLine(left + labelWidth + columnSize * i, top + 1, left + labelWidth + columnSize * i, bottom - 1, paint);
		}
		for (int i = 1; i < 4; i++) {
			canvas.drawLine(left + labelWidth, top + rowSize * i, right - valueTextWidth - 1, top + rowSize * i, paint); 
		}
		paint.setStyle(Paint.Style.FILL);
		canvas.drawText(" 1\u03BCT = 10mG", left + labelWidth, top + 0.6f * rowSize, paint);
		canvas.drawText(" (Sec)", left + labelWidth, top + 3.8f * rowSize, paint);
		// The 200 to 0 labels sit in the right strip at fractions of the row height; shorter
		// labels start further right so they line up.
		canvas.drawText("200", right - valueTextWidth*7/8, top + 0.5f * rowSize, paint);
		canvas.drawText("150", right - valueTextWidth*7/8, top + 1.3f * rowSize, paint);
		canvas.drawText("100", right - valueTextWidth*7/8, top + 2.2f * rowSize, paint);
		canvas.drawText("50", right - valueTextWidth*3/4, top + 3.1f * rowSize, paint);
		canvas.drawText("0", right - valueTextWidth*2/3, top + 3.9f * rowSize, paint);
	}

	@Override
	public final void onDraw(Canvas canvas) {
		try {
			final Paint paint = this.paint;
			// Layout pass: all geometry below is derived from the current view size and cached in
			// fields until needsLayout is set again.
			if (needsLayout) {
				viewWidth = getWidth();
				viewHeight = getHeight();
				// wide is true when the view is wider than it is tall. Every layout branch below
				// keys on this flag.
				wide = viewWidth > viewHeight;
				topInset = DisplayUtils.topBarHeight(context, wide);
				// For example, a 2400 px longer side and a deviceWidth of 150 give density 16.
				if (SmartMetal.deviceWidth > 1) {
					density = Math.max(viewWidth, viewHeight) / SmartMetal.deviceWidth;
				}
				if (bottomInset == 0) {
					bottomInset = AppUtils.getAdaptiveAdSize(context, 100f).getHeightInPixels(context);
				}
				// If no condition matches, scale keeps its previous value, which is 1 from the
				// constructor.
				if (SmartMetal.deviceWidth > 150f && SmartMetal.deviceWidth <= 170f) {
					scale = 1.35f;
				} else if (SmartMetal.deviceWidth > 170f) {
					scale = 1.7f;
				} else if (SmartMetal.useSensor30 && (SmartMetal.deviceWidth > 150f || SmartMetal.deviceWidth < 0)) {
					scale = 1.7f;
				}
				float desiredSize;
				// The exact float comparison holds because scale is only ever assigned the literal
				// 1.7f.
				if (scale == 1.7f) {
					if (wide) {
						desiredSize = viewWidth * 0.33f;
					} else {
						desiredSize = viewWidth * 0.54f;
					}
				} else {
					if (wide) {
						desiredSize = viewWidth * 0.36f;
					} else {
						desiredSize = viewWidth * 0.72f;
					}
					// For smaller scales, a size outside 4.3 to 4.7 digit widths is pulled halfway
					// toward 4.5. With a 100 px digit, 600 becomes (600 + 450) / 2 = 525.
					if (desiredSize > digitBitmaps[0].getWidth() * 4.7f || desiredSize < digitBitmaps[0].getWidth() * 4.3f) {
						desiredSize = (desiredSize + digitBitmaps[0].getWidth() * 4.5f) / 2f;
					}
				}
				// On failure the previous bitmap is kept, and its own size is used below.
				try {
					dialBitmap = Bitmap.createScaledBitmap(dialBitmap, (int) desiredSize, (int) desiredSize, false);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					System.gc();
				} catch (Exception e) {
					e.printStackTrace();
				}
				bitmapWidth = dialBitmap.getWidth();
				bitmapHeight = dialBitmap.getHeight();
				// Wide: the dial is centered in the left quarter. Tall: it sits near the top,
				// offset by 15% of the height above the ad inset.
				if (wide) {
					centerX = viewWidth / 4f;
					centerY = viewHeight / 1.9f;
				} else {
					centerX = viewWidth / 2f;
					centerY = bitmapHeight / 2f + (viewHeight - bottomInset) * 0.15f;
				}
				paint.setTextSize(2 * density * scale);
				// Wide: the graph box takes half the width minus arcRadius. Tall: the box spans
				// nearly the full width, and baseOffset stacks the bar above the graph and its
				// scale, measured from the view bottom.
				if (wide) {
					arcRadius = scale * strengthWidth/2f;
					arcHeight = arcRadius * 1.3f;
					graphLeft = (int) (viewWidth / 2 - arcRadius);
					graphTop = (int) (bitmapHeight / 2.1f);
					baseOffset = viewHeight - centerY * 0.7f;
				} else {
					graphLeft = (int) (viewWidth / (scale == 1.7f ? 1.09f : 1.05f));
					graphTop = (int) ((viewHeight - topInset - bottomInset * 1.2f) / 4.6f);
					scaleHeight = 2.2f * density * scale * scale;
					arcRadius = 3f * density * scale;
					arcHeight = 1.7f * arcRadius;
					baseOffset = bottomInset + graphTop + scaleHeight * 2 + 2.6f * arcRadius * scale;
				}
				paint.setTextSize(2 * density * scale);
				// The value strip is as wide as "000." at the current text size; the label strip
				// is 60% of that.
				valueTextWidth = paint.measureText("000.");
				labelWidth = valueTextWidth * 0.6f;
				// The outline runs from the right end along the bottom edge, round a half circle
				// of diameter arcHeight (start 90°, sweep 180°) on the left, then back along the
				// top edge and down to the start.
				arcPath.reset();
				if (wide) {
					float left = viewWidth - graphLeft - arcRadius;
					arcPath.moveTo(left + graphLeft, viewHeight - baseOffset);
					arcPath.lineTo(left + arcHeight/2f, viewHeight - baseOffset);
					arcRect.set((int) left, viewHeight - baseOffset - arcHeight, (int) (left + arcHeight), viewHeight - baseOffset);
					arcPath.addArc(arcRect, 90, 180);
					arcPath.lineTo(left + graphLeft, viewHeight - baseOffset - arcHeight);
					arcPath.lineTo(left + graphLeft, viewHeight - baseOffset);
				} else {
					arcPath.moveTo(viewWidth - arcRadius, viewHeight - baseOffset);
					arcPath.lineTo(arcRadius + arcHeight/2f, viewHeight - baseOffset);
					arcRect.set((int) arcRadius, viewHeight - baseOffset - arcHeight, (int) (arcRadius + arcHeight), viewHeight - baseOffset);
					arcPath.addArc(arcRect, 90, 180);
					arcPath.lineTo(viewWidth - arcRadius, viewHeight - baseOffset - arcHeight);
					arcPath.lineTo(viewWidth - arcRadius, viewHeight - baseOffset);
				}
				// Relayout clears old samples, because they were scaled for the previous geometry.
				graph.reset();
				graph.useLargeBuffer();
				graph.setScaleDivisor(rangeTable[3][4]);
				needsLayout = false;
			}
			canvas.drawBitmap(dialBitmap, centerX - bitmapWidth / 2, centerY - bitmapHeight / 2, null);
			if (value > 999) {
				value = 999;
				hundredsDigit = tensDigit = onesDigit = 9;
			} else {
				// For example, 347 splits into 3, 4 and 7.
				hundredsDigit = value / 100;
				tensDigit = (value - 100 * hundredsDigit) / 10;
				onesDigit = (value - 100 * hundredsDigit) % 10;
			}
			// Below 100 only two digits are drawn, centered on the dial; from 100 to 999 the tens
			// digit is centered and the other two flank it.
			if (value < 100) {
				digitWidth = 2 * digitBitmaps[tensDigit].getWidth();
				canvas.drawBitmap(digitBitmaps[tensDigit], centerX - digitWidth / 2f, centerY - digitBitmaps[tensDigit].getHeight() * 0.6f, null);
				canvas.drawBitmap(digitBitmaps[onesDigit], centerX - digitWidth / 2f + digitBitmaps[tensDigit].getWidth(), centerY - digitBitmaps[tensDigit].getHeight() * 0.6f, null);
				canvas.drawBitmap(unitBitmap, centerX - unitBitmap.getWidth() / 2f, centerY + unitBitmap.getHeight(), null);
			} else if (value < 1000) {
				digitWidth = digitBitmaps[tensDigit].getWidth();
				canvas.drawBitmap(digitBitmaps[hundredsDigit], centerX - digitWidth / 2f - digitBitmaps[hundredsDigit].getWidth(), centerY - digitBitmaps[hundredsDigit].getHeight() * 0.6f, null);
				canvas.drawBitmap(digitBitmaps[tensDigit], centerX - digitWidth / 2f, centerY - digitBitmaps[hundredsDigit].getHeight() * 0.6f, null);
				canvas.drawBitmap(digitBitmaps[onesDigit], centerX + digitWidth / 2f, centerY - digitBitmaps[hundredsDigit].getHeight() * 0.6f, null);
				canvas.drawBitmap(unitBitmap, centerX - unitBitmap.getWidth() / 2f, centerY + unitBitmap.getHeight(), null);
			}
			// The color is computed before any bar drawing, and this call is also where the
			// frame's sounds and vibration fire.
			valueColor = getColorForValue(value);
			paint.setColor(scaleColor);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);
			canvas.drawPath(arcPath, paint);
			paint.setStrokeWidth(1);
			paint.setStyle(Paint.Style.FILL);
			needlePath.reset();
			// The needle is the same rounded shape as arcPath, but it ends at needleX. The value
			// is clamped to 10 to 200, so the bar is never empty or overfull.
			if (wide) {
				float left = viewWidth - graphLeft - arcRadius;
				needleX = left + graphLeft * Math.min(Math.max(10, value), 200) / 200f;
				needlePath.moveTo(needleX, viewHeight - baseOffset);
				needlePath.lineTo(left + arcHeight/2f, viewHeight - baseOffset);
				arcRect.set((int) left, viewHeight - baseOffset - arcHeight, (int) (left + arcHeight), viewHeight - baseOffset);
				needlePath.addArc(arcRect, 90, 180);
				needlePath.lineTo(needleX, viewHeight - baseOffset - arcHeight);
				needlePath.lineTo(needleX, viewHeight - baseOffset);
			} else {
				// For example, viewWidth 1080, arcRadius 30 and value 100 give 30 + 1020 × 100 /
				// 200 = 540.
				needleX = arcRadius + (viewWidth - arcRadius*2) * Math.min(Math.max(10, value), 200) / 200f;
				needlePath.moveTo(needleX, viewHeight - baseOffset);
				needlePath.lineTo(arcRadius + arcHeight/2f, viewHeight - baseOffset);
				arcRect.set((int) arcRadius, viewHeight - baseOffset - arcHeight, (int) (arcRadius + arcHeight), viewHeight - baseOffset);
				needlePath.addArc(arcRect, 90, 180);
				needlePath.lineTo(needleX, viewHeight - baseOffset - arcHeight);
				needlePath.lineTo(needleX, viewHeight - baseOffset);
			}
			paint.setColor(valueColor);
			canvas.drawPath(needlePath, paint);
			paint.setColor(scaleColor);
			paint.setTextSize(2.3f * density * scale);
			//200μT 라벨
			if (this.value < 170) {
				canvas.drawText("200\u03BCT", viewWidth - arcRadius - paint.measureText("200\u03BCT"), viewHeight - baseOffset - arcHeight*1.2f, paint);
			}
			paint.setColor(accentColor);
			//현재 수치 라벨
			canvas.drawText(value + "", needleX - paint.measureText(value + ""), viewHeight - baseOffset - arcHeight*1.2f, paint);
			// The icon's position here must match the touch area tested in onTouchEvent.
			if (alarmActive && !vibrated) {
				canvas.drawBitmap(vibrateBitmap, viewWidth - vibrateBitmap.getWidth() - arcRadius/2f, viewHeight - baseOffset - arcHeight*2, paint);
			}
			paint.setColor(scaleColor);
			paint.setTextSize(2.95f * density * scale);
			//x,y,z 값 텍스트
			if (wide) {
				canvas.drawText(context.getString(R.string.magnetic_field), viewWidth - graphLeft - strengthWidth / 2f, centerY - dialBitmap.getHeight() * 0.45f, paint);
				String fieldString =  "x=" + fieldX + ",  y=" + fieldY + ",  z=" + fieldZ;
				canvas.drawText(fieldString, viewWidth - graphLeft / 2f - strengthWidth / 2f - paint.measureText(fieldString) / 2, viewHeight - baseOffset + arcHeight * 0.6f, paint);
			} else {
				canvas.drawText(context.getString(R.string.magnetic_field), arcRadius*scale*1.4f, centerY - dialBitmap.getHeight() / 1.9f, paint);
				String fieldString =  "x=" + fieldX + ",  y=" + fieldY + ",  z=" + fieldZ;
				canvas.drawText(fieldString, (viewWidth - paint.measureText(fieldString)) / 2, viewHeight - baseOffset + arcHeight * 0.7f, paint);
			}
			// Tall layout only: this band is filled before drawScale, so the grid and graph are
			// drawn on top of it.
			if (!wide) {
				paint.setColor(borderColor);
				clipRect.set(0, (int) (viewHeight - scaleHeight * 1.9f - bottomInset - graphTop), viewWidth, viewHeight);
				canvas.drawRect(clipRect, paint);
			}
			paint.setTextSize((wide ? 1.7f : 2.0f) * density * scale);
			if (wide) {
				drawScale(canvas, viewWidth-graphLeft-arcRadius, centerY + bitmapHeight / 2.4f - graphTop - labelWidth/2f);
			} else {
				drawScale(canvas, (viewWidth-graphLeft)/2f, viewHeight - bottomInset - scaleHeight - graphTop);
			}
			paint.setColor(valueColor);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(Math.max(viewWidth, viewHeight) > 1280f ? 3f : 2f);
			// The arguments are the plot width between both label strips, the box height, an x
			// just right of the left label strip, and the box bottom. They match the box drawScale
			// has just drawn.
			canvas.drawPath(wide ? graph.buildPath(graphLeft - (valueTextWidth + labelWidth), graphTop, 
					viewWidth - graphLeft - arcRadius + labelWidth + 2, 
					centerY + bitmapHeight / 2.4f - labelWidth/2f) 
					: graph.buildPath(graphLeft - (valueTextWidth + labelWidth), graphTop, 
							centerX - graphLeft / 2f + labelWidth + 3, 
							viewHeight - bottomInset - scaleHeight), paint);
			paint.setStrokeWidth(1f);
			paint.setStyle(Paint.Style.FILL);
			// The strength indicator is only shown during the first 15 seconds after start
			if (System.currentTimeMillis() < preferences.getLong("app_start_time", 0) + 15000) {
				paint.setTextSize(2.6f * density * scale);
				textHeight = DisplayUtils.textHeight(paint);
				//신뢰도 막대
				canvas.drawBitmap(getStrengthBitmap(value), viewWidth - strengthBitmaps[8].getWidth()
						- density * scale * scale, topInset + textHeight * 0.2f, null);
				paint.setColor(accentColor);
				// Values under 100 get two leading spaces, so the text is centered like a
				// three-digit value.
				String fieldValueText = (value < 100 ? "  " + value : "" + value) + " \u03BCT";
				canvas.drawText(fieldValueText, viewWidth - density * scale * scale - strengthBitmaps[8].getWidth() / 2
						- paint.measureText(fieldValueText) / 2, topInset + strengthBitmaps[8].getHeight() + textHeight * 1.4f, paint);
			}
		} catch (NullPointerException | ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	/**
	 * wide starts true and scale starts at 1 until the first layout pass replaces them. The colors
	 * and bitmaps come from SmartMetal.metalStyle and are fixed for the life of the view.
	 */
	public MetalView(Context context, AttributeSet attributes) {
		super(context, attributes);
		needsLayout = true;
		firstFrame = true;
		wide = true;
		scale = 1;
		value = 0;
		fieldX = 0;
		fieldY = 0;
		fieldZ = 0;
		digitBitmaps = new Bitmap[10];
		strengthBitmaps = new Bitmap[9];
		graph = new SampleGraph();
		filters = new TrimmedMeanFilter[] { new TrimmedMeanFilter(4),
				new TrimmedMeanFilter(6), new TrimmedMeanFilter(6), new TrimmedMeanFilter(6) };
		this.context = context;
		density = getContext().getResources().getDisplayMetrics().ydpi / 25.4f;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		needlePath = new Path();
		arcPath = new Path();
		clipRect = new Rect();
		arcRect = new RectF();
		scaleColor = SmartMetal.metalStyle.getWhiteColor();
		accentColor = SmartMetal.metalStyle.getGreyLightColor();
		borderColor = SmartMetal.metalStyle.getMetalColor();
		// An OutOfMemoryError here leaves the remaining bitmaps null; null-pointer errors they
		// cause while drawing are caught in onDraw.
		try {
			unitBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.unit_t);
			vibrateBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vibrate_stop);
			dialBitmap = SmartMetal.metalStyle.getRingBitmap();
			digitBitmaps[0] = SmartMetal.metalStyle.getDigitBitmap(0);
			digitBitmaps[1] = SmartMetal.metalStyle.getDigitBitmap(1);
			digitBitmaps[2] = SmartMetal.metalStyle.getDigitBitmap(2);
			digitBitmaps[3] = SmartMetal.metalStyle.getDigitBitmap(3);
			digitBitmaps[4] = SmartMetal.metalStyle.getDigitBitmap(4);
			digitBitmaps[5] = SmartMetal.metalStyle.getDigitBitmap(5);
			digitBitmaps[6] = SmartMetal.metalStyle.getDigitBitmap(6);
			digitBitmaps[7] = SmartMetal.metalStyle.getDigitBitmap(7);
			digitBitmaps[8] = SmartMetal.metalStyle.getDigitBitmap(8);
			digitBitmaps[9] = SmartMetal.metalStyle.getDigitBitmap(9);
			strengthBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.strength_0);
			strengthBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.strength_1);
			strengthBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.strength_2);
			strengthBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.strength_3);
			strengthBitmaps[4] = BitmapFactory.decodeResource(getResources(), R.drawable.strength_4);
			strengthBitmaps[5] = BitmapFactory.decodeResource(getResources(), R.drawable.strength_5);
			strengthBitmaps[6] = BitmapFactory.decodeResource(getResources(), R.drawable.strength_6);
			strengthBitmaps[7] = BitmapFactory.decodeResource(getResources(), R.drawable.strength_7);
			strengthBitmaps[8] = BitmapFactory.decodeResource(getResources(), R.drawable.strength_99);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		strengthWidth = strengthBitmaps[0].getWidth();
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * Returning true for every event keeps the following events of each gesture coming to this
	 * view.
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent e) {
		int action = e.getAction();
		int x = (int) e.getX();
		int y =  (int) e.getY();
		if (action == MotionEvent.ACTION_DOWN) {
			if (alarmActive && !vibrated) {
				// The hit area starts arcRadius from the right edge, which is wider than the icon,
				// and covers the same vertical band the icon is drawn in.
				if (x >= viewWidth - vibrateBitmap.getWidth() - arcRadius && y >= viewHeight - baseOffset - arcHeight*2
						&& y <= viewHeight + vibrateBitmap.getHeight() - baseOffset - arcHeight*2) {
					vibrated = true;
				}
			}
			if (System.currentTimeMillis() < preferences.getLong("app_start_time", 0) + 15000) {
				// textHeight is the value from the last frame that drew the indicator, so this hit
				// test depends on onDraw having run.
				if (x > viewWidth - strengthBitmaps[8].getWidth() - density*scale*scale
						&& y > topInset + textHeight * 0.5f && 
						y < topInset + textHeight * 0.5f + strengthBitmaps[8].getHeight() * 1.5f) {
					CalibrationDialog.create(context).show();
					if (SmartMetal.effectEnabled) {
						if (listener != null) {
							listener.playSound(0);
						}
					}
				} 
			}
		}
		return true;
	}
}
