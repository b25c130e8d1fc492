/*
 * Binds the item_plan layout: a root LinearLayout containing a Button, two nested LinearLayouts
 * and three TextViews. Instances come only from bind, reached directly or through the inflate
 * overloads after inflation. bind checks the six ids in sequence and throws at the first that
 * cannot be found, so holders of an instance can use every field without null checks.
 */
package com.tormevan.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormevan.app.R;

public final class ItemPlanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAssinar;

  @NonNull
  public final LinearLayout cardPlan;

  /**
   * Typed as LinearLayout, so a view with this id of any other class makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final LinearLayout llFeatures;

  @NonNull
  public final TextView tvBadge;

  @NonNull
  public final TextView tvPlanName;

  @NonNull
  public final TextView tvPrice;

  private ItemPlanBinding(@NonNull LinearLayout rootView, @NonNull Button btnAssinar,
      @NonNull LinearLayout cardPlan, @NonNull LinearLayout llFeatures, @NonNull TextView tvBadge,
      @NonNull TextView tvPlanName, @NonNull TextView tvPrice) {
    this.rootView = rootView;
    this.btnAssinar = btnAssinar;
    this.cardPlan = cardPlan;
    this.llFeatures = llFeatures;
    this.tvBadge = tvBadge;
    this.tvPlanName = tvPlanName;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root is never attached by the inflater, since attachToRoot is false. The branch
    // below adds it to parent instead, so parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlanBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id before searching, then leaves the block on null. The throw below can
    // then name the failing view; for example, a layout without tvBadge yields a message naming
    // tvBadge.
    missingId: {
      id = R.id.btnAssinar;
      Button btnAssinar = ViewBindings.findChildViewById(rootView, id);
      if (btnAssinar == null) {
        break missingId;
      }

      id = R.id.cardPlan;
      // The requested type comes from the assignment, so any class mismatch surfaces as
      // ClassCastException rather than a null result.
      LinearLayout cardPlan = ViewBindings.findChildViewById(rootView, id);
      if (cardPlan == null) {
        break missingId;
      }

      id = R.id.llFeatures;
      LinearLayout llFeatures = ViewBindings.findChildViewById(rootView, id);
      if (llFeatures == null) {
        break missingId;
      }

      id = R.id.tvBadge;
      TextView tvBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvBadge == null) {
        break missingId;
      }

      id = R.id.tvPlanName;
      TextView tvPlanName = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanName == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      // All six children were found. The root itself is cast, which throws ClassCastException if
      // it is not a LinearLayout.
      return new ItemPlanBinding((LinearLayout) rootView, btnAssinar, cardPlan, llFeatures,
          tvBadge, tvPlanName, tvPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
