/*
 * Gives typed access to the views of the activity_login layout. inflate builds the view tree and
 * passes its root to bind, which looks up six required children by id and hands them with the root
 * to the private constructor. The fields are final, so a binding never changes once it is made.
 * bind casts the root to FrameLayout, and getRoot returns that same object for setContentView or a
 * parent.
 */
package com.dalrovo.ppt.watch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrovo.ppt.watch.R;

/**
 * Binding for R.layout.activity_login.
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final LinearLayout lltErro;

  @NonNull
  public final LinearLayout lltQr;

  @NonNull
  public final LinearLayout lltSuc;

  @NonNull
  public final LinearLayout noNet;

  @NonNull
  public final View vCover;

  private ActivityLoginBinding(@NonNull FrameLayout rootView, @NonNull ImageView iv,
      @NonNull LinearLayout lltErro, @NonNull LinearLayout lltQr, @NonNull LinearLayout lltSuc,
      @NonNull LinearLayout noNet, @NonNull View vCover) {
    this.rootView = rootView;
    this.iv = iv;
    this.lltErro = lltErro;
    this.lltQr = lltQr;
    this.lltSuc = lltSuc;
    this.noNet = noNet;
    this.vCover = vCover;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so layout_ attributes
    // on the layout's root element are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so bind always receives the inflated root itself, while
    // passing parent still lets its layout params apply. Calling with attachToParent true and a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and the first one that returns null leaves this block with id
    // naming that view.
    missingId: {
      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.lltErro;
      LinearLayout lltErro = ViewBindings.findChildViewById(rootView, id);
      if (lltErro == null) {
        break missingId;
      }

      id = R.id.lltQr;
      LinearLayout lltQr = ViewBindings.findChildViewById(rootView, id);
      if (lltQr == null) {
        break missingId;
      }

      id = R.id.lltSuc;
      LinearLayout lltSuc = ViewBindings.findChildViewById(rootView, id);
      if (lltSuc == null) {
        break missingId;
      }

      id = R.id.no_net;
      LinearLayout noNet = ViewBindings.findChildViewById(rootView, id);
      if (noNet == null) {
        break missingId;
      }

      id = R.id.vCover;
      View vCover = ViewBindings.findChildViewById(rootView, id);
      if (vCover == null) {
        break missingId;
      }

      return new ActivityLoginBinding((FrameLayout) rootView, iv, lltErro, lltQr, lltSuc, noNet,
          vCover);
    }
    // Example: if lltQr is absent, id still holds R.id.lltQr and the message ends in id/lltQr.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
