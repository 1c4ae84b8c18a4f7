/*
 * Binds the activity_member_view layout: inflate builds the tree, and bind finds the included
 * member sheet and the toolbar by id, wrapping the sheet's root in its own binding. The first id
 * not found ends the lookups and is reported in a NullPointerException.
 */
package net.galnovio.agatogbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import net.galnovio.agatogbo.R;

/**
 * Holds the member screen: its own toolbar and the included member sheet
 * (content_member_view_layout, found through the include's id content).
 */
public final class ActivityMemberViewBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ContentMemberViewLayoutBinding content;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Reached only through bind, once both views are found.
   */
  private ActivityMemberViewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ContentMemberViewLayoutBinding content, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.content = content;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMemberViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMemberViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand, so bind gets the layout's root rather than the
    // parent. A null parent with attachToParent true makes addView throw.
    View root = inflater.inflate(R.layout.activity_member_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMemberViewBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the id that failed.
    int id;
    missingId: {
      // The include's id replaces the id of the sheet's RelativeLayout root.
      id = R.id.content;
      View content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }
      ContentMemberViewLayoutBinding binding_content = ContentMemberViewLayoutBinding.bind(content);

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout, or the cast throws ClassCastException.
      return new ActivityMemberViewBinding((CoordinatorLayout) rootView, binding_content, toolbar);
    }
    // Turns the failed id into its package:type/entry name, e.g. one ending in id/toolbar, for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
