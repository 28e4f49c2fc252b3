/*
 * Binds the activity_setvolume layout, finding four child views, three ImageViews and a
 * VerticalSeekBar, under a FrameLayout root and exposing them as non-null typed fields. inflate
 * builds the tree and passes it to bind. bind is the only route to the private constructor and
 * throws if any view is absent.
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

import com.dalrovo.ppt.watch.R;
import com.dalrovo.ppt.watch.widget.VerticalSeekBar;

public final class ActivitySetvolumeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivReduce;

  @NonNull
  public final VerticalSeekBar seek;

  private ActivitySetvolumeBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivAdd,
      @NonNull ImageView ivIcon, @NonNull ImageView ivReduce, @NonNull VerticalSeekBar seek) {
    this.rootView = rootView;
    this.ivAdd = ivAdd;
    this.ivIcon = ivIcon;
    this.ivReduce = ivReduce;
    this.seek = seek;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetvolumeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetvolumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching even when attachToParent is true, then adds the root by hand, so
    // bind always receives the layout's own root. A true flag with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.activity_setvolume, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetvolumeBinding bind(@NonNull View rootView) {
    // Each step assigns id before its lookup, so after a break id names the first absent view.
    // Example: with ivAdd and ivIcon present but ivReduce absent, seek is never looked up and the
    // message ends with id/ivReduce.
    int id;
    missingId: {
      id = R.id.ivAdd;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ivReduce;
      ImageView ivReduce = ViewBindings.findChildViewById(rootView, id);
      if (ivReduce == null) {
        break missingId;
      }

      id = R.id.seek;
      // The assignment to VerticalSeekBar checks the type, so a view of any other class with this
      // ID throws ClassCastException.
      VerticalSeekBar seek = ViewBindings.findChildViewById(rootView, id);
      if (seek == null) {
        break missingId;
      }

      // The root cast requires the layout's top view to be a FrameLayout.
      return new ActivitySetvolumeBinding((FrameLayout) rootView, ivAdd, ivIcon, ivReduce, seek);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
