/*
 * Shows the native secure keyboard as a full-window activity and reports its events to the app
 * through broadcasts that are limited to this package. keyboardAttrsInit reads the launch extras
 * and creates the native keyboard. It must run before the views are built, because the renderer
 * and touch listener both use PEKbd. A transparent GLSurfaceView renders through PERenderer. Its
 * touch listener sends each touch to native code and turns the returned code into a length update,
 * a close, or a done broadcast. hijackDetection stays true until the activity closes itself, and
 * onPause reads it to decide whether to warn the user.
 */
package com.melvitix.powerenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PEKbdActivity extends Activity
{

	/**
	 * 安全键盘的GLSurfaceView
	 */
	private GLSurfaceView glView;

	/**
	 * 安全键盘的JNI接口
	 */
	private PEJNILib PEKbd;

	/**
	 * A non-focusable placeholder; on API 10 it is filled with one space per typed character, so
	 * its size follows the input without showing any of it.
	 */
	private TextView edit;

	/**
	 * The last non-negative result of touchEvent; the listener compares it with maxLength to stop
	 * input once the limit is reached.
	 */
	private int length;

	/**
	 * Read from the "maxLength" extra; Bundle.getInt gives 0 when the extra is missing.
	 */
	private int maxLength;

	/**
	 * 0为竖屏效果，1为横屏效果
	 */
	private int KbdhoveType;

	/**
	 * Captured once in keyboardAttrsInit from DisplayMetrics and later used to choose KbdhoveType.
	 */
	private float screenWidth;

	private float screenHeigh;
	
	/**
	 * Every path where the activity closes itself sets this to false first, so onPause warns only
	 * when the activity is left some other way.
	 */
	private boolean hijackDetection = true;

	/**
	 * 键盘震动的全局变量
	 */
	private Vibrator vibrator;

	/**
	 * EditText名称
	 */
	private String PEKbdName;

	/**
	 * 键盘震动提醒的开关
	 */
	private boolean vibrator_flag;

	/**
	 * 根布局
	 */
	private RelativeLayout root;

	/**
	 * 在满密码时触发广播关闭安全键盘开关
	 */
	private boolean whenMaxCloseKbd;

	/**
	 * 是否是沉浸式模式
	 */
	private boolean immersiveStyle;

	/**
	 * 渲染器
	 */
	private GLSurfaceView.Renderer PERenderer = new GLSurfaceView.Renderer()
	{

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config)
		{
			// Runs on the GL thread, so native OpenGL setup happens with the surface's context
			// current.
			PEKbd.surfaceCreated();
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height)
		{
			//横屏与竖屏的屏幕判别（竖屏显示宽小于长，横屏显示长小于宽）
			if (screenWidth < screenHeigh)
			{
				KbdhoveType = 0;
			}
			else if (screenHeigh < screenWidth)
			{
				KbdhoveType = 1;
			}
			// Passes the GL surface's width and height, not the screen size that chose the
			// orientation.
			PEKbd.setKbdhoveType(KbdhoveType, width, height);
			PEKbd.surfaceChanged(width, height);
		}

		@Override
		public void onDrawFrame(GL10 gl)
		{
			PEKbd.drawFrame();
		}
	};

	/**
	 * touch的监听事件
	 */
	private View.OnTouchListener kbdViewListener = new View.OnTouchListener()
	{
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			//达到最大长度时是否主动关闭安全键盘，由开发者来设定
			if (whenMaxCloseKbd)
			{
				// With auto-close on, every touch after the limit is consumed here and never
				// reaches the native side, so no further keys register while the delayed close is
				// pending.
				if (length == maxLength)
				{
					return true;
				}
			}

			int InputInfor;
			// Other actions, such as ACTION_CANCEL, skip native handling and fall through to
			// return false.
			if ((event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_UP)
					|| (event.getAction() == MotionEvent.ACTION_MOVE))
			{
				float x = event.getX();
				float y = event.getY();
				InputInfor = PEKbd.touchEvent(event.getAction(), x, y);
				// The vibrator runs only on a press that native code reports as -1, not on moves
				// or releases; the service is looked up again on each such press.
				if ((vibrator_flag) && ((InputInfor == -1) && (event.getAction() == MotionEvent.ACTION_DOWN)))
				{
					vibrator = (Vibrator)getSystemService(PEKbdActivity.this.VIBRATOR_SERVICE);
					vibrator.vibrate(50);
				}
				// These codes consume the touch and send no broadcast.
				if ((InputInfor == -1) || (InputInfor == -3) || (InputInfor == -5))
					return true;
				else if ((InputInfor == -7))
				{
					return false;
				}
				else if (InputInfor == -2)
				{
					// Close button: the receiver gets CloseInfo with PEKbdTouch false, meaning no
					// coordinates follow.
					hijackDetection = false;
					// 点击了关闭按钮
					Intent intent = new Intent();
					intent.setAction("com.melvitix.powerenter.action.Send_msg");
					intent.setPackage(getPackageName());
					intent.putExtra("PEKbdName", PEKbdName);
					intent.putExtra("PEKbdInfo", "CloseInfo");
					intent.putExtra("PEKbdTouch", false);
					sendBroadcast(intent);
					finish();
				}
				else if (InputInfor == -4)
				{
					// Touch outside the keyboard: PEKbdTouch is true and X/Y carry the touch
					// position in the GL view's coordinates, so the receiver can act on it.
					hijackDetection = false;
					// 点击了键盘区域外，需要将坐标信息传过去
					Intent intent = new Intent();
					intent.setAction("com.melvitix.powerenter.action.Send_msg");
					intent.setPackage(getPackageName());
					intent.putExtra("PEKbdName", PEKbdName);
					intent.putExtra("PEKbdInfo", "CloseInfo");
					intent.putExtra("PEKbdTouch", true);
					intent.putExtra("X", x);
					intent.putExtra("Y", y);
					sendBroadcast(intent);
					finish();
				}
				else if (InputInfor == -6)
				{
					// Done uses a separate action, Send_Closed_msg, so receivers can tell it apart
					// from an ordinary close.
					hijackDetection = false;
					// 点击了完成按钮，发送关闭广播
					Intent intent = new Intent();
					intent.setAction("com.melvitix.powerenter.action.Send_Closed_msg");
					intent.setPackage(getPackageName());
					intent.putExtra("PEKbdName", PEKbdName);
					intent.putExtra("PEKbdInfo", "PEKBDCloseInfo");
					sendBroadcast(intent);
					finish();
				}
				else
				{
					// Any code not handled above is stored as the length, including negative codes
					// other than -1 to -7.
					length = InputInfor;
					// 在安卓2.3的系统上用空格将内容填充一下
					if(getAndroidSDKVersion() == 10)
					{
						edit.setText("");
						for (int i = 0; i < PEKbd.getPlaintextLenght(); i++)
						{
							edit.append(" ", 0, 1);
						}
					}				
					//输入够最大长度主动关闭安全键盘，由开发者来设定
					if (whenMaxCloseKbd)
					{
						// Compares against the native length, not InputInfor.
						if (maxLength == PEKbd.getPlaintextLenght())
						{
							// The final length is broadcast now, and the close follows 100 ms
							// later, so receivers see the full length before CloseInfo.
							Intent intent = new Intent();
							intent.setAction("com.melvitix.powerenter.action.Send_msg");
							intent.setPackage(getPackageName());
							intent.putExtra("PEKbdInfo", "kbdchanged");
							intent.putExtra("PEKbdName", PEKbdName);
							intent.putExtra("length", PEKbd.getPlaintextLenght());
							sendBroadcast(intent);
							//延迟了100ms
							new Handler().postDelayed(new Runnable()
							{
							    public void run()
							    {
							       hijackDetection = false;
							       Intent intent = new Intent();
							       intent.setAction("com.melvitix.powerenter.action.Send_msg");
							       intent.setPackage(getPackageName());
							       intent.putExtra("PEKbdName", PEKbdName);
							       intent.putExtra("PEKbdInfo", "CloseInfo");
							       intent.putExtra("PEKbdTouch", false);
							       sendBroadcast(intent);
							       finish();
							     }
							}, 100);
							// Returns early so the ordinary kbdchanged broadcast below is not sent
							// a second time.
							return false; // 设定了达到最大长度自动关闭安全键盘时返回false
						}
					}
					// Sent after every length-changing touch, carrying the native length rather
					// than the stored field.
					Intent intent = new Intent();
					intent.setAction("com.melvitix.powerenter.action.Send_msg");
					intent.setPackage(getPackageName());
					intent.putExtra("PEKbdInfo", "kbdchanged");
					intent.putExtra("PEKbdName", PEKbdName);
					intent.putExtra("length", PEKbd.getPlaintextLenght());
					sendBroadcast(intent);
				}
			}
			return false;
		}
	};

	// 获取intent传进来的参数信息
	private void keyboardAttrsInit()
	{
		// Requires the launching intent to carry extras; missing booleans read as false and
		// missing strings as null.
		Bundle bundle = getIntent().getExtras();
		PEKbdName = bundle.getString("saEditTextName");
		vibrator_flag = bundle.getBoolean("kbdVibrator");
		whenMaxCloseKbd = bundle.getBoolean("whenMaxCloseKbd");
		maxLength = bundle.getInt("maxLength");
		immersiveStyle = bundle.getBoolean("immersiveStyle");
		// The keyboard is named from the same extra as PEKbdName, which ties broadcasts to the
		// field that opened it.
		PEKbd = new PEJNILib(bundle.getString("saEditTextName"));
		hijackDetection = true;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeigh = dm.heightPixels;
		//设置键盘的类型
		if (screenWidth > screenHeigh)
		{
			// Only a landscape screen sets a type here; portrait keeps whatever the native side
			// uses by default.
			PEKbd.setSoftKbdType((short)0);
		}
	}

	/**
	 * 获取安卓版本
	 */
	public static int getAndroidSDKVersion()
	{
		// Parses the legacy string form of the SDK level; a value of 10 is the Android 2.3 case
		// handled separately below.
		return Integer.valueOf(android.os.Build.VERSION.SDK);
	}

	/**
	 * 按安卓版本创建安全键盘的布局
	 */
	@SuppressLint({"NewApi", "InlinedApi"})
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{		
		// requestWindowFeature below must come before any setContentView call, which is why the
		// layout branches only start after it.
		super.onCreate(savedInstanceState);
		// 请求无标题窗口
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 安全键盘属性设置
		keyboardAttrsInit();

		//将不同安卓版本的布局加载过程分开
		int version = getAndroidSDKVersion();
		//2.3
		if (version == 10)
		{
			root = new RelativeLayout(PEKbdActivity.this);
			// FLAG_SECURE blocks screenshots and insecure displays showing the keyboard.
			PEKbdActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
			this.setContentView(root);

			glView = new GLSurfaceView(PEKbdActivity.this);
			// Drawing the view above the window, with a transparent pixel format and an 8-bit
			// alpha channel, lets areas outside the keyboard show what lies beneath.
			glView.setZOrderOnTop(true);
			glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
			glView.getHolder().setFormat(PixelFormat.TRANSPARENT);
			glView.setRenderer(PERenderer);
			glView.setOnTouchListener(kbdViewListener);
			glView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			root.addView(glView);

			edit = new TextView(PEKbdActivity.this);
			edit.setFocusable(false);
			edit.setGravity(Gravity.TOP);
			edit.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			edit.setText(" ");
			root.addView(edit);

			// After 20 ms the text is appended to twice and then set back to a single space.
			new Handler().postDelayed(new Runnable()
			{
				public void run()
				{
					for (int i = 0; i < 2; i++)
					{
						edit.append(" ", 0, 1);
					}
					edit.setText(" ");
				}
			}, 20);
		}
		//4.4
		else if(version >= 19 && immersiveStyle)
		{
			// API 19 and up with immersiveStyle: the status bar becomes translucent, and
			// fitsSystemWindows pads the root so content stays clear of it.
			root = new RelativeLayout(PEKbdActivity.this);
			Window window = PEKbdActivity.this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			root.setFitsSystemWindows(true);
			root.setClipToPadding(true);
			this.setContentView(root);

			glView = new GLSurfaceView(PEKbdActivity.this);
			glView.setZOrderOnTop(true);
			glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
			glView.getHolder().setFormat(PixelFormat.TRANSPARENT);
			glView.setRenderer(PERenderer);
			glView.setOnTouchListener(kbdViewListener);
			root.addView(glView);

			edit = new TextView(PEKbdActivity.this);
			edit.setFocusable(false);
			edit.setGravity(Gravity.TOP);
			edit.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			edit.setText(" ");
			root.addView(edit);

			new Handler().postDelayed(new Runnable()
			{
				public void run()
				{
					for (int i = 0; i < 2; i++)
					{
						edit.append(" ", 0, 1);
					}
					edit.setText(" ");
				}
			}, 20);
		}
		else
		{
			// Handles every case not matched above, including API 19 and up when immersiveStyle is
			// false.
			root = new RelativeLayout(PEKbdActivity.this);
			PEKbdActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
			root.setFitsSystemWindows(true);
			this.setContentView(root);

			glView = new GLSurfaceView(PEKbdActivity.this);
			glView.setZOrderOnTop(true);
			glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
			// 背景设为全透明
			glView.getHolder().setFormat(PixelFormat.TRANSPARENT);
			glView.setRenderer(PERenderer);
			glView.setOnTouchListener(kbdViewListener);
			glView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			root.addView(glView);

			edit = new TextView(PEKbdActivity.this);
			edit.setFocusable(false);
			edit.setGravity(Gravity.TOP);
			edit.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			edit.setText(" ");
			root.addView(edit);

			new Handler().postDelayed(new Runnable()
			{
				public void run()
				{
					for (int i = 0; i < 2; i++)
					{
						edit.append(" ", 0, 1);
					}
					edit.setText(" ");
				}
			}, 20);
		}		
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// 发广播通知输入框安全键盘已启动
		Intent intent = new Intent();
		// Sent on every start, including a return from the background, so receivers may get
		// StartInfo more than once per keyboard.
		intent.setAction("com.melvitix.powerenter.action.Send_msg");
		intent.setPackage(getPackageName());
		intent.putExtra("PEKbdName", PEKbdName);
		intent.putExtra("PEKbdInfo", "StartInfo");
		sendBroadcast(intent);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Resumes the GL render thread; it pairs with glView.onPause in onPause.
		glView.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// 监听返回键（收起安全键盘）
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			// Only the first back press counts, not repeats; it sends the same close broadcast as
			// the close button.
			hijackDetection = false;
			Intent intent = new Intent();
			intent.setAction("com.melvitix.powerenter.action.Send_msg");
			intent.setPackage(getPackageName());
			intent.putExtra("PEKbdName", PEKbdName);
			intent.putExtra("PEKbdInfo", "CloseInfo");
			intent.putExtra("PEKbdTouch", false);
			sendBroadcast(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause()
	{
		// The anti-hijacking check runs only while the flag is still true, and the toast shows
		// when that check returns false; this happens before super.onPause.
		if(hijackDetection && !new PEAntiHijackingUtil(this).checkActivity(this)){
			Toast.makeText(getApplicationContext(), "安全键盘已进入后台，为保障您的安全，请关闭安全键盘", Toast.LENGTH_LONG).show();
		}
		super.onPause();
		// Pauses the render thread after the activity pause, matching onResume.
		glView.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
