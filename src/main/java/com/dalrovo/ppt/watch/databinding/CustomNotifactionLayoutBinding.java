/*
 * Binds the custom notifaction layout, whose LinearLayout root holds a speaker avatar image and a
 * speaker name text. Either inflate method creates the tree and calls bind. bind finds both
 * children and builds the binding only when both are present.
 */
package com.dalrovo.ppt.watch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrovo.ppt.watch.R;

public final class CustomNotifactionLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView speakerAvatar;

  @NonNull
  public final TextView speakerName;

  private CustomNotifactionLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView speakerAvatar, @NonNull TextView speakerName) {
    this.rootView = rootView;
    this.speakerAvatar = speakerAvatar;
    this.speakerName = speakerName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomNotifactionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater creates no parent-based layout parameters for the root, so
    // whatever container it is later added to supplies its own defaults.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomNotifactionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_notifaction_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomNotifactionLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id in "id".
    int id;
    // speaker_avatar is checked before speaker_name. If both are absent, only the avatar id is
    // reported.
    missingId: {
      id = R.id.speaker_avatar;
      ImageView speakerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (speakerAvatar == null) {
        break missingId;
      }

      id = R.id.speaker_name;
      TextView speakerName = ViewBindings.findChildViewById(rootView, id);
      if (speakerName == null) {
        break missingId;
      }

      return new CustomNotifactionLayoutBinding((LinearLayout) rootView, speakerAvatar,
          speakerName);
    }
    // id still holds the last id tried, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
