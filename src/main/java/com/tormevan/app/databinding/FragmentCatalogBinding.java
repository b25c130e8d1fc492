/*
 * Binds the views of the fragment_catalog layout, rooted at a LinearLayout, to typed fields.
 * inflate builds the tree and delegates to bind. bind resolves five required views in a fixed
 * order and either constructs the binding or throws, naming the first view it could not find.
 */
package com.tormevan.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormevan.app.R;

public final class FragmentCatalogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnAll;

  @NonNull
  public final TextView btnMovies;

  @NonNull
  public final TextView btnSeries;

  /**
   * Typed as plain View, so any widget class under this ID satisfies the lookup.
   */
  @NonNull
  public final View headerSpacer;

  @NonNull
  public final RecyclerView rvCatalog;

  private FragmentCatalogBinding(@NonNull LinearLayout rootView, @NonNull TextView btnAll,
      @NonNull TextView btnMovies, @NonNull TextView btnSeries, @NonNull View headerSpacer,
      @NonNull RecyclerView rvCatalog) {
    this.rootView = rootView;
    this.btnAll = btnAll;
    this.btnMovies = btnMovies;
    this.btnSeries = btnSeries;
    this.headerSpacer = headerSpacer;
    this.rvCatalog = rvCatalog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCatalogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCatalogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the root pick up layout params suited to
    // that parent; the explicit addView then attaches it only on request.
    View root = inflater.inflate(R.layout.fragment_catalog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCatalogBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnAll;
      // The generic lookup is cast to TextView at this assignment, so a view with this ID of
      // another type throws ClassCastException here instead of reaching the null check.
      TextView btnAll = ViewBindings.findChildViewById(rootView, id);
      if (btnAll == null) {
        break missingId;
      }

      id = R.id.btnMovies;
      TextView btnMovies = ViewBindings.findChildViewById(rootView, id);
      if (btnMovies == null) {
        break missingId;
      }

      id = R.id.btnSeries;
      TextView btnSeries = ViewBindings.findChildViewById(rootView, id);
      if (btnSeries == null) {
        break missingId;
      }

      id = R.id.headerSpacer;
      View headerSpacer = ViewBindings.findChildViewById(rootView, id);
      if (headerSpacer == null) {
        break missingId;
      }

      id = R.id.rvCatalog;
      RecyclerView rvCatalog = ViewBindings.findChildViewById(rootView, id);
      if (rvCatalog == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout; any other root type makes this cast throw.
      return new FragmentCatalogBinding((LinearLayout) rootView, btnAll, btnMovies, btnSeries,
          headerSpacer, rvCatalog);
    }
    // Example: if btnAll exists but btnMovies does not, the second lookup breaks out and the
    // message carries btnMovies's resource name, even when later views are absent as well.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
