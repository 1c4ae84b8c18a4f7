/*
 * Gives typed access to the header container, the profession and month-count text inputs and the
 * submit button of dialog_member_profession_add_bottom_sheet_fragment_layout. inflate creates the
 * views and passes the root to bind. bind finds the four views under it in order and builds an
 * instance only when all exist; the first absent one raises a NullPointerException with its
 * resource name.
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

public final class DialogMemberProfessionAddBottomSheetFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout headerLayout;

  /**
   * A text input, so any number entered here is read as text and must be parsed by the caller. The
   * binding does no checking of its content.
   */
  @NonNull
  public final TextInputEditText monthCount;

  @NonNull
  public final TextInputEditText profession;

  @NonNull
  public final Button submitBtn;

  private DialogMemberProfessionAddBottomSheetFragmentLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout headerLayout, @NonNull TextInputEditText monthCount,
      @NonNull TextInputEditText profession, @NonNull Button submitBtn) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.monthCount = monthCount;
    this.profession = profession;
    this.submitBtn = submitBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMemberProfessionAddBottomSheetFragmentLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMemberProfessionAddBottomSheetFragmentLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; parent only shapes layout params. When
    // attachToParent is true, parent must be non-null for addView below.
    View root = inflater.inflate(R.layout.dialog_member_profession_add_bottom_sheet_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMemberProfessionAddBottomSheetFragmentLayoutBinding bind(
      @NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the view being searched for, so a miss reports that one. With month_count
    // absent, the search stops there and profession and submit_btn are not looked up.
    missingId: {
      id = R.id.header_layout;
      RelativeLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.month_count;
      TextInputEditText monthCount = rootView.findViewById(id);
      if (monthCount == null) {
        break missingId;
      }

      id = R.id.profession;
      TextInputEditText profession = rootView.findViewById(id);
      if (profession == null) {
        break missingId;
      }

      id = R.id.submit_btn;
      Button submitBtn = rootView.findViewById(id);
      if (submitBtn == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root passed to bind is not a RelativeLayout.
      return new DialogMemberProfessionAddBottomSheetFragmentLayoutBinding(
          (RelativeLayout) rootView, headerLayout, monthCount, profession, submitBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
