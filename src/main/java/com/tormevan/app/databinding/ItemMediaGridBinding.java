/*
 * Binds the item_media_grid layout: a root LinearLayout with an ImageView, four TextViews and one
 * plain View. Creation always goes through bind, whether a caller inflates with one of the inflate
 * overloads or hands over an existing root. bind looks up all six children by id in a fixed order
 * and stops at the first one missing. As a result, an instance exists only when every field holds
 * a real view, and callers never need null checks on these fields.
 */
package com.tormevan.app.databinding;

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

import com.tormevan.app.R;

public final class ItemMediaGridBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPoster;

  @NonNull
  public final TextView tvMeta;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTypeBadge;

  @NonNull
  public final TextView tvUpcomingBadge;

  /**
   * Typed only as View, so any kind of view carrying this id satisfies bind.
   */
  @NonNull
  public final View viewUpcomingOverlay;

  private ItemMediaGridBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivPoster,
      @NonNull TextView tvMeta, @NonNull TextView tvTitle, @NonNull TextView tvTypeBadge,
      @NonNull TextView tvUpcomingBadge, @NonNull View viewUpcomingOverlay) {
    this.rootView = rootView;
    this.ivPoster = ivPoster;
    this.tvMeta = tvMeta;
    this.tvTitle = tvTitle;
    this.tvTypeBadge = tvTypeBadge;
    this.tvUpcomingBadge = tvUpcomingBadge;
    this.viewUpcomingOverlay = viewUpcomingOverlay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMediaGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMediaGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created detached and, if requested, added to parent afterwards. Asking to attach
    // with a null parent therefore fails at addView.
    View root = inflater.inflate(R.layout.item_media_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMediaGridBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The label lets any failed lookup skip straight to the error path while id still holds the
    // failing id. If both tvMeta and tvUpcomingBadge are absent, only tvMeta is reported, because
    // it is checked first.
    missingId: {
      id = R.id.ivPoster;
      // The result type is inferred from the assignment. A view with this id but of another class
      // throws ClassCastException instead of returning null.
      ImageView ivPoster = ViewBindings.findChildViewById(rootView, id);
      if (ivPoster == null) {
        break missingId;
      }

      id = R.id.tvMeta;
      TextView tvMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvMeta == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTypeBadge;
      TextView tvTypeBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeBadge == null) {
        break missingId;
      }

      id = R.id.tvUpcomingBadge;
      TextView tvUpcomingBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvUpcomingBadge == null) {
        break missingId;
      }

      id = R.id.viewUpcomingOverlay;
      View viewUpcomingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (viewUpcomingOverlay == null) {
        break missingId;
      }

      // Reaching this return means all six lookups succeeded; the root must also be a
      // LinearLayout, or the cast throws.
      return new ItemMediaGridBinding((LinearLayout) rootView, ivPoster, tvMeta, tvTitle,
          tvTypeBadge, tvUpcomingBadge, viewUpcomingOverlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
