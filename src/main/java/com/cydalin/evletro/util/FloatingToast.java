/*
 * Shows two kinds of short-lived messages: standard toasts, and a desktop overlay pop that spins a
 * loading icon, widens, switches to text and then removes itself. showToast reuses one static
 * Toast so quick calls replace the text instead of queueing, while showProcessToast builds a new
 * custom toast each time. The pop depends on an order of steps. showDeskPop adds the overlay and
 * looks up its views. A message 3 carrying the text then starts a timer that posts message 1 every
 * 10 ms to widen the pop, and once it is wide enough a message 2 is scheduled to remove it. All of
 * these steps share the instance's view fields and timer.
 */
package com.cydalin.evletro.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;

import java.util.Timer;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.FROYO)
public class FloatingToast {
	LinearLayout layout;
	ImageView loadingImage;
	RelativeLayout loadingLayout,loadedLayout;
	ImageView popIcon;
	TextView popText;
	/**
	 * Created by message 3 and cancelled once the pop has finished widening.
	 */
	Timer timer;
	TimerTask timerTask;
	private static Toast toast;
	private static ImageView toastImage;
	private static TextView toastText;
	public static FloatingToast instance=null;
	
	public static int MODE_NORMAL=0;
	public static int MODE_DONE=1;
	
	public static FloatingToast getInstance(){
		if(instance==null){
			instance = new FloatingToast();
		}
		return instance;
	}
	
	Animation rotateAnimation;
	View popView;
	WindowManager windowManager;
	
	public static void showToast(Context context, String info, int duration) {
		// The first call fixes the Toast's context; later calls only change its text and show it
		// again.
		if (toast == null) {
			toast = Toast.makeText(context, info, duration);
		} else {
			toast.setText(info);
		}
		toast.show();
	}

	public static void showProcessToast(int mode, String info) {
		WindowManager windowManager = (WindowManager) GlobalApp.getAppContext().getSystemService(Context.WINDOW_SERVICE);
		View v = LayoutInflater.from(GlobalApp.getAppContext()).inflate(R.layout.process_toast, null);
		toastImage = (ImageView) v.findViewById(R.id.process_toast_img);
		toastText = (TextView) v.findViewById(R.id.process_toast_text);
		// Only mode 0 makes the icon visible; any other mode leaves the image as the process_toast
		// layout defines it.
		if(mode == 0) {
			toastImage.setVisibility(View.VISIBLE);
			toastImage.setImageResource(R.drawable.game_tip_logo);
		}
		toastText.setText(info);

		Toast toast = new Toast(GlobalApp.getAppContext());
		// Sets a vertical offset of half the screen height minus 300 px, for example 660 on a 1920
		// px screen.
		toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, (int) windowManager.getDefaultDisplay().getHeight()/2-300);
		toast.setDuration(2000);
		toast.setView(v);
		toast.show();
	}
	
	/**
	 * Text shown when widening finishes, taken from the "cleanData" entry of message 3.
	 */
	String popText2;
	
	// 1: widen the pop step by step, 2: remove the pop, 3: start widening with the given text
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the looper of the thread that created this instance, since the Handler was
			// built without an explicit Looper. The view work in each case relies on that thread
			// being the UI thread.
			switch (msg.what) {
			case 1:
				// Stops the spinner on the first widening tick.
				if(rotateAnimation.hasStarted()){
					rotateAnimation.cancel();
				}
				
				// Each tick moves the left edge 5 px left and the right edge 5 px right, so the
				// pop grows 10 px about its centre.
				layout.layout(layout.getLeft() - 5, layout.getTop(),
						layout.getRight() + 5, layout.getBottom());

				// Stops once the pop is at least half the screen width minus 100 px while its left
				// edge is still on screen. With a 1080 px screen that is 440 px, so a 200 px pop
				// needs 24 ticks, about 240 ms.
				if (layout.getLeft() > 0&& layout.getWidth() >= GlobalApp.screenWidth / 2 - 100) {
					
					timer.cancel();
					loadingLayout.setVisibility(View.GONE);
					loadedLayout.setVisibility(View.VISIBLE);
					popText.setVisibility(View.VISIBLE);
					popText.setText(popText2);

					new Thread(new Runnable() {
						@Override
						public void run() {
							// Removal is queued as message 2, 3 s later.
							handler.sendEmptyMessageDelayed(2, 3000);
						}
					}).start();
				}
				break;
			case 2:
				// Removes the pop only while it is attached, so a pop that showDeskPop already
				// took down is not removed twice.
				if (windowManager != null && popView.getParent() != null) {
					windowManager.removeView(popView);
				}
				break;
			case 3:
				popText2 = msg.getData().getString("cleanData");
				timer = new Timer();
				timerTask = new TimerTask() {
					@Override
					public void run() {
						handler.sendEmptyMessage(1);
					}
				};
				// Starts at once and repeats every 10 ms. The task runs on the timer thread and
				// only posts message 1, so the view changes happen on the handler's thread.
				timer.schedule(timerTask, 0, 10);
				break;
			default:
				break;
			}
		}
	};
	
	public void showDeskPop(){
		// Replaces any pop still showing. windowManager is null before the first call, which keeps
		// popView from being dereferenced then.
		if (windowManager != null && popView.getParent() != null) {
			windowManager.removeView(popView);
		}
		
		popView = LayoutInflater.from(GlobalApp.getAppContext()).inflate(R.layout.process_scene_toast, null);
		windowManager = (WindowManager) GlobalApp.getAppContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// Uses TYPE_APPLICATION_OVERLAY from Android O on and TYPE_SYSTEM_OVERLAY before it;
		// either way the app needs the draw-over-other-apps permission for addView to succeed.
		params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
		// The pop is not focusable and not touch-modal, so key focus stays with the app below and
		// touches outside the pop reach that app.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.format = PixelFormat.TRANSLUCENT;
		
		windowManager.addView(popView, params);
		
		// These views are looked up after addView, and the handler's cases use them.
		layout = (LinearLayout) popView.findViewById(R.id.deskpop_bg);
		loadingLayout = (RelativeLayout) popView.findViewById(R.id.deskpop_loading_layout);
		loadedLayout = (RelativeLayout) popView.findViewById(R.id.deskpop_loaded_layout);
		popIcon = (ImageView) popView.findViewById(R.id.deskpop_m);
		loadingImage = (ImageView) popView.findViewById(R.id.deskpop_loading);
		
		// Makes one turn about the icon's centre every 300 ms, repeated forever at constant speed
		// through the linear interpolator, until message 1 cancels it.
		rotateAnimation = new RotateAnimation(0.0f, 359f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(300);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		
		LinearInterpolator linearInterpolator = new LinearInterpolator();
		
		rotateAnimation.setInterpolator(linearInterpolator);
		
		loadingImage.startAnimation(rotateAnimation);
		popText = (TextView) popView.findViewById(R.id.deskpop_text);
		
	}

}
