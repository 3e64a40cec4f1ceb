/*
 * Shows a draggable floating window (TYPE_PHONE) that holds a three-page guide carousel with dot
 * indicators and a close button. The constructor inflates the layout, builds the pager and
 * indicators in initView, positions and adds the window in initLayoutParams, and sets up dragging
 * in initEvent. A background thread posts message 0 every VIEW_PAGER_DELAY ms, and MyHandler moves
 * the pager on by one page. Most carousel state is static, so it is shared by every instance and
 * rebuilt each time a new one is constructed. Removing the view from the window interrupts the
 * thread.
 */
package com.quasavel.whocalledme.start;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.adapter.MyPagerAdapter;
import com.quasavel.whocalledme.customview.LImageButton;
import com.quasavel.whocalledme.util.MyWindowManager;
import com.quasavel.whocalledme.util.TypeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FloatNormalView extends LinearLayout {
	/**
	 * Offset from the window's top-left to the finger in raw screen pixels; updateViewPosition
	 * subtracts it from the finger position.
	 */
	private float mTouchStartX;
	private float mTouchStartY;
	/**
	 * Last raw finger position; the drag handler updates it and updateViewPosition reads it.
	 */
	private float x;
	private float y;
	private Context context = null;
	private static LImageButton bt_close;
	private View view = null;
	private android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams();
	private boolean initViewPlace = false;
	private RelativeLayout rl_float;
	private static WindowManager windowManager;

	private MyWindowManager myWindowManager;

	private TextView tv_title, tv_step;
	private Typeface type_reg;

	/**
	 * Set by any touch on the pager. The thread posts only while it is false, and only a delivered
	 * tick resets it.
	 */
	private static boolean isTouched = false;
	private ViewPager vp;
	/**
	 * Absolute pager index, not the 0 to 2 page number. Ticks pre-increment it and page selection
	 * overwrites it.
	 */
	private static int currentViewPagerItem;
	public static final int VIEW_PAGER_DELAY = 5000;
	private static boolean isAutoPlay;
	private static int[] layouts;
	private static List<View> mItems;
	private static MyPagerAdapter mAdapter;
	private LinearLayout ll_dot;
	private static ImageView[] mBottomImages;
	private static MyHandler mHandler;
	private static Thread mThread;

	private static class MyHandler extends Handler {
		private WeakReference<FloatNormalView> mWeakReference;

		public MyHandler(FloatNormalView normalView) {
			mWeakReference = new WeakReference<FloatNormalView>(normalView);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				FloatNormalView floatNormalView = mWeakReference.get();
				if (isAutoPlay) {
					// Pre-increment moves one page forward; for example, 3332 becomes 3333, which
					// onPageSelected shows as page 0.
					floatNormalView.vp.setCurrentItem(++currentViewPagerItem);
				}
				isTouched = false;
				break;
			default:
				break;
			}
		}
	}

	public FloatNormalView(Context context) {
		super(context);
		this.context = context;
		myWindowManager = MyWindowManager.getInstance();
		LayoutInflater.from(context).inflate(R.layout.settingfloat, this);
		view = findViewById(R.id.ll_float_normal);
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		initView(view, context);
		initLayoutParams();
		initEvent();
	}

	static {
		layouts = new int[] { R.layout.step1, R.layout.step2, R.layout.step3 };
	}

	private void addLayout(Context c) {
		View item = null;
		// The count of 3 matches the three entries in layouts.
		for (int i = 0; i < 3; i++) {
			item = LayoutInflater.from(c).inflate(layouts[i], null, false);
			mItems.add(item);
		}
	}

	/**
	 * First down: the offset is measured against the window's lp position, and the down counts as
	 * the last move. Later downs add the change since the last move, which gives the same rawX
	 * minus lp.x. Example: down at rawX 300 with lp.x 200 gives offset 100, and a move to 350 puts
	 * lp.x at 250.
	 */
	private void initEvent() {
		view.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (!initViewPlace) {
						initViewPlace = true;
						mTouchStartX += event.getRawX() - lp.x;
						mTouchStartY += event.getRawY() - lp.y;
						x = event.getRawX();
						y = event.getRawY();
					} else {
						mTouchStartX += event.getRawX() - x;
						mTouchStartY += event.getRawY() - y;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					x = event.getRawX();
					y = event.getRawY();
					updateViewPosition();
					break;
				}
				// Returning true claims the gesture, so this view keeps getting MOVE events after
				// DOWN.
				return true;
			}
		});
	}

	private void initLayoutParams() {
		int x = windowManager.getDefaultDisplay().getWidth();
		int y = windowManager.getDefaultDisplay().getHeight();
		// An overlay window above other apps. Touches outside it go to the windows behind it, and
		// it never takes key focus.
		lp.type = WindowManager.LayoutParams.TYPE_PHONE;
		lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		lp.gravity = Gravity.START | Gravity.TOP;
		// Example: a 1080-wide display with a 100 px layout width gives lp.x 880. A 1920-high
		// display with a 100 px height gives lp.y 960 + 200 = 1160.
		lp.x = x - view.getLayoutParams().width * 2;
		lp.y = y / 2 + view.getLayoutParams().height * 2;
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.format = PixelFormat.TRANSLUCENT;
		windowManager.addView(this, lp);
	}

	private void initView(View v, Context context) {
		rl_float = (RelativeLayout) v.findViewById(R.id.rl_float);
		bt_close = (LImageButton) v.findViewById(R.id.float_close);
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_step = (TextView) v.findViewById(R.id.tv_step);
		vp = (ViewPager) v.findViewById(R.id.vp);
		ll_dot = (LinearLayout) v.findViewById(R.id.ll_dot);
		type_reg = TypeUtils.getRegular();
		tv_title.setTypeface(type_reg);
		tv_step.setTypeface(type_reg);
		
		View item = LayoutInflater.from(context).inflate(R.layout.step1, null,
				false);
		TextView tv_ram = (TextView) item.findViewById(R.id.tv_ram);
		TextView tv_safe = (TextView) item.findViewById(R.id.tv_safe);
		tv_ram.setTypeface(type_reg);
		tv_safe.setTypeface(type_reg);
		
		// Must be created before setBottomIndicator starts the thread that posts to mHandler.
		mHandler = new MyHandler(this);
		mItems = new ArrayList<View>();
		addLayout(this.context);
		mAdapter = new MyPagerAdapter(mItems);
		vp.setAdapter(mAdapter);

		vp.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isTouched = true;
					break;
				case MotionEvent.ACTION_MOVE:
					isTouched = true;
					break;
				case MotionEvent.ACTION_UP:
					isTouched = true;
					break;
				default:
					break;
				}
				// Returning false only records the touch, so the pager still handles the swipe
				// itself.
				return false;
			}
		});

		vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				currentViewPagerItem = position;
				if (mItems != null) {
					// Reduces the absolute index to a page: 3332 % 3 = 2, so the third dot is
					// highlighted. The step texts below use this reduced value.
					position %= mBottomImages.length;
					for (int i = 0, length = mBottomImages.length; i < length; i++) {
						if (i == position) {
							mBottomImages[i]
									.setImageResource(R.drawable.indicator_select);
						} else {
							mBottomImages[i]
									.setImageResource(R.drawable.indicator_no_select);
						}
					}
				}

				if (position == 0) {
					tv_step.setText(context.getResources().getString(R.string.step));
				}
				if (position == 1) {
					tv_step.setText(context.getResources().getString(R.string.step2));
				}
				if (position == 2) {
					tv_step.setText(context.getResources().getString(R.string.step3));
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// Set before the thread starts, so the first tick already advances the pager.
		isAutoPlay = true;
		mAdapter.notifyDataSetChanged();
		setBottomIndicator(this.context);
		bt_close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					myWindowManager.removeNormalView(context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void setBottomIndicator(Context context) {
		// One dot per page, 20 by 20 px with 5 px side margins; dot 0 starts selected.
		mBottomImages = new ImageView[mItems.size()];
		for (int i = 0; i < mBottomImages.length; i++) {
			ImageView iv = new ImageView(context);
			LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
			lp.setMargins(5, 0, 5, 0);
			iv.setLayoutParams(lp);
			if (i == 0) {
				iv.setImageResource(R.drawable.indicator_select);
			} else {
				iv.setImageResource(R.drawable.indicator_no_select);
			}
			mBottomImages[i] = iv;
			ll_dot.addView(iv);
		}
		// The listener is already attached, so the jump selects page 3332 % 3 = 2 (step3 and the
		// third dot). The next tick then goes to 3333, which is page 0.
		vp.setCurrentItem(3332);
		currentViewPagerItem = 3332;
		// Loops until interrupted, posting message 0 every VIEW_PAGER_DELAY ms while untouched. The
		// view interrupts it when it leaves the window.
		mThread = new Thread() {
			public void run() {
				super.run();
				while (true) {
					if (!isTouched) {
						mHandler.sendEmptyMessage(0);
					}
					// 每次循环都等待，避免触摸后空转
					try {
						Thread.sleep(VIEW_PAGER_DELAY);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
			}
		};
		mThread.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The interrupt ends the loop through the InterruptedException from sleep, even if it
		// lands between sleeps.
		mThread.interrupt();
	}

	private void updateViewPosition() {
		// The cast truncates, so the window lands on whole pixels. Example: finger at 350 with
		// offset 100 puts lp.x at 250.
		lp.x = (int) (x - mTouchStartX);
		lp.y = (int) (y - mTouchStartY);
		windowManager.updateViewLayout(this, lp);
	}
}
