/*
 * Holds one plus-area button's display name, icon drawable and integer type, all fixed at
 * construction, with getters for the name and the type.
 */
package com.zalralix.xiaoneng;

import android.graphics.drawable.Drawable;

/**
 * One button of the chat's plus area, as added through addPlusFunction.
 */
public class PlusFunction {
    private String plusFunctionName;
    private Drawable plusFunctionDrawable;
    private int plusFunctionType;

    public PlusFunction(String plusFunctionName, Drawable plusFunctionDrawable, int plusFunctionType) {
        this.plusFunctionName = plusFunctionName;
        this.plusFunctionDrawable = plusFunctionDrawable;
        this.plusFunctionType = plusFunctionType;
    }

    public String getPlusFunctionName() {
        return plusFunctionName;
    }

    public int getPlusFunctionType() {
        return plusFunctionType;
    }
}
