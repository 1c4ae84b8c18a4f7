/*
 * Binds the activity_statistics layout: inflate builds the tree, and bind finds the fragment
 * container and the included toolbar, whose root it wraps in a ToolbarBinding. Lookups stop at the
 * first missing id, which becomes the text of a NullPointerException.
 */
package net.galnovio.agatogbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.galnovio.agatogbo.R;

/**
 * Holds the statistics screen: the included toolbar and the container of the statistics fragment.
 */
public final class ActivityStatisticsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ToolbarBinding toolbarIc;

  /**
   * Private; bind calls it only after both views are found.
   */
  private ActivityStatisticsBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout container, @NonNull ToolbarBinding toolbarIc) {
    this.rootView = rootView;
    this.container = container;
    this.toolbarIc = toolbarIc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStatisticsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStatisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens by hand, so bind always sees
    // this layout's own root.
    View root = inflater.inflate(R.layout.activity_statistics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStatisticsBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so the code after the block can name whichever one was
    // missing.
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.toolbar_ic;
      View toolbarIc = rootView.findViewById(id);
      if (toolbarIc == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarIc = ToolbarBinding.bind(toolbarIc);

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new ActivityStatisticsBinding((LinearLayout) rootView, container, binding_toolbarIc);
    }
    // For example, a missing container yields a message ending in id/container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
