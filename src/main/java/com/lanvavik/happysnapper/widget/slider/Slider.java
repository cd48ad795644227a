/*
 * A horizontal pager that shows one page at a time and lets the user drag or fling between pages.
 * onTouchEvent takes every touch and passes it to the current page until a mostly horizontal drag
 * appears, then moves offset itself. SliderGestureListener turns flings into velocity. Each
 * dispatchDraw eases offset toward zero, switches page through advance or retreat past half the
 * display width, and draws the current page plus the neighbour sliding in. Listeners hear of drag
 * starts and of the page once motion stops.
 */
package com.lanvavik.happysnapper.widget.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lanvavik.logging.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class Slider extends ViewGroup {

	protected boolean initialized = false;
	private static final String TAG = Slider.class.getSimpleName();
	private long lastFrameTime;
	private boolean touching = false;

	protected int index = 1;
	protected int position = 0;
	protected int lastIndex;

	/**
	 * Horizontal shift in pixels of the current page. Positive reveals the previous page on the
	 * left; negative reveals the next page on the right.
	 */
	protected float offset = 0f;

	protected float dragOffset = 0f;

	/**
	 * While set, dispatchDraw damps velocity instead of letting a fling coast. It is cleared on
	 * touch down.
	 */
	protected boolean scrolled;

	/**
	 * Pixels added to offset per drawn frame. SliderGestureListener writes this on a fling.
	 */
	float velocity = 0f;

	private final ArrayList listeners = new ArrayList();

	final ArrayList tapListeners = new ArrayList();

	protected View[] views;
	
	protected View splashView;

	protected int width;

	private int height;
	
	protected int visibleCount = 2;

	private final GestureDetector gestureDetector = new GestureDetector(new SliderGestureListener(this));

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Slider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // The page-switch threshold uses half the display width, not the measured width.
        halfWidth = display.getWidth() / 2;
    }

    public void setCyclic(boolean cyclic) {
		if ( initialized ) {
			throw new SliderException("setCyclic cannot be called on an initialized slider!");
		}
		
		if ( cyclic ) {
			throw new SliderException("Cyclic behaviour not implemented in slide view, implement if you want to use it");
		}
		
	}

	/**
	 * Must be called after your views have been added!
	 */
	public void initialize() {
		initialized = true;
		removeView(splashView);
		notifyPageChanged();
		splashView = null;
		invalidate();
	}

	protected void advance() {
		scrolled = true;

		position++;

		// Keeps the picture still: with width 480 and offset -250, the new current page sits at
		// 230, exactly where it was drawn as the neighbour.
		offset += width;
	}

	protected void retreat() {
		scrolled = true;

		position--;

		offset -= width;
	}
	
	public View getCurrentView() {
		return views[index];
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		long now = System.currentTimeMillis();
		long dT = now - lastFrameTime;

		boolean shouldPageSnap = false, shouldInvalidate = false;

		if ( initialized ) {
			if ( !touching ) {
				// Frame time in units of 62 ms, so damping scales with elapsed time; a 31 ms frame
				// gives 0.5.
				final float delta = dT / 62f;
				final float absV = Math.abs(velocity);
				// A fast fling heading away from rest coasts unchanged, unless a page switch or
				// edge has set scrolled.
				if ( (velocity > 0 == offset > 0) && absV >= 20 && !scrolled ) {
				} else {
					float sd = 0.30f;
					double md = 0.12;
					// Velocity decays by 0.30 per 62 ms and a spring pulls offset toward zero.
					// With delta 0.5 and offset 100, velocity is multiplied by about 0.55, then
					// reduced by 6.
					velocity *= Math.pow(sd, delta);
					velocity += -offset * md * delta;
				}

				offset += velocity;

				// absV is the speed from before this frame's update.
				if ( Math.abs(offset) < 2 && absV < 10 ) {
					offset = 0;
					velocity = 0;
				}

				if ( velocity != 0 ) {
					shouldInvalidate = true;
				} else if ( !settled ) {
					// The report is made once after motion stops; settled blocks repeats until the
					// next touch down.
					shouldPageSnap = true;
				}
			}

			// More than half a screen of neighbour is showing, so switch to it; the position
			// bounds stop this at the first and last page.
			if ( offset > halfWidth && position > 0 ) {
				retreat();
			} else if ( offset < -halfWidth && position < lastIndex) {
				advance();
			}
			
			canvas.save();
			canvas.translate(offset, 0);
			drawChild(canvas, views[index], now);
			if ( offset > 0f ) {
				if ( position != 0 ) {
					// The clip is in translated coordinates, so the neighbour only fills its own
					// slot one width to the left.
					canvas.clipRect(new Rect(-width, 0, 0, height));
					canvas.translate(-width, 0);
					drawChild(canvas, views[index - 1], now);
				} else {
					// No page exists before the first, so set scrolled and the spring pulls back
					// instead of coasting.
					scrolled = true;
				}
			} else if ( offset < 0f ) {
				if ( position != lastIndex ) {
					canvas.clipRect(new Rect(width, 0, width * 2, height));
					canvas.translate(width, 0);
					drawChild(canvas, views[index + 1], now);
				} else {
					// The same holds past the last page.
					scrolled = true;
				}
			}
			canvas.restore();
		
			if ( shouldInvalidate ) {
				invalidate();
			}
			
		} else {
			if (splashView != null) {
				splashView.draw(canvas);
			}
		}
		if ( shouldPageSnap ) {
			notifyPageChanged();
			settled = true;
		}

		lastFrameTime = now;
	}

	protected void notifyPageChanged() {
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
			SliderListener l = (SliderListener)iterator.next();
			l.onPageChanged(getCurrentView(), position);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting routes every touch here, and onTouchEvent passes it to the current page by
		// hand.
		return true;
	}

	@Override
	protected void onLayout(boolean change, int l, int t, int r, int b) {
		width = r - l;
		height = b - t;

		if ( splashView != null ) {
			splashView.layout(0, 0, r - l, b - t);
		}
		for ( View v : views ) {
			if ( v != null ) {
				v.layout(0, 0, r - l, b - t);
			}
		}
	}

	@Override
	protected void onMeasure(int wms, int hms) {
		if ( splashView != null ) {
			splashView.measure(wms, hms);
		}
		for ( View v : views ) {
			if ( v != null ) {
				v.measure(wms, hms);
			}
		}

		super.onMeasure(wms, hms);
	}

	private float lastTouchX;

	private float downX;

	private float downY;

	private boolean settled = true;

	private boolean dragStarted = false;

	private boolean dragging = false;

	private final int halfWidth;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if ( ev.getAction() == MotionEvent.ACTION_DOWN ) {
			touching = true;

			// A new touch allows one page report when motion next stops, and lets a later fling
			// coast again.
			settled = false;

			scrolled = false;

			downX = ev.getX();
			downY = ev.getY();

			// The detector must see the down event to report a later fling or tap.
			gestureDetector.onTouchEvent(ev);

			views[index].dispatchTouchEvent(ev);
			dragging = false;

		} else if ( ev.getAction() == MotionEvent.ACTION_MOVE ) {
			// Drag detection runs until a drag starts, measured from where the finger went down.
			if ( !dragging ) {
				double diffX = ev.getX() - downX;
				double diffY = ev.getY() - downY;
				double thetaRad = Math.atan2(diffY, diffX);

				// A drag needs more than 7.5 px of travel on either axis at an angle within 36
				// degrees of horizontal. For example, 10 right and 3 down (0.29 rad) drags, while
				// 2 right and 10 down (1.37 rad) stays with the page.
				if ( ( Math.abs(diffX) > 7.5 || Math.abs(diffY) > 7.5 ) && 
					     !(Math.abs(thetaRad) < Math.PI * 0.8 && Math.abs(thetaRad) > Math.PI * 0.2) ) {
					// The page gets a cancel so it drops the gesture it began on down.
					MotionEvent cancelEvent = MotionEvent.obtain(ev.getDownTime(), ev.getEventTime(), MotionEvent.ACTION_CANCEL, -1, -1, ev.getMetaState());
					views[index].dispatchTouchEvent(cancelEvent);
					dragging = true;
				}
			}

			if ( dragging ) {
				if ( !dragStarted ) {
					dragStarted  = true;
					notifyDragStarted();
				}
				try {
					// The change since the previous event moves offset, because lastTouchX is
					// updated at the end of every call.
					offset += ev.getX()-lastTouchX;
				} catch ( ArrayIndexOutOfBoundsException err ) {
					Logger.logError(TAG, err.getMessage());
				}

				gestureDetector.onTouchEvent(ev);
			} else {
				// Let the current page handle the move
				views[index].dispatchTouchEvent(ev);
			}
			invalidate();
		} else if ( ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL ) {
			dragStarted = false;
			touching = false;
			if ( dragging ) {
				// Lifting while dragging lets the detector report a fling, which sets velocity for
				// dispatchDraw.
				gestureDetector.onTouchEvent(ev);
			} else {
				views[index].dispatchTouchEvent(ev);
			}
			invalidate();
		}
		lastTouchX = ev.getX();
		return true;
	}

	private void notifyDragStarted() {
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
			SliderListener l = (SliderListener)iterator.next();
			l.onDragStarted();
		}
	}

    /**
     * Only position changes here; subclasses keep index in step.
     */
    public void setPosition(int p) {
        position = p;
        invalidate();
    }

    public void setSplashView(View splashView) {
        if (initialized)
            throw new SliderException("setSplashView called after initialize");
        this.splashView = splashView;
        addView(this.splashView);
        invalidate();
    }

}
