/*
 * Holds typed references into the item_post layout: a root LinearLayout with an ImageView, four
 * TextViews and a plain View. The inflate overloads inflate the layout and pass its root to bind,
 * which can also be called directly on a tree that already exists. bind searches for each child by
 * id and builds the object only if all six are present; otherwise it throws naming the first id
 * not found.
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

public final class ItemPostBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView postImage;

  @NonNull
  public final TextView postMeta;

  @NonNull
  public final TextView postTitle;

  @NonNull
  public final TextView tvTypeBadge;

  @NonNull
  public final TextView tvUpcomingBadge;

  /**
   * Declared as plain View, so bind accepts whatever view class carries this id.
   */
  @NonNull
  public final View viewUpcomingOverlay;

  private ItemPostBinding(@NonNull LinearLayout rootView, @NonNull ImageView postImage,
      @NonNull TextView postMeta, @NonNull TextView postTitle, @NonNull TextView tvTypeBadge,
      @NonNull TextView tvUpcomingBadge, @NonNull View viewUpcomingOverlay) {
    this.rootView = rootView;
    this.postImage = postImage;
    this.postMeta = postMeta;
    this.postTitle = postTitle;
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
  public static ItemPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching lets the root take layout params suited to
    // parent. The optional addView then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPostBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the most recent id searched for. After a break it identifies the view that
    // was missing: with postMeta absent, the error names postMeta and the later four ids are never
    // searched.
    missingId: {
      id = R.id.postImage;
      // A view with this id that is not an ImageView triggers ClassCastException here, because the
      // generic return type is cast to the declared type.
      ImageView postImage = ViewBindings.findChildViewById(rootView, id);
      if (postImage == null) {
        break missingId;
      }

      id = R.id.postMeta;
      TextView postMeta = ViewBindings.findChildViewById(rootView, id);
      if (postMeta == null) {
        break missingId;
      }

      id = R.id.postTitle;
      TextView postTitle = ViewBindings.findChildViewById(rootView, id);
      if (postTitle == null) {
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

      // Reached only once every lookup returned non-null. The cast of the root to LinearLayout
      // throws if the layout's root is of another type.
      return new ItemPostBinding((LinearLayout) rootView, postImage, postMeta, postTitle,
          tvTypeBadge, tvUpcomingBadge, viewUpcomingOverlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
