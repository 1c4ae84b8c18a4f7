/*
 * Binds the header container, the language and level text inputs and the submit button of
 * dialog_member_language_add_layout to typed fields. inflate builds the tree and calls bind. bind
 * searches the root for the four views in a fixed order and returns an instance only when each one
 * is found; otherwise it throws a NullPointerException naming the first id that is absent.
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

public final class DialogMemberLanguageAddLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final TextInputEditText language;

  @NonNull
  public final TextInputEditText level;

  @NonNull
  public final Button submitBtn;

  private DialogMemberLanguageAddLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout headerLayout, @NonNull TextInputEditText language,
      @NonNull TextInputEditText level, @NonNull Button submitBtn) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.language = language;
    this.level = level;
    this.submitBtn = submitBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMemberLanguageAddLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container layout params and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMemberLanguageAddLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; parent is used only for layout params. Attaching happens
    // below and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_member_language_add_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMemberLanguageAddLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each search, so when a lookup fails it names that view. If language is
    // present but level is not, the message names level, and submit_btn is never checked.
    missingId: {
      id = R.id.header_layout;
      RelativeLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.language;
      TextInputEditText language = rootView.findViewById(id);
      if (language == null) {
        break missingId;
      }

      id = R.id.level;
      TextInputEditText level = rootView.findViewById(id);
      if (level == null) {
        break missingId;
      }

      id = R.id.submit_btn;
      Button submitBtn = rootView.findViewById(id);
      if (submitBtn == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException when bind was given a view that is not a
      // RelativeLayout.
      return new DialogMemberLanguageAddLayoutBinding((RelativeLayout) rootView, headerLayout,
          language, level, submitBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
