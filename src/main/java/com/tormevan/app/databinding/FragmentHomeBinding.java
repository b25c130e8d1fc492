/*
 * Binds twenty-three views of the fragment_home layout, under a ConstraintLayout root, to typed
 * fields. These are ten RecyclerViews, six TextViews, two LinearLayouts, and one each of View,
 * FrameLayout, ImageView, ArcSpinnerView and NestedScrollView. inflate builds the tree and
 * delegates to bind, which runs the lookups in field order and stops at the first that fails. Only
 * a complete set of views reaches the private constructor, so every public field of a returned
 * binding is non-null and fixed for the binding's lifetime.
 */
package com.tormevan.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormevan.app.R;
import com.tormevan.app.ui.player.ArcSpinnerView;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The two button fields are TextViews in the binding, so only TextView methods are reachable
   * through them without a further cast.
   */
  @NonNull
  public final TextView btnMoreDetail;

  @NonNull
  public final TextView btnWatchNow;

  @NonNull
  public final LinearLayout heroButtons;

  /**
   * Declared as plain View, so the lookup for this ID accepts whatever widget class the layout
   * places there.
   */
  @NonNull
  public final View heroProgressBar;

  @NonNull
  public final FrameLayout heroProgressContainer;

  @NonNull
  public final ImageView ivHeroBg;

  /**
   * Shares the progressBar ID with FragmentGridBinding; no clash arises because each bind searches
   * only the tree under the root it is given.
   */
  @NonNull
  public final ArcSpinnerView progressBar;

  /**
   * The ten RecyclerView fields that follow are looked up independently; an absent one among them
   * fails the whole bind just like any other view.
   */
  @NonNull
  public final RecyclerView rvAction;

  @NonNull
  public final RecyclerView rvComedy;

  @NonNull
  public final RecyclerView rvContinue;

  @NonNull
  public final RecyclerView rvFamily;

  @NonNull
  public final RecyclerView rvMovies;

  @NonNull
  public final RecyclerView rvRomance;

  @NonNull
  public final RecyclerView rvScifi;

  @NonNull
  public final RecyclerView rvSeries;

  @NonNull
  public final RecyclerView rvThriller;

  @NonNull
  public final RecyclerView rvTrending;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final LinearLayout sectionContinue;

  @NonNull
  public final TextView tvContinueTitle;

  @NonNull
  public final TextView tvFeaturedOverview;

  @NonNull
  public final TextView tvFeaturedTitle;

  @NonNull
  public final TextView tvFeaturedType;

  /**
   * Takes the root plus twenty-three views positionally. Ten parameters share the RecyclerView
   * type, so the call in bind must keep this exact order, or two lists would be bound to each
   * other's fields without any compile error.
   */
  private FragmentHomeBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnMoreDetail,
      @NonNull TextView btnWatchNow, @NonNull LinearLayout heroButtons,
      @NonNull View heroProgressBar, @NonNull FrameLayout heroProgressContainer,
      @NonNull ImageView ivHeroBg, @NonNull ArcSpinnerView progressBar,
      @NonNull RecyclerView rvAction, @NonNull RecyclerView rvComedy,
      @NonNull RecyclerView rvContinue, @NonNull RecyclerView rvFamily,
      @NonNull RecyclerView rvMovies, @NonNull RecyclerView rvRomance,
      @NonNull RecyclerView rvScifi, @NonNull RecyclerView rvSeries,
      @NonNull RecyclerView rvThriller, @NonNull RecyclerView rvTrending,
      @NonNull NestedScrollView scrollView, @NonNull LinearLayout sectionContinue,
      @NonNull TextView tvContinueTitle, @NonNull TextView tvFeaturedOverview,
      @NonNull TextView tvFeaturedTitle, @NonNull TextView tvFeaturedType) {
    this.rootView = rootView;
    this.btnMoreDetail = btnMoreDetail;
    this.btnWatchNow = btnWatchNow;
    this.heroButtons = heroButtons;
    this.heroProgressBar = heroProgressBar;
    this.heroProgressContainer = heroProgressContainer;
    this.ivHeroBg = ivHeroBg;
    this.progressBar = progressBar;
    this.rvAction = rvAction;
    this.rvComedy = rvComedy;
    this.rvContinue = rvContinue;
    this.rvFamily = rvFamily;
    this.rvMovies = rvMovies;
    this.rvRomance = rvRomance;
    this.rvScifi = rvScifi;
    this.rvSeries = rvSeries;
    this.rvThriller = rvThriller;
    this.rvTrending = rvTrending;
    this.scrollView = scrollView;
    this.sectionContinue = sectionContinue;
    this.tvContinueTitle = tvContinueTitle;
    this.tvFeaturedOverview = tvFeaturedOverview;
    this.tvFeaturedTitle = tvFeaturedTitle;
    this.tvFeaturedType = tvFeaturedType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root instance on every call: the view inflate created or the view passed to
    // bind.
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the root is returned detached and gets no
    // layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachment off lets the inflater derive the root's layout params
    // from it, while the addView below attaches only when the caller asks.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    // Worked case: if every view exists except tvFeaturedTitle, the first twenty-one lookups
    // succeed and the twenty-second breaks out, so tvFeaturedType is never searched for.
    missingId: {
      id = R.id.btnMoreDetail;
      TextView btnMoreDetail = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreDetail == null) {
        break missingId;
      }

      id = R.id.btnWatchNow;
      TextView btnWatchNow = ViewBindings.findChildViewById(rootView, id);
      if (btnWatchNow == null) {
        break missingId;
      }

      id = R.id.heroButtons;
      LinearLayout heroButtons = ViewBindings.findChildViewById(rootView, id);
      if (heroButtons == null) {
        break missingId;
      }

      id = R.id.heroProgressBar;
      View heroProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (heroProgressBar == null) {
        break missingId;
      }

      id = R.id.heroProgressContainer;
      FrameLayout heroProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (heroProgressContainer == null) {
        break missingId;
      }

      id = R.id.ivHeroBg;
      // The assignment casts the generic lookup result to ImageView, so a view of an unrelated
      // class under this ID throws ClassCastException before the null check runs.
      ImageView ivHeroBg = ViewBindings.findChildViewById(rootView, id);
      if (ivHeroBg == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ArcSpinnerView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvAction;
      RecyclerView rvAction = ViewBindings.findChildViewById(rootView, id);
      if (rvAction == null) {
        break missingId;
      }

      id = R.id.rvComedy;
      RecyclerView rvComedy = ViewBindings.findChildViewById(rootView, id);
      if (rvComedy == null) {
        break missingId;
      }

      id = R.id.rvContinue;
      RecyclerView rvContinue = ViewBindings.findChildViewById(rootView, id);
      if (rvContinue == null) {
        break missingId;
      }

      id = R.id.rvFamily;
      RecyclerView rvFamily = ViewBindings.findChildViewById(rootView, id);
      if (rvFamily == null) {
        break missingId;
      }

      id = R.id.rvMovies;
      RecyclerView rvMovies = ViewBindings.findChildViewById(rootView, id);
      if (rvMovies == null) {
        break missingId;
      }

      id = R.id.rvRomance;
      RecyclerView rvRomance = ViewBindings.findChildViewById(rootView, id);
      if (rvRomance == null) {
        break missingId;
      }

      id = R.id.rvScifi;
      RecyclerView rvScifi = ViewBindings.findChildViewById(rootView, id);
      if (rvScifi == null) {
        break missingId;
      }

      id = R.id.rvSeries;
      RecyclerView rvSeries = ViewBindings.findChildViewById(rootView, id);
      if (rvSeries == null) {
        break missingId;
      }

      id = R.id.rvThriller;
      RecyclerView rvThriller = ViewBindings.findChildViewById(rootView, id);
      if (rvThriller == null) {
        break missingId;
      }

      id = R.id.rvTrending;
      RecyclerView rvTrending = ViewBindings.findChildViewById(rootView, id);
      if (rvTrending == null) {
        break missingId;
      }

      id = R.id.scrollView;
      // Lookups reach any depth below the root, so a view nested inside this scroll container is
      // found from rootView just as a direct child would be.
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.sectionContinue;
      LinearLayout sectionContinue = ViewBindings.findChildViewById(rootView, id);
      if (sectionContinue == null) {
        break missingId;
      }

      id = R.id.tvContinueTitle;
      TextView tvContinueTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvContinueTitle == null) {
        break missingId;
      }

      id = R.id.tvFeaturedOverview;
      TextView tvFeaturedOverview = ViewBindings.findChildViewById(rootView, id);
      if (tvFeaturedOverview == null) {
        break missingId;
      }

      id = R.id.tvFeaturedTitle;
      TextView tvFeaturedTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFeaturedTitle == null) {
        break missingId;
      }

      id = R.id.tvFeaturedType;
      TextView tvFeaturedType = ViewBindings.findChildViewById(rootView, id);
      if (tvFeaturedType == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; the twenty-three views then go to the
      // constructor in the same order as its parameters.
      return new FragmentHomeBinding((ConstraintLayout) rootView, btnMoreDetail, btnWatchNow,
          heroButtons, heroProgressBar, heroProgressContainer, ivHeroBg, progressBar, rvAction,
          rvComedy, rvContinue, rvFamily, rvMovies, rvRomance, rvScifi, rvSeries, rvThriller,
          rvTrending, scrollView, sectionContinue, tvContinueTitle, tvFeaturedOverview,
          tvFeaturedTitle, tvFeaturedType);
    }
    // Only a break from the block above reaches here. In the tvFeaturedTitle case traced at the
    // block's start, the message ends in that view's id/tvFeaturedTitle entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
