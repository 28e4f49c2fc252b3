/*
 * A LinearLayout built in code that gets its ID from ViewUtil at construction. It keeps and
 * applies the MyLayoutParams it last created and offers show, hide and gone helpers with matching
 * checks. Visibility changes reported by Android are passed to the empty onShow and onHide hooks
 * for subclasses.
 */
package com.fenvira.androidlib.easyui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.fenvira.androidlib.easyui.UI;
import com.fenvira.androidlib.util.ViewUtil;

public class MyLinearLayout extends LinearLayout {

    /**
     * Null until a makeLayout overload runs; each call replaces it with a fresh instance, which
     * getMyLayout then returns.
     */
    private MyLayoutParams myLayoutParams;

    public MyLinearLayout(Context context) {
        super(context);
        ViewUtil.setViewID(this);
    }

    public MyLayoutParams makeLayout(int width,int height){
        this.myLayoutParams=new MyLayoutParams(width,height);
        setLayoutParams(myLayoutParams.get());
        return  this.myLayoutParams;
    }

    public MyLayoutParams getMyLayout(){
        return this.myLayoutParams;
    }

    public MyLayoutParams makeLayout(){
        this.myLayoutParams=new MyLayoutParams(UI.WRAP_CONTENT,UI.WRAP_CONTENT);
        setLayoutParams(myLayoutParams.get());
        return  this.myLayoutParams;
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
     * Throws ClassCastException if the view was built with a context that is not an Activity.
     */
    public Activity getActivity() {
        return ((Activity) getContext());
    }


    /**
     * changedView may be this view or an ancestor; any value other than VISIBLE, so both INVISIBLE
     * and GONE, goes to onHide.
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
