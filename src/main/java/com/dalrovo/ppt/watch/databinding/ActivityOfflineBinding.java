/*
 * Binds the activity_offline layout to a single required TextView, tvGoit, plus its FrameLayout
 * root. inflate builds the view tree and delegates to bind, which finds tvGoit among the root's
 * descendants and throws if it is absent. A constructed binding therefore never holds a null view.
 */
package com.dalrovo.ppt.watch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrovo.ppt.watch.R;

/**
 * Binding for R.layout.activity_offline.
 */
public final class ActivityOfflineBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvGoit;

  private ActivityOfflineBinding(@NonNull FrameLayout rootView, @NonNull TextView tvGoit) {
    this.rootView = rootView;
    this.tvGoit = tvGoit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOfflineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOfflineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Adding to the parent after inflation, rather than inside the inflater, keeps the inflated
    // root as the value bind receives.
    View root = inflater.inflate(R.layout.activity_offline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOfflineBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvGoit;
      TextView tvGoit = ViewBindings.findChildViewById(rootView, id);
      if (tvGoit == null) {
        break missingId;
      }

      return new ActivityOfflineBinding((FrameLayout) rootView, tvGoit);
    }
    // Reached only when tvGoit was not found; the message then ends in id/tvGoit, resolved from
    // the id through the root's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
