/*
 * Binds the fragment_subscription layout, whose root is a FrameLayout. inflate builds the tree
 * from R.layout.fragment_subscription and hands it to bind. bind looks up eleven required views in
 * a fixed order and builds the binding only once every lookup has returned a view. The first ID
 * that is absent aborts binding with a NullPointerException carrying that resource's name, so
 * every field of a returned instance is non-null.
 */
package com.tormevan.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormevan.app.R;
import com.tormevan.app.ui.player.ArcSpinnerView;

public final class FragmentSubscriptionBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the given view to FrameLayout, so the layout's top-level
   * element must be that class or a subclass of it.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * btnUpgrade is typed as TextView, so bind accepts a TextView or any subclass of it under this
   * ID.
   */
  @NonNull
  public final TextView btnUpgrade;

  @NonNull
  public final LinearLayout cardSubscription;

  @NonNull
  public final LinearLayout layoutNoSub;

  @NonNull
  public final ArcSpinnerView progressBar;

  /**
   * scrollContent is a NestedScrollView found among rootView's descendants. Views nested inside it
   * are searched from rootView in the same way, so their depth in the tree does not matter to
   * bind.
   */
  @NonNull
  public final NestedScrollView scrollContent;

  @NonNull
  public final TextView tvAmountPaid;

  @NonNull
  public final TextView tvDaysRemaining;

  @NonNull
  public final TextView tvExpiresAt;

  @NonNull
  public final TextView tvPlanNameSub;

  @NonNull
  public final TextView tvStatusBadge;

  /**
   * Typed as plain View, so bind accepts any view class under R.id.viewProgressTime. Callers get
   * only View methods, such as layout params or background, without a cast.
   */
  @NonNull
  public final View viewProgressTime;

  /**
   * The constructor is private, so bind is its only caller, and each argument has already passed a
   * null check. The references are stored as given.
   */
  private FragmentSubscriptionBinding(@NonNull FrameLayout rootView, @NonNull TextView btnUpgrade,
      @NonNull LinearLayout cardSubscription, @NonNull LinearLayout layoutNoSub,
      @NonNull ArcSpinnerView progressBar, @NonNull NestedScrollView scrollContent,
      @NonNull TextView tvAmountPaid, @NonNull TextView tvDaysRemaining,
      @NonNull TextView tvExpiresAt, @NonNull TextView tvPlanNameSub,
      @NonNull TextView tvStatusBadge, @NonNull View viewProgressTime) {
    this.rootView = rootView;
    this.btnUpgrade = btnUpgrade;
    this.cardSubscription = cardSubscription;
    this.layoutNoSub = layoutNoSub;
    this.progressBar = progressBar;
    this.scrollContent = scrollContent;
    this.tvAmountPaid = tvAmountPaid;
    this.tvDaysRemaining = tvDaysRemaining;
    this.tvExpiresAt = tvExpiresAt;
    this.tvPlanNameSub = tvPlanNameSub;
    this.tvStatusBadge = tvStatusBadge;
    this.viewProgressTime = viewProgressTime;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root comes back for bind, and addView does the
    // attach. attachToParent set to true needs a non-null parent, while false allows a null one.
    View root = inflater.inflate(R.layout.fragment_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubscriptionBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before it searches, so a break leaves id naming the first missing view.
    // For example, with only viewProgressTime absent, ten lookups pass and the error names
    // R.id.viewProgressTime.
    missingId: {
      id = R.id.btnUpgrade;
      TextView btnUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (btnUpgrade == null) {
        break missingId;
      }

      id = R.id.cardSubscription;
      LinearLayout cardSubscription = ViewBindings.findChildViewById(rootView, id);
      if (cardSubscription == null) {
        break missingId;
      }

      id = R.id.layoutNoSub;
      LinearLayout layoutNoSub = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoSub == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ArcSpinnerView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.scrollContent;
      NestedScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.tvAmountPaid;
      TextView tvAmountPaid = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountPaid == null) {
        break missingId;
      }

      id = R.id.tvDaysRemaining;
      TextView tvDaysRemaining = ViewBindings.findChildViewById(rootView, id);
      if (tvDaysRemaining == null) {
        break missingId;
      }

      id = R.id.tvExpiresAt;
      TextView tvExpiresAt = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiresAt == null) {
        break missingId;
      }

      id = R.id.tvPlanNameSub;
      TextView tvPlanNameSub = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanNameSub == null) {
        break missingId;
      }

      id = R.id.tvStatusBadge;
      TextView tvStatusBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusBadge == null) {
        break missingId;
      }

      id = R.id.viewProgressTime;
      View viewProgressTime = ViewBindings.findChildViewById(rootView, id);
      if (viewProgressTime == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed. The FrameLayout cast happens here, so a
      // wrong root type throws ClassCastException instead of the missing-view exception.
      return new FragmentSubscriptionBinding((FrameLayout) rootView, btnUpgrade, cardSubscription,
          layoutNoSub, progressBar, scrollContent, tvAmountPaid, tvDaysRemaining, tvExpiresAt,
          tvPlanNameSub, tvStatusBadge, viewProgressTime);
    }
    // getResourceName maps the numeric ID back to its full resource name, so the thrown message
    // identifies the absent view by its layout ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
