/*
 * Binds the popup_notifications layout, whose root LinearLayout holds a nested LinearLayout, a
 * ProgressBar, a RecyclerView and a TextView. Callers obtain an instance through the inflate
 * overloads or by passing an existing root to bind. bind looks up all four children by id and
 * returns an object only when each is found, so the fields never need null checks after
 * construction.
 */
package com.tormevan.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormevan.app.R;

public final class PopupNotificationsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout emptyState;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * bind requires the view with this id to be a RecyclerView; another class makes the lookup throw
   * ClassCastException.
   */
  @NonNull
  public final RecyclerView rvNotifications;

  @NonNull
  public final TextView tvMarkAllRead;

  private PopupNotificationsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout emptyState, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView rvNotifications, @NonNull TextView tvMarkAllRead) {
    this.rootView = rootView;
    this.emptyState = emptyState;
    this.progressBar = progressBar;
    this.rvNotifications = rvNotifications;
    this.tvMarkAllRead = tvMarkAllRead;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and attached manually below when asked. A null parent combined
    // with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.popup_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupNotificationsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Checks run in the order emptyState, progressBar, rvNotifications, tvMarkAllRead, and stop at
    // the first null. A layout missing both progressBar and tvMarkAllRead therefore reports only
    // progressBar.
    missingId: {
      id = R.id.emptyState;
      LinearLayout emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvNotifications;
      RecyclerView rvNotifications = ViewBindings.findChildViewById(rootView, id);
      if (rvNotifications == null) {
        break missingId;
      }

      id = R.id.tvMarkAllRead;
      TextView tvMarkAllRead = ViewBindings.findChildViewById(rootView, id);
      if (tvMarkAllRead == null) {
        break missingId;
      }

      return new PopupNotificationsBinding((LinearLayout) rootView, emptyState, progressBar,
          rvNotifications, tvMarkAllRead);
    }
    // A missing child is signalled with NullPointerException carrying the resource name, not with
    // a null return. Callers of bind either get a complete binding or this exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
