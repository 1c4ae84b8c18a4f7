package net.galnovio.agatogbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;

import net.galnovio.agatogbo.R;

/**
 * Holds the main screen: the app bar with the toolbar and the search toolbar stacked in it, the
 * container for the screens shown under the app bar, and the full-window container of the login
 * screen.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final FrameLayout fullFragmentContainer;

  /**
   * Binding of the included search_toolbar, found through the include's id search_toolbar_ic.
   */
  @NonNull
  public final SearchToolbarBinding searchToolbarIc;

  /**
   * Binding of the included toolbar, found through the include's id toolbar_ic.
   */
  @NonNull
  public final ToolbarBinding toolbarIc;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull FrameLayout fragmentContainer, @NonNull FrameLayout fullFragmentContainer,
      @NonNull SearchToolbarBinding searchToolbarIc, @NonNull ToolbarBinding toolbarIc) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.fragmentContainer = fragmentContainer;
    this.fullFragmentContainer = fullFragmentContainer;
    this.searchToolbarIc = searchToolbarIc;
    this.toolbarIc = toolbarIc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException for the first missing id, in alphabetical order of the ids.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = rootView.findViewById(id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.full_fragment_container;
      FrameLayout fullFragmentContainer = rootView.findViewById(id);
      if (fullFragmentContainer == null) {
        break missingId;
      }

      // An included layout is found by the include's id, then bound by its own binding class.
      id = R.id.search_toolbar_ic;
      View searchToolbarIc = rootView.findViewById(id);
      if (searchToolbarIc == null) {
        break missingId;
      }
      SearchToolbarBinding binding_searchToolbarIc = SearchToolbarBinding.bind(searchToolbarIc);

      id = R.id.toolbar_ic;
      View toolbarIc = rootView.findViewById(id);
      if (toolbarIc == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarIc = ToolbarBinding.bind(toolbarIc);

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new ActivityMainBinding((LinearLayout) rootView, appbar, fragmentContainer,
          fullFragmentContainer, binding_searchToolbarIc, binding_toolbarIc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
