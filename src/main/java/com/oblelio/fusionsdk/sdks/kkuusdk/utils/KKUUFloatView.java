/*
 * Shows a small draggable icon as an extra window over the host activity, and tapping it opens a
 * menu dialog. jyCreateFloatView must run first: it attaches the icon hidden and builds the
 * dialog, a main-thread handler and the touch listener. jyShowFloatView then reveals and places
 * the icon. A background thread started from jyShowFloatView counts idle ticks in
 * floatViewIdleTime, which touches reset; after enough ticks it asks the handler to tuck the icon
 * partly past the nearest side edge. destroyFloatView detaches the window and stops that thread,
 * and all of this state lives in one shared instance.
 */
package com.oblelio.fusionsdk.sdks.kkuusdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblelio.fusionsdk.resource.utils.CustomResourceMgmt;
import com.oblelio.fusionsdk.resource.utils.ResourceUtils;
import com.oblelio.fusionsdk.sdks.kkuusdk.ui.ObleLioSDKAcitivity;
import com.oblelio.fusionsdk.util.JyLog;

public class KKUUFloatView {

	/**
	 * Single shared instance made lazily by getInstance, so the icon state below outlives any one
	 * activity.
	 */
	private static KKUUFloatView instance = null;
	/**
	 * Idle timer thread. Its loop keeps running only while this field still points at it, so
	 * setting it to null or replacing it ends the old thread at its next wake-up.
	 */
	private Thread idleThread;
	/**
	 * Position and size of the icon window. The touch listener and the idle handler change x and y
	 * here and push them with updateViewLayout.
	 */
	private WindowManager.LayoutParams wmParams;
	// 创建浮动窗口设置布局参数的对象
	private WindowManager floatWindowManager;
	private ViewGroup floatLayout;// 所有的悬浮窗
	/**
	 * Touch-down point in view coordinates, used to tell a drag from a tap.
	 */
	private float downx = 0;
	private float downy = 0;
	private Handler floatViewIdleHandler;
	/**
	 * Idle tick counter. Positive values count up once per 1.5 s, and -2 pauses counting until the
	 * next ACTION_UP sets it back to 1.
	 */
	private int floatViewIdleTime = 1;
	private Dialog floatDialog;
	private boolean isExitSDK = false;// 设置零时变量监控当前状态，退出之后，不去执行其他操作
	private Activity activity;
	private CustomResourceMgmt customResourceMgmt;
	/**
	 * Set by the first move of more than 20 px in a gesture, so ACTION_UP knows whether to snap
	 * after a drag or handle a tap.
	 */
	private boolean isMoveEvent = false;

	/**
	 * Builds the menu dialog owned by the current activity. It needs customResourceMgmt to be set
	 * already, which jyCreateFloatView does before calling it.
	 */
	private Dialog createFloatDialog()
	{
		Dialog floatDialog = new Dialog(activity);
		floatDialog.setOwnerActivity(activity);
		View floatMenuView = CustomResourceMgmt.getInstance(activity).getLayout("jy_kkuu_float_nemu_layout");
		
		//初始化自定义资源
		ResourceUtils.setBackground(floatMenuView, customResourceMgmt.getDrawable("jy_menu_content_bg", false));
		setFloatMenuClick(floatMenuView);
		
		floatDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Tapping outside the menu closes it. With a transparent background and no dimming, only
		// the menu layout shows over the activity.
		floatDialog.setCanceledOnTouchOutside(true);
		floatDialog.setContentView(floatMenuView);
		floatDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		floatDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		return floatDialog;
	}

	// 把所有的布局参数放置在一起
	private WindowManager.LayoutParams createWMParams()
	{
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		wmParams.format = PixelFormat.TRANSLUCENT;
		// Not focusable, so key input and focus stay with the activity window.
		wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// No layout limits, so x may go negative or past the right edge, which the docked position
		// relies on.
		wmParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		wmParams.gravity = Gravity.TOP | Gravity.LEFT;
		// A square of 45 dp; at density 3 that is 135 px each way.
		wmParams.height = (int) (45 * (activity.getResources().getDisplayMetrics().density));
		wmParams.width = wmParams.height;
		wmParams.x = 0;
		wmParams.y = 0;

		return wmParams;
	}

	public static KKUUFloatView getInstance()
	{
		if (instance == null)
		{
			instance = new KKUUFloatView();
		}
		return instance;
	}

	private boolean isShowFloatView()
	{
		// isShown is true only when the view is attached and it and every ancestor are visible.
		// Otherwise the idle counter is parked at -2 so a hidden icon is never docked.
		if (floatLayout != null && floatLayout.isShown())
		{
			return true;
		}
		else
		{
			floatViewIdleTime = -2;
			return false;
		}

	}

	/**
	 * 菜单点击初始化
	 * 
	 * @param floatMenuView
	 */
	private void setFloatMenuClick(View floatMenuView)
	{
		// Views are found by tag, so the menu layout must carry each of these tags; a missing
		// layout or text view gives null and is dereferenced below.
		final LinearLayout usersLayout = (LinearLayout) floatMenuView.findViewWithTag("float_menu_users_ly");
		final LinearLayout giftLayout = (LinearLayout) floatMenuView.findViewWithTag("float_menu_gift_ly");
		final LinearLayout switchLayout = (LinearLayout) floatMenuView.findViewWithTag("float_menu_switch_ly");
		final LinearLayout customServerLayout = (LinearLayout) floatMenuView.findViewWithTag("float_menu_customserver_ly");

		final ImageView usersImage = (ImageView) floatMenuView.findViewWithTag("float_menu_users_im");
		final ImageView giftImage = (ImageView) floatMenuView.findViewWithTag("float_menu_gift_im");
		final ImageView switchImage = (ImageView) floatMenuView.findViewWithTag("float_menu_switch_im");
		final ImageView customServerImage = (ImageView) floatMenuView.findViewWithTag("float_menu_customserver_im");

		final ImageView deleteImageView = (ImageView) floatMenuView.findViewWithTag("float_menu_del_im");

		final TextView usersText = (TextView) floatMenuView.findViewWithTag("float_menu_users_tv");
		final TextView giftText = (TextView) floatMenuView.findViewWithTag("float_menu_gift_tv");
		final TextView switchText = (TextView) floatMenuView.findViewWithTag("float_menu_switch_tv");
		final TextView customServerText = (TextView) floatMenuView.findViewWithTag("float_menu_customserver_tv");
		
		//init backgroud
		
		ResourceUtils.setBackground(usersImage, customResourceMgmt.getStatusDrawable("jy_menu_users_n", "jy_menu_users_p", false));
		ResourceUtils.setBackground(giftImage, customResourceMgmt.getStatusDrawable("jy_menu_gift_n", "jy_menu_gift_p", false));
		ResourceUtils.setBackground(switchImage, customResourceMgmt.getStatusDrawable("jy_menu_switch_n", "jy_menu_switch_p", false));
		ResourceUtils.setBackground(customServerImage, customResourceMgmt.getStatusDrawable("jy_menu_customserver_n", "jy_menu_customserver_p", false));
		ResourceUtils.setBackground(deleteImageView, customResourceMgmt.getDrawable("jy_menu_del", false));
		
		usersText.setTextColor(customResourceMgmt.createSelector("#F6FF02", "#ffffff"));
		giftText.setTextColor(customResourceMgmt.createSelector("#F6FF02", "#ffffff"));
		switchText.setTextColor(customResourceMgmt.createSelector("#F6FF02", "#ffffff"));
		customServerText.setTextColor(customResourceMgmt.createSelector("#F6FF02", "#ffffff"));

		// 设置监听器 打开界面
		View.OnClickListener onClickListener = new View.OnClickListener() {
			public void onClick(View v)
			{
				// The menu is closed first for every entry, so the delete image only closes it and
				// returns.
				setFloatMenuDismiss();
				// Each menu row maps to its own fragment_type code. type stays 0 for any other
				// view, and then nothing is started.
				int type = 0;
				if (v == usersLayout)
				{
					type = 16;
				}
				else if (v == giftLayout)
				{
					type = 15;
				}
				else if (v == switchLayout)
				{
					type = 17;
				}
				else if (v == customServerLayout)
				{
					type = 14;
				}
				else if (v == deleteImageView)
				{
					return;
				}

				if (type != 0)
				{
					Intent intent = new Intent();
					intent.setClass(v.getContext(), ObleLioSDKAcitivity.class);
					// NEW_TASK lets startActivity work even when the view's context is not an
					// Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("fragment_type", type);
					v.getContext().startActivity(intent);
				}
			}
		};

		usersLayout.setOnClickListener(onClickListener);
		giftLayout.setOnClickListener(onClickListener);
		switchLayout.setOnClickListener(onClickListener);
		customServerLayout.setOnClickListener(onClickListener);
		deleteImageView.setOnClickListener(onClickListener);

	}

	/**
	 * 关闭菜单栏
	 */
	private void setFloatMenuDismiss()
	{
		if (floatDialog != null && floatDialog.isShowing())
		{
			floatDialog.dismiss();
		}
	}

	/**
	 * 图标启动自动贴边的计时器
	 */
	private void startFloatViewIdleTime()
	{
		// Starts at most one timer thread, and only while the icon is shown.
		if (isShowFloatView() && idleThread == null)
		{
			idleThread = new Thread(new Runnable() {
				public void run()
				{
					Log.e("floatViewIdleTime", "" + floatViewIdleTime);
					while (true)
					{
						try
						{
							// Each tick is 1.5 s. From 1, ten ticks bring the counter to 11, so
							// docking fires about 15 s after the last touch ends.
							Thread.sleep(1500);
							// Exits once destroyFloatView has run or another thread has replaced
							// this one.
							if (isExitSDK || idleThread != Thread.currentThread())
							{
								break;
							}
							if (floatViewIdleTime > 0 && isShowFloatView())
							{
								floatViewIdleTime += 1;
								if (floatViewIdleTime > 10)
								{
									// Views may only be changed on the main thread, so docking is
									// handed to floatViewIdleHandler; -2 then stops counting until
									// the next touch.
									floatViewIdleHandler.sendEmptyMessage(10);
									floatViewIdleTime = -2;
								}
							}
						}
						catch (InterruptedException e)
						{
							// An interrupt is only logged, and the loop goes on to the next sleep.
							JyLog.e(e.getMessage(), e);
						}

					}
				}
			});
			idleThread.start();
		}
	}

	/**
	 * 释放创建浮动框
	 */
	public void destroyFloatView()
	{
		// Removes the window only while it is attached, then clears the state. isExitSDK and the
		// null idleThread stop the timer thread at its next tick, and the dialog is kept for a
		// later create with the same activity.
		if (floatLayout != null && floatWindowManager != null)
		{
			if (floatLayout.getParent() != null)
			{
				floatWindowManager.removeView(floatLayout);
			}
		}
		isExitSDK = true;
		idleThread = null;
		floatLayout = null;
		floatWindowManager = null;
		wmParams = null;
	}

	/**
	 * 初始化创建浮动框
	 * 
	 * @param activity
	 */
	@SuppressLint("HandlerLeak")
	public void jyCreateFloatView(final Activity activity)
	{
		this.activity = activity;
		isExitSDK = false;
		customResourceMgmt = CustomResourceMgmt.getInstance(activity);
		// A repeated create removes the previous icon window first, so the icon is not attached
		// twice.
		if (floatLayout != null && floatWindowManager != null && floatLayout.getParent() != null)
		{
			floatWindowManager.removeView(floatLayout);
			floatLayout = null;
		}
		// The helper keeps only the first non-null context, and the application context is passed
		// here.
		KKUULocalSaveHelper.getInstance().setContext(activity.getApplicationContext());

		// 得到浮动窗口管理对象
		floatWindowManager = activity.getWindowManager();
		// 初始化布局管理器
		floatLayout = (ViewGroup) customResourceMgmt.getLayout("lw_float_view");
		ImageButton floatImageButton = (ImageButton) floatLayout.findViewWithTag("float_ib");
		
		ResourceUtils.setBackground(floatImageButton, customResourceMgmt.getDrawable("lw_logo", false));
		
		// Fresh parameters put the icon back at 0,0 with the 45 dp size.
		wmParams = createWMParams();
		// Built on the first call and again for another activity; later calls with the same activity
		// keep the dialog.
		if (floatDialog == null || floatDialog.getOwnerActivity() != activity)
		{
			floatDialog = createFloatDialog();
		}

		floatWindowManager.addView(floatLayout, wmParams);
		final int floatIgSize = (int) (45 * (activity.getResources().getDisplayMetrics().density));

		// The display is kept so its width and height are read at each event, after any rotation.
		final Display mDisplay = floatWindowManager.getDefaultDisplay();
		// Added hidden; nothing shows until jyShowFloatView is called with isDisplay true.
		floatLayout.setVisibility(View.GONE);
		// Runs on the main looper, so it may update the window in response to the timer thread's
		// messages.
		floatViewIdleHandler = new Handler(activity.getApplicationContext().getMainLooper()) {
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				int width = mDisplay.getWidth();
				switch (msg.what)
				{
				case 10:
					// wmParams and floatWindowManager are null after destroyFloatView, so a late
					// message does nothing.
					if (wmParams != null && floatWindowManager != null && isShowFloatView())
					{
						// Docks toward the nearer half and leaves one third of the icon on screen.
						// With width 1080 and a 135 px icon, an x below 540 goes to -90 and any
						// other x goes to 1035.
						if (wmParams.x < width / 2)
						{
							wmParams.x = -floatIgSize * 2 / 3;
						}
						else
						{
							wmParams.x = width - floatIgSize / 3;
						}
						floatWindowManager.updateViewLayout(floatLayout, wmParams);
						setFloatMenuDismiss();
					}
					break;
				}
			}
		};

		floatImageButton.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event)
			{
				int action = event.getAction();
				switch (action)
				{
				case MotionEvent.ACTION_DOWN:
					// A touch pauses the idle count and starts a new gesture as a tap.
					floatViewIdleTime = -2;
					isMoveEvent = false;

					downx = event.getX();
					downy = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					// 为了避免点击的时候也调用这个方法而出现闪烁的效果
					if ((Math.abs(event.getX() - downx) > 20) || Math.abs(event.getY() - downy) > 20)
					{
						isMoveEvent = true;
						// While dragging, the window follows the raw screen point. With a 135 px
						// icon, x is rawX minus 33 (135/2/2 in integer math) and y is rawY minus
						// 135.
						wmParams.x = (int) event.getRawX() - floatIgSize / 2 / 2;
						wmParams.y = (int) event.getRawY() - floatIgSize;
						floatWindowManager.updateViewLayout(floatLayout, wmParams);
						setFloatMenuDismiss();
					}
					break;
				case MotionEvent.ACTION_UP:
					// Lifting the finger restarts the idle count at 1.
					floatViewIdleTime = 1;
					int width = mDisplay.getWidth();
					int high = mDisplay.getHeight();

					// A tap on a docked icon first brings it fully back on screen; only a tap on a
					// fully visible icon toggles the menu.
					if (!isMoveEvent)
					{
						if (event.getRawX() > width / 2)
						{
							// An x of at most width minus the icon size means the icon is fully
							// visible on the right side.
							if (wmParams.x <= (width - floatIgSize))
							{
								if (floatDialog != null && floatDialog.isShowing())
								{
									floatDialog.dismiss();
								}
								else if (floatDialog != null && !floatDialog.isShowing())
								{
									floatDialog.show();
								}
							}
							else
							{

								wmParams.x = width - floatIgSize;
								floatWindowManager.updateViewLayout(floatLayout, wmParams);
							}

						}
						else
						{
							if (wmParams.x < 0)
							{
								wmParams.x = 0;
								floatWindowManager.updateViewLayout(floatLayout, wmParams);
							}
							else
							{
								if (floatDialog != null && floatDialog.isShowing())
								{
									floatDialog.dismiss();
								}
								else if (floatDialog != null && !floatDialog.isShowing())
								{
									floatDialog.show();
								}
							}

						}
					}
					else
					{
						// After a drag the icon is centred on the finger, kept at least half an
						// icon above the bottom edge, then snapped flush to the nearer side. With
						// height 1920 and a 135 px icon, any y above 1785 becomes 1920 - 202 =
						// 1718.
						wmParams.x = (int) event.getRawX() - floatIgSize / 2;
						wmParams.y = (int) event.getRawY() - floatIgSize / 2;

						int height = high - wmParams.y;
						if (height < floatIgSize)
						{
							wmParams.y = high - floatIgSize * 3 / 2;
						}
						if (event.getRawX() > width / 2)
						{
							wmParams.x = width - floatIgSize;
						}
						else
						{
							wmParams.x = 0;
						}
						floatWindowManager.updateViewLayout(floatLayout, wmParams);
					}

					break;
				case MotionEvent.ACTION_CANCEL:
					// Cancel clears the drag flag without moving the icon.
					isMoveEvent = false;

					break;
				}
				// Returning false leaves the event unconsumed here, so the button's own touch
				// handling still runs.
				return false;
			}
		});

	}

	/**
	 * 显示或隐藏浮动框
	 * 
	 * @param x
	 * @param ratio
	 * @param isDisplay
	 */
	public void jyShowFloatView(int x, double ratio, boolean isDisplay)
	{
		// Works only after jyCreateFloatView has attached the window; otherwise it just logs.
		if (floatWindowManager != null && floatLayout != null && floatLayout.getParent() != null)
		{
			if (isDisplay)
			{
				floatLayout.setVisibility(View.VISIBLE);
				Display mDisplay = floatWindowManager.getDefaultDisplay();
				int width = mDisplay.getWidth();
				int high = mDisplay.getHeight();
				// x picks a side, not a position: 0 puts the icon on the left edge, and any other
				// value puts it flush against the right edge.
				if (x == 0)
				{
					wmParams.x = x;
				}
				else
				{
					wmParams.x = width - wmParams.width;
				}
				// Started after the view is made visible, so the isShowFloatView check inside can
				// pass.
				startFloatViewIdleTime();
				// ratio is a fraction of screen height: 0.25 on a 1920 px screen puts the top of
				// the icon at 480.
				wmParams.y = (int) (high * (ratio));
				floatWindowManager.updateViewLayout(floatLayout, wmParams);
			}
			else
			{
				// Hiding keeps the window attached so a later show can reuse it.
				floatLayout.setVisibility(View.GONE);
			}

		}
		else
		{
			Log.e("showFloatView", "" + KKUULocalSaveHelper.getInstance().getReflectResource().getResApkString("show_floatviwe_before_create"));
		}
	}
}
