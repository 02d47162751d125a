package com.talritor.hypophysis.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 类的描述：保存list
 */
public class ListDataSave {

    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    /**
     * One preferences file per instance, and one editor reused for every write.
     */
    public ListDataSave(Context context, String fileName) {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        editor = preferences.edit();

    }

    /**
     * A null or empty list leaves the stored data unchanged.
     */
    public <T> void setDataList(String tag, List<T> datalist) {
        if (null == datalist || datalist.size() <= 0) {
            return;
        }

        Gson gson = new Gson();
        //转换成json数据，再保存
        String strJson = gson.toJson(datalist);
        editor.putString(tag, strJson);
        editor.commit();
    }

    /**
     * 获取list
     *
     * @param tag
     * @param clazz the class of the saved elements
     * @return
     */
    public <T> List<T> getDataList(String tag, Class<T> clazz) {
        List<T> datalist = new ArrayList<T>();
        String strJson = preferences.getString(tag, null);
        if (null == strJson) {
            return datalist;
        }
        Gson gson = new Gson();

        // T is erased at runtime, so the element class is passed in for Gson to build instances of T.
        datalist = gson.fromJson(strJson, TypeToken.getParameterized(List.class, clazz).getType());
        return datalist;

    }
}
