/*
 * Binds the fragment_series_detail layout, whose root is a CoordinatorLayout. inflate builds the
 * tree and passes it to bind, which finds eleven required views by ID and only then constructs the
 * binding. Lookups run in a fixed order, and the first one that returns null stops binding with a
 * NullPointerException naming that ID, so a returned instance never has a null field.
 */
package com.tormevan.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormevan.app.R;
import com.tormevan.app.ui.player.ArcSpinnerView;

public final class FragmentSeriesDetailBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the given view to CoordinatorLayout, so this layout's
   * top-level element must be that class or a subclass of it.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * btnMyList is the only field typed as Button. btnPlayFirst is a LinearLayout whose text lives
   * in the separate btnPlayFirstLabel TextView, so any label change goes through that field, not
   * through btnPlayFirst.
   */
  @NonNull
  public final Button btnMyList;

  @NonNull
  public final LinearLayout btnPlayFirst;

  @NonNull
  public final TextView btnPlayFirstLabel;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final LinearLayout llSeasonChips;

  /**
   * The view under R.id.pbEpisodes must be an ArcSpinnerView, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final ArcSpinnerView pbEpisodes;

  @NonNull
  public final RecyclerView rvEpisodes;

  @NonNull
  public final TextView tvOverview;

  @NonNull
  public final TextView tvRating;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvYear;

  private FragmentSeriesDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button btnMyList, @NonNull LinearLayout btnPlayFirst,
      @NonNull TextView btnPlayFirstLabel, @NonNull ImageView ivCover,
      @NonNull LinearLayout llSeasonChips, @NonNull ArcSpinnerView pbEpisodes,
      @NonNull RecyclerView rvEpisodes, @NonNull TextView tvOverview, @NonNull TextView tvRating,
      @NonNull TextView tvTitle, @NonNull TextView tvYear) {
    this.rootView = rootView;
    this.btnMyList = btnMyList;
    this.btnPlayFirst = btnPlayFirst;
    this.btnPlayFirstLabel = btnPlayFirstLabel;
    this.ivCover = ivCover;
    this.llSeasonChips = llSeasonChips;
    this.pbEpisodes = pbEpisodes;
    this.rvEpisodes = rvEpisodes;
    this.tvOverview = tvOverview;
    this.tvRating = tvRating;
    this.tvTitle = tvTitle;
    this.tvYear = tvYear;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSeriesDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSeriesDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that LayoutInflater returns the layout's own root for bind, and
    // addView then does the attach. attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_series_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSeriesDetailBinding bind(@NonNull View rootView) {
    int id;
    // Each step records the ID before it searches, so when a break leaves the block, id names the
    // first absent view. With only tvYear missing, ten lookups succeed and the message names
    // R.id.tvYear.
    missingId: {
      id = R.id.btnMyList;
      Button btnMyList = ViewBindings.findChildViewById(rootView, id);
      if (btnMyList == null) {
        break missingId;
      }

      id = R.id.btnPlayFirst;
      LinearLayout btnPlayFirst = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayFirst == null) {
        break missingId;
      }

      id = R.id.btnPlayFirstLabel;
      TextView btnPlayFirstLabel = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayFirstLabel == null) {
        break missingId;
      }

      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.llSeasonChips;
      LinearLayout llSeasonChips = ViewBindings.findChildViewById(rootView, id);
      if (llSeasonChips == null) {
        break missingId;
      }

      id = R.id.pbEpisodes;
      ArcSpinnerView pbEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (pbEpisodes == null) {
        break missingId;
      }

      id = R.id.rvEpisodes;
      RecyclerView rvEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (rvEpisodes == null) {
        break missingId;
      }

      id = R.id.tvOverview;
      TextView tvOverview = ViewBindings.findChildViewById(rootView, id);
      if (tvOverview == null) {
        break missingId;
      }

      id = R.id.tvRating;
      TextView tvRating = ViewBindings.findChildViewById(rootView, id);
      if (tvRating == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvYear;
      TextView tvYear = ViewBindings.findChildViewById(rootView, id);
      if (tvYear == null) {
        break missingId;
      }

      // The CoordinatorLayout cast runs only after all eleven lookups succeed, so a wrong root
      // type shows up as ClassCastException, not as a missing-view error.
      return new FragmentSeriesDetailBinding((CoordinatorLayout) rootView, btnMyList, btnPlayFirst,
          btnPlayFirstLabel, ivCover, llSeasonChips, pbEpisodes, rvEpisodes, tvOverview, tvRating,
          tvTitle, tvYear);
    }
    // The numeric ID is turned back into its resource name so that the exception message
    // identifies the missing view by its layout ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
