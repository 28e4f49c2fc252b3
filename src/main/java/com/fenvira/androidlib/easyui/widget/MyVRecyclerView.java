/*
 * A vertical RecyclerView that creates its own MyBaseRecycleAdapter in the constructor and
 * forwards the item class, data and refresh calls to it. Layout parameters and visibility work as
 * in the other widgets: each makeLayout call replaces the stored MyLayoutParams, there are show,
 * hide and gone setters, and onVisibilityChanged drives the onShow and onHide hooks.
 */
package com.fenvira.androidlib.easyui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvira.androidlib.easyui.UI;
import com.fenvira.androidlib.easyui.widget.adapter.MyBaseRecycleAdapter;
import com.fenvira.androidlib.util.ViewUtil;

public class MyVRecyclerView extends RecyclerView {
    /**
     * Assigned once in the constructor; setItemViewClass, addData and refresh all go through this
     * instance.
     */
    MyBaseRecycleAdapter adapter;
    private MyLayoutParams myLayoutParams;

    public MyVRecyclerView(Context context) {
        super(context);
        ViewUtil.setViewID(this);
        // A vertical LinearLayoutManager must be in place before items are laid out; the adapter
        // is attached right after.
        LinearLayoutManager layoutManager= new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        setLayoutManager(layoutManager);
        setAdapter(adapter= new MyBaseRecycleAdapter(context));
    }
    public void setItemViewClass(Class cls){
        adapter.setItemViewClass(cls);
    }

    /**
     * Narrows the return type to MyBaseRecycleAdapter and returns the constructor's field, not
     * whatever a later setAdapter call passed in.
     */
    @NonNull
    @Override
    public MyBaseRecycleAdapter getAdapter() {
        return adapter;
    }
    public void addData(Object data){
        adapter.addData(data);
    }
    public void refresh(){
        adapter.refresh();
    }

    public MyLayoutParams makeLayout(int width, int height){
        myLayoutParams=new MyLayoutParams(width,height);
        setLayoutParams(myLayoutParams.get());
        return  myLayoutParams;
    }

    public MyLayoutParams getMyLayout(){
        return this.myLayoutParams;
    }

    public MyLayoutParams makeLayout(){
        myLayoutParams=new MyLayoutParams(UI.WRAP_CONTENT, UI.WRAP_CONTENT);
        setLayoutParams(myLayoutParams.get());
        return  myLayoutParams;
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

    public Activity getActivity() {
        return ((Activity) getContext());
    }


    /**
     * Both INVISIBLE and GONE lead to onHide; only VISIBLE leads to onShow.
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
