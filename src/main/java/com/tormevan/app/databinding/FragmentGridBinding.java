/*
 * Binds the two required views of the fragment_grid layout, an ArcSpinnerView and a RecyclerView
 * under a FrameLayout root, to typed fields, with inflate delegating to bind for the lookups.
 */
package com.tormevan.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormevan.app.R;
import com.tormevan.app.ui.player.ArcSpinnerView;

public final class FragmentGridBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ArcSpinnerView progressBar;

  @NonNull
  public final RecyclerView rvGrid;

  private FragmentGridBinding(@NonNull FrameLayout rootView, @NonNull ArcSpinnerView progressBar,
      @NonNull RecyclerView rvGrid) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.rvGrid = rvGrid;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here; attachment happens below, and only
    // when requested.
    View root = inflater.inflate(R.layout.fragment_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGridBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.progressBar;
      // The generic lookup is cast to ArcSpinnerView at this assignment, so a view under this ID
      // of a different class throws ClassCastException here rather than reaching the null check.
      ArcSpinnerView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvGrid;
      RecyclerView rvGrid = ViewBindings.findChildViewById(rootView, id);
      if (rvGrid == null) {
        break missingId;
      }

      // Both lookups succeeded; the root must be a FrameLayout for this cast to pass.
      return new FragmentGridBinding((FrameLayout) rootView, progressBar, rvGrid);
    }
    // Only a break leads here, with id holding the ID of progressBar or rvGrid, whichever failed
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
