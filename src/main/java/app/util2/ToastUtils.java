/*
 * Shows toasts from any thread using the context held in FileServer.appContext. One Toast object
 * is reused: later messages change its text and duration and show it again. Calls made off the
 * main thread are posted to the main looper, and null or empty messages are ignored.
 */
package app.util2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.server.FileServer;

public final class ToastUtils {

    /**
     * Bound to the main looper, so posted toasts run on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Toast toast;

    
    private static Context getAppContext(){
        return FileServer.appContext;
    }


    private static void showToast(CharSequence msg, int duration){
        // Any exception while creating or showing the toast is swallowed.
        try {
            if (toast == null) {
                toast = makeToast(getAppContext(), msg, duration);
            } else {
                toast.setText(msg);
                toast.setDuration(duration);
            }
            toast.show();
        } catch(Exception e){

        }
    }

    private static void showToastSafely(final CharSequence msg, final  int duration) {
        //当前正在主线程中
        if(Looper.myLooper() == Looper.getMainLooper()){
            showToast(msg, duration);
        }else{
            mainHandler.post(()->showToast(msg, duration));
        }
    }

    public static void show(Object msg) {
        showWithDuration(msg, Toast.LENGTH_SHORT);
    }

    
    public static void showWithDuration(Object msg, int duration) {
        // The message is shown through toString, so any object can be passed; an empty string is
        // skipped.
        if (null != msg && msg.toString().length() != 0) {
            showToastSafely(msg.toString(), duration);
        }
    }

    /**
     * 创建一个toast对象
     *
     * @param context
     * @param msg
     * @param duration
     * @return
     */
    private static Toast makeToast(final Context context, final CharSequence msg, final int duration) {
        return Toast.makeText(context, msg, duration);
    }

}
