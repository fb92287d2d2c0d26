/*
 * Runs an Android live wallpaper that draws an analog clock with hour, minute and second hands,
 * filled sweep sectors for the time and for the day, month and year, and a moon-phase disc. The
 * service only creates ClockEngine. The engine reads stroke width, step resolution, time shift and
 * parallax from shared preferences, and re-reads them through its change listener. Each frame runs
 * drawFrame, then drawClocks, drawRegClock and drawRegHands; drawClocks writes the time and date
 * fields that drawRegHands later reads, so that order is required. drawFrame reposts itself on a
 * Handler while the wallpaper is visible, and hiding the wallpaper or destroying its surface stops
 * the loop.
 */
package kuba.livewall.clocks.regular;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;


public class ReGularClock extends WallpaperService {

	
//0------------------------------------------------0
public static final String SHARED_PREFS_NAME = "clocksettings";



@Override
public void onCreate() {
	
	super.onCreate();
}
@Override
public void onDestroy() {
	super.onDestroy();
}



@Override
public WallpaperService.Engine onCreateEngine() {
	// Each call builds a fresh engine, which registers its own preference listener and keeps its
	// own paints and timing state.
	return new ClockEngine();
}
//0------------------------------------------------0




class ClockEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the engine, so
	 * mDrawClock and every frame after it run on that thread.
	 */
	private final Handler mHandler = new Handler();
	private final Paint shadPaint = new Paint();

	private final Paint bluePaint = new Paint();
	private final Paint greenPaint = new Paint();
	private final Paint redPaint = new Paint();
	
	private final Paint grayPaint = new Paint();
	private final Paint yellPaint = new Paint();
	
	private final Paint greenLine = new Paint();
	private final Paint yellLine = new Paint();
	private final Paint blueLine = new Paint();
	private final Paint redLine = new Paint();
	private final Paint whiteLine = new Paint();
	private final Paint grayLine = new Paint();
	private final Paint multiLine = new Paint();
	private final Paint recPaint = new Paint();
	private final Paint gridLine = new Paint();
	private final Paint purplePaint = new Paint();
	private final Paint purpleLine = new Paint();
	
	private final Paint greenLogo = new Paint();
	private final Paint redLogo = new Paint();
	private final Paint swissLogo = new Paint();
	
	private final Paint hrsMark = new Paint();
	private final Paint minMark = new Paint();
	private final Paint secMark = new Paint();
	private final Paint grayBack = new Paint();
	private final Paint goldBack = new Paint();
	
	/**
	 * Pixel offset of the dark copy drawn under each hand when pShadow is set.
	 */
	private int shad_x = 3; // shaddow offset  x,y
	private int shad_y = 3;
	
	private float mWidth;
	private float mHeight;
	private float mCenterX;
	private float mCenterY;
	private float mOffset;
	private boolean mVisible;
	
	private String h;
	private String m;
	private String s;
	
	/**
	 * Hand positions in dial units with fractional steps: sec and min run 0..60 and hrs runs 0..12
	 * after folding. drawClocks fills them and drawRegHands reads them in the same frame.
	 */
	private float min;
	private float hrs;
	private float sec;
	
	/**
	 * Edges of the area the clock is centred in, relative to the translated screen centre.
	 * drawRegClock recomputes them on every frame.
	 */
	private float topMark;
	private float botMark;
	private float leftMark;
	private float rightMark;
	
	private float xScale;
	private float yScale;
	private float maxSize;
	private float minSize;
	private int radius;
	private int maxrad;
	
	/**
	 * Horizontal translation applied in drawClocks. drawFullLogoText negates it to get back to the
	 * left screen edge.
	 */
	private float x_trans;
	
	private String y;
	private String mo;
	private String d;
	private int dayyear;
	
	/**
	 * Raw calendar fields. After drawClocks runs, yyear holds the year minus 2010, not the year.
	 */
	private long dday;
	private long mmon;
	private long yyear;
	private float pi  = (float) Math.PI;
	private float pihalf = pi/2;
	private float pi2 = 2*pi;
	
	/**
	 * Day-of-year reference that MoonPhase counts from, in the year LastNewMoonYear counts from
	 * 2010, as the yyear field does (2 is 2012).
	 */
	private int LastNewMoon = 229;
	private int LastNewMoonYear = 2;
	
	// Shared Prefs
	int pLineDens = 250;// not used
	int pPlace = 0;
	boolean pGrid = true;
	boolean pShadow = true;
	/**
	 * The constructor's call to onSharedPreferenceChanged overwrites the step and delay values
	 * below before the first frame.
	 */
	int pSelClock = 4;
	int pDirection = 1;
	
	int pStepsHour = 12; // per hr
	int pStepsMin = 1;
	int pStepsSec  = 1;
	int pDelayMS = 200; // repeat-ms
	
	int pLineWidth = 5;
	int pTextSize = 16;
	int pBackgID = 1;
	int pTouch = 0; // no touch
	float pTimeAdjHrs = 0;
	float pClockSize = 1;
	float pOffSet = 0;
	
	/**
	 * Field initializers run before the constructor body. They reach the service's resources and
	 * package manager through the enclosing ReGularClock instance.
	 */
	final String artwsw = getResources().getString(R.string.artware_software);
	String vern = " "+getVersion();
	
	/**
	 * One tick of the redraw loop. drawFrame draws a frame and posts this runnable again after
	 * pDelayMS.
	 */
	private final Runnable mDrawClock = new Runnable() {
		public void run() {
			drawFrame();
		}
	};
	
	
	private SharedPreferences mPrefs;
	
	
	
	
	//0------------------------------------------------------------------0
	//0------------------------------------------------------------------0
	ClockEngine() {
		mPrefs = ReGularClock.this.getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
		mPrefs.registerOnSharedPreferenceChangeListener(this);
		// Loads the preference values right away; a null key simply re-reads every setting. This
		// must happen before the paints below are set, so that pLineWidth already holds the stored
		// width when it is used for stroke widths.
		onSharedPreferenceChanged(mPrefs, null);
		
		recPaint.setColor(0x50AAAAAA);
		recPaint.setStyle(Paint.Style.FILL);
		
		greenLogo.setColor(0xCC44FF44);
		greenLogo.setAntiAlias(true);
		greenLogo.setTextSize(14);
		
		redLogo.setColor(0xDDFF0000);
		redLogo.setAntiAlias(true);
		redLogo.setTextSize(14);
		
		swissLogo.setColor(0xDD707070);
		swissLogo.setAntiAlias(true);
		swissLogo.setTextSize(13);
		
		purpleLine.setColor(0xEEFF00FF);
		purpleLine.setAntiAlias(true);
		purpleLine.setStrokeWidth(3);
		purpleLine.setStrokeCap(Paint.Cap.ROUND);
		purpleLine.setStyle(Paint.Style.FILL);
		purpleLine.setTextSize(pTextSize);
		
		greenLine.setColor(0xDD44FF44);
		greenLine.setAntiAlias(true);
		greenLine.setStrokeWidth(3);
		greenLine.setStrokeCap(Paint.Cap.ROUND);
		greenLine.setStyle(Paint.Style.FILL);
		greenLine.setTextSize(pTextSize); 
		
		redLine.setColor(0xDDFF0000);
		redLine.setAntiAlias(true);
		redLine.setStrokeWidth(3);
		redLine.setStrokeCap(Paint.Cap.ROUND);
		redLine.setStyle(Paint.Style.FILL);
		redLine.setTextSize(pTextSize);
		
		blueLine.setColor(Color.BLUE);
		blueLine.setAntiAlias(true);
		blueLine.setStrokeWidth(3);
		blueLine.setStrokeCap(Paint.Cap.ROUND);
		blueLine.setStyle(Paint.Style.FILL);
		blueLine.setTextSize(pTextSize);
		
		yellLine.setColor(0xDDFFFF00);
		yellLine.setAntiAlias(true);
		yellLine.setStrokeWidth(3);
		yellLine.setStrokeCap(Paint.Cap.ROUND);
		yellLine.setStyle(Paint.Style.FILL);
		yellLine.setTextSize(pTextSize); 
		
		whiteLine.setColor(0xFFA0A0A0);
		whiteLine.setAntiAlias(true);
		whiteLine.setStrokeWidth(3);
		whiteLine.setStrokeCap(Paint.Cap.ROUND);
		whiteLine.setStyle(Paint.Style.FILL);
		whiteLine.setTextSize(pTextSize); 
		
		shadPaint.setColor(Color.BLACK);
		shadPaint.setAntiAlias(true);
		shadPaint.setStrokeWidth(pLineWidth);
		shadPaint.setStrokeCap(Paint.Cap.ROUND);
		shadPaint.setStyle(Paint.Style.STROKE);
		
		purplePaint.setColor(Color.MAGENTA);
		purplePaint.setAntiAlias(true);
		purplePaint.setStrokeWidth(pLineWidth);
		purplePaint.setStrokeCap(Paint.Cap.ROUND);
		purplePaint.setStyle(Paint.Style.STROKE);
		
		greenPaint.setColor(0xFF44FF44);
		greenPaint.setAntiAlias(true);
		greenPaint.setStrokeWidth(pLineWidth);
		greenPaint.setStrokeCap(Paint.Cap.ROUND);
		greenPaint.setStyle(Paint.Style.STROKE);
		
		redPaint.setColor(Color.RED);
		redPaint.setAntiAlias(true);
		redPaint.setStrokeWidth(pLineWidth);
		redPaint.setStrokeCap(Paint.Cap.ROUND);
		redPaint.setStyle(Paint.Style.STROKE);
		
		bluePaint.setColor(0xFF0066FF);
		bluePaint.setAntiAlias(true);
		bluePaint.setStrokeWidth(pLineWidth);
		bluePaint.setStrokeCap(Paint.Cap.ROUND);
		bluePaint.setStyle(Paint.Style.STROKE);
		
		yellPaint.setColor(Color.YELLOW);
		yellPaint.setAntiAlias(true);
		yellPaint.setStrokeWidth(pLineWidth);
		yellPaint.setStrokeCap(Paint.Cap.ROUND);
		yellPaint.setStyle(Paint.Style.STROKE);
		
		grayPaint.setColor(0xFF808080);
		grayPaint.setAntiAlias(true);
		grayPaint.setStrokeWidth(pLineWidth);
		grayPaint.setStrokeCap(Paint.Cap.ROUND);
		grayPaint.setStyle(Paint.Style.STROKE);
		
		grayLine.setColor(0xFF808080);
		grayLine.setAntiAlias(true);
		grayLine.setStrokeWidth(2);
		grayLine.setStrokeCap(Paint.Cap.ROUND);
		grayLine.setStyle(Paint.Style.STROKE);
		
		gridLine.setColor(0xDD404040);
		gridLine.setStrokeWidth(1);
		gridLine.setStrokeCap(Paint.Cap.ROUND);
		gridLine.setStyle(Paint.Style.STROKE);
		
		hrsMark.setColor(0xFF44FF44);
		hrsMark.setAntiAlias(true);
		// Tick-mark strokes are 2.4 times the hand width. The int cast truncates: a width of 5
		// gives 12.
		hrsMark.setStrokeWidth((int)(pLineWidth*2.4));
		hrsMark.setStrokeCap(Paint.Cap.BUTT);
		hrsMark.setStyle(Paint.Style.STROKE);
		
		minMark.setColor(Color.YELLOW);
		minMark.setAntiAlias(true);
		minMark.setStrokeWidth((int)(pLineWidth*2.4));
		minMark.setStrokeCap(Paint.Cap.BUTT);
		minMark.setStyle(Paint.Style.STROKE);
		
		secMark.setColor(Color.RED);
		secMark.setAntiAlias(true);
		secMark.setStrokeWidth((int)(pLineWidth*2.4));
		secMark.setStrokeCap(Paint.Cap.BUTT);
		secMark.setStyle(Paint.Style.STROKE);
		
		grayBack.setColor(0x26FFFFFF);
		grayBack.setAntiAlias(true);
		grayBack.setStyle(Paint.Style.FILL);
		
		goldBack.setColor(0x55CC9900);
		goldBack.setAntiAlias(true);
		goldBack.setStyle(Paint.Style.FILL);
		
		multiLine.setColor(0xFF808080);
		multiLine.setAntiAlias(true);
		grayPaint.setAntiAlias(true);
		multiLine.setStyle(Paint.Style.FILL);
		
		
	}
	
	void setTextSz(int sz){
		blueLine.setTextSize(sz);
		redLine.setTextSize(sz);
		greenLine.setTextSize(sz);
		yellLine.setTextSize(sz);
		grayLine.setTextSize(sz);
		purpleLine.setTextSize(sz);
		whiteLine.setTextSize(sz);
	}
	/**
	 * Applies one width to every hand, shadow and mark paint. The mark paints get 2.4 times the
	 * value so they stay in proportion when the preference changes.
	 */
	void setLineWidth(int width){
		shadPaint.setStrokeWidth(width);
		bluePaint.setStrokeWidth(width);
		redPaint.setStrokeWidth(width);
		greenPaint.setStrokeWidth(width);
		yellPaint.setStrokeWidth(width);
		grayPaint.setStrokeWidth(width);
		purplePaint.setStrokeWidth(width);
		hrsMark.setStrokeWidth(width*2.4f);
		minMark.setStrokeWidth(width*2.4f);
		secMark.setStrokeWidth(width*2.4f);
	}
	
	
	
	
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Each setting is stored as a string and parsed with Integer.parseInt, which throws
		// NumberFormatException on a non-numeric value.
		final String adjust = prefs.getString("clocks_adjust", "0");
		final String line = prefs.getString("clocks_line", "4");
		final String steps = prefs.getString("clocks_steps", "0");
		final String offset = prefs.getString("clocks_offset", "2");
		
		// Step 1 gives a smooth sweep: seconds move in 1/30 steps, minutes in tenths, and the
		// frame delay is 30 ms. Any other value gives whole seconds and minutes with a 300 ms
		// delay. Hours use 60 steps, so whole minutes, in both cases.
		switch (Integer.parseInt(steps)) {
		case 1:
			pStepsHour = 60;
			pStepsMin = 10;
			pStepsSec = 30;
			pDelayMS = 30;
			break;
		case 0:
		default:
			pStepsHour = 60;
			pStepsMin = 1;
			pStepsSec = 1;
			pDelayMS = 300;
			break;
		}
		
		final int adj = Integer.parseInt(adjust);
		
		
		// -99 and 99 are sentinels for a half-hour shift backward or forward. Every other value is
		// taken as a whole number of hours, so 2 shifts the clock by 2 h.
		switch (adj) {
		case -99:
			pTimeAdjHrs = -0.5F;
			break;
		case 99:
			pTimeAdjHrs = +0.5F;
			break;
		default:
			pTimeAdjHrs = adj;
			break;
		}		
		pLineWidth = Integer.parseInt(line);
		setLineWidth(pLineWidth);
		// Option 1 turns on parallax: drawClocks then slides the clock up to 75 px with the
		// home-screen offset. Any other value keeps it centred.
		switch (Integer.parseInt(offset)) {
		case 1:
			pOffSet = 1.25F;
			break;
		case 2:
			pOffSet = 0F;
			break;		
		default:
			pOffSet = 0F;
			break;
		}

	
	}
	
	
	
	
	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
		super.onCreate(surfaceHolder);
	}
		
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes any queued frame and the preference listener, so nothing holds a destroyed engine.
		mHandler.removeCallbacks(mDrawClock);
		mPrefs.unregisterOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public void onVisibilityChanged(boolean visible) {
		
		mVisible = visible;
		if (visible) {
			// Drawing right away restarts the loop, because drawFrame reposts itself while
			// mVisible is true.
			drawFrame();
		} else {
			mHandler.removeCallbacks(mDrawClock);
		}
	}
	
	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		super.onSurfaceChanged(holder, format, width, height);
		// Centre and size are cached for drawClocks and drawRegClock. A new frame is drawn at once
		// so the clock matches the new surface size.
		mCenterX = width / 2.0f;
		mCenterY = height / 2.0f;
		mHeight = height;
		mWidth = width;
		maxSize = Math.max(mHeight,mWidth);
		minSize = Math.min(mHeight,mWidth);
		drawFrame();
	}
	
	@Override
	public void onSurfaceCreated(SurfaceHolder holder) {
		super.onSurfaceCreated(holder);
	}
	
	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder) {
		super.onSurfaceDestroyed(holder);
		// Clearing mVisible keeps a drawFrame already running from posting another frame after the
		// surface is gone.
		mVisible = false;
		mHandler.removeCallbacks(mDrawClock);
	}
	
	@Override
	public void onOffsetsChanged(float xOffset, float yOffset,
									float xOffsetStep, float yOffsetStep,
									int xPixelOffset, int yPixelOffset) {
		// xOffset runs 0..1 across the home screens. Only the x offset is used, for the parallax
		// in drawClocks.
		mOffset = xOffset;
		drawFrame();
	}
	
	
	//0----Screen------------------------------0
	void drawFrame() {
		final SurfaceHolder holder = getSurfaceHolder();
		Canvas c = null;
		try {
			// lockCanvas can return null when the surface is not ready. The finally block posts
			// the canvas only if one was obtained, even if drawing throws.
			c = holder.lockCanvas();
			if (c != null) {
				drawClocks(c);
			}
		} finally {
			if (c != null) holder.unlockCanvasAndPost(c);
		}
		
		// Removing before posting keeps at most one pending frame, however many callbacks called
		// drawFrame.
		mHandler.removeCallbacks(mDrawClock);
		if (mVisible) {
			mHandler.postDelayed(mDrawClock, pDelayMS);
		}
	}
	
	
	//0----Main Draw-----------------------------0
	void drawClocks(Canvas c) {
		c.save();
		
		/* time begin

        \------------------------/

		 */
		long mil = System.currentTimeMillis();
		
		final TimeZone local_tz = TimeZone.getDefault();
		final int timeZoneOffset = local_tz.getOffset(mil);
		
		int pStepsA = pStepsSec;
		// Seconds come from the raw epoch milliseconds, before the zone offset is added. With
		// pStepsSec 1, ssec is whole seconds and sec = ssec % 60. With 30, ssec counts thirtieths
		// of a second, and sec = (ssec % 1800) / 30, the real second in 1/30 steps.
		long ssec = mil * pStepsA / 1000;
		long sec60 = (mil / (1000)) % 60;
		sec =  (float) (ssec % (pStepsA * 60)) / pStepsA;
		s = String.valueOf(sec60);
		if (sec60 < 10) {
			s = String.valueOf(0).concat(String.valueOf(sec60));
		}
		// Local wall-clock milliseconds: the zone offset plus the preference shift, so -0.5 h
		// subtracts 1 800 000 ms. Minutes and hours below are taken from this value.
		mil = mil + timeZoneOffset + (long) (pTimeAdjHrs * 3600000);
		pStepsA = pStepsMin;
		// With pStepsMin 10, the tick is 6000 ms and min = (mmin % 600) / 10, so the minute hand
		// moves in tenths of a minute.
		long mmin = mil / (60000 / pStepsA);
		long min60 = (mil / 60000) % 60; // 60min
		min =  (float) (mmin % (pStepsA * 60)) / pStepsA;
		m = String.valueOf(min60);
		if (min60 < 10) {
			m = String.valueOf(0).concat(String.valueOf(min60));
		}
		pStepsA = pStepsHour;
		// With pStepsHour 60, hhrs counts whole minutes and hrs = (hhrs % 1440) / 60. For example
		// 14:30 gives 870 / 60 = 14.5, which the fold below turns into 2.5.
		long hhrs = mil / (3600000 / pStepsA);
		long hrs24 = (mil / 3600000) % 24; // 24hr
		hrs =  (float) (hhrs % (pStepsA * 24)) / pStepsA;
		h = String.valueOf(hrs24);
		if (hrs24 < 10) {
			h = String.valueOf(0).concat(String.valueOf(hrs24));
		}
		// fold into the 12-hour dial
		if (hrs >= 12) {
			hrs = hrs - 12;
		}
		// A negative shifted millisecond value makes the long modulo negative; adding 12 brings
		// hrs back into 0..12.
		if (hrs < 0) {
			hrs = hrs + 12;
		}
		/* time end
    \------------------------/
		 */
		
		
		// Arrays
		String[] Month = {"JAN","FEB","MAR","APR","MAY","JUN","JUL","AUG","SEP","OCT","NOV","DEC"};
		
		String[] ids = TimeZone.getAvailableIDs(timeZoneOffset);
		// The date fields come from a SimpleTimeZone built from the device's current offset. They
		// follow the current Date and do not include pTimeAdjHrs.
		SimpleTimeZone pdt = new SimpleTimeZone(timeZoneOffset, ids[0]); // set to device
		
		Calendar calendar = new GregorianCalendar(pdt); // by a specific time-zone.
		Date trialTime = new Date();
		calendar.setTime(trialTime);
		
		dayyear = calendar.get(Calendar.DAY_OF_YEAR); /* im year */
		dday = calendar.get(Calendar.DAY_OF_MONTH); /* im Monat */
		d = String.valueOf(dday);
		if (dday < 10) {
			d = String.valueOf(0).concat(String.valueOf(dday));
		}
		
		// Calendar.MONTH is zero-based, so it indexes Month directly; drawRegHands adds 1 for the
		// sweep angle.
		mmon = calendar.get(Calendar.MONTH);
		mo = Month[(int)mmon];
		
		yyear = calendar.get(Calendar.YEAR);
		y = String.valueOf(yyear);
		yyear = yyear - 2010;
		
		
		/* draw background */
		c.drawColor(Color.BLACK);
		// The origin moves to the screen centre, shifted by pOffSet * 120 * (0.5 - mOffset). With
		// parallax on, mOffset 0 moves it 75 px left, 1 moves it 75 px right, and 0.5 leaves it
		// centred. x_trans keeps the same value for the logo text.
		x_trans = mCenterX - pOffSet * (120f * (0.5f - mOffset));
		c.translate(mCenterX - pOffSet * (120f * (0.5f - mOffset)), mCenterY);
		drawRegClock(c);
		
		// Restores the canvas saved on entry, which undoes the translation.
		c.restore();
		
	}
	
	//0---- Center -------------------------0
	void drawRegClock(Canvas c){
		
		// By default the area is 87 % of each half-extent around the origin. Cases 1 to 4 set one
		// edge to 0, which moves the clock into one half of the screen; case 5 shrinks the area to
		// 90 % of a third of each dimension.
		topMark = -(mHeight/2f) * .87f;
		botMark = (mHeight/2f) * .87f;
		leftMark = -(mWidth/2f) * .87f;
		rightMark = (mWidth/2f) * .87f;
		
		switch (pPlace){
		case 1:
			botMark = 0;
			break;
		case 2:
			leftMark = 0;
			break;
		case 3:
			topMark = 0;
			break;
		case 4:
			rightMark = 0; 
			break;
		case 5: // aspect
			topMark = (-(mHeight/3) * .90f);
			botMark = (mHeight/3) * .90f;
			leftMark = -(mWidth/3f) * .90f;
			rightMark = (mWidth/3f) * .90f;
			break;
		default:
			break;
		}
		
		xScale = rightMark-leftMark;
		yScale = botMark - topMark;
		maxSize = Math.max(xScale,yScale);
		minSize = Math.min(xScale,yScale);
		// radius is 40 % of the shorter side of the area. For 1080 x 1920 with the default area,
		// xScale = 939.6, so the radius is 375; drawRegHands then uses rsec 450, rmin 337, rhrs
		// 225 and rmoon 112.
		radius = (int)(minSize*.4);
		maxrad = (int)(maxSize*1);
		
		drawRegHands(c);
		
		
		if (pTextSize != 1){
			drawFullLogoText(c, " ReGular Clock");
		}
		
	}
	
	//0------------------------------0
	void drawRegHands(Canvas c){
	//0------------------------------0
		
		int rsec = (int)(radius * 1.2f * pClockSize);
		int rmin = (int)(radius * 0.9f * pClockSize);
		int rhrs = (int)(radius * 0.6f * pClockSize);
		int rmoon = (int)(rhrs * 0.5f);
		
		// Centre of the area between the marks. It is 0,0 unless pPlace moved an edge.
		float x0 = (leftMark + rightMark) / 2;
		float y0 = (topMark + botMark) / 2;
		
		RectF secRect = new RectF(x0-rsec+3,y0-rsec+3,x0+rsec-3,y0+rsec-3);
		RectF minRect = new RectF(x0-rmin+3,y0-rmin+3,x0+rmin-3,y0+rmin-3);
		RectF hrsRect = new RectF(x0-rhrs+3,y0-rhrs+3,x0+rhrs-3,y0+rhrs-3);
		
		float alpha_day;
		float alpha_day_deg;
		float xday,yday;
		float alpha_mon;
		float alpha_mon_deg;
		float xmon,ymon;
		float alpha_year;
		float alpha_year_deg;
		float xyear,yyear;
		
		
		// Day
		// Canvas angles run clockwise from 3 o'clock, so the sectors start at -90, which is 12
		// o'clock. The day sweep is dday*360/31 in long math, so the 15th gives 5400/31 = 174
		// degrees. The -180 here is cancelled by the +180 in the drawArc call.
		alpha_day_deg = dday * 360 / 31 - 180;
		alpha_day = dday * pi2/31 - pihalf;
		c.drawArc(secRect,	-90, alpha_day_deg+180, true, grayBack);
		
		// Puts the day label near the end of its sector, 5 px inside the second ring. An angle
		// minus pi/2 points at 12 o'clock, because screen y grows downward.
		xday = (float) ((rsec-5) * Math.cos(alpha_day));
		yday = (float) ((rsec-5) * Math.sin(alpha_day));
		
		// Mon
		// mmon is zero-based, so March (2) gives (2+1)*360/12 = 90 degrees.
		alpha_mon_deg = (mmon+1) * 360 / 12;
		alpha_mon = (mmon+1) * pi2/12 - pihalf;
		c.drawArc(minRect,	-90, alpha_mon_deg, true, grayBack);
		
		xmon = (float) ((rmin-5) * Math.cos(alpha_mon));
		ymon = (float) ((rmin-5) * Math.sin(alpha_mon));
		
		// Year
		// yyear holds the year minus 2010, so +10 counts years from 2000 over a 100-year ring. For
		// 2024 the value is 24*360/100 = 86 (integer math), minus 180, and drawArc adds the 180
		// back for an 86 degree sweep.
		alpha_year_deg = ((this.yyear+10)) * 360 / 100 - 180;
		alpha_year = ((this.yyear+10)) * pi2/100 - pihalf;
		c.drawArc(hrsRect,	-90, alpha_year_deg+180, true, grayBack);
		
		xyear = (float) ((rhrs-5) * Math.cos(alpha_year));
		yyear = (float) ((rhrs-5) * Math.sin(alpha_year));
		
		
		
		
		if (pGrid)
		{
			c.drawLine(-maxrad,y0,maxrad,y0, gridLine); // Center-Grid
			c.drawLine(x0,maxrad,x0,-maxrad, gridLine);
			c.drawLine(x0+rmoon,maxrad,x0+rmoon,-maxrad, gridLine);
			c.drawLine(x0-rmoon,maxrad,x0-rmoon,-maxrad, gridLine);
			c.drawCircle(x0,y0,rmin,grayLine); // min grid
			c.drawCircle(x0,y0,rsec,grayLine); // sec grid
			c.drawCircle(x0,y0,rhrs,grayLine); // hour grid
			c.drawCircle(x0,y0,rmoon,grayLine); // moon grid
			}
		
		 // -------------------------------------------------------------------------
		
		final RectF moonRect = new RectF(x0-rmoon+3,y0-rmoon+3,x0+rmoon-3,y0+rmoon-3);
		// The local yyear is the label coordinate computed just above, so the year field is passed.
		final int mp = (int) MoonPhase((int)this.yyear, dayyear);
		Path path = new Path();
		path.moveTo(x0,y0);
		
		// each phase step selects the arc of the moon disc
		switch (mp) {
		case 1:
			path.addArc(moonRect,	45, -90);
			break;
		case 2:
			path.addArc(moonRect,	60, -120);
			break;
		case 3:
			path.addArc(moonRect,	75, -150);
			break;
		case 4:
			path.addArc(moonRect,	90, -180);
			break;
		case 5:
			path.addArc(moonRect,	100, -200);
			break;
		case 6:
			path.addArc(moonRect,	110, -220);
			break;
		case 7:
			path.addArc(moonRect,	145, -290);
			break;
		case 8:
			path.addArc(moonRect,	0, 360);
			break;
		case 9:
			path.addArc(moonRect,	35, 290);
			break;
		case 10:
			path.addArc(moonRect,	70, 220);
			break;
		case 11:
			path.addArc(moonRect,	80, 200);
			break;
		case 12:
			path.addArc(moonRect,	90, 180);
			break;
		case 13:
			path.addArc(moonRect,	105, 150);
			break;
		case 14:
			path.addArc(moonRect,	120, 120);
			break;
		case 15:
			path.addArc(moonRect,	135, 90);
			break;
		}
		c.drawPath(path, goldBack);
		
		
		// -------------------------------------------------------------------------
		
		float extend = 0.2f;
		// Hand vectors: angle 0 points to 12 o'clock. pDirection multiplies only x, so -1 would
		// mirror the dial left to right. Each hand starts 20 % of its length behind the centre,
		// along -extend times the tip vector.
		float alpha_hrs = (hrs * pi2/12 - pihalf);
		float xhf = (float) (pDirection * rhrs * Math.cos(alpha_hrs));
		float yhf = (float) (rhrs * Math.sin(alpha_hrs));
		float xe = -xhf * extend;
		float ye = -yhf * extend;
		
		Path path1 = new Path();
		path1.moveTo(x0,y0);
		// The hour sector sweeps 30 degrees per hour from 12 o'clock. For 2.5 h that is 75
		// degrees.
		path1.addArc(hrsRect,	-90, (hrs % 12) * 30);// sweep from -90, 30 deg per hr
		c.drawPath(path1, grayBack);
		
		// The shadow is drawn before the coloured hand so the hand stays on top.
		if (pShadow)
			
		{   c.drawLine(x0+xe + shad_x, y0+ye + shad_y, // hrs
					x0+xhf + shad_x, y0+yhf + shad_y,shadPaint);
		c.drawCircle(x0+xe + shad_x, y0+ye + shad_y,4, shadPaint); // center-mark
		}
		
		c.drawLine(x0+xe, y0+ye, // hrs
				x0+xhf, y0+yhf,redPaint);
		c.drawCircle(x0+xe, y0+ye,4, redPaint); // center-mark
		
		// The minute and second hands repeat the hour-hand steps with 6 degrees per unit, each on
		// its own ring: rmin for minutes and rsec for seconds.
		float alpha_min = min * pi2/60 - pihalf;
		float xm = (float) (pDirection * rmin * Math.cos(alpha_min));
		float ym = (float) (rmin * Math.sin(alpha_min));
		xe = -xm * extend; // 0.2 out
		ye = -ym * extend;
		
		Path path2 = new Path();
		path2.moveTo(x0,y0);
		path2.addArc(minRect,	-90, min * 6);// sweep from -90, 6 deg per min
		c.drawPath(path2, grayBack);
		
		if (pShadow)
		{
			c.drawLine(x0+xe + shad_x, y0+ye + shad_y, // min
					x0+xm + shad_x, y0+ym + shad_y,shadPaint);
			c.drawCircle(x0+xe + shad_x, y0+ye + shad_y,4, shadPaint);
		}
		
		c.drawLine(x0+xe, y0+ye, // min
				x0+xm, y0+ym,yellPaint);
		c.drawCircle(x0+xe, y0+ye,4, yellPaint);
		
		float alpha_sec = sec * pi2/60 - pihalf;
		float xs = (float) (pDirection * rsec * Math.cos(alpha_sec));
		float ys = (float) (rsec * Math.sin(alpha_sec));
		xe = -xs * extend;
		ye = -ys * extend;
		
		path = new Path();
		path.moveTo(x0,y0);
		path.addArc(secRect,	-90, sec * 6);// sweep from -90, 6 deg per sec
		c.drawPath(path, grayBack);
		
		if (pShadow)
		{
			c.drawLine(x0+xe + shad_x, y0+ye + shad_y, // sec
					x0+xs + shad_x, y0+ys + shad_y,shadPaint);
			c.drawCircle(x0+xe + shad_x, y0+ye + shad_y,4, shadPaint);
		}
		
		c.drawLine(x0+xe, y0+ye, // sec
				x0+xs, y0+ys,bluePaint);
		c.drawCircle(x0+xe, y0+ye, 4, bluePaint);
		
		// quarter marks
		drawVariMarks(c, x0, y0, rmin, 4, yellPaint);
		drawVariMarks(c, x0, y0, rsec, 4, bluePaint);
		drawVariMarks(c, x0, y0, rhrs, 4, redPaint);
		
		// Labels are placed at the tips computed with the day, month and year sectors, so each
		// label follows its sector.
		if (pTextSize != 1){
			c.drawText(d,x0+xday,y0+yday, greenLine);
			c.drawText(mo,x0+xmon,y0+ymon, greenLine);
			c.drawText(y,x0+xyear,y0+yyear, greenLine);
		}
		
		// center mark
		c.drawCircle(x0,y0,(pLineWidth / 2) + 1,multiLine);
		
	}
	
	// phase step 0..16 from the days since the reference new moon; y is the year minus 2010
	float MoonPhase(final int y, final int dy){
		// The day difference counts 365.25 days a year from the reference year and is divided in
		// floating point. The fractional part, made positive, is the position in the cycle. For
		// day 244 of the reference year the value is 15/29.53 = 0.508, which gives
		// 0.508*16 + 0.5 = 8.6, and the caller truncates that to step 8, the full disc.
		double jd = ((y - LastNewMoonYear) * 365.25F + dy - LastNewMoon) / 29.53F;
		jd = jd - (int) jd;
		if (jd < 0) {
			jd = jd + 1;
		}
		float mp = (float) (jd * 16 + .5);
		return mp;
	}
	
	void setDefaults(){
		pSelClock = 4;
		pDirection = 1;
		pStepsHour = 60;
		pStepsMin = 30;
		pStepsSec = 1;
		pTimeAdjHrs = 0.0f;
		pLineWidth = 5;
		pTextSize = 16;
		pBackgID = 1;
		pTouch = 1;
		pClockSize = 1;
		pOffSet = 0;
	}
	
	/**
	 * Dots are placed at equal angles starting at pi/2, which is 6 o'clock in screen coordinates.
	 */
	void drawVariMarks(final Canvas c, final float x, final float y, final int rad, final int num, final Paint color){
		float alpha0 = pihalf;
		float delta = pi2/num; // all = pi2 // half = pi //
		
		for (int i = 0; i <= num; i++) {
			final float alpha = alpha0 + i*delta;
			
			float xm = x + (float) (rad * Math.cos(alpha));
			float ym = y + (float) (rad * Math.sin(alpha));
			c.drawCircle(xm,ym,3,color);
		}
	}
	
	void drawMarks(final Canvas c, final float x, final float y, final int rad, final Paint color){
		
		int d = 4;
		
		c.drawLine(x, y-rad-d, x, y-rad+d ,color);//top								
		c.drawLine(x+rad-d, y, x+rad+d, y ,color);//rechts								
		c.drawLine(x, y+rad-d, x, y+rad+d ,color);//unten								
		c.drawLine(x-rad-d, y, x-rad+d, y ,color);//links
		
		c.drawCircle(x,y,d, color);
	}
	
	void drawFullLogoText(Canvas c, String name)
	{
		// -x_trans undoes the canvas translation, so the text starts at the left screen edge. y =
		// mHeight/2 puts its baseline on the bottom edge.
		int xPos = -(int)x_trans;
		int yPos = (int) (mHeight / 2);
		String left = vern +name+"  "+"(swiss+made)"+"  "+artwsw;
		c.drawText(left, xPos, yPos, swissLogo);
	}
	
	
	String getVersion() {
		// Returns "." when the package manager cannot find this package.
		String versionName = ".";
		try {
			PackageInfo packageInfo = ReGularClock.this
					.getPackageManager()
					.getPackageInfo( ReGularClock.this.getPackageName(), 0 );
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		return versionName;
	}
	
	
}

//0----Time-------------------------0
public long currentTimeMillis() {
	return 0;
}


//0----------------------------------0
}
