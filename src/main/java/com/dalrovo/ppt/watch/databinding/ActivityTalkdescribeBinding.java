/*
 * Binds the activity_talkdescribe layout, exposing a CurvedTextView and a TextView found under a
 * FrameLayout root. inflate builds the tree and hands it to bind. bind is the sole way to
 * construct the object, so both fields are non-null once it returns.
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
import androidx.wear.widget.CurvedTextView;

import com.dalrovo.ppt.watch.R;

public final class ActivityTalkdescribeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CurvedTextView tvTime;

  @NonNull
  public final TextView tvTitle;

  private ActivityTalkdescribeBinding(@NonNull FrameLayout rootView,
      @NonNull CurvedTextView tvTime, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTalkdescribeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTalkdescribeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the root itself when asked, so the binding wraps the inflated
    // root, not the parent. The parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_talkdescribe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTalkdescribeBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup so the code after the labeled block can name it. Example:
    // if tvTime is absent, tvTitle is not searched and the message ends with id/tvTime.
    int id;
    missingId: {
      id = R.id.tvTime;
      CurvedTextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityTalkdescribeBinding((FrameLayout) rootView, tvTime, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException carrying the resource name, so a missing view never reaches
    // callers as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
