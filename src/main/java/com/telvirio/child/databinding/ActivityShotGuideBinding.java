/*
 * Binds the views of the activity_shot_guide layout to final fields, with a FrameLayout as root.
 * Inflating goes through bind, which checks all seven child views in a fixed order. bind fails on
 * the first one that is absent and builds the object only when every view is present.
 */
package com.telvirio.child.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvirio.child.R;

public final class ActivityShotGuideBinding implements ViewBinding {
  /**
   * The cast in bind makes a FrameLayout root a precondition; a root of any other type throws
   * ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnLater;

  @NonNull
  public final TextView btnOpen;

  @NonNull
  public final TextView btnShotNow;

  @NonNull
  public final TextView step1;

  @NonNull
  public final TextView step2;

  @NonNull
  public final TextView step3;

  @NonNull
  public final TextView tvCountdown;

  private ActivityShotGuideBinding(@NonNull FrameLayout rootView, @NonNull TextView btnLater,
      @NonNull TextView btnOpen, @NonNull TextView btnShotNow, @NonNull TextView step1,
      @NonNull TextView step2, @NonNull TextView step3, @NonNull TextView tvCountdown) {
    this.rootView = rootView;
    this.btnLater = btnLater;
    this.btnOpen = btnOpen;
    this.btnShotNow = btnShotNow;
    this.step1 = step1;
    this.step2 = step2;
    this.step3 = step3;
    this.tvCountdown = tvCountdown;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShotGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload leaves the view unattached and gives it no parent to take layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShotGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attaching is done separately so that the inflater
    // returns the layout root and not the parent.
    View root = inflater.inflate(R.layout.activity_shot_guide, parent, false);
    // A true flag with a null parent fails at addView, so callers that attach must supply a
    // container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShotGuideBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its ID.
    int id;
    // After any break, id holds the ID that was not found, which is why it is assigned before each
    // lookup.
    missingId: {
      id = R.id.btnLater;
      TextView btnLater = ViewBindings.findChildViewById(rootView, id);
      if (btnLater == null) {
        break missingId;
      }

      id = R.id.btnOpen;
      TextView btnOpen = ViewBindings.findChildViewById(rootView, id);
      if (btnOpen == null) {
        break missingId;
      }

      id = R.id.btnShotNow;
      TextView btnShotNow = ViewBindings.findChildViewById(rootView, id);
      if (btnShotNow == null) {
        break missingId;
      }

      // The three step views are looked up and checked one by one; none of them is optional.
      id = R.id.step1;
      TextView step1 = ViewBindings.findChildViewById(rootView, id);
      if (step1 == null) {
        break missingId;
      }

      id = R.id.step2;
      TextView step2 = ViewBindings.findChildViewById(rootView, id);
      if (step2 == null) {
        break missingId;
      }

      id = R.id.step3;
      TextView step3 = ViewBindings.findChildViewById(rootView, id);
      if (step3 == null) {
        break missingId;
      }

      id = R.id.tvCountdown;
      TextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdown == null) {
        break missingId;
      }

      return new ActivityShotGuideBinding((FrameLayout) rootView, btnLater, btnOpen, btnShotNow,
          step1, step2, step3, tvCountdown);
    }
    // Only the first gap is reported. If step2 and tvCountdown are both missing, the message names
    // step2 and never reaches tvCountdown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
