/*
 * Binds the warn layout, which has a FrameLayout root holding two image views and a content text
 * view. Both inflate methods build the tree and then call bind. bind finds iv, ivOk and tvContent
 * in that order and throws a NullPointerException naming the first one that is missing.
 */
package com.dalrovo.ppt.watch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrovo.ppt.watch.R;

public final class ActivityWarnBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * iv and ivOk are separate ids of the same ImageView type. If they were swapped in the layout,
   * binding would still succeed, but each field would point at the other view.
   */
  @NonNull
  public final ImageView iv;

  @NonNull
  public final ImageView ivOk;

  @NonNull
  public final TextView tvContent;

  private ActivityWarnBinding(@NonNull FrameLayout rootView, @NonNull ImageView iv,
      @NonNull ImageView ivOk, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.iv = iv;
    this.ivOk = ivOk;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWarnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWarnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout parameters here. Attaching happens below, so the
    // binding's root is always the inflated view.
    View root = inflater.inflate(R.layout.activity_warn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWarnBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id in "id".
    int id;
    missingId: {
      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.ivOk;
      ImageView ivOk = ViewBindings.findChildViewById(rootView, id);
      if (ivOk == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      // The cast ties this binding to a layout whose root is a FrameLayout; any other root class
      // throws a ClassCastException here.
      return new ActivityWarnBinding((FrameLayout) rootView, iv, ivOk, tvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
