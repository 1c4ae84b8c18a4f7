/*
 * Wraps the user-add dialog layout in an object with typed references to its root RelativeLayout
 * and the six views the layout must contain: a header area, username, password and confirmation
 * fields, a progress area and a submit button. Both inflate overloads end in bind, and a caller
 * that already has the inflated view can call bind directly. bind resolves every view once by id,
 * so later code reads the public final fields instead of repeating lookups. It fails at once,
 * naming the missing id, if the layout lacks any of them.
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

public final class DialogUserAddFragmentLayoutBinding implements ViewBinding {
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

  @NonNull
  public final TextInputEditText username;

  private DialogUserAddFragmentLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout headerLayout, @NonNull TextInputEditText password,
      @NonNull TextInputEditText passwordConf, @NonNull RelativeLayout progressLayout,
      @NonNull Button submitBtn, @NonNull TextInputEditText username) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.password = password;
    this.passwordConf = passwordConf;
    this.progressLayout = progressLayout;
    this.submitBtn = submitBtn;
    this.username = username;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUserAddFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUserAddFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are built for it. Attaching always
    // waits for the next step, so this call returns the layout's own root, which is what bind
    // casts. If attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_user_add_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserAddFragmentLayoutBinding bind(@NonNull View rootView) {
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

      id = R.id.username;
      TextInputEditText username = rootView.findViewById(id);
      if (username == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a view whose top level is not a RelativeLayout makes
      // bind throw ClassCastException.
      return new DialogUserAddFragmentLayoutBinding((RelativeLayout) rootView, headerLayout,
          password, passwordConf, progressLayout, submitBtn, username);
    }
    // Reached only through a break, and id still holds the last id tried. For example, if
    // password_conf is absent, the message names password_conf and no later view is checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
