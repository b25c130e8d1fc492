/*
 * Gives typed access to the views of the item_continue_watching layout: an ImageView, three
 * TextViews and two plain Views, held under a LinearLayout root. inflate builds the tree and hands
 * it to bind, which looks up each child by id in a fixed order. bind stops at the first missing
 * child and throws a NullPointerException carrying its resource name; only when all six are found
 * does it build the binding.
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

public final class ItemContinueWatchingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivThumb;

  @NonNull
  public final TextView tvBadge;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Declared as plain View, so only View methods are available without a cast; viewProgressTrack
   * below is typed the same way.
   */
  @NonNull
  public final View viewProgressBar;

  @NonNull
  public final View viewProgressTrack;

  private ItemContinueWatchingBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivThumb,
      @NonNull TextView tvBadge, @NonNull TextView tvSubtitle, @NonNull TextView tvTitle,
      @NonNull View viewProgressBar, @NonNull View viewProgressTrack) {
    this.rootView = rootView;
    this.ivThumb = ivThumb;
    this.tvBadge = tvBadge;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
    this.viewProgressBar = viewProgressBar;
    this.viewProgressTrack = viewProgressTrack;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContinueWatchingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the root is inflated without a parent's layout parameters and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContinueWatchingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView after inflation rather than by the inflater, so bind
    // always receives the inflated layout root itself. Passing true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.item_continue_watching, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContinueWatchingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block acts as a single exit for every failed lookup: falling out of it means id
    // holds the missing view's id.
    missingId: {
      id = R.id.ivThumb;
      ImageView ivThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivThumb == null) {
        break missingId;
      }

      id = R.id.tvBadge;
      TextView tvBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvBadge == null) {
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

      return new ItemContinueWatchingBinding((LinearLayout) rootView, ivThumb, tvBadge, tvSubtitle,
          tvTitle, viewProgressBar, viewProgressTrack);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
