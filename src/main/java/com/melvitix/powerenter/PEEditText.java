/*
 * Password-style input field whose typed characters never live in the view itself: a PEJNILib
 * instance built by initialize holds the plaintext, and the view only shows one '*' per stored
 * character. A touch or openPEKbd starts PEKbdActivity with the Bundle from createKbdAttrSet. A
 * broadcast receiver registered in initialize takes keyboard messages carrying this field's name
 * and uses them to refresh the mask, track open or closed state and scroll the activity content.
 * initialize must run before any other public method does work, and onDestroy undoes it so
 * initialize can run again.
 */
package com.melvitix.powerenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.Field;

/**
 * 安全键盘输入控件。
 * 输入内容由键盘输入类PEJNILib保存，控件中只显示*号。
 */


public class PEEditText extends EditText {

	/**
	 * Holds the plaintext and encryption settings; it stays null until initialize, which is why
	 * every public method that uses it checks initial first.
	 */
	private PEJNILib PeKbd;
	private PEEditTextAttrSet attr; ///< 该类提供了PEEditText输入控件可以设置的相关字段属性
	/**
	 * The IntentFilter built in initialize uses only this action, so MyReceiver sees no other
	 * broadcasts.
	 */
	private String receiveAction = "com.melvitix.powerenter.action.Send_msg";  ///< PowerEnter键盘控件消息接收字符串，用以实现广播接收功能
	private MyReceiver receiver; ///< 广播消息接收类，用以接收键盘发送消息
	/**
	 * Set to 1 by a StartInfo message and to 0 by a CloseInfo message in MyReceiver; getkbdStation
	 * returns it.
	 */
	private int kbdSatation = 0; ///< 键盘状态，1：已打开；0：已关闭
	/**
	 * Only the two-argument initialize sets this; MyReceiver scrolls and replays touches only when
	 * it is true, because mView and mActivity are null otherwise.
	 */
	private boolean initWithActivity = false; ///< 标识带Activity的初始化是否完成
	private boolean inScrollView = false; ///< 标识输入键否在ScrollerView中，true:在；false:不在
	/**
	 * Makes a second initialize call a no-op and gates the public methods; onDestroy clears it.
	 */
	private boolean initial = false; ///< 初始化表示，表示是否初始化成功
	/**
	 * 键盘弹出时是否自动上移界面，true:需要上移；false:不需要上移。
	 * 默认为True。
	 * */
	public boolean whetherAutoMove = true;
	/**
	 * Used to register and unregister the receiver, look up system services and start
	 * PEKbdActivity.
	 */
	public Context Pecontext; ///< 上下文环境参数

	public PEEditText(Context context) {
		super(context);
		Pecontext = context;
	}

	public PEEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		Pecontext = context;
	}

	public PEEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Pecontext = context;
	}

	/**
	 * 动态设置控件的属性。
	 * 如果控件已经初始化则返回。
	 * 获取传递进来的属性的对象，初始化JNI，设置属性。
	 * 注册广播接收器。
	 *
	 * @param attr PEEditText输入控件属性字段对象
	 */
	public void initialize(PEEditTextAttrSet attr) { // 第一次初始化函数
		if (initial)
			return;
		this.attr = attr;
		// A new PEJNILib is created on each successful initialize, so plaintext held by a previous
		// instance is not carried over after onDestroy.
		PeKbd = new PEJNILib(this.attr.name);
		this.setSingleLine(true);
		this.setTextColor(this.attr.textColor);

		PeKbd.setEncryptType(this.attr.encryptType);
		PeKbd.setSoftKbdType(this.attr.softkbdType);
		PeKbd.setKbdRandom(this.attr.kbdRandom);
		PeKbd.setMaxLength(this.attr.maxLength);
		PeKbd.setMinLength(this.attr.minLength);
		PeKbd.setSoftKbdMode(this.attr.softkbdMode);
		PeKbd.setAcceptType(this.attr.accept);

		// The attribute values are copied into fields because createKbdAttrSet and MyReceiver read
		// these copies; changing attr after initialize does not change the Bundle sent to the
		// keyboard.
		this.inScrollView = this.attr.inScrollView;
		saEditTextName = this.attr.name;
		textColor = this.attr.textColor;
		vibrator = this.attr.kbdVibrator;
		softkbdType = this.attr.softkbdType;
		clearWhenOpenKbd = this.attr.clearWhenOpenKbd;
		whenMaxCloseKbd = this.attr.whenMaxCloseKbd;
		maxLength = this.attr.maxLength;
		immersiveStyle = this.attr.immersiveStyle;

		initial = true;

		// Shows the mask for whatever PeKbd already holds; for a fresh instance with length 0 the
		// field is left empty.
		onSetContentWithMask(); //显示内容

		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(receiveAction);
		// 注册接收广播
		registerKbdReceiver(filter);
	} // end initialize

	/**
	 * 在第一次初始化函数的基础上记录当前Activity与其内容View，
	 * 并根据屏幕尺寸计算键盘高度，用于键盘弹出时上移界面。
	 *
	 * @param attr PEEditText输入控件属性字段对象
	 * @param act  PEEditText输入控件所对应的应用程序Activity对象
	 */
	public void initialize(PEEditTextAttrSet attr, Activity act) {
		// Same setup as initialize(attr); calling the one-argument form first makes this call
		// return early, so initWithActivity stays false and the view never shifts up.
		if (initial)
			return;
		this.attr = attr;
		PeKbd = new PEJNILib(this.attr.name);
		this.setSingleLine(true);
		this.setTextColor(this.attr.textColor);

		PeKbd.setEncryptType(this.attr.encryptType);
		PeKbd.setSoftKbdType(this.attr.softkbdType);
		PeKbd.setKbdRandom(this.attr.kbdRandom);
		PeKbd.setMaxLength(this.attr.maxLength);
		PeKbd.setMinLength(this.attr.minLength);
		PeKbd.setSoftKbdMode(this.attr.softkbdMode);
		PeKbd.setAcceptType(this.attr.accept);

		this.inScrollView = this.attr.inScrollView;
		saEditTextName = this.attr.name;
		textColor = this.attr.textColor;
		vibrator = this.attr.kbdVibrator;
		softkbdType = this.attr.softkbdType;
		clearWhenOpenKbd = this.attr.clearWhenOpenKbd;
		whenMaxCloseKbd = this.attr.whenMaxCloseKbd;
		maxLength = this.attr.maxLength;
		immersiveStyle = this.attr.immersiveStyle;

		initial = true;

		onSetContentWithMask();

		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(receiveAction);
		registerKbdReceiver(filter);

		// mView is the activity's content root, so the whole layout shifts when the keyboard
		// opens.
		mActivity = act;
		mView = act.getWindow().getDecorView().findViewById(android.R.id.content);
		initWithActivity = true;

		// Width over usable height (display height minus status bar) times 0.68, clamped to
		// 0.35..0.475; e.g. 1080 by 1920 with a 72 px status bar gives 1080/1848*0.68 ≈ 0.397.
		WindowManager mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		keyheightratio = ((float) (mWindowManager.getDefaultDisplay().getWidth())
				/ ((float) (mWindowManager.getDefaultDisplay().getHeight()) - getStatusBarHeight())) * 0.68F;
		if (keyheightratio > 0.475F){
			keyheightratio = 0.475F;
		}
		if (keyheightratio < 0.35F){
			keyheightratio = 0.35F;
		}
		// Portrait screens reserve 37.5% of the height, e.g. 1920 gives 720 px; landscape screens
		// reserve 56.25%, e.g. 1080 gives 607 px; a square screen matches neither branch, so
		// keyheight stays 0 and the view never shifts.
		if (mActivity.getResources().getDisplayMetrics().heightPixels > mActivity.getResources().getDisplayMetrics().widthPixels) {
			keyheight = (int) ((double) mActivity.getResources().getDisplayMetrics().heightPixels * 0.375D);
		} else if (mActivity.getResources().getDisplayMetrics().heightPixels < mActivity.getResources().getDisplayMetrics().widthPixels) {
			keyheight = (int) ((double) mActivity.getResources().getDisplayMetrics().heightPixels * 0.5625D);
		}
	} // end initialize

	private void registerKbdReceiver(IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From API 33 the receiver is registered as not exported, so broadcasts sent by other
			// apps do not reach it.
			Pecontext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			Pecontext.registerReceiver(receiver, filter);
		}
	}

	/**
	 * Does nothing unless initialize ran, since unregistering a receiver that was never registered
	 * would throw; resetting both flags lets initialize run again.
	 */
	public void onDestroy() {
		if (initial) {
			Pecontext.unregisterReceiver(receiver);
			PeKbd.onDestroy();
			initial = false;
			initWithActivity = false;
		}
	}

	/**
	 * 焦点变化时隐藏系统输入法，并按是否获得焦点切换光标显示。
	 *
	 * */
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Both branches hide the system input method, because text arrives only through
		// PEKbdActivity; the cursor is shown only while focused.
		if (focused) {
			InputMethodManager mInputManager = (InputMethodManager) Pecontext.getSystemService(Context.INPUT_METHOD_SERVICE);
			mInputManager.hideSoftInputFromWindow(getWindowToken(), 0);
			setCursorVisible(true);
		} else {
			InputMethodManager mInputManager = (InputMethodManager) Pecontext.getSystemService(Context.INPUT_METHOD_SERVICE);
			mInputManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			setCursorVisible(false);
		}
	}

	/**
	 * 未初始化时直接返回。
	 * 手指离开屏幕时打开软键盘Activity，在ScrollView中时先延时100毫秒；
	 * 设置了clearWhenOpenKbd时先清空明文，随后重新显示内容。
	 * 最后隐藏系统输入法。
	 *
	 * @param event MotionEvent 对象
	 * @return 始终返回true
	 */
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes the event without calling super, so an uninitialized field ignores touches
		// entirely.
		if (!initial)
			return true;

		// Only the finger-up action opens the keyboard, so a single tap opens it once.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (inScrollView) {
				// The Handler uses the calling thread's looper; the 100 ms delay runs the same
				// steps as the else branch later.
				Handler mHandler = new Handler();
				Runnable mRunnable = new Runnable() {
					@Override
					public void run() {
						if (PEEditText.this.clearWhenOpenKbd) {
							PEEditText.this.PeKbd.clearPlaintext();
						}
						PEEditText.this.onSetContentWithMask();
						Intent mItent = new Intent(PEEditText.this.Pecontext, PEKbdActivity.class);
						mItent.putExtras(PEEditText.this.createKbdAttrSet());
						PEEditText.this.Pecontext.startActivity(mItent);
					}
				};
				mHandler.postDelayed(mRunnable, 100);
			} else {
				if (clearWhenOpenKbd) {
					PeKbd.clearPlaintext();
				}
				onSetContentWithMask();

				Intent intent = new Intent(Pecontext, PEKbdActivity.class);
				intent.putExtras(createKbdAttrSet());
				Pecontext.startActivity(intent);
			}
		}

		// The base handling runs for every action; moving the selection to the end keeps the
		// cursor after the last '*'.
		super.onTouchEvent(event);
		setSelection(length());

		InputMethodManager mInputManager = (InputMethodManager) Pecontext.getSystemService(Context.INPUT_METHOD_SERVICE);
		mInputManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		return true;
	} // end onTouchEvent

	/**
	 * 为PowerEnter键盘控件提供主动打开软键盘的函数。
	 * 打开键盘Activity，填充密码为*号
	 */
	public void openPEKbd() {
		// Same steps as the non-scroll touch path, with no delay; nothing happens before
		// initialize.
		if (initial) {
			if (clearWhenOpenKbd) {
				PeKbd.clearPlaintext();
			}
			onSetContentWithMask();

			Intent intent = new Intent(Pecontext, PEKbdActivity.class);
			intent.putExtras(createKbdAttrSet());
			Pecontext.startActivity(intent);
		}
	}

	/**
	 * 为打开的PowerEnter键盘创建所需的属性并返回该属性集，该打开的键盘要求的
	 * 属性均来自打开该键盘的PEEditText控件。该函数的作用是用于记录宿主界面对键
	 * 盘Activity界面的属性设置。
	 *
	 * @return Bundle 键盘属性集
	 */
	public Bundle createKbdAttrSet() {
		// Values come from the fields copied in initialize; saEditTextName is the name MyReceiver
		// later compares against PEKbdName.
		Bundle pkbdc = new Bundle();
		pkbdc.putString("saEditTextName", saEditTextName);
		pkbdc.putBoolean("kbdVibrator", vibrator);
		pkbdc.putInt("textColor", textColor);
		pkbdc.putShort("softkbdType", softkbdType);
		pkbdc.putBoolean("clearWhenOpenKbd", clearWhenOpenKbd);
		pkbdc.putBoolean("whenMaxCloseKbd", whenMaxCloseKbd);
		pkbdc.putInt("maxLength", maxLength);
		pkbdc.putBoolean("immersiveStyle", immersiveStyle);

		return pkbdc;
	}

	/**
	 * 在PowerEnter键盘控件中填充密码内容为*号。
	 * 以新的内容重置密码内容进行显示。
	 * 该函数实现密码*替换功能。
	 */
	private void onSetContentWithMask() {
		// Rebuilds the text from scratch, e.g. a plaintext length of 4 yields "****"; it does not
		// check initial, so callers must ensure PeKbd exists.
		setText("");
		for (int i = 0; i < PeKbd.getPlaintextLenght(); ++i) {
			append("*", 0, 1);
		}
	}

	/**
	 * 获取输入明文的摘要哈希值。
	 *
	 * @return String 摘要值，未初始化时返回null
	 */
	public String getHash() {
		if (!initial)
			return null;
		return PeKbd.getPlainHash();
	}

	public void reSetEncryptType(PEEditTextAttrSet attr) {
		if (initial) {
			PeKbd.setEncryptType(attr.encryptType);
		}
	}

	/**
	 * 加密获取明文内容的输出值。
	 *
	 * @param pubkey 加密使用的公钥
	 * @return String 用户输入的密文结果，未初始化时返回null
	 */
	public String getValue(String pubkey) {
		if (!initial)
			return null;
		return PeKbd.getCiphertext(pubkey);
	}

	public void setPublicKey(String pubkey) {
		if (initial) {
			PeKbd.setPublicKeyType(pubkey);
		}
	}

	public void setPEEncryptFactor(String factor) {
		if (initial) {
			PeKbd.setEncryptFactor(factor);
		}
	}

	/**
	 * 输入合法性校验。
	 *
	 * @return int JNI层的校验结果，未初始化时返回-11
	 */
	public int validity_check() {
		if (!initial)
			return -11;
		return PeKbd.plaintextValidityCheck();
	}

	/**
	 * Returns 1 while open, 0 when closed, and -11 before initialize.
	 */
	public int getkbdStation() {
		if (!initial)
			return -11;
		return kbdSatation;
	}

	/**
	 * Clears both the displayed mask and the plaintext held by PeKbd, so the two stay in step.
	 */
	public void clear() {
		if (initial) {
			this.setText("");
			PeKbd.clearPlaintext();
		}
	}

	/**
	 * Reads the length from PeKbd rather than from the view text; -11 marks an uninitialized
	 * field.
	 */
	public int getLength() {
		if (!initial)
			return -11;
		return PeKbd.getPlaintextLenght();
	}

	/**
	 * 获取该控件内容的类型（JNI层输出值），未初始化时返回-11。
	 */
	public int getContentType() {
		if (!initial)
			return -11;
		return PeKbd.getContentType();
	}

	/**
	 * 获取JNI层返回的内容等级信息，未初始化时返回null。
	 */
	public String getContentDegree() {
		if (!initial)
			return null;
		return PeKbd.getContentDegree();
	}

	public void setEncryptPublicKey(String pubkey) {
		if(initial){
			PeKbd.setsm2PublicKey(pubkey);
		}
	}

	/*==========================原键盘类mView===================*/
	private android.view.View mView;
	private Activity mActivity;
	/**
	 * Pixels reserved for the keyboard; 0 unless the two-argument initialize ran.
	 */
	private int keyheight;
	private float keyheightratio;
	/**
	 * Space between the bottom of the field and the bottom of the screen, recomputed on each
	 * StartInfo message.
	 */
	private int height;
	private short softkbdType;

	private int textColor;
	private boolean vibrator;
	private String saEditTextName;
	private boolean clearWhenOpenKbd;
	private boolean whenMaxCloseKbd;
	private int maxLength;
	private boolean immersiveStyle;

	/**
	 * Matching is by name only, so two fields initialized with the same name both react to the
	 * same keyboard messages.
	 */
	private class MyReceiver extends BroadcastReceiver { // 定义广播Receiver
		@SuppressLint("Recycle")
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle == null)
				return;
			String name = bundle.getString("PEKbdName");
			if (name != null && name.equals(saEditTextName)) {
				String kbdInfo = bundle.getString("PEKbdInfo");
				if (kbdInfo == null)
					return;
				// Sent after typing: the mask is rebuilt from the current plaintext length.
				if (kbdInfo.equals("kbdchanged")) {
					onSetContentWithMask();
				}
				if (kbdInfo.equals("StartInfo")) {
					kbdSatation = 1;
					if (initWithActivity && whetherAutoMove) {
						// Scroll is reset first so getLocationOnScreen measures the unshifted
						// position; e.g. screen 1920, field top 1500, field height 100 leaves 320
						// px, below keyheight 720, so content scrolls up by 400.
						mView.scrollTo(0, 0);
						int[] location = new int[2];
						PEEditText.this.getLocationOnScreen(location);
						height = mActivity.getResources().getDisplayMetrics().heightPixels - location[1] - PEEditText.this.getHeight();
						if (height < keyheight) {
							mView.scrollTo(0, keyheight - height);
						}
					} // end if(initWithActivity)
				} // end if(kbdInfo.equals("StartInfo"))

				if (kbdInfo.equals("CloseInfo") ) {
					kbdSatation = 0;
					if (initWithActivity) {
						// When PEKbdTouch is set, a down and up pair is dispatched at the reported
						// X and Y (plus status bar height) into the activity, then any shift is
						// undone.
						boolean touchable = bundle.getBoolean("PEKbdTouch");
						if (touchable) {
							float X = bundle.getFloat("X");
							float Y = bundle.getFloat("Y");
							long downTime = SystemClock.uptimeMillis();
							long eventTime = SystemClock.uptimeMillis();
							MotionEvent keyDown = MotionEvent.obtain( downTime, eventTime, MotionEvent.ACTION_DOWN, X, Y + getStatusBarHeight(), 0);
							mActivity.dispatchTouchEvent(keyDown);
							downTime = SystemClock.uptimeMillis();
							eventTime = SystemClock.uptimeMillis();
							MotionEvent keyUp = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, X, Y + getStatusBarHeight(), 0);
							mActivity.dispatchTouchEvent(keyUp);
							if(whetherAutoMove)
								mView.scrollTo(0, 0);
						} else {
							if(whetherAutoMove)
								mView.scrollTo(0, 0);
						}
					} // end if (initWithActivity)
				} // end if(kbdInfo.equals("CloseInfo")

			} // end if(name.equals(saEditTextName))
		} /// end onReceive
	} // end MyReceiver::BroadcastReceiver

	/**
	 * Reads the status bar dimension through reflection on com.android.internal.R$dimen; any
	 * exception is printed and the method returns 0, which leaves the ratio's height and replayed
	 * touch Y uncorrected.
	 */
	private int getStatusBarHeight() {
		int result = 0;
		try {
			Class<?> cls = Class.forName("com.android.internal.R$dimen");
			Object obj = cls.newInstance();
			Field field = cls.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			result = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return result;
	}

	public String getPEKbdVersion() {
		return "PEKbdVersion:2.1.0 2016-10-20";
	}

}
