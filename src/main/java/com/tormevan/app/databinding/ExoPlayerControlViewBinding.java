/*
 * Binds the views of the exo_player_control_view layout to typed fields. Either inflate overload
 * builds the view tree and passes its root to bind. bind looks up eight required child views in
 * turn and returns a binding holding all of them, or throws on the first one that is absent. Every
 * field is final and set once in the private constructor, so a binding can only come from bind or
 * inflate, and every view field it exposes is non-null.
 */
package com.tormevan.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.DefaultTimeBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormevan.app.R;

public final class ExoPlayerControlViewBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; its FrameLayout type comes from the cast in bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnSettings;

  @NonNull
  public final ImageButton btnVolume;

  @NonNull
  public final TextView exoDuration;

  @NonNull
  public final ImageButton exoFullscreen;

  @NonNull
  public final TextView exoPosition;

  @NonNull
  public final DefaultTimeBar exoProgress;

  @NonNull
  public final TextView tvTitle;

  private ExoPlayerControlViewBinding(@NonNull FrameLayout rootView, @NonNull ImageButton btnBack,
      @NonNull ImageButton btnSettings, @NonNull ImageButton btnVolume,
      @NonNull TextView exoDuration, @NonNull ImageButton exoFullscreen,
      @NonNull TextView exoPosition, @NonNull DefaultTimeBar exoProgress,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSettings = btnSettings;
    this.btnVolume = btnVolume;
    this.exoDuration = exoDuration;
    this.exoFullscreen = exoFullscreen;
    this.exoPosition = exoPosition;
    this.exoProgress = exoProgress;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExoPlayerControlViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExoPlayerControlViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachment off so the inflater can still create layout params of
    // the parent's kind for the root; attaching is done separately just below.
    View root = inflater.inflate(R.layout.exo_player_control_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExoPlayerControlViewBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnSettings;
      ImageButton btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.btnVolume;
      ImageButton btnVolume = ViewBindings.findChildViewById(rootView, id);
      if (btnVolume == null) {
        break missingId;
      }

      // This lookup and the next three use the media3 UI library's ID constants, so the layout
      // must give these views the library's IDs or they will not be found.
      id = androidx.media3.ui.R.id.exo_duration;
      TextView exoDuration = ViewBindings.findChildViewById(rootView, id);
      if (exoDuration == null) {
        break missingId;
      }

      id = androidx.media3.ui.R.id.exo_fullscreen;
      ImageButton exoFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (exoFullscreen == null) {
        break missingId;
      }

      id = androidx.media3.ui.R.id.exo_position;
      TextView exoPosition = ViewBindings.findChildViewById(rootView, id);
      if (exoPosition == null) {
        break missingId;
      }

      id = androidx.media3.ui.R.id.exo_progress;
      DefaultTimeBar exoProgress = ViewBindings.findChildViewById(rootView, id);
      if (exoProgress == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only once all eight lookups succeed; the root itself must be a FrameLayout or this
      // cast throws ClassCastException.
      return new ExoPlayerControlViewBinding((FrameLayout) rootView, btnBack, btnSettings,
          btnVolume, exoDuration, exoFullscreen, exoPosition, exoProgress, tvTitle);
    }
    // Reached only through a break, with id holding the failed lookup; getResourceName expands it
    // to the full package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
