/*
 * Gives typed access to the views of the fullscreen_controls_bar layout: a LiveProgressBarView and
 * two TextViews under a LinearLayout root. Both inflate overloads build the tree from that layout
 * and pass its root to bind, which finds each child by id and returns an instance holding them in
 * final fields. If any child is absent, bind throws a NullPointerException naming that id instead
 * of returning a partly filled binding.
 */
package com.tormevan.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormevan.app.R;
import com.tormevan.app.ui.live.LiveProgressBarView;

public final class FullscreenControlsBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LiveProgressBarView fsProgressBar;

  @NonNull
  public final TextView tvFsChannelName;

  @NonNull
  public final TextView tvFsEpgInfo;

  private FullscreenControlsBarBinding(@NonNull LinearLayout rootView,
      @NonNull LiveProgressBarView fsProgressBar, @NonNull TextView tvFsChannelName,
      @NonNull TextView tvFsEpgInfo) {
    this.rootView = rootView;
    this.fsProgressBar = fsProgressBar;
    this.tvFsChannelName = tvFsChannelName;
    this.tvFsEpgInfo = tvFsEpgInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FullscreenControlsBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FullscreenControlsBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attach is false lets the inflater size the root with the parent's
    // layout parameters without adding it. The add is done below only when asked, so a true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fullscreen_controls_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FullscreenControlsBarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before every lookup, so after a break it still holds the id that was not
    // found. Lookups run in the order listed, so only the first absent view is reported.
    missingId: {
      id = R.id.fsProgressBar;
      LiveProgressBarView fsProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (fsProgressBar == null) {
        break missingId;
      }

      id = R.id.tvFsChannelName;
      TextView tvFsChannelName = ViewBindings.findChildViewById(rootView, id);
      if (tvFsChannelName == null) {
        break missingId;
      }

      id = R.id.tvFsEpgInfo;
      TextView tvFsEpgInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvFsEpgInfo == null) {
        break missingId;
      }

      return new FullscreenControlsBarBinding((LinearLayout) rootView, fsProgressBar,
          tvFsChannelName, tvFsEpgInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
