/*
 * Gives typed, non-null access to the 26 views of the member entry form in
 * dialog_member_add_fragment_layout. These are text inputs for personal, birth, residence, family,
 * study, income and contact details, a gender radio group with two buttons, header and progress
 * containers, a title and a submit button. inflate creates the view tree and passes its root to
 * bind. bind finds each view under that root in a fixed order and builds an instance only when all
 * are present, so callers can read any field without a null check. The first view it cannot find
 * ends the search with a NullPointerException naming that id.
 */
package net.galnovio.agatogbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import net.galnovio.agatogbo.R;

public final class DialogMemberAddFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextInputEditText birthCountry;

  @NonNull
  public final TextInputEditText birthTownOrVillage;

  /**
   * The text field and the TextInputLayout found under birthday_layout are held as separate
   * references. Layout-level features such as error text or end icons go through birthdayLayout,
   * while the entered text is read from birthday.
   */
  @NonNull
  public final TextInputEditText birthday;

  @NonNull
  public final TextInputLayout birthdayLayout;

  @NonNull
  public final TextInputEditText childCount;

  @NonNull
  public final TextInputEditText degreeOrAttestation;

  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final TextInputEditText father;

  @NonNull
  public final TextInputEditText firstname;

  /**
   * The group and its two buttons are kept as three separate references. Reading the checked
   * choice through the group and setting a button directly work on the same views.
   */
  @NonNull
  public final RadioGroup gender;

  @NonNull
  public final RadioButton genderMan;

  @NonNull
  public final RadioButton genderWoman;

  /**
   * headerLayout and progressLayout are plain RelativeLayout containers. The binding only holds
   * them, and their contents and visibility are left to the caller.
   */
  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final TextInputEditText lastname;

  @NonNull
  public final TextInputEditText mother;

  @NonNull
  public final TextInputEditText phoneNumber;

  @NonNull
  public final RelativeLayout progressLayout;

  @NonNull
  public final TextInputEditText religion;

  @NonNull
  public final TextInputEditText residenceAddress;

  @NonNull
  public final TextInputEditText residenceCountry;

  @NonNull
  public final TextInputEditText residenceTownOrVillage;

  @NonNull
  public final TextInputEditText spouseCount;

  @NonNull
  public final TextInputEditText studyLevel;

  @NonNull
  public final Button submitBtn;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextInputEditText yearlyIncome;

  /**
   * Private, so only bind can create instances, and it does so after every lookup has returned a
   * view. Each field is final and assigned once here.
   */
  private DialogMemberAddFragmentLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextInputEditText birthCountry, @NonNull TextInputEditText birthTownOrVillage,
      @NonNull TextInputEditText birthday, @NonNull TextInputLayout birthdayLayout,
      @NonNull TextInputEditText childCount, @NonNull TextInputEditText degreeOrAttestation,
      @NonNull TextInputEditText email, @NonNull TextInputEditText father,
      @NonNull TextInputEditText firstname, @NonNull RadioGroup gender,
      @NonNull RadioButton genderMan, @NonNull RadioButton genderWoman,
      @NonNull RelativeLayout headerLayout, @NonNull TextInputEditText lastname,
      @NonNull TextInputEditText mother, @NonNull TextInputEditText phoneNumber,
      @NonNull RelativeLayout progressLayout, @NonNull TextInputEditText religion,
      @NonNull TextInputEditText residenceAddress, @NonNull TextInputEditText residenceCountry,
      @NonNull TextInputEditText residenceTownOrVillage, @NonNull TextInputEditText spouseCount,
      @NonNull TextInputEditText studyLevel, @NonNull Button submitBtn, @NonNull TextView title,
      @NonNull TextInputEditText yearlyIncome) {
    this.rootView = rootView;
    this.birthCountry = birthCountry;
    this.birthTownOrVillage = birthTownOrVillage;
    this.birthday = birthday;
    this.birthdayLayout = birthdayLayout;
    this.childCount = childCount;
    this.degreeOrAttestation = degreeOrAttestation;
    this.email = email;
    this.father = father;
    this.firstname = firstname;
    this.gender = gender;
    this.genderMan = genderMan;
    this.genderWoman = genderWoman;
    this.headerLayout = headerLayout;
    this.lastname = lastname;
    this.mother = mother;
    this.phoneNumber = phoneNumber;
    this.progressLayout = progressLayout;
    this.religion = religion;
    this.residenceAddress = residenceAddress;
    this.residenceCountry = residenceCountry;
    this.residenceTownOrVillage = residenceTownOrVillage;
    this.spouseCount = spouseCount;
    this.studyLevel = studyLevel;
    this.submitBtn = submitBtn;
    this.title = title;
    this.yearlyIncome = yearlyIncome;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMemberAddFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params are not built for any container, and it
    // stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMemberAddFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed to the inflater, and attaching is done by hand just below. When
    // attachToParent is true, parent must be non-null, otherwise parent.addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.dialog_member_add_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMemberAddFragmentLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step assigns id before searching, so after a miss id still names the view that was not
    // found, and later views are not checked. For example, a layout lacking spouse_count and
    // study_level stops at spouse_count, and only that name appears in the message.
    missingId: {
      id = R.id.birth_country;
      TextInputEditText birthCountry = rootView.findViewById(id);
      if (birthCountry == null) {
        break missingId;
      }

      // This resource id is written in camelCase, like degreeOrAttestation, residenceAddress and
      // residenceTownOrVillage, unlike snake_case ids such as birth_country. A change to either
      // spelling in the layout must be matched in this lookup.
      id = R.id.birthTownOrVillage;
      TextInputEditText birthTownOrVillage = rootView.findViewById(id);
      if (birthTownOrVillage == null) {
        break missingId;
      }

      id = R.id.birthday;
      TextInputEditText birthday = rootView.findViewById(id);
      if (birthday == null) {
        break missingId;
      }

      id = R.id.birthday_layout;
      TextInputLayout birthdayLayout = rootView.findViewById(id);
      if (birthdayLayout == null) {
        break missingId;
      }

      id = R.id.child_count;
      TextInputEditText childCount = rootView.findViewById(id);
      if (childCount == null) {
        break missingId;
      }

      id = R.id.degreeOrAttestation;
      TextInputEditText degreeOrAttestation = rootView.findViewById(id);
      if (degreeOrAttestation == null) {
        break missingId;
      }

      id = R.id.email;
      TextInputEditText email = rootView.findViewById(id);
      if (email == null) {
        break missingId;
      }

      id = R.id.father;
      TextInputEditText father = rootView.findViewById(id);
      if (father == null) {
        break missingId;
      }

      id = R.id.firstname;
      TextInputEditText firstname = rootView.findViewById(id);
      if (firstname == null) {
        break missingId;
      }

      id = R.id.gender;
      RadioGroup gender = rootView.findViewById(id);
      if (gender == null) {
        break missingId;
      }

      // The radio buttons are searched from the root, not from the gender group, so this lookup
      // succeeds wherever gender_man sits in the tree.
      id = R.id.gender_man;
      RadioButton genderMan = rootView.findViewById(id);
      if (genderMan == null) {
        break missingId;
      }

      id = R.id.gender_woman;
      RadioButton genderWoman = rootView.findViewById(id);
      if (genderWoman == null) {
        break missingId;
      }

      id = R.id.header_layout;
      RelativeLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.lastname;
      TextInputEditText lastname = rootView.findViewById(id);
      if (lastname == null) {
        break missingId;
      }

      id = R.id.mother;
      TextInputEditText mother = rootView.findViewById(id);
      if (mother == null) {
        break missingId;
      }

      id = R.id.phone_number;
      TextInputEditText phoneNumber = rootView.findViewById(id);
      if (phoneNumber == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      RelativeLayout progressLayout = rootView.findViewById(id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.religion;
      TextInputEditText religion = rootView.findViewById(id);
      if (religion == null) {
        break missingId;
      }

      id = R.id.residenceAddress;
      TextInputEditText residenceAddress = rootView.findViewById(id);
      if (residenceAddress == null) {
        break missingId;
      }

      id = R.id.residence_country;
      TextInputEditText residenceCountry = rootView.findViewById(id);
      if (residenceCountry == null) {
        break missingId;
      }

      id = R.id.residenceTownOrVillage;
      TextInputEditText residenceTownOrVillage = rootView.findViewById(id);
      if (residenceTownOrVillage == null) {
        break missingId;
      }

      id = R.id.spouse_count;
      TextInputEditText spouseCount = rootView.findViewById(id);
      if (spouseCount == null) {
        break missingId;
      }

      id = R.id.study_level;
      TextInputEditText studyLevel = rootView.findViewById(id);
      if (studyLevel == null) {
        break missingId;
      }

      id = R.id.submit_btn;
      Button submitBtn = rootView.findViewById(id);
      if (submitBtn == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.yearly_income;
      TextInputEditText yearlyIncome = rootView.findViewById(id);
      if (yearlyIncome == null) {
        break missingId;
      }

      // Reached only when all 26 lookups have succeeded. The cast throws ClassCastException if the
      // view passed to bind is not a RelativeLayout.
      return new DialogMemberAddFragmentLayoutBinding((RelativeLayout) rootView, birthCountry,
          birthTownOrVillage, birthday, birthdayLayout, childCount, degreeOrAttestation, email,
          father, firstname, gender, genderMan, genderWoman, headerLayout, lastname, mother,
          phoneNumber, progressLayout, religion, residenceAddress, residenceCountry,
          residenceTownOrVillage, spouseCount, studyLevel, submitBtn, title, yearlyIncome);
    }
    // getResourceName turns the numeric id into its full resource name, so the exception message
    // shows a readable name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
