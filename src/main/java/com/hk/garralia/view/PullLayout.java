/*
 * A ScrollView that hosts a collapsible weather header above page content. The header (mRlTop)
 * starts scrolled out of view, and scroll offsets between 0 and its height drive animateScroll,
 * which moves, scales, recolors and fades the header views between a compact row and an expanded
 * panel. Touch handling and the ObjectAnimators in open, close and reset all change the offset
 * through setT. isTouchOrRunning tells onScrollChanged whether to follow that offset or snap shut.
 * BaiduWeatherTask loads forecasts off the UI thread and fills the views, sharing mCityName,
 * mBaiduTask and mRefershTime with the click and city-change entry points.
 */
package com.hk.garralia.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.browser.internetwebexplorer.R;
import com.hk.garralia.config.WebConfig;
import com.hk.garralia.website.BaiduWeather;
import com.hk.garralia.website.ChoiceCityActivity;
import com.hk.market.entity.BaiduWeatherInfo;
import com.hk.beldelix.DensityUtil;
import com.hk.beldelix.Trace;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PullLayout extends ScrollView implements View.OnClickListener {
	private static final String logTag = "PullLayout:";
	private Context mContext;

	/**
	 * The header's state. status stays null until the first open or close animation ends, so
	 * isOpen reports false at first and toggle opens.
	 */
	public static enum Status {
		Open, Close
	}

	private View mRlTop;
	private View mLlContent;
	private TextView mTvNowtemper;
	private View mIvBacksuny;
	private ImageView mIvbackground;
	private ImageView mIvWeather;
	private TextView mTvCity;
	private LinearLayout mLlRefersh;
	private TextView mTvRefresh;
	private TextView mTvTodayCityTq;
	private TextView mTvTodayPm25Desc;
	private TextView mTvTodayPm25;
	private TextView mTvDayeWeather;
	private TextView mTvDaydWeather;
	private TextView mTvDaycWeather;
	private TextView mTvDaybWeather;
	private TextView mTvDayaWeather;
	private TextView mTvTodayWindy;
	private TextView mTvTodayPm25AndDesc;
	private TextView mTvTodayWeatherDesc;
	private TextView mTvTodayTemperature;
	private RelativeLayout mRlTodayInfo;
	private ImageView mIvSprit;
	private ImageView mIvRefersh;

	/**
	 * Header height in pixels, measured once in the first layout pass. An offset equal to mRange
	 * means fully closed; 0 means fully open.
	 */
	private int mRange = 0;
	/**
	 * mLastY holds the Y of the last down or move event. mDetalY starts at -1 and is only ever set
	 * to 0 here, on a move while not at the top.
	 */
	private float mLastY = -1;
	private float mDetalY = -1;

	private Status status;
	/**
	 * isTouchOrRunning is true while a finger is down or an open/close animation runs.
	 * isActionCancel makes onTouchEvent swallow the rest of a gesture that was cut short.
	 */
	private boolean isTouchOrRunning;
	private boolean isActionCancel;

	/**
	 * Sizes and on-screen positions captured by the layout listeners. animateScroll moves each
	 * view from its own spot toward the matching view in the expanded panel.
	 */
	private int mContentHeight = 0;
	private int mTvHeight = 0;
	private int mIvWeatherHeight = 0;
	private int mIvWeatherx = 0;
	private int mIvWeathery = 0;
	private int mTvDescHeight = 0;
	private int mTvDescWidth = 0;
	private int mTvDescx = 0;
	private int mTvDescy = 0;
	private int mTvNowtemperx = 0;
	private int mTvNowtempery = 0;
	private int mTvTodayTemperHeight = 0;
	private int mTvTodayTemperx = 0;
	private int mTvTodayTempery = 0;
	/**
	 * Time in milliseconds of the last load that returned data. It is set to 0 after a failed
	 * load, so the next refresh tap always reloads.
	 */
	private long mRefershTime = 0;
	/**
	 * The last offset given to animateScroll. It is reapplied after new data arrives.
	 */
	private int mT = 0;

	public PullLayout(Context context) {
		super(context);
		mContext = context;
	}

	public PullLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public PullLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setVerticalScrollBarEnabled(false);
		initViews();
		initEvents();
		mLlRefersh.setEnabled(false);
		loadWeatherInfo(null);
		setNightMode(WebConfig.getInstance().isNightMode());
	}

	private void initViews() {
		mRlTop = findViewById(R.id.rl_top);
		mLlContent = findViewById(R.id.ll_content);
		mTvNowtemper = (TextView) findViewById(R.id.tv_nowtemperature);
		mIvWeather = (ImageView) findViewById(R.id.iv_weatherimg);
		mRlTodayInfo = (RelativeLayout) findViewById(R.id.rl_todaytqdetal);
		mTvCity = (TextView) findViewById(R.id.tv_weather_city);
		mLlRefersh = (LinearLayout) findViewById(R.id.ll_refersh);
		mTvRefresh = (TextView) findViewById(R.id.tv_refersh);
		mIvRefersh = (ImageView) findViewById(R.id.iv_refersh);
		mIvSprit = (ImageView) findViewById(R.id.iv_weatherSprit);
		mTvTodayTemperature = (TextView) findViewById(R.id.tv_todaytemperature);
		mTvTodayWeatherDesc = (TextView) findViewById(R.id.tv_todayweatherdesc);
		mTvTodayPm25AndDesc = (TextView) findViewById(R.id.tv_todaypm25anddesc);
		mTvTodayWindy = (TextView) findViewById(R.id.tv_todaywindy);
		mTvDayaWeather = (TextView) findViewById(R.id.tv_daya_weather);
		mTvDaybWeather = (TextView) findViewById(R.id.tv_dayb_weather);
		mTvDaycWeather = (TextView) findViewById(R.id.tv_dayc_weather);
		mTvDaydWeather = (TextView) findViewById(R.id.tv_dayd_weather);
		mTvDayeWeather = (TextView) findViewById(R.id.tv_daye_weather);
		mTvTodayPm25 = (TextView) findViewById(R.id.tv_todaypm25);
		mTvTodayPm25Desc = (TextView) findViewById(R.id.tv_todaypm25desc);
		mTvTodayCityTq = (TextView) findViewById(R.id.tv_todaycitytqdesc);
		mIvbackground = (ImageView) findViewById(R.id.iv_background);
		mIvBacksuny = findViewById(R.id.iv_backsuny);
		// Each listener removes itself, so it runs once, after the first layout gives real sizes.
		mRlTop.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						mRlTop.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						// Scrolling to mRange hides the header at start. Fixing the layout height
						// to the measured value gives animatePull a known base to grow from.
						mRange = mRlTop.getHeight();
						scrollTo(0, mRange);
						mRlTop.getLayoutParams().height = mRange;
					}
				});
		mTvNowtemper.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						mTvNowtemper.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						mTvHeight = mTvNowtemper.getHeight();
						// Example: 60 px of text plus 5 dp at density 2 gives mContentHeight 70,
						// the distance the content is pushed down when closed.
						mContentHeight = mTvHeight
								+ DensityUtil.dip2px(mContext, 5);
						int location[] = new int[2];
						mTvNowtemper.getLocationOnScreen(location);
						mTvNowtemperx = location[0];
						mTvNowtempery = location[1];
					}
				});
		Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/Roboto-Thin.ttf");
		mTvNowtemper.setTypeface(typeFace);
		mTvTodayTemperature.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						mTvTodayTemperature.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						mTvTodayTemperHeight = mTvTodayTemperature.getHeight();
						int location[] = new int[2];
						mTvTodayTemperature.getLocationOnScreen(location);
						mTvTodayTemperx = location[0];
						mTvTodayTempery = location[1];
					}
				});
		mIvWeather.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						mIvWeather.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						mIvWeatherHeight = mIvWeather.getHeight();
						int location[] = new int[2];
						mIvWeather.getLocationOnScreen(location);
						mIvWeatherx = location[0];
						mIvWeathery = location[1];
						// Places the content at its closed offset, the same mContentHeight *
						// percent value animateScroll gives at percent 1.
						ViewHelper
								.setTranslationY(mLlContent, mContentHeight);
					}
				});
		mTvTodayWeatherDesc.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						mTvTodayWeatherDesc.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						mTvDescHeight = mTvTodayWeatherDesc.getHeight();
						mTvDescWidth = mTvTodayWeatherDesc.getWidth();
						int location[] = new int[2];
						mTvTodayWeatherDesc.getLocationOnScreen(location);
						mTvDescx = location[0];
						mTvDescy = location[1];
						ViewHelper
								.setTranslationY(mLlContent, mContentHeight);
					}
				});

	}

	private void initEvents() {
		mTvNowtemper.setOnClickListener(this);
		mTvCity.setOnClickListener(this);
		mLlRefersh.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_weather_city:
			ChoiceCityActivity.startActivity(mContext);
			break;
		// A refresh tap cancels any running load and starts a new one for mCityName. A null name
		// sends the task through the location fallback again.
		case R.id.ll_refersh:
			Date date = new Date();
			// 距上次刷新超过5分钟才重新加载
			if (date.getTime() - mRefershTime > 300000) {
				if (mBaiduTask != null) {
					mBaiduTask.cancel(true);
				}
				mBaiduTask = new BaiduWeatherTask();
				mBaiduTask.execute(mCityName);
			} else {
				Toast.makeText(mContext, "\u00e6\u201a\u00a8\u00e7\u0161\u201e\u00e5\u00a4\u00a9\u00e6\u00b0\u201d\u00e4\u00bf\u00a1\u00e6\ufffd\u00af\u00e5\u00b7\u00b2\u00e7\u00bb\ufffd\u00e6\u02dc\u00af\u00e6\u0153\u20ac\u00e6\u2013\u00b0",Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_nowtemperature:
			open();
			break;
		}
	}

	/**
	 * Night mode gives the content and the backdrop the night drawable and hides the weather
	 * image; day mode restores all three.
	 */
	public void setNightMode(boolean flag) {
		if (flag) {
			mLlContent.setBackgroundResource(R.drawable.bg_web_homecontent_night);
			mIvbackground.setVisibility(View.INVISIBLE);
			mIvBacksuny.setBackgroundResource(R.drawable.bg_web_homecontent_night);
		} else {
			mLlContent.setBackgroundResource(R.drawable.bg_web_homecontent);
			mIvbackground.setVisibility(View.VISIBLE);
			mIvBacksuny.setBackgroundResource(R.drawable.bg_web_homecontent);
		}
	}

	private BaiduWeatherTask mBaiduTask;
	private String mCityName;

	/**
	 * The city is recorded even while a load runs. A new task starts only when mBaiduTask is null,
	 * which onPostExecute restores after a load completes.
	 */
	public void loadWeatherInfo(String cityName) {
		mCityName = cityName;
		if (mBaiduTask == null) {
			mBaiduTask = new BaiduWeatherTask();
			mBaiduTask.execute(cityName);
		}
	}

	/**
	 * Acts only when both the current and the new name are non-empty and differ. While mCityName
	 * is still empty, before the first load fills it, the call does nothing.
	 */
	public void loadWeatherAfterCityChange(String cityName) {
		if (!TextUtils.isEmpty(mCityName) && !TextUtils.isEmpty(cityName)
				&& !mCityName.equals(cityName)) {
			mCityName = cityName;
			if (mBaiduTask != null) {
				mBaiduTask.cancel(true);
			}
			mBaiduTask = new BaiduWeatherTask();
			mBaiduTask.execute(cityName);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isActionCancel = false;
			isTouchOrRunning = true;
			mLastY = ev.getY();
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 如果属性动画还在运行，先停止
		if (mObjAnim != null && mObjAnim.isRunning()) {
			showToast("====1");
			ev.setAction(MotionEvent.ACTION_UP); // 抬起事件，把它作为一个中断
			isActionCancel = true;
		}

		// After a cancellation, every later event except a new down returns false here, including
		// the up event that the running-animation check just produced.
		if (isActionCancel && ev.getAction() != MotionEvent.ACTION_DOWN) {
			showToast("====2");
			// 中断常规接下来产生的其他事件
		} else {
			// 如果是多个手指触摸，直接影藏头部
			if (ev.getActionIndex() != 0 && getScrollY() < mRange) {
				showToast("====3");
				ev.setAction(MotionEvent.ACTION_UP); // 抬起事件，把它作为一个中断
				isActionCancel = true;
			}

			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				isTouchOrRunning = true;
				// Any move while not at offset 0 zeroes mDetalY and toggles. Further moves change
				// nothing while the animator runs, because open and close return early then.
				if (getScrollY() != 0) {
					showToast("====4");
					// 在滚动状态中
					mDetalY = 0;
					mLastY = ev.getY();
					toggle();
				}
				break;
			// On lift with the header partly visible (offset below mRange), the event is consumed.
			// If mDetalY is still -1 (no qualifying move), reset runs; otherwise toggle picks open
			// or close from status.
			case MotionEvent.ACTION_UP:
				isTouchOrRunning = false;
				if (getScrollY() < mRange) {
					showToast("====7");
					if (mDetalY != 0) {
						showToast("====8");
						reset();
					} else {
						showToast("====9");
						toggle();
					}
					return true;
				}
				break;
			}

			return super.onTouchEvent(ev);
		}

		return false;
	}

	@Override
	protected void onScrollChanged(int l, final int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Offsets above mRange mean the header is out of view and page content is scrolling, so
		// the header is left alone.
		if (t > mRange) {
			return;
		}
		if (!isTouchOrRunning && t != mRange) { // 如果不是手指滚动状态，且不在关闭状态
			// With no finger down and no animation running, any offset that stops partway into the
			// header is pulled back to fully closed.
			scrollTo(0, mRange);
		} else {
			animateScroll(t);
		}
	}

	// 设置Y的偏移量，小于0时拉伸头部高度
	public void setT(int t) {
		// ObjectAnimator.ofInt(this, "t", ...) calls this setter by name on every frame, so it
		// must stay public and keep this name. Negative values come from open(): a scroll of 300
		// overshoots to (int)(-300 / 2.2f) = -136.
		scrollTo(0, t);
		if (t < 0) {
			animatePull(t);
		}
	}

	/**
	 * percent runs from 0 (open) to 1 (closed). With mRange 300 and t 150, percent is 0.5, scale
	 * is 1 + 0.25 * 0.5 = 1.125, and the content shifts by half of mContentHeight.
	 */
	private void animateScroll(int t) {
		mT = t;
		float percent = t / (float) mRange;
		ViewHelper.setTranslationY(mRlTop, t);

		ViewHelper.setTranslationY(mLlContent, mContentHeight * percent);

		float scale = 1 + 0.25F * (1 - percent);
		ViewHelper.setScaleX(mTvNowtemper, scale);
		ViewHelper.setScaleY(mTvNowtemper, scale);
		int textlenght = mTvNowtemper.getText().length();
		// transx is subtracted from the temperature's horizontal target. It is 7 dp per character
		// for 3 or 4 characters, 1 dp per character for 2, and 0 otherwise.
		int transx = 0;
		if (textlenght == 4) {
			transx = DensityUtil.dip2px(mContext, 7) * textlenght;
		} else if (textlenght == 3) {
			transx = DensityUtil.dip2px(mContext, 7) * textlenght;
		} else if (textlenght == 2) {
			transx = DensityUtil.dip2px(mContext, 1) * textlenght;
		}
		// Each translation is (target minus start plus a fixed dp) times (1 - percent): full when
		// open, zero when closed. The vertical ones also add t so the views travel with the
		// header, which is itself translated by t.
		ViewHelper.setTranslationX(
				mTvNowtemper,
				(mTvTodayTemperx - mTvNowtemperx - transx + DensityUtil
						.dip2px(mContext, 6)) * (1 - percent));
		ViewHelper
				.setTranslationY(
						mTvNowtemper,
						t
								+ (mTvTodayTempery - mTvNowtempery - mTvHeight
										- mTvTodayTemperHeight + DensityUtil
											.dip2px(mContext, 16))
								* (1 - percent));
		ViewHelper.setTranslationY(mRlTodayInfo, t + mTvHeight * (1 - percent)
				/ 2);

		ViewHelper.setScaleX(mIvWeather, scale);
		ViewHelper.setScaleY(mIvWeather, scale);
		ViewHelper.setTranslationX(mIvWeather, (mTvDescx - mIvWeatherx
				- mTvDescWidth / 2 - DensityUtil.dip2px(mContext, 7))
				* (1 - percent));
		ViewHelper.setTranslationY(
				mIvWeather,
				t
						+ (mTvDescy - mIvWeathery - mTvDescHeight
								- mIvWeatherHeight + DensityUtil.dip2px(
									mContext, 12)) * (1 - percent));

		// The color blends from white when open to the site text color when closed.
		mTvNowtemper.setTextColor(evaluate(percent, Color.WHITE, getResources()
				.getColor(R.color.web_recommand_sites_textcolor)));

		// Fade for the expanded panel: alpha is 1 at percent 0 and falls linearly to 0 at 0.5,
		// then stays 0. For example, percent 0.25 gives 0.5. Refresh is clickable only at alpha
		// exactly 1, i.e. fully open.
		float alpha = 0;
		if (percent > 0.5f) {
			alpha = 0;
		} else {
			alpha = 1 - (percent / 0.5f);
		}
		if (alpha < 1) {
			mLlRefersh.setEnabled(false);
		} else {
			mLlRefersh.setEnabled(true);
		}
		ViewHelper.setAlpha(mTvCity, alpha);
		ViewHelper.setAlpha(mTvRefresh, alpha);
		ViewHelper.setAlpha(mIvRefersh, alpha);
		ViewHelper.setAlpha(mTvTodayPm25AndDesc, alpha);
		ViewHelper.setAlpha(mTvTodayTemperature, alpha);
		ViewHelper.setAlpha(mTvTodayWeatherDesc, alpha);
		ViewHelper.setAlpha(mTvTodayWindy, alpha);
		ViewHelper.setAlpha(mTvDayaWeather, alpha);
		ViewHelper.setAlpha(mTvDaybWeather, alpha);
		ViewHelper.setAlpha(mTvDaycWeather, alpha);
		ViewHelper.setAlpha(mTvDaydWeather, alpha);
		ViewHelper.setAlpha(mTvDayeWeather, alpha);
		ViewHelper.setAlpha(mIvSprit, alpha);
		ViewHelper.setAlpha(mIvbackground, alpha);

		// The compact row fades in over the last 30 percent. Percent 0.85 gives (0.85 - 0.7) / 0.3
		// = 0.5.
		if (percent < 0.7f) {
			alpha = 0;
		} else {
			alpha = (percent - 0.7f) / 0.3f;
		}
		ViewHelper.setAlpha(mRlTodayInfo, alpha);

	}

	/**
	 * Interpolates each ARGB channel separately: fraction 0 yields startValue and 1 yields
	 * endValue. White to 0xFF000000 at 0.5 gives each color channel 255 + (int)(0.5 * -255) = 128,
	 * i.e. 0xFF808080.
	 */
	private Integer evaluate(float fraction, Object startValue, Integer endValue) {

		int startInt = (Integer) startValue; // 开始颜色
		int startA = (startInt >> 24) & 0xff;// 颜色的透明度
		int startR = (startInt >> 16) & 0xff;// 颜色的R
		int startG = (startInt >> 8) & 0xff;// 颜色的G
		int startB = startInt & 0xff;// 颜色的B

		int endInt = endValue; // 结束颜色
		int endA = (endInt >> 24) & 0xff;
		int endR = (endInt >> 16) & 0xff;
		int endG = (endInt >> 8) & 0xff;
		int endB = endInt & 0xff;

		// 按比例插值每个颜色通道
		return ((startA + (int) (fraction * (endA - startA))) << 24)
				| ((startR + (int) (fraction * (endR - startR))) << 16)
				| ((startG + (int) (fraction * (endG - startG))) << 8)
				| ((startB + (int) (fraction * (endB - startB))));
	}

	/**
	 * Grows the header by the overshoot: mRange 300 and t -136 give height 436. requestLayout
	 * applies the new height.
	 */
	private void animatePull(int t) {
		mRlTop.getLayoutParams().height = mRange - t;
		mRlTop.requestLayout();
	}

	public void toggle() {
		if (isOpen()) {
			close();
		} else {
			open();
		}
	}

	public boolean isOpen() {
		return status == Status.Open;
	}

	private ObjectAnimator mObjAnim;

	/**
	 * A 150 ms animation of t toward 0, skipped while another animation runs. The cast applies
	 * before the division, so (int)-mDetalY is truncated first and then integer-divided by 5.
	 */
	private void reset() {
		if (mObjAnim != null && mObjAnim.isRunning()) {
			return;
		}

		mObjAnim = ObjectAnimator.ofInt(this, "t", (int) -mDetalY / 5, 0); // 动画
		mObjAnim.setDuration(150);
		mObjAnim.start();
	}

	/**
	 * Animates the offset from the current scroll to mRange over 250 ms. The start listener marks
	 * running so onScrollChanged follows each frame; the end listener clears it and records Close.
	 * The call does nothing if an animation is already running.
	 */
	public void close() {
		if (mObjAnim != null && mObjAnim.isRunning()) {
			return;
		}
		mObjAnim = ObjectAnimator.ofInt(this, "t", this.getScrollY(), mRange);
		mObjAnim.setInterpolator(new DecelerateInterpolator());
		mObjAnim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				isTouchOrRunning = true;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				isTouchOrRunning = false;
				status = Status.Close;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		mObjAnim.setDuration(250);
		mObjAnim.start();
	}

	/**
	 * Animates through an overshoot over 400 ms: current offset, then (int)(-scrollY / 2.2f), then
	 * 0. The negative middle value makes setT stretch the header. The end listener records Open.
	 */
	public void open() {
		if (mObjAnim != null && mObjAnim.isRunning()) {
			return;
		}
		mObjAnim = ObjectAnimator.ofInt(this, "t", getScrollY(),
				(int) (-getScrollY() / 2.2f), 0); // 动画
		mObjAnim.setInterpolator(new DecelerateInterpolator());
		mObjAnim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				isTouchOrRunning = true;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				isTouchOrRunning = false;
				status = Status.Open;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		mObjAnim.setDuration(400);
		mObjAnim.start();
		close();
	}

	/**
	 * Writes the message to standard output; onTouchEvent uses it to trace which branch ran.
	 */
	public void showToast(String msg) {
		System.out.println(msg);
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread and bracket the background load with a
	 * disabled refresh button and a spinning icon.
	 */
	class BaiduWeatherTask extends
			AsyncTask<String, Integer, List<BaiduWeatherInfo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLlRefersh.setEnabled(false);
			mTvRefresh.setText(R.string.nav_weather_loading_text);
			RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils
					.loadAnimation(mContext, R.anim.refresh);
			// The spinner animation attached here is cleared at the start of onPostExecute.
			mIvRefersh.setAnimation(rotateAnimation);
		}

		@Override
		protected List<BaiduWeatherInfo> doInBackground(String... params) {
			try {
				// An empty city means try location, if WebConfig allows it now; a failed lookup
				// calls setLocalCityDate. Without a located name the stored city, then the default
				// string, is used.
				if (TextUtils.isEmpty(params[0])) {
					if (WebConfig.getInstance().canLocalCityDate()) {
						mCityName = BaiduWeather.locationCity();
						if (TextUtils.isEmpty(mCityName)) {
							WebConfig.getInstance().setLocalCityDate();
						}
					}
					if (TextUtils.isEmpty(mCityName)) {
						mCityName = WebConfig.getInstance().getWeatherCity();
					}
					if (TextUtils.isEmpty(mCityName)) {
						mCityName = mContext.getResources().getString(
								R.string.weather_defalut_city);
					}

				}
				// The lookup uses mCityName rather than params[0], so a name stored by
				// loadWeatherInfo or by the fallbacks above is what gets fetched. A null or empty
				// list, or any exception, makes the task return null, which onPostExecute shows as
				// an error.
				List<BaiduWeatherInfo> baiduWeatherInfo = BaiduWeather
						.getBaiduWeatherInfo(mCityName, mContext);
				if (baiduWeatherInfo == null || !(baiduWeatherInfo.size() > 0)) {
					return null;
				}
				// Only the entry at index 1 gets its day label replaced by the fixed string. Index
				// 0 is today, and later entries keep their own labels.
				for (int i = 1; i < baiduWeatherInfo.size(); i++) {
					BaiduWeatherInfo bwi = baiduWeatherInfo.get(i);
					if (i == 1) {
						bwi.setDay("\u00e6\u02dc\u017d\u00e5\u00a4\u00a9");
					}
				}
				return baiduWeatherInfo;
			} catch (Exception exc) {
				Trace.e(logTag, "doInBackground error", exc);
				return null;
			}

		}

		@Override
		protected void onPostExecute(List<BaiduWeatherInfo> result) {
			super.onPostExecute(result);
			mIvRefersh.clearAnimation();
			try {
				if (result != null && result.size() > 0) {
					// Forecast icons are 25 dp squares. setCompoundDrawables draws with the
					// drawable's bounds, so the bounds must be set before the call.
					int imgWh = DensityUtil.dip2px(mContext, 25);
					// Index 0 fills today's panel and the header; indexes 1 to 5 fill the five
					// forecast cells. Entries past index 5 are ignored.
					for (int i = 0; i < result.size(); i++) {
						BaiduWeatherInfo bwi = result.get(i);
						Drawable mDrawable = mContext.getResources()
								.getDrawable(bwi.getPictureId());

						mDrawable.setBounds(0, 0, imgWh, imgWh);
						switch (i) {
						case 0:
							mTvNowtemper.setText(bwi.getTemperature() + "");
							mTvTodayPm25.setText(bwi.getPm25() + "");
							mTvTodayPm25Desc.setText(bwi.getPm25desc() + "");
							mTvTodayCityTq.setText(bwi.getCurrentCity() + " "
									+ bwi.getWeather());
							// Recording the time here starts the refresh throttle only after a
							// load that returned data.
							mRefershTime = new Date().getTime();
							mTvRefresh.setText(new SimpleDateFormat("HH:mm").format(new Date()) + " \u00e6\u203a\u00b4\u00e6\u2013\u00b0 ");
							mTvCity.setText(bwi.getCurrentCity() + "");
							mTvTodayTemperature.setText(bwi.getDayTemper() + "");
							mTvTodayWeatherDesc.setText(bwi.getWeather() + "");
							mTvTodayPm25AndDesc.setText(bwi.getPm25() + " "
									+ bwi.getPm25desc());
							mTvTodayWindy.setText(bwi.getWindy() + "");
							mIvWeather.setImageResource(bwi.getPictureId());
							// PM2.5 bands choose the badge. For example, 120 is above 110 and at
							// most 150, so it gets pm_light; anything above 300 gets pm_crisis.
							if (bwi.getPm25() <= 80) {
								mTvTodayPm25.setBackgroundResource(R.drawable.pm_best);
							} else if (bwi.getPm25() <= 110) {
								mTvTodayPm25.setBackgroundResource(R.drawable.pm_good);
							} else if (bwi.getPm25() <= 150) {
								mTvTodayPm25.setBackgroundResource(R.drawable.pm_light);
							} else if (bwi.getPm25() <= 200) {
								mTvTodayPm25.setBackgroundResource(R.drawable.pm_middle);
							} else if (bwi.getPm25() <= 300) {
								mTvTodayPm25
										.setBackgroundResource(R.drawable.pm_serious);
							} else {
								mTvTodayPm25
										.setBackgroundResource(R.drawable.pm_crisis);
							}
							// The backdrop image is chosen from the weather text: a substring
							// match first, then an exact match, otherwise the cloud image.
							if (bwi.getWeather().contains("\u00e9\u0153\u00be")) {
								mIvbackground
										.setImageResource(R.drawable.weather_bg_sand_storm);
							} else if ("\u00e6\u2122\u00b4".equals(bwi.getWeather())) {
								mIvbackground
										.setImageResource(R.drawable.weather_bg_sunny);
							} else {
								mIvbackground
										.setImageResource(R.drawable.weather_bg_cloud);
							}
							break;
						case 1:
							mTvDayaWeather.setText(bwi.getDayTemper() + "\r\n"
									+ bwi.getDay());
							mTvDayaWeather.setCompoundDrawables(null,
									mDrawable, null, null);
							break;
						case 2:
							mTvDaybWeather.setText(bwi.getDayTemper() + "\r\n"
									+ bwi.getDay());
							mTvDaybWeather.setCompoundDrawables(null, mDrawable,
									null, null);
							break;
						case 3:
							mTvDaycWeather.setText(bwi.getDayTemper() + "\r\n"
									+ bwi.getDay());
							mTvDaycWeather.setCompoundDrawables(null, mDrawable,
									null, null);
							break;
						case 4:
							mTvDaydWeather.setText(bwi.getDayTemper() + "\r\n"
									+ bwi.getDay());
							mTvDaydWeather.setCompoundDrawables(null, mDrawable,
									null, null);
							break;
						case 5:
							mTvDayeWeather.setText(bwi.getDayTemper() + "\r\n"
									+ bwi.getDay());
							mTvDayeWeather.setCompoundDrawables(null, mDrawable,
									null, null);
							break;
						}

					}
				} else {
					mTvRefresh.setText(R.string.nav_weather_loading_error);
					mRefershTime = 0;
				}
				// Reapplies the current offset because the new temperature text can change transx.
				// Storing the city and clearing mBaiduTask then let loadWeatherInfo start a new
				// load.
				animateScroll(mT);
				WebConfig.getInstance().setWeatherCity(mCityName);
				mBaiduTask = null;
				mLlRefersh.setEnabled(true);
			} catch (Exception exc) {
				Trace.e(logTag, "onPostExecute error", exc);
			}
		}
	}

}
