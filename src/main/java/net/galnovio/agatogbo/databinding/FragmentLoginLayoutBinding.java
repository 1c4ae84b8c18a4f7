/*
 * Wraps the login screen layout in an object with typed references to its root RelativeLayout and
 * the five views it must contain: a logo area, username and password fields, a progress area and a
 * submit button. Both inflate overloads end in bind, and a caller holding an already inflated view
 * can call bind directly. bind finds each view once by id, in a fixed order. It throws with the
 * resource name of the first id it cannot find, so a layout missing a view fails on binding rather
 * than on first use.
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

public final class FragmentLoginLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout logoLayout;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final RelativeLayout progressLayout;

  @NonNull
  public final Button submitBtn;

  @NonNull
  public final TextInputEditText username;

  private FragmentLoginLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout logoLayout, @NonNull TextInputEditText password,
      @NonNull RelativeLayout progressLayout, @NonNull Button submitBtn,
      @NonNull TextInputEditText username) {
    this.rootView = rootView;
    this.logoLayout = logoLayout;
    this.password = password;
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
  public static FragmentLoginLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, which guarantees that bind receives the layout's own root. Adding
    // the view to parent is a separate step, and it needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_login_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.logo_layout;
      RelativeLayout logoLayout = rootView.findViewById(id);
      if (logoLayout == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputEditText password = rootView.findViewById(id);
      if (password == null) {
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

      // The root must be a RelativeLayout for this cast to succeed.
      return new FragmentLoginLayoutBinding((RelativeLayout) rootView, logoLayout, password,
          progressLayout, submitBtn, username);
    }
    // id is the first id in the order logo, password, progress, submit, username whose lookup
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
