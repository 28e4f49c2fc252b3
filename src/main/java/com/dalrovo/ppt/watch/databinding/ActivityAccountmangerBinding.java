/*
 * Holds the views of R.layout.activity_accountmanger: the FrameLayout root, the ImageView iv and
 * the CurvedTextView tvTime. Both inflate overloads end in bind, which finds each child by id and
 * throws if one is absent, so a finished binding never holds a null field.
 */
package com.dalrovo.ppt.watch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.wear.widget.CurvedTextView;

import com.dalrovo.ppt.watch.R;

/**
 * Binding for R.layout.activity_accountmanger.
 */
public final class ActivityAccountmangerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final CurvedTextView tvTime;

  private ActivityAccountmangerBinding(@NonNull FrameLayout rootView, @NonNull ImageView iv,
      @NonNull CurvedTextView tvTime) {
    this.rootView = rootView;
    this.iv = iv;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountmangerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountmangerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent can supply layout params; attaching is done by hand
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_accountmanger, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountmangerBinding bind(@NonNull View rootView) {
    int id;
    // id holds the id being looked up. Breaking out of the labeled block leaves it on the missing
    // view so the message below can name that view. For example, if iv is found but tvTime is not,
    // the exception reports tvTime's resource name.
    missingId: {
      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.tvTime;
      CurvedTextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Reached only when both lookups succeed. The cast also needs the layout root to be a
      // FrameLayout.
      return new ActivityAccountmangerBinding((FrameLayout) rootView, iv, tvTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
