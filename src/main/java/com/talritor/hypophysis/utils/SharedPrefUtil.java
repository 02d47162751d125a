/*
 * Stores and reads app settings in one private SharedPreferences file named "person_sharepref",
 * which every call looks up afresh through AppContext.getAppContext(), so that call must return a
 * non-null context first. Primitives and Strings go through the typed putValue/getValue overloads.
 * putObject and getObject round-trip any Serializable object by turning its Java serialization
 * bytes into a Base64 string. The writers call commit(), except setCancelTopSize and
 * setCachedKeyboardHeight, which call apply(). All keys share the one file, so clearKey also wipes
 * the pin-cancel count and the cached keyboard height.
 */
package com.talritor.hypophysis.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.talritor.hypophysis.AppContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SharedPrefUtil {
    /**
     * Key for the count of cancelled pins; only setCancelTopSize and getCancelTopSize touch it.
     */
    private static final String CONVERSATION_TOP_CANCEL = "conversation_top_cancel";
    private static final  String SOFT_KEYBOARD_HEIGHT = "SoftKeyboardHeight";   // 软键盘高度

    //存Int
    public static void putValue(String key, int value) {
        // Each putValue opens its own editor, and commit() blocks until the value is written, so a
        // read right after the call already sees it.
        final SharedPreferences.Editor editor = getEditor();
        editor.putInt(key, value);
        editor.commit();
    }

    //存Boolean
    public static void putValue(String key, boolean value) {
        final SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(key, value);
        editor.commit();
    }

    //存String
    public static void putValue(String key, String value) {
        final SharedPreferences.Editor editor = getEditor();
        editor.putString(key, value);
        editor.commit();
    }

    //存Float
    public static void putValue(String key, float value) {
        final SharedPreferences.Editor editor = getEditor();
        editor.putFloat(key, value);
        editor.commit();
    }

    //存long
    public static void putValue(String key, long value) {
        final SharedPreferences.Editor editor = getEditor();
        editor.putLong(key, value);
        editor.commit();
    }

    //存储任意类型
    public static void putObject(String key, Object object) {
        final SharedPreferences.Editor editor = getEditor();
        // A null object, or one whose serialization fails, is stored as "", and getObject reads
        // that back as null.
        editor.putString(key, obj2Str(object));
        editor.commit();
    }

    //取int
    public static int getValue(String key, int defValue) {
        final SharedPreferences settings = getSharedPreferences();
        // As with every typed getter here, reading a key stored under another type throws
        // ClassCastException rather than returning defValue.
        return settings.getInt(key, defValue);
    }

    //取Boolean
    public static boolean getValue(String key, boolean defValue) {
        final SharedPreferences settings = getSharedPreferences();
        return settings.getBoolean(key, defValue);
    }

    //取String
    public static String getValue(String key, String defValue) {
        final SharedPreferences settings = getSharedPreferences();
        return settings.getString(key, defValue);
    }

    //取float
    public static float getValue(String key, float defValue) {
        final SharedPreferences settings = getSharedPreferences();
        return settings.getFloat(key, defValue);
    }

    //取long
    public static long getValue(String key, long defValue) {
        final SharedPreferences settings = getSharedPreferences();
        return settings.getLong(key, defValue);
    }

    //获取任意类型
    public static <T> T getObject(String key, Class<T> clazz) {
        SharedPreferences settings = getSharedPreferences();
        // A missing key yields "", which str2Obj maps to null, so callers must handle null.
        String productBase64 = settings.getString(key, "");

        return str2Obj(productBase64, clazz);
    }


    private static String obj2Str(Object object) {
        if (object == null) return "";
        // Serializes with ObjectOutputStream into an in-memory buffer, then Base64-encodes the
        // bytes into a String that fits in the preference file.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        String productBase64 = "";
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            // Base64.DEFAULT inserts line breaks into long output; str2Obj decodes with the same
            // flag, so the round trip still matches.
            productBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        } catch (IOException e) {
            // On failure productBase64 keeps its initial "", for example when the object is not
            // Serializable.
            e.printStackTrace();
        } finally {
            try {
                baos.close();
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return productBase64;
    }

    private static  <T> T str2Obj(String productBase64, Class<T> clazz) {
        // An empty or null string means nothing was stored, so no decoding is tried.
        if (TextUtils.isEmpty(productBase64)) return null;

        byte[] base64 = Base64.decode(productBase64.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);

        ObjectInputStream ois = null;
        T t = null;
        try {
            ois = new ObjectInputStream(bais);
            t = (T) ois.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                bais.close();
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return t;
    }

    /**
     * 功能：清除SharedPrefs的NAME键值对中<KEY,VALUE>格式的键值对;<br/>
     *
     * @param key
     */
    public static void removeKey(String key) {
        final SharedPreferences.Editor editor = getSharedPreferences().edit();

        editor.remove(key);
        editor.commit();
    }

    /**
     * 功能：清除SharedPrefs的NAME键值对中<KEY,VALUE>格式的键值对;<br/>
     *
     * @param keys
     */
    public static void removeKey(String[] keys) {
        final SharedPreferences.Editor editor = getSharedPreferences().edit();

        // All removals go through one editor and one commit, so they land together; a repeated key
        // is harmless, and a null array throws NullPointerException.
        for (String key : keys) {
            editor.remove(key);
        }
        editor.commit();
    }

    /**
     * 功能：清除SharedPrefs的NAME键值对中所有的<KEY,VALUE>键值对;<br/>
     */
    public static void clearKey() {
        final SharedPreferences.Editor editor = getSharedPreferences().edit();

        // Removes every key in "person_sharepref", not just those written through putValue.
        editor.clear();
        editor.commit();
    }

    /**
     * 功能：获得SharedPreferences编辑器;<br/>
     */
    private static SharedPreferences.Editor getEditor() {
        return getSharedPreferences().edit();
    }

    /**
     * 功能：获取SharedPreferences对象;<br/>
     */
    private static SharedPreferences getSharedPreferences() {
        //获得Context
        Context context = AppContext.getAppContext();

        //返回SharePrefs对象
        return context.getSharedPreferences("person_sharepref", Context.MODE_PRIVATE);
    }

    /**
     * 功能：设置取消置顶的数量;<br/>
     *
     * @param size
     */
    public static void setCancelTopSize(int size) {
        final SharedPreferences settings = getSharedPreferences();
        if (null != settings) {
            // apply() writes asynchronously, so the method returns before the value reaches disk.
            settings.edit().putInt(CONVERSATION_TOP_CANCEL, size).apply();
        }
    }

    /**
     * 功能：取消置顶的数量;<br/>
     *
     * @return size
     */
    public static int getCancelTopSize() {
        final SharedPreferences settings = getSharedPreferences();
        // 0 means no pins have been cancelled yet.
        return (null != settings) ? settings.getInt(CONVERSATION_TOP_CANCEL, 0) : 0;
    }

    public static void setCachedKeyboardHeight(int height) {
        final SharedPreferences settings = getSharedPreferences();

        if (null != settings) {
            settings.edit().putInt(SOFT_KEYBOARD_HEIGHT, height).apply();
        }
    }


    public static int getCachedKeyboardHeight() {
        final SharedPreferences settings = getSharedPreferences();
        // 500 is the fallback height used until setCachedKeyboardHeight has stored a value.
        return (null != settings) ? settings.getInt(SOFT_KEYBOARD_HEIGHT, 500) : 500;
    }

    public static boolean containsKey(String key) {
        final SharedPreferences settings = getSharedPreferences();
        // Returns true for a key of any stored type, including an object saved as "".
        return settings.contains(key);
    }
}
