/*
 * Gives typed access to the thirteen child views of the item_download layout (a FrameLayout, four
 * ImageViews, five TextViews and three plain Views) under a LinearLayout root. Both inflate
 * overloads inflate that layout and route its root through bind, so every binding passes the same
 * checks. bind looks up the children one by one in the listed order, which follows the ids
 * alphabetically, and reports the first missing one by resource name in a NullPointerException.
 * Otherwise it passes all of them to the private constructor, which stores them in public final
 * fields for callers to read directly.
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

public final class ItemDownloadBinding implements ViewBinding {
  /**
   * Kept private and returned only through getRoot, which narrows the ViewBinding return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout frameProgress;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivStatusIcon;

  @NonNull
  public final ImageView ivThumb;

  @NonNull
  public final TextView tvExpiry;

  @NonNull
  public final TextView tvFileSize;

  @NonNull
  public final TextView tvQuality;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * This field and the two that follow are declared as plain View, so callers get no subclass
   * methods without a cast.
   */
  @NonNull
  public final View viewPlayProgressBar;

  @NonNull
  public final View viewPlayProgressTrack;

  @NonNull
  public final View viewProgressBar;

  /**
   * Receives views already checked non-null by bind; because it is private, bind is the only way
   * to build an instance.
   */
  private ItemDownloadBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout frameProgress, @NonNull ImageView ivCheck, @NonNull ImageView ivMore,
      @NonNull ImageView ivStatusIcon, @NonNull ImageView ivThumb, @NonNull TextView tvExpiry,
      @NonNull TextView tvFileSize, @NonNull TextView tvQuality, @NonNull TextView tvSubtitle,
      @NonNull TextView tvTitle, @NonNull View viewPlayProgressBar,
      @NonNull View viewPlayProgressTrack, @NonNull View viewProgressBar) {
    this.rootView = rootView;
    this.frameProgress = frameProgress;
    this.ivCheck = ivCheck;
    this.ivMore = ivMore;
    this.ivStatusIcon = ivStatusIcon;
    this.ivThumb = ivThumb;
    this.tvExpiry = tvExpiry;
    this.tvFileSize = tvFileSize;
    this.tvQuality = tvQuality;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
    this.viewPlayProgressBar = viewPlayProgressBar;
    this.viewPlayProgressTrack = viewPlayProgressTrack;
    this.viewProgressBar = viewProgressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment, giving a detached root without
    // parent-supplied layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, because attaching there would return the parent
    // instead of the layout root. addView below attaches only on request and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDownloadBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A miss at any step breaks out here with id left at the failed lookup. For example, a layout
    // lacking ivMore is reported as ivMore even if later views are also missing.
    missingId: {
      id = R.id.frameProgress;
      FrameLayout frameProgress = ViewBindings.findChildViewById(rootView, id);
      if (frameProgress == null) {
        break missingId;
      }

      id = R.id.ivCheck;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.ivStatusIcon;
      ImageView ivStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivStatusIcon == null) {
        break missingId;
      }

      id = R.id.ivThumb;
      ImageView ivThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivThumb == null) {
        break missingId;
      }

      id = R.id.tvExpiry;
      TextView tvExpiry = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiry == null) {
        break missingId;
      }

      id = R.id.tvFileSize;
      TextView tvFileSize = ViewBindings.findChildViewById(rootView, id);
      if (tvFileSize == null) {
        break missingId;
      }

      id = R.id.tvQuality;
      TextView tvQuality = ViewBindings.findChildViewById(rootView, id);
      if (tvQuality == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewPlayProgressBar;
      View viewPlayProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (viewPlayProgressBar == null) {
        break missingId;
      }

      id = R.id.viewPlayProgressTrack;
      View viewPlayProgressTrack = ViewBindings.findChildViewById(rootView, id);
      if (viewPlayProgressTrack == null) {
        break missingId;
      }

      id = R.id.viewProgressBar;
      View viewProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (viewProgressBar == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the inflated or supplied root is not a
      // LinearLayout.
      return new ItemDownloadBinding((LinearLayout) rootView, frameProgress, ivCheck, ivMore,
          ivStatusIcon, ivThumb, tvExpiry, tvFileSize, tvQuality, tvSubtitle, tvTitle,
          viewPlayProgressBar, viewPlayProgressTrack, viewProgressBar);
    }
    // Reached only through a break, so id names the first absent view in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
