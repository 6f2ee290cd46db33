/*
 * Keeps direct references to the views of the activity_quiz_lock layout so callers can reach them
 * without repeated lookups. Both inflate overloads build the view tree and pass it to bind. bind
 * looks up each child by ID and throws a NullPointerException naming the first required view it
 * cannot find; otherwise it hands every view to the private constructor. The fields are final, and
 * getRoot returns the LinearLayout at the top of the tree.
 */
package com.telvirio.child.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvirio.child.R;

public final class ActivityQuizLockBinding implements ViewBinding {
  /**
   * bind casts the view it is given to LinearLayout, so binding a root of another type throws
   * ClassCastException instead of the missing-view error.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnHelp;

  @NonNull
  public final LinearLayout kitBar;

  @NonNull
  public final LinearLayout options;

  @NonNull
  public final TextView tvDevice;

  @NonNull
  public final TextView tvFeedback;

  /**
   * This is the only field that may be null, because bind stores whatever the lookup returns
   * without checking it; callers must test it before use.
   */
  @Nullable
  public final TextView tvKitFoot;

  @NonNull
  public final TextView tvKitHint;

  @NonNull
  public final TextView tvKitLabel;

  @NonNull
  public final TextView tvLockWarn;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvReward;

  @NonNull
  public final TextView tvStem;

  @NonNull
  public final TextView tvSubject;

  @NonNull
  public final TextView tvToday;

  private ActivityQuizLockBinding(@NonNull LinearLayout rootView, @NonNull TextView btnHelp,
      @NonNull LinearLayout kitBar, @NonNull LinearLayout options, @NonNull TextView tvDevice,
      @NonNull TextView tvFeedback, @Nullable TextView tvKitFoot, @NonNull TextView tvKitHint,
      @NonNull TextView tvKitLabel, @NonNull TextView tvLockWarn, @NonNull TextView tvProgress,
      @NonNull TextView tvReward, @NonNull TextView tvStem, @NonNull TextView tvSubject,
      @NonNull TextView tvToday) {
    this.rootView = rootView;
    this.btnHelp = btnHelp;
    this.kitBar = kitBar;
    this.options = options;
    this.tvDevice = tvDevice;
    this.tvFeedback = tvFeedback;
    this.tvKitFoot = tvKitFoot;
    this.tvKitHint = tvKitHint;
    this.tvKitLabel = tvKitLabel;
    this.tvLockWarn = tvLockWarn;
    this.tvProgress = tvProgress;
    this.tvReward = tvReward;
    this.tvStem = tvStem;
    this.tvSubject = tvSubject;
    this.tvToday = tvToday;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQuizLockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQuizLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets matching layout params. Attaching stays false
    // because LayoutInflater would otherwise return the parent rather than the layout root, and
    // bind needs the root.
    View root = inflater.inflate(R.layout.activity_quiz_lock, parent, false);
    // Setting attachToParent to true requires a non-null parent, since parent is dereferenced here
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQuizLockBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its ID; tvKitFoot is optional.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the ID just tried,
    // and the code after the block reports that ID. A full pass returns from inside and never
    // reaches the throw.
    missingId: {
      id = R.id.btnHelp;
      // The view type is inferred from the variable, so a view with this ID but a different class
      // throws ClassCastException at the assignment.
      TextView btnHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnHelp == null) {
        break missingId;
      }

      id = R.id.kitBar;
      LinearLayout kitBar = ViewBindings.findChildViewById(rootView, id);
      if (kitBar == null) {
        break missingId;
      }

      id = R.id.options;
      LinearLayout options = ViewBindings.findChildViewById(rootView, id);
      if (options == null) {
        break missingId;
      }

      id = R.id.tvDevice;
      TextView tvDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvDevice == null) {
        break missingId;
      }

      id = R.id.tvFeedback;
      TextView tvFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedback == null) {
        break missingId;
      }

      id = R.id.tvKitFoot;
      // There is no null check here, so a layout without this view still binds and tvKitFoot stays
      // null.
      TextView tvKitFoot = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tvKitHint;
      TextView tvKitHint = ViewBindings.findChildViewById(rootView, id);
      if (tvKitHint == null) {
        break missingId;
      }

      id = R.id.tvKitLabel;
      TextView tvKitLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvKitLabel == null) {
        break missingId;
      }

      id = R.id.tvLockWarn;
      TextView tvLockWarn = ViewBindings.findChildViewById(rootView, id);
      if (tvLockWarn == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tvReward;
      TextView tvReward = ViewBindings.findChildViewById(rootView, id);
      if (tvReward == null) {
        break missingId;
      }

      id = R.id.tvStem;
      TextView tvStem = ViewBindings.findChildViewById(rootView, id);
      if (tvStem == null) {
        break missingId;
      }

      id = R.id.tvSubject;
      TextView tvSubject = ViewBindings.findChildViewById(rootView, id);
      if (tvSubject == null) {
        break missingId;
      }

      id = R.id.tvToday;
      TextView tvToday = ViewBindings.findChildViewById(rootView, id);
      if (tvToday == null) {
        break missingId;
      }

      return new ActivityQuizLockBinding((LinearLayout) rootView, btnHelp, kitBar, options,
          tvDevice, tvFeedback, tvKitFoot, tvKitHint, tvKitLabel, tvLockWarn, tvProgress, tvReward,
          tvStem, tvSubject, tvToday);
    }
    // getResourceName turns the numeric ID back into its full resource name for the message. For
    // example, if kitBar and tvToday are both absent, the checks stop at kitBar, and only kitBar
    // is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
