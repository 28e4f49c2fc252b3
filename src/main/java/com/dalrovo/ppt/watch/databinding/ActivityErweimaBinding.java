/*
 * Binds R.layout.activity_erweima: the FrameLayout root, the ImageView iv, the TextView title and
 * the CurvedTextView tvTime. Both inflate overloads end in bind, which finds each child by id and
 * throws if one is absent, so a built binding has no null fields.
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
import androidx.wear.widget.CurvedTextView;

import com.dalrovo.ppt.watch.R;

/**
 * Binding for R.layout.activity_erweima.
 */
public final class ActivityErweimaBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final TextView title;

  @NonNull
  public final CurvedTextView tvTime;

  private ActivityErweimaBinding(@NonNull FrameLayout rootView, @NonNull ImageView iv,
      @NonNull TextView title, @NonNull CurvedTextView tvTime) {
    this.rootView = rootView;
    this.iv = iv;
    this.title = title;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityErweimaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityErweimaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here. The root is attached by hand below when
    // asked, and a null parent then fails at addView.
    View root = inflater.inflate(R.layout.activity_erweima, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityErweimaBinding bind(@NonNull View rootView) {
    int id;
    // The lookups go iv, title, tvTime, and id keeps whichever one failed first. For example, a
    // layout with only iv present reports title, not tvTime.
    missingId: {
      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tvTime;
      CurvedTextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Runs only when all three children were found. The root must also be a FrameLayout for the
      // cast to pass.
      return new ActivityErweimaBinding((FrameLayout) rootView, iv, title, tvTime);
    }
    // The failed id is turned into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
