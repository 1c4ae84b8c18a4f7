/*
 * Wraps a list-row layout for an account: a CardView root holding an add-time text, a more button,
 * a role-name text and a username text. Both inflate overloads end in bind, and a caller with an
 * already inflated row can call bind directly. bind looks up each of the four views once by id and
 * throws with the first missing id's resource name. Later code can then fill the row through the
 * public fields without further lookups.
 */
package net.galnovio.agatogbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import net.galnovio.agatogbo.R;

public final class ItemRecyclerAccountLayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView addTime;

  @NonNull
  public final ImageButton moreBtn;

  @NonNull
  public final TextView roleName;

  @NonNull
  public final TextView username;

  private ItemRecyclerAccountLayoutBinding(@NonNull CardView rootView, @NonNull TextView addTime,
      @NonNull ImageButton moreBtn, @NonNull TextView roleName, @NonNull TextView username) {
    this.rootView = rootView;
    this.addTime = addTime;
    this.moreBtn = moreBtn;
    this.roleName = roleName;
    this.username = username;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecyclerAccountLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the row gets no layout params from a list container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecyclerAccountLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so bind always receives the CardView root. A passed parent only
    // supplies layout params, and attachToParent true needs that parent to be non-null.
    View root = inflater.inflate(R.layout.item_recycler_account_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecyclerAccountLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.add_time;
      TextView addTime = rootView.findViewById(id);
      if (addTime == null) {
        break missingId;
      }

      id = R.id.more_btn;
      ImageButton moreBtn = rootView.findViewById(id);
      if (moreBtn == null) {
        break missingId;
      }

      id = R.id.role_name;
      TextView roleName = rootView.findViewById(id);
      if (roleName == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = rootView.findViewById(id);
      if (username == null) {
        break missingId;
      }

      // The row's top-level view must be a CardView for this cast.
      return new ItemRecyclerAccountLayoutBinding((CardView) rootView, addTime, moreBtn, roleName,
          username);
    }
    // id names the first of add_time, more_btn, role_name and username that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
