/*
 * Gives typed access to the eleven child views of the item_episode layout (two ImageViews, a
 * FrameLayout, five TextViews and three plain Views) beneath a LinearLayout root. Inflation always
 * ends in bind, which resolves each child by id in a fixed order and constructs the binding only
 * after all are found. The first missing id is turned into its resource name and thrown in a
 * NullPointerException. Callers then read the public final fields directly and get the root
 * through getRoot.
 */
package com.tormevan.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormevan.app.R;

public final class ItemEpisodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed ImageView, so the view under this id must be an ImageView or a subclass of it such as
   * ImageButton; otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ImageView btnDownload;

  @NonNull
  public final FrameLayout frameDownloadProgress;

  @NonNull
  public final ImageView ivEpisode;

  @NonNull
  public final TextView tvDownloadInfo;

  @NonNull
  public final TextView tvEpisodeNumber;

  @NonNull
  public final TextView tvEpisodeOverview;

  @NonNull
  public final TextView tvEpisodeRuntime;

  @NonNull
  public final TextView tvEpisodeTitle;

  /**
   * This field and the next two are plain View, so no subclass methods are reachable without a
   * cast.
   */
  @NonNull
  public final View viewDownloadProgressBar;

  @NonNull
  public final View viewProgressBar;

  @NonNull
  public final View viewProgressTrack;

  /**
   * Only bind calls this private constructor, and only after every argument has been found
   * non-null.
   */
  private ItemEpisodeBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnDownload,
      @NonNull FrameLayout frameDownloadProgress, @NonNull ImageView ivEpisode,
      @NonNull TextView tvDownloadInfo, @NonNull TextView tvEpisodeNumber,
      @NonNull TextView tvEpisodeOverview, @NonNull TextView tvEpisodeRuntime,
      @NonNull TextView tvEpisodeTitle, @NonNull View viewDownloadProgressBar,
      @NonNull View viewProgressBar, @NonNull View viewProgressTrack) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.frameDownloadProgress = frameDownloadProgress;
    this.ivEpisode = ivEpisode;
    this.tvDownloadInfo = tvDownloadInfo;
    this.tvEpisodeNumber = tvEpisodeNumber;
    this.tvEpisodeOverview = tvEpisodeOverview;
    this.tvEpisodeRuntime = tvEpisodeRuntime;
    this.tvEpisodeTitle = tvEpisodeTitle;
    this.viewDownloadProgressBar = viewDownloadProgressBar;
    this.viewProgressBar = viewProgressBar;
    this.viewProgressTrack = viewProgressTrack;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the root comes back detached and with no
    // parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to derive layout parameters. Attaching is left to addView below so
    // that bind gets the layout root rather than the parent, and a true flag with a null parent
    // throws there.
    View root = inflater.inflate(R.layout.item_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEpisodeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup first records its id, so a break leaves id pointing at the view that was not
    // found, and later lookups are skipped.
    missingId: {
      id = R.id.btnDownload;
      ImageView btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.frameDownloadProgress;
      FrameLayout frameDownloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (frameDownloadProgress == null) {
        break missingId;
      }

      id = R.id.ivEpisode;
      ImageView ivEpisode = ViewBindings.findChildViewById(rootView, id);
      if (ivEpisode == null) {
        break missingId;
      }

      id = R.id.tvDownloadInfo;
      TextView tvDownloadInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadInfo == null) {
        break missingId;
      }

      id = R.id.tvEpisodeNumber;
      TextView tvEpisodeNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvEpisodeNumber == null) {
        break missingId;
      }

      id = R.id.tvEpisodeOverview;
      TextView tvEpisodeOverview = ViewBindings.findChildViewById(rootView, id);
      if (tvEpisodeOverview == null) {
        break missingId;
      }

      id = R.id.tvEpisodeRuntime;
      TextView tvEpisodeRuntime = ViewBindings.findChildViewById(rootView, id);
      if (tvEpisodeRuntime == null) {
        break missingId;
      }

      id = R.id.tvEpisodeTitle;
      TextView tvEpisodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEpisodeTitle == null) {
        break missingId;
      }

      id = R.id.viewDownloadProgressBar;
      View viewDownloadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (viewDownloadProgressBar == null) {
        break missingId;
      }

      id = R.id.viewProgressBar;
      View viewProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (viewProgressBar == null) {
        break missingId;
      }

      id = R.id.viewProgressTrack;
      View viewProgressTrack = ViewBindings.findChildViewById(rootView, id);
      if (viewProgressTrack == null) {
        break missingId;
      }

      // Casting the root assumes the layout's top view is a LinearLayout; otherwise this throws
      // ClassCastException.
      return new ItemEpisodeBinding((LinearLayout) rootView, btnDownload, frameDownloadProgress,
          ivEpisode, tvDownloadInfo, tvEpisodeNumber, tvEpisodeOverview, tvEpisodeRuntime,
          tvEpisodeTitle, viewDownloadProgressBar, viewProgressBar, viewProgressTrack);
    }
    // For a layout missing tvEpisodeRuntime, for instance, the message ends with that id's
    // package-qualified resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
