package com.talritor.hypophysis.base.mvp;

/**
 * The data side of a screen: builds the server calls.
 */
public interface BaseModel {
}
