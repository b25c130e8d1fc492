/*
 * Wraps the profile screen's view tree so callers get typed, non-null references to its fourteen
 * named child views and its scrolling root. Either inflate overload builds the tree from the
 * fragment_profile layout and hands it to bind, which finds each id under the root and passes the
 * results to the private constructor. bind can also be called directly on a tree inflated
 * elsewhere. Every field is assigned once there and never changes, so a binding stays tied to the
 * one tree it was made from.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormevan.app.R;

public final class FragmentProfileBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, typed as the scroll view so callers need no
   * cast.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout btnLogout;

  @NonNull
  public final View dotLiveTv;

  @NonNull
  public final LinearLayout itemDownloads;

  @NonNull
  public final LinearLayout itemLiveTv;

  @NonNull
  public final LinearLayout itemPersonalData;

  @NonNull
  public final LinearLayout itemPlans;

  @NonNull
  public final LinearLayout itemQuality;

  @NonNull
  public final LinearLayout itemSubscription;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final LinearLayout rowRedeem;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPlanName;

  @NonNull
  public final TextView tvQualityValue;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found and is non-null.
   */
  private FragmentProfileBinding(@NonNull NestedScrollView rootView, @NonNull LinearLayout btnLogout,
      @NonNull View dotLiveTv, @NonNull LinearLayout itemDownloads, @NonNull LinearLayout itemLiveTv,
      @NonNull LinearLayout itemPersonalData, @NonNull LinearLayout itemPlans,
      @NonNull LinearLayout itemQuality, @NonNull LinearLayout itemSubscription,
      @NonNull ImageView ivAvatar, @NonNull LinearLayout rowRedeem, @NonNull TextView tvEmail,
      @NonNull TextView tvName, @NonNull TextView tvPlanName, @NonNull TextView tvQualityValue) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.dotLiveTv = dotLiveTv;
    this.itemDownloads = itemDownloads;
    this.itemLiveTv = itemLiveTv;
    this.itemPersonalData = itemPersonalData;
    this.itemPlans = itemPlans;
    this.itemQuality = itemQuality;
    this.itemSubscription = itemSubscription;
    this.ivAvatar = ivAvatar;
    this.rowRedeem = rowRedeem;
    this.tvEmail = tvEmail;
    this.tvName = tvName;
    this.tvPlanName = tvPlanName;
    this.tvQualityValue = tvQualityValue;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout params from a container and is not attached
   * anywhere; the caller must add it itself.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the parent supply layout params while attaching
    // is done by hand below, so bind receives the layout's own root and not the parent that
    // LayoutInflater returns when it attaches.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches the subtree of rootView for each id in a fixed order, so if btnLogout and tvName were
   * both absent the error would name btnLogout because it is checked first. rootView itself must
   * be a NestedScrollView, or the cast below throws ClassCastException.
   */
  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      id = R.id.btnLogout;
      LinearLayout btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.dotLiveTv;
      View dotLiveTv = ViewBindings.findChildViewById(rootView, id);
      if (dotLiveTv == null) {
        break missingId;
      }

      id = R.id.itemDownloads;
      LinearLayout itemDownloads = ViewBindings.findChildViewById(rootView, id);
      if (itemDownloads == null) {
        break missingId;
      }

      id = R.id.itemLiveTv;
      LinearLayout itemLiveTv = ViewBindings.findChildViewById(rootView, id);
      if (itemLiveTv == null) {
        break missingId;
      }

      id = R.id.itemPersonalData;
      LinearLayout itemPersonalData = ViewBindings.findChildViewById(rootView, id);
      if (itemPersonalData == null) {
        break missingId;
      }

      id = R.id.itemPlans;
      LinearLayout itemPlans = ViewBindings.findChildViewById(rootView, id);
      if (itemPlans == null) {
        break missingId;
      }

      id = R.id.itemQuality;
      LinearLayout itemQuality = ViewBindings.findChildViewById(rootView, id);
      if (itemQuality == null) {
        break missingId;
      }

      id = R.id.itemSubscription;
      LinearLayout itemSubscription = ViewBindings.findChildViewById(rootView, id);
      if (itemSubscription == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.rowRedeem;
      LinearLayout rowRedeem = ViewBindings.findChildViewById(rootView, id);
      if (rowRedeem == null) {
        break missingId;
      }

      id = R.id.tvEmail;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvPlanName;
      TextView tvPlanName = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanName == null) {
        break missingId;
      }

      id = R.id.tvQualityValue;
      TextView tvQualityValue = ViewBindings.findChildViewById(rootView, id);
      if (tvQualityValue == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups found a view.
      return new FragmentProfileBinding((NestedScrollView) rootView, btnLogout, dotLiveTv,
          itemDownloads, itemLiveTv, itemPersonalData, itemPlans, itemQuality, itemSubscription,
          ivAvatar, rowRedeem, tvEmail, tvName, tvPlanName, tvQualityValue);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message shows
    // the layout id rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
