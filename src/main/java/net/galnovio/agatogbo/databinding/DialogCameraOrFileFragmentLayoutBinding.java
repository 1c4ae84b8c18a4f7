/*
 * Binds a small view tree of two CardViews and a header RelativeLayout under a RelativeLayout
 * root. inflate builds the dialog_camera_or_file_fragment_layout layout and passes its root to
 * bind, which looks up camera, file and header_layout in that order. The first id not found ends
 * binding with a NullPointerException naming it, so a binding that is returned holds no null
 * field.
 */
package net.galnovio.agatogbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import net.galnovio.agatogbo.R;

public final class DialogCameraOrFileFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView camera;

  @NonNull
  public final CardView file;

  @NonNull
  public final RelativeLayout headerLayout;

  private DialogCameraOrFileFragmentLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView camera, @NonNull CardView file, @NonNull RelativeLayout headerLayout) {
    this.rootView = rootView;
    this.camera = camera;
    this.file = file;
    this.headerLayout = headerLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCameraOrFileFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCameraOrFileFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachRoot false returns the layout's own root for bind; attachToParent true
    // then needs a non-null parent to add it to.
    View root = inflater.inflate(R.layout.dialog_camera_or_file_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCameraOrFileFragmentLayoutBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block with its id.
    int id;
    // If both file and header_layout are absent, only file is reported, since it is looked up
    // first.
    missingId: {
      id = R.id.camera;
      CardView camera = rootView.findViewById(id);
      if (camera == null) {
        break missingId;
      }

      id = R.id.file;
      CardView file = rootView.findViewById(id);
      if (file == null) {
        break missingId;
      }

      id = R.id.header_layout;
      RelativeLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order.
      return new DialogCameraOrFileFragmentLayoutBinding((RelativeLayout) rootView, camera, file,
          headerLayout);
    }
    // Gives, for example, "net.galnovio.agatogbo:id/camera" when the camera card is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
