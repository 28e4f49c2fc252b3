/*
 * Binds the mode select layout: a ConstraintLayout root holding two LinearLayouts, lltBlueTalk and
 * lltNetTalk. The inflate methods create the tree and pass it to bind. bind finds both children by
 * id and throws a NullPointerException naming the first one that is absent.
 */
package com.dalrovo.ppt.watch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrovo.ppt.watch.R;

public final class FragmentModeselectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The binding exposes only these two LinearLayout containers; no view inside either of them is
   * bound here.
   */
  @NonNull
  public final LinearLayout lltBlueTalk;

  @NonNull
  public final LinearLayout lltNetTalk;

  private FragmentModeselectBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout lltBlueTalk, @NonNull LinearLayout lltNetTalk) {
    this.rootView = rootView;
    this.lltBlueTalk = lltBlueTalk;
    this.lltNetTalk = lltNetTalk;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentModeselectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentModeselectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and attaches manually afterwards, so the view handed to
    // bind is the ConstraintLayout root and not the parent.
    View root = inflater.inflate(R.layout.fragment_modeselect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentModeselectBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id in "id".
    int id;
    missingId: {
      id = R.id.lltBlueTalk;
      LinearLayout lltBlueTalk = ViewBindings.findChildViewById(rootView, id);
      if (lltBlueTalk == null) {
        break missingId;
      }

      id = R.id.lltNetTalk;
      LinearLayout lltNetTalk = ViewBindings.findChildViewById(rootView, id);
      if (lltNetTalk == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws a ClassCastException.
      return new FragmentModeselectBinding((ConstraintLayout) rootView, lltBlueTalk, lltNetTalk);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
