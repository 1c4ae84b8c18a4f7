/*
 * Exposes the header container, the name input and the submit button of
 * dialog_member_talent_add_layout as typed, non-null fields. inflate builds the layout and hands
 * its root to bind. bind looks up the three views in a fixed order and either returns a complete
 * instance or throws a NullPointerException naming the first id it could not find.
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

public final class DialogMemberTalentAddLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final TextInputEditText name;

  @NonNull
  public final Button submitBtn;

  private DialogMemberTalentAddLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout headerLayout, @NonNull TextInputEditText name,
      @NonNull Button submitBtn) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.name = name;
    this.submitBtn = submitBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMemberTalentAddLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMemberTalentAddLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params, and attaching is done by hand below. A null parent
    // with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.dialog_member_talent_add_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMemberTalentAddLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup first stores its id, so the first miss is the one reported. With header_layout
    // absent, the message names it, and name and submit_btn are never searched.
    missingId: {
      id = R.id.header_layout;
      RelativeLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.name;
      TextInputEditText name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.submit_btn;
      Button submitBtn = rootView.findViewById(id);
      if (submitBtn == null) {
        break missingId;
      }

      // Throws ClassCastException if the root handed to bind is not a RelativeLayout.
      return new DialogMemberTalentAddLayoutBinding((RelativeLayout) rootView, headerLayout, name,
          submitBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
