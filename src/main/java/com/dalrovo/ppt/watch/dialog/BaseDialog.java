/*
 * Base class for dialogs whose layout comes from the ViewBinding class given as the type argument.
 * The constructor applies the theme and turns on cancel-on-outside-touch. It then calls the
 * binding's static inflate(LayoutInflater) by reflection and sets the binding's root as the
 * content. If that fails, it shows an error layout whose button cancels the dialog. Subclasses
 * implement onInit, which runs from onCreate after the binding or the error layout is already in
 * place. The showOn methods only adjust the window's gravity, width and animation style.
 */
package com.dalrovo.ppt.watch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.viewbinding.ViewBinding;

import com.dalrovo.ppt.watch.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseDialog<T extends ViewBinding> extends Dialog {

    /**
     * Set during construction and stays null when reflective inflation fails, so onInit code that
     * reads it must handle the error-layout case.
     */
    public T viewBinding;

    public BaseDialog(Context context) {
        // The single-argument form defaults to the package's custom dialog style.
        this(context, R.style._custom_dialog);//自定义dialog主题
        this.context = context;
    }

    public Context context;

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        // initView runs inside the constructor, so subclass field initializers have not run yet
        // when the binding is inflated.
        initView();

    }

    private void initView() {
        this.setCanceledOnTouchOutside(true);

        //自动实例化布局
        initViewBinding();
        //布局实例化成功则显示该布局，否则显示错误布局
        if (viewBinding != null) {
            this.setContentView(viewBinding.getRoot());
        } else {
            //资源实例化失败时显示错误
            onViewInitErr();
        }
    }

    /**
     * 资源动态实例化错误
     */
    private void onViewInitErr() {
        this.setContentView(R.layout.activity_init_err);//动态初始化layout失败
        // The error layout must contain a view with id button, otherwise findViewById returns null
        // here; cancelling also dismisses the dialog.
        findViewById(R.id.button).setOnClickListener(v -> this.cancel());
    }

    protected abstract void onInit();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onInit runs after the base onCreate, so by then viewBinding has been set or the error
        // layout shown, both done in the constructor.
        onInit();
    }

    /**
     * 调用子类的inflate方法
     */
    private void initViewBinding() {
        // Reads the type argument of the direct superclass, so the concrete class must extend
        // BaseDialog<SomeBinding> directly with a concrete class; for example, class X extends
        // BaseDialog<FooBinding> yields FooBinding.class.
        Type type = getClass().getGenericSuperclass();
        Class<T> aClass = (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];//反射
        try {
            // Generated binding classes expose a static inflate(LayoutInflater), which is why
            // invoke is given a null receiver.
            Method inflate = aClass.getDeclaredMethod("inflate", LayoutInflater.class);
            viewBinding = (T) inflate.invoke(null, getLayoutInflater());

        } catch (NoSuchMethodException e) {
            // Failures are only printed; viewBinding remains null and initView falls back to the
            // error layout.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 底部显示
     */
    public void showOnBottom() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // All three showOn methods apply the same animation style and differ only in gravity; none
        // of them calls show(), so the caller still must.
        params.windowAnimations = R.style._bottomDialogAnimation;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
    }

    /**
     * 居中显示
     */
    public void showOnCenter() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.windowAnimations = R.style._bottomDialogAnimation;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }

    /**
     * 顶部显示
     */
    public void showOnTop() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.windowAnimations = R.style._bottomDialogAnimation;
        params.gravity = Gravity.TOP;
        getWindow().setAttributes(params);
    }

}
