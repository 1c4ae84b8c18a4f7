/*
 * Wraps the password-change dialog layout in an object with typed references to its root
 * RelativeLayout and the five views it must contain: a header area, password and confirmation
 * fields, a progress area and a submit button. Unlike the user-add dialog, it has no username
 * field. Both inflate overloads end in bind, and a caller with an already inflated view can call
 * bind directly. bind resolves each view once by id and throws with the missing id's resource name
 * if any is absent.
 */
package net.galnovio.agatogbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;

import net.galnovio.agatogbo.R;

public final class DialogUserPasswordChangeFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final TextInputEditText passwordConf;

  @NonNull
  public final RelativeLayout progressLayout;

  @NonNull
  public final Button submitBtn;

  private DialogUserPasswordChangeFragmentLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout headerLayout, @NonNull TextInputEditText password,
      @NonNull TextInputEditText passwordConf, @NonNull RelativeLayout progressLayout,
      @NonNull Button submitBtn) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.password = password;
    this.passwordConf = passwordConf;
    this.progressLayout = progressLayout;
    this.submitBtn = submitBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUserPasswordChangeFragmentLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUserPasswordChangeFragmentLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the returned view is the layout's own root. The parent, when
    // given, only supplies layout params. If attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_user_password_change_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserPasswordChangeFragmentLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.header_layout;
      RelativeLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputEditText password = rootView.findViewById(id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password_conf;
      TextInputEditText passwordConf = rootView.findViewById(id);
      if (passwordConf == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      RelativeLayout progressLayout = rootView.findViewById(id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.submit_btn;
      Button submitBtn = rootView.findViewById(id);
      if (submitBtn == null) {
        break missingId;
      }

      // Casting the root requires the layout's top-level view to be a RelativeLayout; any other
      // type throws ClassCastException here.
      return new DialogUserPasswordChangeFragmentLayoutBinding((RelativeLayout) rootView,
          headerLayout, password, passwordConf, progressLayout, submitBtn);
    }
    // Only a break from the block above reaches this, and id holds the id of the first view not
    // found, in the order header, password, confirmation, progress, submit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
