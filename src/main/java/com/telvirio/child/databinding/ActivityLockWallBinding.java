/*
 * Binds the activity_lock_wall layout to an object holding its LinearLayout root and five text
 * views. Inflate loads the layout and passes the root to bind, which looks up each text view by id
 * and returns a fully populated holder, or throws naming the first absent view.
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

/**
 * Instances come only from bind, because the constructor is private; getRoot returns the root that
 * bind was given.
 */
public final class ActivityLockWallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDevice;

  @NonNull
  public final TextView tvMode;

  @NonNull
  public final TextView tvNote;

  @NonNull
  public final TextView tvRemain;

  @NonNull
  public final TextView tvTitle;

  private ActivityLockWallBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDevice,
      @NonNull TextView tvMode, @NonNull TextView tvNote, @NonNull TextView tvRemain,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvDevice = tvDevice;
    this.tvMode = tvMode;
    this.tvNote = tvNote;
    this.tvRemain = tvRemain;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLockWallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLockWallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only for layout params; attaching, when requested, happens on the next
    // lines and then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_lock_wall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLockWallBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Lookups run tvDevice, tvMode, tvNote, tvRemain, tvTitle; if tvNote and tvTitle are both
    // absent, the break happens at tvNote and only that id is reported.
    missingId: {
      id = R.id.tvDevice;
      TextView tvDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvDevice == null) {
        break missingId;
      }

      id = R.id.tvMode;
      TextView tvMode = ViewBindings.findChildViewById(rootView, id);
      if (tvMode == null) {
        break missingId;
      }

      id = R.id.tvNote;
      TextView tvNote = ViewBindings.findChildViewById(rootView, id);
      if (tvNote == null) {
        break missingId;
      }

      id = R.id.tvRemain;
      TextView tvRemain = ViewBindings.findChildViewById(rootView, id);
      if (tvRemain == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityLockWallBinding((LinearLayout) rootView, tvDevice, tvMode, tvNote,
          tvRemain, tvTitle);
    }
    // Reached only through a break; getResourceName converts the id recorded at the failed lookup
    // into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
