/*
 * Serializable base for data objects; toString renders the object as a JSON string using fastjson.
 */
package com.talritor.hypophysis.base;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public abstract class BaseData implements Serializable {
    private static final long serialVersionUID = 1L;


    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
