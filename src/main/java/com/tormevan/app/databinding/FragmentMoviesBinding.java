/*
 * Binds the views of the fragment_movies layout to typed fields, so callers reach each widget
 * directly instead of searching the hierarchy by id. Callers either inflate the layout through one
 * of the two inflate overloads or hand an existing root to bind. Both routes end in bind, which
 * looks up every required id beneath the root and passes the results to the private constructor. A
 * binding object therefore exists only when every lookup succeeded, and its fields are fixed from
 * then on. If any id is absent, bind throws before creating anything.
 */
package com.tormevan.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormevan.app.R;
import com.tormevan.app.ui.player.ArcSpinnerView;

public final class FragmentMoviesBinding implements ViewBinding {
  /**
   * The outermost view of the layout, kept as a LinearLayout because bind casts the root to that
   * type before constructing the binding.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * This and the following public fields are filled once by the constructor from lookups in bind.
   * Bind creates a binding only after each lookup returned a view, so none of these fields is null
   * on a constructed instance.
   */
  @NonNull
  public final TextView btnApplyDate;

  @NonNull
  public final TextView btnClearFilter;

  @NonNull
  public final TextView btnCloseFilter;

  @NonNull
  public final TextView btnCloseSort;

  @NonNull
  public final LinearLayout btnFilterDate;

  @NonNull
  public final LinearLayout btnFilterGenre;

  @NonNull
  public final LinearLayout btnFilterSort;

  @NonNull
  public final EditText etYearFrom;

  @NonNull
  public final EditText etYearTo;

  @NonNull
  public final View filterBar1;

  @NonNull
  public final View filterBar2;

  @NonNull
  public final View filterBarDate1;

  @NonNull
  public final View filterBarDate2;

  @NonNull
  public final View filterBarSort1;

  @NonNull
  public final View filterBarSort2;

  @NonNull
  public final FrameLayout filterIconContainer;

  @NonNull
  public final LinearLayout llChips;

  @NonNull
  public final LinearLayout llEraChips;

  @NonNull
  public final LinearLayout llSortOptions;

  @NonNull
  public final LinearLayout panelDate;

  @NonNull
  public final LinearLayout panelGenre;

  @NonNull
  public final LinearLayout panelSort;

  @NonNull
  public final ArcSpinnerView progressBar;

  @NonNull
  public final LinearLayout rowActiveFilter;

  @NonNull
  public final RecyclerView rvGrid;

  @NonNull
  public final TextView tvActiveGenre;

  @NonNull
  public final TextView tvDateLabel;

  @NonNull
  public final TextView tvGenreLabel;

  @NonNull
  public final TextView tvSortLabel;

  /**
   * Private, so the only way in is through bind, which has already confirmed every argument was
   * found. The parameter order must match the argument order of the call at the end of bind:
   * several parameters share a type, and a swap would still compile but wire the wrong views.
   */
  private FragmentMoviesBinding(@NonNull LinearLayout rootView, @NonNull TextView btnApplyDate,
      @NonNull TextView btnClearFilter, @NonNull TextView btnCloseFilter,
      @NonNull TextView btnCloseSort, @NonNull LinearLayout btnFilterDate,
      @NonNull LinearLayout btnFilterGenre, @NonNull LinearLayout btnFilterSort,
      @NonNull EditText etYearFrom, @NonNull EditText etYearTo, @NonNull View filterBar1,
      @NonNull View filterBar2, @NonNull View filterBarDate1, @NonNull View filterBarDate2,
      @NonNull View filterBarSort1, @NonNull View filterBarSort2,
      @NonNull FrameLayout filterIconContainer, @NonNull LinearLayout llChips,
      @NonNull LinearLayout llEraChips, @NonNull LinearLayout llSortOptions,
      @NonNull LinearLayout panelDate, @NonNull LinearLayout panelGenre,
      @NonNull LinearLayout panelSort, @NonNull ArcSpinnerView progressBar,
      @NonNull LinearLayout rowActiveFilter, @NonNull RecyclerView rvGrid,
      @NonNull TextView tvActiveGenre, @NonNull TextView tvDateLabel, @NonNull TextView tvGenreLabel,
      @NonNull TextView tvSortLabel) {
    this.rootView = rootView;
    this.btnApplyDate = btnApplyDate;
    this.btnClearFilter = btnClearFilter;
    this.btnCloseFilter = btnCloseFilter;
    this.btnCloseSort = btnCloseSort;
    this.btnFilterDate = btnFilterDate;
    this.btnFilterGenre = btnFilterGenre;
    this.btnFilterSort = btnFilterSort;
    this.etYearFrom = etYearFrom;
    this.etYearTo = etYearTo;
    this.filterBar1 = filterBar1;
    this.filterBar2 = filterBar2;
    this.filterBarDate1 = filterBarDate1;
    this.filterBarDate2 = filterBarDate2;
    this.filterBarSort1 = filterBarSort1;
    this.filterBarSort2 = filterBarSort2;
    this.filterIconContainer = filterIconContainer;
    this.llChips = llChips;
    this.llEraChips = llEraChips;
    this.llSortOptions = llSortOptions;
    this.panelDate = panelDate;
    this.panelGenre = panelGenre;
    this.panelSort = panelSort;
    this.progressBar = progressBar;
    this.rowActiveFilter = rowActiveFilter;
    this.rvGrid = rvGrid;
    this.tvActiveGenre = tvActiveGenre;
    this.tvDateLabel = tvDateLabel;
    this.tvGenreLabel = tvGenreLabel;
    this.tvSortLabel = tvSortLabel;
  }

  /**
   * Returns the typed root that bind received, so callers can attach or return the whole hierarchy
   * without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root's XML layout attributes are not turned
   * into layout parameters from a container. A caller that needs them should use the
   * three-argument form.
   */
  @NonNull
  public static FragmentMoviesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMoviesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false lets the parent build layout parameters for
    // the root while still returning the inflated root itself, which bind needs. Passing true
    // would return parent instead.
    View root = inflater.inflate(R.layout.fragment_movies, parent, false);
    // When attachToParent is true, parent must be non-null because it is dereferenced here. The
    // view is added after inflation and before bind, so a missing id still throws after the view
    // is already attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the required ids one at a time in a fixed order and stops at the first absent one. A
   * layout missing several views therefore reports only the earliest in this sequence.
   */
  @NonNull
  public static FragmentMoviesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labeled block lets each failed lookup jump straight to the error code below, while the
    // success path stays a single return.
    missingId: {
      // id is assigned before each lookup so that, when a break happens, it still holds the id
      // that failed and the error message can name it.
      id = R.id.btnApplyDate;
      // Only views beneath rootView are searched. The result is cast to the declared local type,
      // so an id placed on a different widget class fails with a ClassCastException rather than
      // reaching the null check.
      TextView btnApplyDate = ViewBindings.findChildViewById(rootView, id);
      if (btnApplyDate == null) {
        break missingId;
      }

      id = R.id.btnClearFilter;
      TextView btnClearFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnClearFilter == null) {
        break missingId;
      }

      id = R.id.btnCloseFilter;
      TextView btnCloseFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseFilter == null) {
        break missingId;
      }

      id = R.id.btnCloseSort;
      TextView btnCloseSort = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseSort == null) {
        break missingId;
      }

      id = R.id.btnFilterDate;
      LinearLayout btnFilterDate = ViewBindings.findChildViewById(rootView, id);
      if (btnFilterDate == null) {
        break missingId;
      }

      id = R.id.btnFilterGenre;
      LinearLayout btnFilterGenre = ViewBindings.findChildViewById(rootView, id);
      if (btnFilterGenre == null) {
        break missingId;
      }

      id = R.id.btnFilterSort;
      LinearLayout btnFilterSort = ViewBindings.findChildViewById(rootView, id);
      if (btnFilterSort == null) {
        break missingId;
      }

      id = R.id.etYearFrom;
      EditText etYearFrom = ViewBindings.findChildViewById(rootView, id);
      if (etYearFrom == null) {
        break missingId;
      }

      id = R.id.etYearTo;
      EditText etYearTo = ViewBindings.findChildViewById(rootView, id);
      if (etYearTo == null) {
        break missingId;
      }

      id = R.id.filterBar1;
      View filterBar1 = ViewBindings.findChildViewById(rootView, id);
      if (filterBar1 == null) {
        break missingId;
      }

      id = R.id.filterBar2;
      View filterBar2 = ViewBindings.findChildViewById(rootView, id);
      if (filterBar2 == null) {
        break missingId;
      }

      id = R.id.filterBarDate1;
      View filterBarDate1 = ViewBindings.findChildViewById(rootView, id);
      if (filterBarDate1 == null) {
        break missingId;
      }

      id = R.id.filterBarDate2;
      View filterBarDate2 = ViewBindings.findChildViewById(rootView, id);
      if (filterBarDate2 == null) {
        break missingId;
      }

      id = R.id.filterBarSort1;
      View filterBarSort1 = ViewBindings.findChildViewById(rootView, id);
      if (filterBarSort1 == null) {
        break missingId;
      }

      id = R.id.filterBarSort2;
      View filterBarSort2 = ViewBindings.findChildViewById(rootView, id);
      if (filterBarSort2 == null) {
        break missingId;
      }

      id = R.id.filterIconContainer;
      FrameLayout filterIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (filterIconContainer == null) {
        break missingId;
      }

      id = R.id.llChips;
      LinearLayout llChips = ViewBindings.findChildViewById(rootView, id);
      if (llChips == null) {
        break missingId;
      }

      id = R.id.llEraChips;
      LinearLayout llEraChips = ViewBindings.findChildViewById(rootView, id);
      if (llEraChips == null) {
        break missingId;
      }

      id = R.id.llSortOptions;
      LinearLayout llSortOptions = ViewBindings.findChildViewById(rootView, id);
      if (llSortOptions == null) {
        break missingId;
      }

      id = R.id.panelDate;
      LinearLayout panelDate = ViewBindings.findChildViewById(rootView, id);
      if (panelDate == null) {
        break missingId;
      }

      id = R.id.panelGenre;
      LinearLayout panelGenre = ViewBindings.findChildViewById(rootView, id);
      if (panelGenre == null) {
        break missingId;
      }

      id = R.id.panelSort;
      LinearLayout panelSort = ViewBindings.findChildViewById(rootView, id);
      if (panelSort == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ArcSpinnerView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rowActiveFilter;
      LinearLayout rowActiveFilter = ViewBindings.findChildViewById(rootView, id);
      if (rowActiveFilter == null) {
        break missingId;
      }

      id = R.id.rvGrid;
      RecyclerView rvGrid = ViewBindings.findChildViewById(rootView, id);
      if (rvGrid == null) {
        break missingId;
      }

      id = R.id.tvActiveGenre;
      TextView tvActiveGenre = ViewBindings.findChildViewById(rootView, id);
      if (tvActiveGenre == null) {
        break missingId;
      }

      id = R.id.tvDateLabel;
      TextView tvDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDateLabel == null) {
        break missingId;
      }

      id = R.id.tvGenreLabel;
      TextView tvGenreLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvGenreLabel == null) {
        break missingId;
      }

      id = R.id.tvSortLabel;
      TextView tvSortLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSortLabel == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout. All lookups have
      // succeeded by this point, so this is the only place a binding is produced.
      return new FragmentMoviesBinding((LinearLayout) rootView, btnApplyDate, btnClearFilter,
          btnCloseFilter, btnCloseSort, btnFilterDate, btnFilterGenre, btnFilterSort, etYearFrom,
          etYearTo, filterBar1, filterBar2, filterBarDate1, filterBarDate2, filterBarSort1,
          filterBarSort2, filterIconContainer, llChips, llEraChips, llSortOptions, panelDate,
          panelGenre, panelSort, progressBar, rowActiveFilter, rvGrid, tvActiveGenre, tvDateLabel,
          tvGenreLabel, tvSortLabel);
    }
    // Example: if the layout lacked panelSort, every earlier lookup passes and the break leaves id
    // equal to R.id.panelSort. getResourceName then yields the full package:type/entry name ending
    // in id/panelSort.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException carrying that resource name, so crash logs
    // point at the exact missing id rather than at a later null dereference.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
