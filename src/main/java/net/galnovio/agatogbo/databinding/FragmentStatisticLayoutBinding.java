/*
 * Wraps the statistics layout in an object holding its root RelativeLayout and the three text
 * views named members, men and women. Both inflate overloads end in bind, and a caller can also
 * call bind on a view that is already inflated. bind resolves each text view once by id and throws
 * with the first missing id's resource name.
 */
package net.galnovio.agatogbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.galnovio.agatogbo.R;

public final class FragmentStatisticLayoutBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot as a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView members;

  @NonNull
  public final TextView men;

  @NonNull
  public final TextView women;

  private FragmentStatisticLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView members, @NonNull TextView men, @NonNull TextView women) {
    this.rootView = rootView;
    this.members = members;
    this.men = men;
    this.women = women;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStatisticLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container layout params are applied and the root is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStatisticLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so bind gets the layout's own root. Attaching afterwards needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_statistic_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStatisticLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.members;
      TextView members = rootView.findViewById(id);
      if (members == null) {
        break missingId;
      }

      id = R.id.men;
      TextView men = rootView.findViewById(id);
      if (men == null) {
        break missingId;
      }

      id = R.id.women;
      TextView women = rootView.findViewById(id);
      if (women == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws.
      return new FragmentStatisticLayoutBinding((RelativeLayout) rootView, members, men, women);
    }
    // id is whichever of members, men and women was looked up last, which is the one that was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
