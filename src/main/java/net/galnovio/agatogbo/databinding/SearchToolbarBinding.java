/*
 * Wraps a layout whose only view is a Toolbar, so the same Toolbar object serves as both the root
 * and the searchtoolbar field. Both inflate overloads end in bind, which does no id lookup and
 * only casts the root it is given.
 */
package net.galnovio.agatogbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import net.galnovio.agatogbo.R;

public final class SearchToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Toolbar searchtoolbar;

  private SearchToolbarBinding(@NonNull Toolbar rootView, @NonNull Toolbar searchtoolbar) {
    this.rootView = rootView;
    this.searchtoolbar = searchtoolbar;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the toolbar gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so bind receives the Toolbar root itself. attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.search_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchToolbarBinding bind(@NonNull View rootView) {
    // Despite the NonNull annotation, a null root is rejected here explicitly, with the parameter
    // name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup is done: the root itself is the toolbar. A root that is not a Toolbar throws
    // ClassCastException here.
    Toolbar searchtoolbar = (Toolbar) rootView;

    return new SearchToolbarBinding((Toolbar) rootView, searchtoolbar);
  }
}
