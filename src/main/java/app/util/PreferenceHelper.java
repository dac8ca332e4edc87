/*
 * Lazily created singleton over the private SharedPreferences file "config". The constructor
 * stores the preferences and one shared editor in static fields, so every method, including the
 * static putObject and getObject, depends on getInstance having been called first; before that,
 * those two silently do nothing or return null because their catch blocks swallow the exception.
 * Objects are stored as Java-serialized bytes encoded as Base64 strings.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class PreferenceHelper {

    /**
     * Only the Context from the first getInstance call is kept; contexts passed on later calls are
     * ignored.
     */
    private final Context context;

    private static PreferenceHelper instance;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.size() <= 0;
    }

    public void putBoolean(String key, Boolean value) {
        // The Boolean is unboxed here, so a null value throws NullPointerException; apply writes
        // to disk asynchronously.
        editor.putBoolean(key, value);
        editor.apply();
    }

    private PreferenceHelper(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both saw null from creating two instances.
     */
    public static PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PreferenceHelper.class) {
                if (instance == null)
                    instance = new PreferenceHelper(context);
            }
        }
        return instance;
    }

    public void putString(String key, String value) {
        if (key == null)
            return;
        editor.putString(key, value);
        editor.apply();
    }

    public boolean getBoolean(String key, Boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public static void putObject(String keyName, Object object) {
        try {
            // 创建字节输出流
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            //创建对象输出流，并封装字节流
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            //将对象写入字节流
            oos.writeObject(object);
            //将字节流编码成base64的字符
            String objectStr = new String(Base64.encode(baos.toByteArray(),
                    Base64.DEFAULT));
            // The object must be Serializable, otherwise writeObject throws and the empty catch
            // leaves the stored value unchanged; commit writes synchronously, unlike apply in the
            // other setters.
            editor.putString(keyName, objectStr).commit();
        } catch (Exception e) {
        }
    }

    /**
     * Returns null for a missing or empty value and for any decode or deserialization failure, so
     * callers cannot tell an absent key from an unreadable one.
     */
    public static Object getObject(String keyName) {
        try {
            String objectVal = preferences.getString(keyName, null);
            if (TextUtils.isEmpty(objectVal))
                return null;
            byte[] buffer = Base64.decode(objectVal, Base64.DEFAULT);
// 一切正常的话，恢复一个类
// 字节数组输入流
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
// 封装到对象流
            ObjectInputStream ois = new ObjectInputStream(bais);
// 赋值
            Object object = ois.readObject();
            return object;
        } catch (Exception e) {
        }
        return null;
    }

}
