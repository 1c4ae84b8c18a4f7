/*
 * Binds the views of the activity_accounts layout to typed fields so callers need no lookups of
 * their own. The two inflate methods build the view tree and hand its root to bind. bind finds
 * each required id in turn and wraps each included toolbar root in that layout's own binding. A
 * missing id stops the lookups at once and ends in a NullPointerException naming the resource.
 */
package net.galnovio.agatogbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import net.galnovio.agatogbo.R;

/**
 * Holds the accounts screen: the toolbar and search toolbar includes, the refreshable list and the
 * add button.
 */
public final class ActivityAccountsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton addFab;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SearchToolbarBinding searchToolbarIc;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final ToolbarBinding toolbarIc;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private ActivityAccountsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton addFab, @NonNull RecyclerView recyclerView,
      @NonNull SearchToolbarBinding searchToolbarIc,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull ToolbarBinding toolbarIc) {
    this.rootView = rootView;
    this.addFab = addFab;
    this.recyclerView = recyclerView;
    this.searchToolbarIc = searchToolbarIc;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toolbarIc = toolbarIc;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflating with no parent and no attaching, so the root carries no layout params from a
   * parent.
   */
  @NonNull
  public static ActivityAccountsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent still lets the inflater derive layout params from it, and attaching by hand
    // afterwards keeps bind working on the layout's own root. With attachToParent true, a null
    // parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.activity_accounts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException for the first missing id, in alphabetical order of the ids.
   */
  @NonNull
  public static ActivityAccountsBinding bind(@NonNull View rootView) {
    // Holds the id of the latest lookup, so after any break it names the view that was missing.
    int id;
    missingId: {
      id = R.id.add_fab;
      FloatingActionButton addFab = rootView.findViewById(id);
      if (addFab == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.search_toolbar_ic;
      View searchToolbarIc = rootView.findViewById(id);
      if (searchToolbarIc == null) {
        break missingId;
      }
      SearchToolbarBinding binding_searchToolbarIc = SearchToolbarBinding.bind(searchToolbarIc);

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_ic;
      View toolbarIc = rootView.findViewById(id);
      if (toolbarIc == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarIc = ToolbarBinding.bind(toolbarIc);

      // The root must be a CoordinatorLayout, or the cast throws ClassCastException.
      return new ActivityAccountsBinding((CoordinatorLayout) rootView, addFab, recyclerView,
          binding_searchToolbarIc, swipeRefreshLayout, binding_toolbarIc);
    }
    // getResourceName gives the package:type/entry form, so a missing list yields a message ending
    // in id/recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
