/*
 * Binds the activity_team layout, gathering eighteen child views of mixed types (ImageViews, an
 * OvalImageView, a FrameLayout, TextViews, a CurvedTextView and a plain View) under a FrameLayout
 * root. Callers use inflate, which produces the tree and passes it to bind, or call bind on an
 * existing tree. bind checks every view in a fixed order and only then calls the private
 * constructor. A binding therefore either has every field set or is never created.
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
import com.dalrovo.ppt.watch.widget.OvalImageView;

public final class ActivityTeamBinding implements ViewBinding {
  /**
   * getRoot returns this field typed as FrameLayout; the cast in bind guarantees that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivEnd;

  @NonNull
  public final OvalImageView ivLogo;

  @NonNull
  public final ImageView ivMic;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivMute;

  @NonNull
  public final ImageView ivSpeakTip;

  @NonNull
  public final ImageView ivTalking;

  @NonNull
  public final ImageView ivVoice;

  /**
   * Typed FrameLayout, so the view with ID layoutTalk must be a FrameLayout or a subclass; it is
   * separate from the root FrameLayout.
   */
  @NonNull
  public final FrameLayout layoutTalk;

  @NonNull
  public final TextView tv;

  @NonNull
  public final TextView tv5timer;

  @NonNull
  public final TextView tvCurSpeaker;

  @NonNull
  public final TextView tvOnlineCount;

  @NonNull
  public final TextView tvTalkTip;

  @NonNull
  public final TextView tvTalkTitle;

  @NonNull
  public final CurvedTextView tvTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View v;

  /**
   * Private; bind passes the arguments in field order, and none is checked here.
   */
  private ActivityTeamBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivEnd,
      @NonNull OvalImageView ivLogo, @NonNull ImageView ivMic, @NonNull ImageView ivMore,
      @NonNull ImageView ivMute, @NonNull ImageView ivSpeakTip, @NonNull ImageView ivTalking,
      @NonNull ImageView ivVoice, @NonNull FrameLayout layoutTalk, @NonNull TextView tv,
      @NonNull TextView tv5timer, @NonNull TextView tvCurSpeaker, @NonNull TextView tvOnlineCount,
      @NonNull TextView tvTalkTip, @NonNull TextView tvTalkTitle, @NonNull CurvedTextView tvTime,
      @NonNull TextView tvTitle, @NonNull View v) {
    this.rootView = rootView;
    this.ivEnd = ivEnd;
    this.ivLogo = ivLogo;
    this.ivMic = ivMic;
    this.ivMore = ivMore;
    this.ivMute = ivMute;
    this.ivSpeakTip = ivSpeakTip;
    this.ivTalking = ivTalking;
    this.ivVoice = ivVoice;
    this.layoutTalk = layoutTalk;
    this.tv = tv;
    this.tv5timer = tv5timer;
    this.tvCurSpeaker = tvCurSpeaker;
    this.tvOnlineCount = tvOnlineCount;
    this.tvTalkTip = tvTalkTip;
    this.tvTalkTitle = tvTalkTitle;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.v = v;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root has no parent layout params and stays detached.
   */
  @NonNull
  public static ActivityTeamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false and adds the root to parent only when asked, so bind receives
   * the inflated root either way. A true flag needs a non-null parent.
   */
  @NonNull
  public static ActivityTeamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_team, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTeamBinding bind(@NonNull View rootView) {
    // Declared before the labeled block so the ID of the lookup that failed is still in scope
    // after the break.
    int id;
    missingId: {
      id = R.id.ivEnd;
      ImageView ivEnd = ViewBindings.findChildViewById(rootView, id);
      if (ivEnd == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      // The assignment narrows to OvalImageView, so a plain ImageView with ID ivLogo fails with
      // ClassCastException here instead of breaking out.
      OvalImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ivMic;
      ImageView ivMic = ViewBindings.findChildViewById(rootView, id);
      if (ivMic == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.ivMute;
      ImageView ivMute = ViewBindings.findChildViewById(rootView, id);
      if (ivMute == null) {
        break missingId;
      }

      id = R.id.ivSpeakTip;
      ImageView ivSpeakTip = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeakTip == null) {
        break missingId;
      }

      id = R.id.ivTalking;
      ImageView ivTalking = ViewBindings.findChildViewById(rootView, id);
      if (ivTalking == null) {
        break missingId;
      }

      id = R.id.ivVoice;
      ImageView ivVoice = ViewBindings.findChildViewById(rootView, id);
      if (ivVoice == null) {
        break missingId;
      }

      id = R.id.layoutTalk;
      // Found among the root's descendants in the same way as the leaf views, so this container
      // may sit at any depth in the layout.
      FrameLayout layoutTalk = ViewBindings.findChildViewById(rootView, id);
      if (layoutTalk == null) {
        break missingId;
      }

      id = R.id.tv;
      TextView tv = ViewBindings.findChildViewById(rootView, id);
      if (tv == null) {
        break missingId;
      }

      id = R.id.tv5timer;
      TextView tv5timer = ViewBindings.findChildViewById(rootView, id);
      if (tv5timer == null) {
        break missingId;
      }

      id = R.id.tvCurSpeaker;
      TextView tvCurSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (tvCurSpeaker == null) {
        break missingId;
      }

      id = R.id.tvOnlineCount;
      TextView tvOnlineCount = ViewBindings.findChildViewById(rootView, id);
      if (tvOnlineCount == null) {
        break missingId;
      }

      id = R.id.tvTalkTip;
      TextView tvTalkTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTalkTip == null) {
        break missingId;
      }

      id = R.id.tvTalkTitle;
      TextView tvTalkTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTalkTitle == null) {
        break missingId;
      }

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

      id = R.id.v;
      View v = ViewBindings.findChildViewById(rootView, id);
      if (v == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded; the root cast still throws
      // ClassCastException if the layout's top view is not a FrameLayout.
      return new ActivityTeamBinding((FrameLayout) rootView, ivEnd, ivLogo, ivMic, ivMore, ivMute,
          ivSpeakTip, ivTalking, ivVoice, layoutTalk, tv, tv5timer, tvCurSpeaker, tvOnlineCount,
          tvTalkTip, tvTalkTitle, tvTime, tvTitle, v);
    }
    // Example: with every view up to tv5timer found and tvCurSpeaker absent, id holds
    // R.id.tvCurSpeaker, the later views are never searched, and the message ends with
    // id/tvCurSpeaker.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
