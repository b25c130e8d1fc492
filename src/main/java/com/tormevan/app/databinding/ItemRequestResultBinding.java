/*
 * Exposes the views of the item_request_result layout: a root LinearLayout with one ImageView and
 * four TextViews. Either inflate overload inflates the layout, optionally adds it to a parent, and
 * hands the root to bind. bind resolves the five children by id in a fixed order and throws on the
 * first one absent. Every instance therefore has all fields populated, and the fields cannot be
 * reassigned.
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

public final class ItemRequestResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivResultPoster;

  @NonNull
  public final TextView tvResultMeta;

  @NonNull
  public final TextView tvResultTitle;

  @NonNull
  public final TextView tvResultType;

  @NonNull
  public final TextView tvSolicitarBadge;

  private ItemRequestResultBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivResultPoster, @NonNull TextView tvResultMeta,
      @NonNull TextView tvResultTitle, @NonNull TextView tvResultType,
      @NonNull TextView tvSolicitarBadge) {
    this.rootView = rootView;
    this.ivResultPoster = ivResultPoster;
    this.tvResultMeta = tvResultMeta;
    this.tvResultTitle = tvResultTitle;
    this.tvResultType = tvResultType;
    this.tvSolicitarBadge = tvSolicitarBadge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRequestResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRequestResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so parent only shapes layout params. Adding to parent is a
    // separate step that fails if parent is null while attachToParent is true.
    View root = inflater.inflate(R.layout.item_request_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRequestResultBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Breaking out of this labeled block skips the return and falls through to the error path,
    // with id left at the failing lookup. For example, if tvResultType is missing, the exception
    // names tvResultType and tvSolicitarBadge is not searched.
    missingId: {
      id = R.id.ivResultPoster;
      ImageView ivResultPoster = ViewBindings.findChildViewById(rootView, id);
      if (ivResultPoster == null) {
        break missingId;
      }

      id = R.id.tvResultMeta;
      TextView tvResultMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvResultMeta == null) {
        break missingId;
      }

      id = R.id.tvResultTitle;
      TextView tvResultTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvResultTitle == null) {
        break missingId;
      }

      id = R.id.tvResultType;
      TextView tvResultType = ViewBindings.findChildViewById(rootView, id);
      if (tvResultType == null) {
        break missingId;
      }

      id = R.id.tvSolicitarBadge;
      TextView tvSolicitarBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvSolicitarBadge == null) {
        break missingId;
      }

      // Success requires all five children and a root that casts to LinearLayout; the cast throws
      // ClassCastException otherwise.
      return new ItemRequestResultBinding((LinearLayout) rootView, ivResultPoster, tvResultMeta,
          tvResultTitle, tvResultType, tvSolicitarBadge);
    }
    // Turns the numeric id into its full resource name, such as the package, the type id and the
    // entry name, so the message shows a readable identifier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
