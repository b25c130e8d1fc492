/*
 * Connects the fragment_personal_data layout to typed fields, with a NestedScrollView as the root
 * and the password, tab and account widgets beneath it. Both inflate overloads funnel into bind,
 * which resolves each required id under the root in a fixed sequence and only then calls the
 * private constructor. When any id cannot be found, bind raises an exception naming it, so no
 * partially populated binding can exist.
 */
package com.tormevan.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormevan.app.R;

public final class FragmentPersonalDataBinding implements ViewBinding {
  /**
   * Typed as NestedScrollView because bind casts the root to that class; a layout whose top
   * element is another type fails at that cast.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Each public view field is assigned once from the matching lookup in bind and is non-null on
   * every constructed binding. The constructor is private, and only bind calls it, after all
   * checks pass.
   */
  @NonNull
  public final TextView btnPasswordAction;

  @NonNull
  public final EditText etConfirmPassword;

  @NonNull
  public final EditText etCurrentPassword;

  @NonNull
  public final EditText etNewPassword;

  @NonNull
  public final View indicatorPersonal;

  @NonNull
  public final View indicatorSecurity;

  @NonNull
  public final LinearLayout pagePersonal;

  @NonNull
  public final LinearLayout pageSecurity;

  @NonNull
  public final LinearLayout passwordFieldsContainer;

  @NonNull
  public final Switch switch2fa;

  @NonNull
  public final LinearLayout tabPersonalContainer;

  @NonNull
  public final LinearLayout tabSecurityContainer;

  @NonNull
  public final TextView tvEmailValue;

  @NonNull
  public final TextView tvPasswordError;

  @NonNull
  public final TextView tvTabPersonal;

  @NonNull
  public final TextView tvTabSecurity;

  @NonNull
  public final TextView tvUsernameValue;

  /**
   * Parameter order must track the argument list in bind. Several EditText, LinearLayout and
   * TextView parameters sit in a row, so a reordering would still compile yet swap, for example,
   * the current and new password fields.
   */
  private FragmentPersonalDataBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView btnPasswordAction, @NonNull EditText etConfirmPassword,
      @NonNull EditText etCurrentPassword, @NonNull EditText etNewPassword,
      @NonNull View indicatorPersonal, @NonNull View indicatorSecurity,
      @NonNull LinearLayout pagePersonal, @NonNull LinearLayout pageSecurity,
      @NonNull LinearLayout passwordFieldsContainer, @NonNull Switch switch2fa,
      @NonNull LinearLayout tabPersonalContainer, @NonNull LinearLayout tabSecurityContainer,
      @NonNull TextView tvEmailValue, @NonNull TextView tvPasswordError,
      @NonNull TextView tvTabPersonal, @NonNull TextView tvTabSecurity,
      @NonNull TextView tvUsernameValue) {
    this.rootView = rootView;
    this.btnPasswordAction = btnPasswordAction;
    this.etConfirmPassword = etConfirmPassword;
    this.etCurrentPassword = etCurrentPassword;
    this.etNewPassword = etNewPassword;
    this.indicatorPersonal = indicatorPersonal;
    this.indicatorSecurity = indicatorSecurity;
    this.pagePersonal = pagePersonal;
    this.pageSecurity = pageSecurity;
    this.passwordFieldsContainer = passwordFieldsContainer;
    this.switch2fa = switch2fa;
    this.tabPersonalContainer = tabPersonalContainer;
    this.tabSecurityContainer = tabSecurityContainer;
    this.tvEmailValue = tvEmailValue;
    this.tvPasswordError = tvPasswordError;
    this.tvTabPersonal = tvTabPersonal;
    this.tvTabSecurity = tvTabSecurity;
    this.tvUsernameValue = tvUsernameValue;
  }

  /**
   * Hands back the scroll container as its own type, the same object bind received.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument form with no parent and no attachment, which leaves the root
   * without layout parameters from a container.
   */
  @NonNull
  public static FragmentPersonalDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPersonalDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so the call returns the inflated scroll view rather than parent.
    // A given parent still supplies layout parameters for the root.
    View root = inflater.inflate(R.layout.fragment_personal_data, parent, false);
    // Attaching happens before binding, so with attachToParent true a missing id throws after the
    // view has already been added. Parent must be non-null in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the field order below and stop at the first absent id. The id variable holds
   * the id most recently looked up, which is what the error path reports.
   */
  @NonNull
  public static FragmentPersonalDataBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.btnPasswordAction;
      // Only descendants of rootView are searched, and the found view is cast to the local's type.
      // An id placed on a different widget class therefore fails with a ClassCastException instead
      // of reaching the null check.
      TextView btnPasswordAction = ViewBindings.findChildViewById(rootView, id);
      if (btnPasswordAction == null) {
        break missingId;
      }

      id = R.id.etConfirmPassword;
      EditText etConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (etConfirmPassword == null) {
        break missingId;
      }

      id = R.id.etCurrentPassword;
      EditText etCurrentPassword = ViewBindings.findChildViewById(rootView, id);
      if (etCurrentPassword == null) {
        break missingId;
      }

      id = R.id.etNewPassword;
      EditText etNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (etNewPassword == null) {
        break missingId;
      }

      id = R.id.indicatorPersonal;
      View indicatorPersonal = ViewBindings.findChildViewById(rootView, id);
      if (indicatorPersonal == null) {
        break missingId;
      }

      id = R.id.indicatorSecurity;
      View indicatorSecurity = ViewBindings.findChildViewById(rootView, id);
      if (indicatorSecurity == null) {
        break missingId;
      }

      id = R.id.pagePersonal;
      LinearLayout pagePersonal = ViewBindings.findChildViewById(rootView, id);
      if (pagePersonal == null) {
        break missingId;
      }

      id = R.id.pageSecurity;
      LinearLayout pageSecurity = ViewBindings.findChildViewById(rootView, id);
      if (pageSecurity == null) {
        break missingId;
      }

      id = R.id.passwordFieldsContainer;
      LinearLayout passwordFieldsContainer = ViewBindings.findChildViewById(rootView, id);
      if (passwordFieldsContainer == null) {
        break missingId;
      }

      id = R.id.switch2fa;
      Switch switch2fa = ViewBindings.findChildViewById(rootView, id);
      if (switch2fa == null) {
        break missingId;
      }

      id = R.id.tabPersonalContainer;
      LinearLayout tabPersonalContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabPersonalContainer == null) {
        break missingId;
      }

      id = R.id.tabSecurityContainer;
      LinearLayout tabSecurityContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabSecurityContainer == null) {
        break missingId;
      }

      id = R.id.tvEmailValue;
      TextView tvEmailValue = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailValue == null) {
        break missingId;
      }

      id = R.id.tvPasswordError;
      TextView tvPasswordError = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordError == null) {
        break missingId;
      }

      id = R.id.tvTabPersonal;
      TextView tvTabPersonal = ViewBindings.findChildViewById(rootView, id);
      if (tvTabPersonal == null) {
        break missingId;
      }

      id = R.id.tvTabSecurity;
      TextView tvTabSecurity = ViewBindings.findChildViewById(rootView, id);
      if (tvTabSecurity == null) {
        break missingId;
      }

      id = R.id.tvUsernameValue;
      TextView tvUsernameValue = ViewBindings.findChildViewById(rootView, id);
      if (tvUsernameValue == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; the cast to NestedScrollView is the last point
      // where binding can fail.
      return new FragmentPersonalDataBinding((NestedScrollView) rootView, btnPasswordAction,
          etConfirmPassword, etCurrentPassword, etNewPassword, indicatorPersonal, indicatorSecurity,
          pagePersonal, pageSecurity, passwordFieldsContainer, switch2fa, tabPersonalContainer,
          tabSecurityContainer, tvEmailValue, tvPasswordError, tvTabPersonal, tvTabSecurity,
          tvUsernameValue);
    }
    // Example: with tvPasswordError absent, the lookups up to tvEmailValue succeed and the break
    // leaves id as R.id.tvPasswordError. The resolved name then ends in id/tvPasswordError.
    String missingId = rootView.getResources().getResourceName(id);
    // Reporting through a NullPointerException with the resource name makes the crash identify the
    // missing view directly.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
