/*
 * Binds the views of the fragment_downloads layout, whose root is a CoordinatorLayout, to typed
 * fields. The inflate overloads create the tree and hand its root to bind. bind resolves seven
 * required views one by one and throws at the first gap; only when all are found does it pass them
 * to the private constructor. The binding holds only references and does not set visibility, text
 * or listeners on any view.
 */
package com.tormevan.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormevan.app.R;

public final class FragmentDownloadsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView btnDeleteAll;

  @NonNull
  public final TextView btnEdit;

  @NonNull
  public final TextView btnExplore;

  @NonNull
  public final LinearLayout layoutDownloadsList;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final RecyclerView rvDownloads;

  @NonNull
  public final TextView tvStorageUsed;

  /**
   * Stores the references as given without checks; the values are non-null only because bind
   * null-checks each one before calling here.
   */
  private FragmentDownloadsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView btnDeleteAll, @NonNull TextView btnEdit, @NonNull TextView btnExplore,
      @NonNull LinearLayout layoutDownloadsList, @NonNull LinearLayout layoutEmpty,
      @NonNull RecyclerView rvDownloads, @NonNull TextView tvStorageUsed) {
    this.rootView = rootView;
    this.btnDeleteAll = btnDeleteAll;
    this.btnEdit = btnEdit;
    this.btnExplore = btnExplore;
    this.layoutDownloadsList = layoutDownloadsList;
    this.layoutEmpty = layoutEmpty;
    this.rvDownloads = rvDownloads;
    this.tvStorageUsed = tvStorageUsed;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDownloadsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build the root's layout params from, and
    // the view is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDownloadsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_downloads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDownloadsBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    // Lookups run in the same order as the fields, so when several views are absent the exception
    // names the earliest one, btnDeleteAll before btnEdit.
    missingId: {
      id = R.id.btnDeleteAll;
      TextView btnDeleteAll = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteAll == null) {
        break missingId;
      }

      id = R.id.btnEdit;
      TextView btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btnExplore;
      TextView btnExplore = ViewBindings.findChildViewById(rootView, id);
      if (btnExplore == null) {
        break missingId;
      }

      id = R.id.layoutDownloadsList;
      LinearLayout layoutDownloadsList = ViewBindings.findChildViewById(rootView, id);
      if (layoutDownloadsList == null) {
        break missingId;
      }

      id = R.id.layoutEmpty;
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.rvDownloads;
      RecyclerView rvDownloads = ViewBindings.findChildViewById(rootView, id);
      if (rvDownloads == null) {
        break missingId;
      }

      id = R.id.tvStorageUsed;
      TextView tvStorageUsed = ViewBindings.findChildViewById(rootView, id);
      if (tvStorageUsed == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a CoordinatorLayout; a layout with another root
      // type fails here with ClassCastException.
      return new FragmentDownloadsBinding((CoordinatorLayout) rootView, btnDeleteAll, btnEdit,
          btnExplore, layoutDownloadsList, layoutEmpty, rvDownloads, tvStorageUsed);
    }
    // If only rvDownloads is absent, five lookups succeed and the sixth breaks out with id still
    // holding rvDownloads's ID. The message then ends in its id/rvDownloads entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
