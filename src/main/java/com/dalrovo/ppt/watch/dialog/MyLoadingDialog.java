/*
 * Builds a loading dialog that cannot be cancelled. It inflates the loading layout, optionally
 * replaces its tip text and centers a window that wraps its content. It also starts an endless
 * rotation on the image, which is cancelled when the dialog is dismissed. The caller owns showing
 * the returned dialog and dismissing it.
 */
package com.dalrovo.ppt.watch.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.dalrovo.ppt.watch.R;
import com.dalrovo.ppt.watch.databinding.LoadingDialogBinding;

public class MyLoadingDialog {
    public static Dialog createLoadingDialog(Context context, String tip){

        LoadingDialogBinding binding=LoadingDialogBinding.inflate(LayoutInflater.from(context));
        // A null or empty tip keeps the layout's default text.
        if(!TextUtils.isEmpty(tip)) binding.tipTextView.setText(tip);

        Dialog loadingDialog=new Dialog(context,R.style.loading_dialog);

        // The back key does not close it; only an explicit dismiss or cancel by the caller does.
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(binding.getRoot(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Window dialogWindow = loadingDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(layoutParams);
        }

        //动画效果
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(binding.img, "rotation", 0.0F, 360.0F);
        objectAnimator.setDuration(1000);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.setRepeatCount(-1);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        // The animation starts at once, before the dialog is shown.
        objectAnimator.start();
        // Without this listener the infinite animator would keep running after the dialog is
        // dismissed.
        loadingDialog.setOnDismissListener(dialog -> objectAnimator.cancel());

        return loadingDialog;
    }
}
