/*
 * A TextView built in code that gets its ID from ViewUtil at construction. It stores and applies
 * its last-made MyLayoutParams, offers show, hide and gone helpers with state checks, and forwards
 * visibility callbacks to empty onShow and onHide hooks.
 */
package com.fenvira.androidlib.easyui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenvira.androidlib.easyui.UI;
import com.fenvira.androidlib.util.ViewUtil;

public class MyTextView extends TextView {

    /**
     * Stays null, so getMyLayoutParams returns null, until makeLayout is called; each call swaps
     * in a new instance.
     */
    private MyLayoutParams layoutParams;
    public MyTextView(Context context) {
        super(context);
        ViewUtil.setViewID(this);
    }

    public MyLayoutParams makeLayout(int width,int height){
        layoutParams=new MyLayoutParams(width,height);
        setLayoutParams(layoutParams.get());
        return  layoutParams;
    }

    public MyLayoutParams getMyLayoutParams(){
        return this.layoutParams;
    }

    /**
     * Same as the sized overload with WRAP_CONTENT for both width and height.
     */
    public MyLayoutParams makeLayout(){
        layoutParams=new MyLayoutParams(UI.WRAP_CONTENT,UI.WRAP_CONTENT);
        setLayoutParams(layoutParams.get());
        return  layoutParams;
    }

    public void show(){
        setVisibility(VISIBLE);
    }
    public void hide(){
        setVisibility(INVISIBLE);
    }
    public void gone(){
        setVisibility(GONE);
    }
    public boolean isShow(){
        return VISIBLE==getVisibility();
    }
    public boolean isHide(){
        return INVISIBLE==getVisibility();
    }
    public boolean isGone(){
        return GONE==getVisibility();
    }
    /**
     * The cast fails with ClassCastException when the context is not an Activity.
     */
    public Activity getActivity() {
        return ((Activity) getContext());
    }


    /**
     * visibility is the new value for changedView, which can be a parent; only VISIBLE triggers
     * onShow, everything else onHide.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        if (visibility == VISIBLE){
            onShow();
        }else {
            onHide();
        }
    }

    public void onHide(){

    }
    public void onShow(){

    }

}
