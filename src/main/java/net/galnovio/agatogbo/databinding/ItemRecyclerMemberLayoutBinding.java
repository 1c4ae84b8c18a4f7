/*
 * Wraps a list-row layout for a member: a CardView root holding an avatar, full-name text, more
 * button, residence-country text and update-time text. Both inflate overloads end in bind, and a
 * caller with an already inflated row can call bind directly. bind looks up each of the five views
 * once by id, in a fixed order, and throws with the resource name of the first one missing. Later
 * code then reads the public final fields instead of searching the row again.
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
import net.galnovio.agatogbo.view.CircleImageView;

public final class ItemRecyclerMemberLayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final TextView fullName;

  @NonNull
  public final ImageButton moreBtn;

  @NonNull
  public final TextView residenceCountry;

  @NonNull
  public final TextView updateTime;

  private ItemRecyclerMemberLayoutBinding(@NonNull CardView rootView,
      @NonNull CircleImageView avatar, @NonNull TextView fullName, @NonNull ImageButton moreBtn,
      @NonNull TextView residenceCountry, @NonNull TextView updateTime) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.fullName = fullName;
    this.moreBtn = moreBtn;
    this.residenceCountry = residenceCountry;
    this.updateTime = updateTime;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecyclerMemberLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the row gets no list container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecyclerMemberLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the returned view is the row's own CardView. A parent only
    // shapes layout params, and attachToParent true requires it to be non-null.
    View root = inflater.inflate(R.layout.item_recycler_member_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecyclerMemberLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.avatar;
      // The avatar must be a CircleImageView; findViewById casts to the declared type, so a
      // different view class under this id throws ClassCastException.
      CircleImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.full_name;
      TextView fullName = rootView.findViewById(id);
      if (fullName == null) {
        break missingId;
      }

      id = R.id.more_btn;
      ImageButton moreBtn = rootView.findViewById(id);
      if (moreBtn == null) {
        break missingId;
      }

      id = R.id.residence_country;
      TextView residenceCountry = rootView.findViewById(id);
      if (residenceCountry == null) {
        break missingId;
      }

      id = R.id.update_time;
      TextView updateTime = rootView.findViewById(id);
      if (updateTime == null) {
        break missingId;
      }

      // The row's top-level view must be a CardView for this cast.
      return new ItemRecyclerMemberLayoutBinding((CardView) rootView, avatar, fullName, moreBtn,
          residenceCountry, updateTime);
    }
    // id is the first of avatar, full_name, more_btn, residence_country and update_time whose
    // lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
