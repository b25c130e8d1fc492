/*
 * Gives typed access to the redeem screen's scrolling root, its code input field, its redeem
 * button and its feedback text. Both inflate overloads build the fragment_redeem tree and pass it
 * to bind, which finds the three children and builds the instance; bind also accepts a tree
 * inflated some other way.
 */
package com.tormevan.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormevan.app.R;

public final class FragmentRedeemBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView btnRedeem;

  @NonNull
  public final EditText etRedeemCode;

  @NonNull
  public final TextView tvRedeemFeedback;

  private FragmentRedeemBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView btnRedeem, @NonNull EditText etRedeemCode,
      @NonNull TextView tvRedeemFeedback) {
    this.rootView = rootView;
    this.btnRedeem = btnRedeem;
    this.etRedeemCode = etRedeemCode;
    this.tvRedeemFeedback = tvRedeemFeedback;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRedeemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRedeemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens below so bind always gets the
    // layout root.
    View root = inflater.inflate(R.layout.fragment_redeem, parent, false);
    // A null parent with attachToParent true makes addView throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRedeemBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block, leaving its id for the error message.
    int id;
    // Lookups run in field order, so btnRedeem is reported first if several views are absent.
    missingId: {
      id = R.id.btnRedeem;
      TextView btnRedeem = ViewBindings.findChildViewById(rootView, id);
      if (btnRedeem == null) {
        break missingId;
      }

      id = R.id.etRedeemCode;
      EditText etRedeemCode = ViewBindings.findChildViewById(rootView, id);
      if (etRedeemCode == null) {
        break missingId;
      }

      id = R.id.tvRedeemFeedback;
      TextView tvRedeemFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvRedeemFeedback == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a NestedScrollView.
      return new FragmentRedeemBinding((NestedScrollView) rootView, btnRedeem, etRedeemCode,
          tvRedeemFeedback);
    }
    // Converts the failed id to its resource name for a readable error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
