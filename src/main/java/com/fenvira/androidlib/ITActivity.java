/*
 * Base activity that finds its view binding class from the subclass's generic type argument,
 * inflates it by reflection and uses it as the content view. onCreate runs in a fixed order: bar
 * styling from getConf, registration with ActivityStackManager, binding inflation, then
 * setContentView, initView and initData. onDestroy removes the activity from the same stack
 * manager.
 */
package com.fenvira.androidlib;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.gyf.immersionbar.ImmersionBar;
import com.fenvira.androidlib.util.ActivityStackManager;
import com.fenvira.commonlib.util.MyLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ITActivity<T extends ViewBinding>  extends AppCompatActivity {

    public T viewBinding;
    private ImmersionBar immersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBar();
        MyLog.log("ITActivity onCreate "+getClass().getSimpleName());
        ActivityStackManager.getInstance().pushActivity(this);
        initViewBinding();
        // If reflection failed, the exception is only printed and viewBinding stays null, so the
        // screen gets no content and neither initView nor initData runs.
        if (viewBinding != null) {
            setContentView(viewBinding.getRoot());
            initView();
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackManager.getInstance().popSingleActivity(this);
    }

    /**
     * A null result from an overriding getConf skips all bar styling and leaves immersionBar null.
     */
    public void initBar() {
        ITActivityConf conf = getConf();
        if(conf!=null){
            immersionBar = ImmersionBar.with(this);

            if(conf.isStatusBarTrans()){
                immersionBar.transparentStatusBar();
            }
            if(conf.isNavigationBarTrans()){
                immersionBar.transparentNavigationBar();
            }
            immersionBar.statusBarDarkFont(!conf.isDarkMode()).fullScreen(conf.isFullScreen()).init();
        }
    }


    // Inflates the binding class given as the generic type argument via its static inflate method
    private void initViewBinding() {
        Type type = getClass().getGenericSuperclass();
        // This works only when the direct superclass is ITActivity<SomeBinding>. For a subclass of
        // a concrete subclass, the superclass is not parameterized and the cast throws an uncaught
        // ClassCastException.
        Class<T> bindingClass = (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
        Method inflate;
        try {
            inflate = bindingClass.getDeclaredMethod("inflate", LayoutInflater.class);
            // inflate is a static method, so the receiver passed to invoke is null.
            viewBinding = (T) inflate.invoke(null, getLayoutInflater());
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public abstract void initView();

    public abstract void initData();

    /**
     * The default returns the shared instance, so a change made to it affects every activity that
     * does not override this method.
     */
    public  ITActivityConf getConf() {
        return ITActivityConf.getDefault();
    }

    public Context getContext() {
        return this;
    }
}
