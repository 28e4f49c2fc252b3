/*
 * Gives code for the activity_passwordteam layout typed handles on an EditText, an ImageView and a
 * TextView. inflate turns the layout into views and passes the root to bind. bind fetches edit,
 * ivClean and queeText in that order and stops at the first that is missing. Otherwise it
 * constructs the binding with the root cast to FrameLayout, and every field is set once in the
 * constructor and read through public final fields.
 */
package com.dalrovo.ppt.watch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrovo.ppt.watch.R;

/**
 * Binding for R.layout.activity_passwordteam.
 */
public final class ActivityPasswordteamBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText edit;

  @NonNull
  public final ImageView ivClean;

  @NonNull
  public final TextView queeText;

  private ActivityPasswordteamBinding(@NonNull FrameLayout rootView, @NonNull EditText edit,
      @NonNull ImageView ivClean, @NonNull TextView queeText) {
    this.rootView = rootView;
    this.edit = edit;
    this.ivClean = ivClean;
    this.queeText = queeText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPasswordteamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPasswordteamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets its layout params be generated while bind still gets
    // the inflated root. If attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_passwordteam, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPasswordteamBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.edit;
      EditText edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.ivClean;
      ImageView ivClean = ViewBindings.findChildViewById(rootView, id);
      if (ivClean == null) {
        break missingId;
      }

      id = R.id.quee_text;
      TextView queeText = ViewBindings.findChildViewById(rootView, id);
      if (queeText == null) {
        break missingId;
      }

      return new ActivityPasswordteamBinding((FrameLayout) rootView, edit, ivClean, queeText);
    }
    // Example: a layout lacking quee_text passes the first two lookups, then fails with a message
    // ending in id/quee_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
