/*
 * Wraps a view tree of text fields, chip groups, buttons and an avatar so callers reach each of
 * its 59 child views through a final field instead of repeated lookups. Either inflate overload
 * builds the content_member_view_layout layout and hands its root to bind. bind searches that root
 * for every required id in a fixed order and builds the object only when all are found. A missing
 * view ends binding with a NullPointerException naming that id, so a binding that is returned
 * never holds a null field; its references are fixed at construction and shared with whoever holds
 * it.
 */
package net.galnovio.agatogbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.ChipGroup;

import net.galnovio.agatogbo.R;
import net.galnovio.agatogbo.view.CircleImageView;

/**
 * Implements ViewBinding so code written against that interface can reach the root through
 * getRoot; instances come only from bind, because the constructor is private.
 */
public final class ContentMemberViewLayoutBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to RelativeLayout; every public field below was found by
   * searching this view and its descendants, so this is the view to attach or set as content.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each add button shares a name stem with one chip section (addDisease with chronicDiseases,
   * addHandicap with handicaps, and so on); the binding only holds the references and registers no
   * listeners, so click handling is up to the caller.
   */
  @NonNull
  public final Button addDisease;

  @NonNull
  public final Button addHandicap;

  @NonNull
  public final Button addLanguage;

  @NonNull
  public final Button addProfession;

  @NonNull
  public final Button addTalent;

  /**
   * bind assigns the result of the avatar lookup to this type, so the view under that id must be a
   * CircleImageView or a subclass, or the assignment throws ClassCastException.
   */
  @NonNull
  public final CircleImageView avatar;

  /**
   * Most text values come with a LinearLayout of matching name (birthCountry here; birthday with
   * birthdayLayout, and so on), and keeping both lets a caller change a row's visibility through
   * the container and its text through the TextView separately.
   */
  @NonNull
  public final TextView birthCountry;

  @NonNull
  public final TextView birthTownOrVillage;

  @NonNull
  public final LinearLayout birthTownOrVillageLayout;

  @NonNull
  public final TextView birthday;

  @NonNull
  public final LinearLayout birthdayLayout;

  @NonNull
  public final LinearLayout birtyCountryLayout;

  @NonNull
  public final TextView childCount;

  @NonNull
  public final LinearLayout childCountLayout;

  /**
   * Each ChipGroup has a RelativeLayout of matching name; the binding fills neither, so chips for
   * these groups are created and added by the caller.
   */
  @NonNull
  public final ChipGroup chronicDiseasesChipGroup;

  @NonNull
  public final RelativeLayout chronicDiseasesLayout;

  @NonNull
  public final TextView death;

  @NonNull
  public final LinearLayout deathLayout;

  @NonNull
  public final TextView degreeOrAttestation;

  @NonNull
  public final LinearLayout degreeOrAttestationLayout;

  /**
   * Must be an ImageButton or a subclass for the same reason as avatar: the lookup result is
   * assigned straight to this type.
   */
  @NonNull
  public final ImageButton editAvatarBtn;

  @NonNull
  public final TextView email;

  @NonNull
  public final LinearLayout emailLayout;

  @NonNull
  public final TextView father;

  @NonNull
  public final LinearLayout fatherLayout;

  @NonNull
  public final TextView firstname;

  @NonNull
  public final LinearLayout firstnameLayout;

  @NonNull
  public final TextView gender;

  @NonNull
  public final LinearLayout genderLayout;

  @NonNull
  public final ChipGroup handicapsChipGroup;

  @NonNull
  public final RelativeLayout handicapsLayout;

  @NonNull
  public final ChipGroup languagesChipGroup;

  @NonNull
  public final RelativeLayout languagesLayout;

  @NonNull
  public final TextView lastname;

  @NonNull
  public final LinearLayout lastnameLayout;

  @NonNull
  public final TextView matricule;

  @NonNull
  public final LinearLayout matriculeLayout;

  @NonNull
  public final TextView mother;

  @NonNull
  public final LinearLayout motherLayout;

  @NonNull
  public final TextView phoneNumber;

  @NonNull
  public final LinearLayout phoneNumberLayout;

  @NonNull
  public final ChipGroup professionsChipGroup;

  @NonNull
  public final RelativeLayout professionsLayout;

  @NonNull
  public final TextView religion;

  @NonNull
  public final LinearLayout religionLayout;

  @NonNull
  public final TextView residenceAddress;

  @NonNull
  public final LinearLayout residenceAddressLayout;

  @NonNull
  public final TextView residenceCountry;

  @NonNull
  public final LinearLayout residenceCountryLayout;

  @NonNull
  public final TextView residenceTownOrVillage;

  @NonNull
  public final LinearLayout residenceTownOrVillageLayout;

  @NonNull
  public final TextView spouseCount;

  @NonNull
  public final LinearLayout spouseCountLayout;

  @NonNull
  public final TextView studyLevel;

  @NonNull
  public final LinearLayout studyLevelLayout;

  @NonNull
  public final ChipGroup talentsChipGroup;

  @NonNull
  public final RelativeLayout talentsLayout;

  @NonNull
  public final TextView yearlyIncome;

  @NonNull
  public final LinearLayout yearlyIncomeLayout;

  private ContentMemberViewLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull Button addDisease, @NonNull Button addHandicap, @NonNull Button addLanguage,
      @NonNull Button addProfession, @NonNull Button addTalent, @NonNull CircleImageView avatar,
      @NonNull TextView birthCountry, @NonNull TextView birthTownOrVillage,
      @NonNull LinearLayout birthTownOrVillageLayout, @NonNull TextView birthday,
      @NonNull LinearLayout birthdayLayout, @NonNull LinearLayout birtyCountryLayout,
      @NonNull TextView childCount, @NonNull LinearLayout childCountLayout,
      @NonNull ChipGroup chronicDiseasesChipGroup,
      @NonNull RelativeLayout chronicDiseasesLayout, @NonNull TextView death,
      @NonNull LinearLayout deathLayout, @NonNull TextView degreeOrAttestation,
      @NonNull LinearLayout degreeOrAttestationLayout, @NonNull ImageButton editAvatarBtn,
      @NonNull TextView email, @NonNull LinearLayout emailLayout, @NonNull TextView father,
      @NonNull LinearLayout fatherLayout, @NonNull TextView firstname,
      @NonNull LinearLayout firstnameLayout, @NonNull TextView gender,
      @NonNull LinearLayout genderLayout, @NonNull ChipGroup handicapsChipGroup,
      @NonNull RelativeLayout handicapsLayout, @NonNull ChipGroup languagesChipGroup,
      @NonNull RelativeLayout languagesLayout, @NonNull TextView lastname,
      @NonNull LinearLayout lastnameLayout, @NonNull TextView matricule,
      @NonNull LinearLayout matriculeLayout, @NonNull TextView mother,
      @NonNull LinearLayout motherLayout, @NonNull TextView phoneNumber,
      @NonNull LinearLayout phoneNumberLayout, @NonNull ChipGroup professionsChipGroup,
      @NonNull RelativeLayout professionsLayout, @NonNull TextView religion,
      @NonNull LinearLayout religionLayout, @NonNull TextView residenceAddress,
      @NonNull LinearLayout residenceAddressLayout, @NonNull TextView residenceCountry,
      @NonNull LinearLayout residenceCountryLayout, @NonNull TextView residenceTownOrVillage,
      @NonNull LinearLayout residenceTownOrVillageLayout, @NonNull TextView spouseCount,
      @NonNull LinearLayout spouseCountLayout, @NonNull TextView studyLevel,
      @NonNull LinearLayout studyLevelLayout, @NonNull ChipGroup talentsChipGroup,
      @NonNull RelativeLayout talentsLayout, @NonNull TextView yearlyIncome,
      @NonNull LinearLayout yearlyIncomeLayout) {
    this.rootView = rootView;
    this.addDisease = addDisease;
    this.addHandicap = addHandicap;
    this.addLanguage = addLanguage;
    this.addProfession = addProfession;
    this.addTalent = addTalent;
    this.avatar = avatar;
    this.birthCountry = birthCountry;
    this.birthTownOrVillage = birthTownOrVillage;
    this.birthTownOrVillageLayout = birthTownOrVillageLayout;
    this.birthday = birthday;
    this.birthdayLayout = birthdayLayout;
    this.birtyCountryLayout = birtyCountryLayout;
    this.childCount = childCount;
    this.childCountLayout = childCountLayout;
    this.chronicDiseasesChipGroup = chronicDiseasesChipGroup;
    this.chronicDiseasesLayout = chronicDiseasesLayout;
    this.death = death;
    this.deathLayout = deathLayout;
    this.degreeOrAttestation = degreeOrAttestation;
    this.degreeOrAttestationLayout = degreeOrAttestationLayout;
    this.editAvatarBtn = editAvatarBtn;
    this.email = email;
    this.emailLayout = emailLayout;
    this.father = father;
    this.fatherLayout = fatherLayout;
    this.firstname = firstname;
    this.firstnameLayout = firstnameLayout;
    this.gender = gender;
    this.genderLayout = genderLayout;
    this.handicapsChipGroup = handicapsChipGroup;
    this.handicapsLayout = handicapsLayout;
    this.languagesChipGroup = languagesChipGroup;
    this.languagesLayout = languagesLayout;
    this.lastname = lastname;
    this.lastnameLayout = lastnameLayout;
    this.matricule = matricule;
    this.matriculeLayout = matriculeLayout;
    this.mother = mother;
    this.motherLayout = motherLayout;
    this.phoneNumber = phoneNumber;
    this.phoneNumberLayout = phoneNumberLayout;
    this.professionsChipGroup = professionsChipGroup;
    this.professionsLayout = professionsLayout;
    this.religion = religion;
    this.religionLayout = religionLayout;
    this.residenceAddress = residenceAddress;
    this.residenceAddressLayout = residenceAddressLayout;
    this.residenceCountry = residenceCountry;
    this.residenceCountryLayout = residenceCountryLayout;
    this.residenceTownOrVillage = residenceTownOrVillage;
    this.residenceTownOrVillageLayout = residenceTownOrVillageLayout;
    this.spouseCount = spouseCount;
    this.spouseCountLayout = spouseCountLayout;
    this.studyLevel = studyLevel;
    this.studyLevelLayout = studyLevelLayout;
    this.talentsChipGroup = talentsChipGroup;
    this.talentsLayout = talentsLayout;
    this.yearlyIncome = yearlyIncome;
    this.yearlyIncomeLayout = yearlyIncomeLayout;
  }

  /**
   * Returns RelativeLayout rather than the plain View that ViewBinding declares, so callers that
   * need layout methods of the root get them without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attaching: the root gets no layout
   * params from a parent, and the caller must add it to a container or set it as content.
   */
  @NonNull
  public static ContentMemberViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent is allowed here only because attachToParent is false, so the addView branch is
    // never reached.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since it is dereferenced to add the
   * root; with false, parent may be null and only shapes the root's layout params.
   */
  @NonNull
  public static ContentMemberViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachRoot false lets LayoutInflater build the root's layout params for
    // the parent's type, while returning the layout's own root; with true it would return the
    // parent, and bind would then search the wrong view and cast it.
    View root = inflater.inflate(R.layout.content_member_view_layout, parent, false);
    if (attachToParent) {
      // Adding the root by hand keeps the same root object in hand for bind whether or not it is
      // attached.
      parent.addView(root);
    }
    // If bind throws, the root has already been added to parent when attachToParent was true, so a
    // failed binding can leave a half-usable view in the container.
    return bind(root);
  }

  /**
   * Usable on a tree inflated elsewhere, such as through an include or setContentView. rootView
   * must be a RelativeLayout; any other class fails the cast in the return statement, but only
   * after all 59 lookups have succeeded.
   */
  @NonNull
  public static ContentMemberViewLayoutBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block with its id.
    int id;
    // A break jumps past the return to the code after the block, with id still holding the last id
    // tried. For example, if both add_disease and email are absent, only add_disease is reported,
    // because it is looked up first.
    missingId: {
      // findViewById checks rootView itself and then its descendants and returns the first view
      // with this id, so a duplicate id deeper in the tree is never reached.
      id = R.id.add_disease;
      Button addDisease = rootView.findViewById(id);
      if (addDisease == null) {
        break missingId;
      }

      id = R.id.add_handicap;
      Button addHandicap = rootView.findViewById(id);
      if (addHandicap == null) {
        break missingId;
      }

      id = R.id.add_language;
      Button addLanguage = rootView.findViewById(id);
      if (addLanguage == null) {
        break missingId;
      }

      id = R.id.add_profession;
      Button addProfession = rootView.findViewById(id);
      if (addProfession == null) {
        break missingId;
      }

      id = R.id.add_talent;
      Button addTalent = rootView.findViewById(id);
      if (addTalent == null) {
        break missingId;
      }

      id = R.id.avatar;
      CircleImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.birth_country;
      TextView birthCountry = rootView.findViewById(id);
      if (birthCountry == null) {
        break missingId;
      }

      id = R.id.birth_town_or_village;
      TextView birthTownOrVillage = rootView.findViewById(id);
      if (birthTownOrVillage == null) {
        break missingId;
      }

      id = R.id.birth_town_or_village_layout;
      LinearLayout birthTownOrVillageLayout = rootView.findViewById(id);
      if (birthTownOrVillageLayout == null) {
        break missingId;
      }

      id = R.id.birthday;
      TextView birthday = rootView.findViewById(id);
      if (birthday == null) {
        break missingId;
      }

      id = R.id.birthday_layout;
      LinearLayout birthdayLayout = rootView.findViewById(id);
      if (birthdayLayout == null) {
        break missingId;
      }

      // Looked up under birty_country_layout, the id that the birtyCountryLayout field is paired
      // with; the lookup uses this exact id as it stands.
      id = R.id.birty_country_layout;
      LinearLayout birtyCountryLayout = rootView.findViewById(id);
      if (birtyCountryLayout == null) {
        break missingId;
      }

      id = R.id.child_count;
      TextView childCount = rootView.findViewById(id);
      if (childCount == null) {
        break missingId;
      }

      id = R.id.child_count_layout;
      LinearLayout childCountLayout = rootView.findViewById(id);
      if (childCountLayout == null) {
        break missingId;
      }

      // Each chip group and its container are looked up as two separate ids, so either one missing
      // ends binding on its own.
      id = R.id.chronic_diseases_chip_group;
      ChipGroup chronicDiseasesChipGroup = rootView.findViewById(id);
      if (chronicDiseasesChipGroup == null) {
        break missingId;
      }

      id = R.id.chronic_diseases_layout;
      RelativeLayout chronicDiseasesLayout = rootView.findViewById(id);
      if (chronicDiseasesLayout == null) {
        break missingId;
      }

      id = R.id.death;
      TextView death = rootView.findViewById(id);
      if (death == null) {
        break missingId;
      }

      id = R.id.death_layout;
      LinearLayout deathLayout = rootView.findViewById(id);
      if (deathLayout == null) {
        break missingId;
      }

      id = R.id.degree_or_attestation;
      TextView degreeOrAttestation = rootView.findViewById(id);
      if (degreeOrAttestation == null) {
        break missingId;
      }

      id = R.id.degree_or_attestation_layout;
      LinearLayout degreeOrAttestationLayout = rootView.findViewById(id);
      if (degreeOrAttestationLayout == null) {
        break missingId;
      }

      // Reached only after all avatar, birth, child, disease, death and degree views were found;
      // any later failure still discards the views found so far.
      id = R.id.edit_avatar_btn;
      ImageButton editAvatarBtn = rootView.findViewById(id);
      if (editAvatarBtn == null) {
        break missingId;
      }

      id = R.id.email;
      TextView email = rootView.findViewById(id);
      if (email == null) {
        break missingId;
      }

      id = R.id.email_layout;
      LinearLayout emailLayout = rootView.findViewById(id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.father;
      TextView father = rootView.findViewById(id);
      if (father == null) {
        break missingId;
      }

      id = R.id.father_layout;
      LinearLayout fatherLayout = rootView.findViewById(id);
      if (fatherLayout == null) {
        break missingId;
      }

      id = R.id.firstname;
      TextView firstname = rootView.findViewById(id);
      if (firstname == null) {
        break missingId;
      }

      id = R.id.firstname_layout;
      LinearLayout firstnameLayout = rootView.findViewById(id);
      if (firstnameLayout == null) {
        break missingId;
      }

      id = R.id.gender;
      TextView gender = rootView.findViewById(id);
      if (gender == null) {
        break missingId;
      }

      id = R.id.gender_layout;
      LinearLayout genderLayout = rootView.findViewById(id);
      if (genderLayout == null) {
        break missingId;
      }

      id = R.id.handicaps_chip_group;
      ChipGroup handicapsChipGroup = rootView.findViewById(id);
      if (handicapsChipGroup == null) {
        break missingId;
      }

      id = R.id.handicaps_layout;
      RelativeLayout handicapsLayout = rootView.findViewById(id);
      if (handicapsLayout == null) {
        break missingId;
      }

      id = R.id.languages_chip_group;
      ChipGroup languagesChipGroup = rootView.findViewById(id);
      if (languagesChipGroup == null) {
        break missingId;
      }

      id = R.id.languages_layout;
      RelativeLayout languagesLayout = rootView.findViewById(id);
      if (languagesLayout == null) {
        break missingId;
      }

      id = R.id.lastname;
      TextView lastname = rootView.findViewById(id);
      if (lastname == null) {
        break missingId;
      }

      id = R.id.lastname_layout;
      LinearLayout lastnameLayout = rootView.findViewById(id);
      if (lastnameLayout == null) {
        break missingId;
      }

      id = R.id.matricule;
      TextView matricule = rootView.findViewById(id);
      if (matricule == null) {
        break missingId;
      }

      id = R.id.matricule_layout;
      LinearLayout matriculeLayout = rootView.findViewById(id);
      if (matriculeLayout == null) {
        break missingId;
      }

      id = R.id.mother;
      TextView mother = rootView.findViewById(id);
      if (mother == null) {
        break missingId;
      }

      id = R.id.mother_layout;
      LinearLayout motherLayout = rootView.findViewById(id);
      if (motherLayout == null) {
        break missingId;
      }

      id = R.id.phone_number;
      TextView phoneNumber = rootView.findViewById(id);
      if (phoneNumber == null) {
        break missingId;
      }

      id = R.id.phone_number_layout;
      LinearLayout phoneNumberLayout = rootView.findViewById(id);
      if (phoneNumberLayout == null) {
        break missingId;
      }

      id = R.id.professions_chip_group;
      ChipGroup professionsChipGroup = rootView.findViewById(id);
      if (professionsChipGroup == null) {
        break missingId;
      }

      id = R.id.professions_layout;
      RelativeLayout professionsLayout = rootView.findViewById(id);
      if (professionsLayout == null) {
        break missingId;
      }

      id = R.id.religion;
      TextView religion = rootView.findViewById(id);
      if (religion == null) {
        break missingId;
      }

      id = R.id.religion_layout;
      LinearLayout religionLayout = rootView.findViewById(id);
      if (religionLayout == null) {
        break missingId;
      }

      id = R.id.residence_address;
      TextView residenceAddress = rootView.findViewById(id);
      if (residenceAddress == null) {
        break missingId;
      }

      id = R.id.residence_address_layout;
      LinearLayout residenceAddressLayout = rootView.findViewById(id);
      if (residenceAddressLayout == null) {
        break missingId;
      }

      id = R.id.residence_country;
      TextView residenceCountry = rootView.findViewById(id);
      if (residenceCountry == null) {
        break missingId;
      }

      id = R.id.residence_country_layout;
      LinearLayout residenceCountryLayout = rootView.findViewById(id);
      if (residenceCountryLayout == null) {
        break missingId;
      }

      id = R.id.residence_town_or_village;
      TextView residenceTownOrVillage = rootView.findViewById(id);
      if (residenceTownOrVillage == null) {
        break missingId;
      }

      id = R.id.residence_town_or_village_layout;
      LinearLayout residenceTownOrVillageLayout = rootView.findViewById(id);
      if (residenceTownOrVillageLayout == null) {
        break missingId;
      }

      id = R.id.spouse_count;
      TextView spouseCount = rootView.findViewById(id);
      if (spouseCount == null) {
        break missingId;
      }

      id = R.id.spouse_count_layout;
      LinearLayout spouseCountLayout = rootView.findViewById(id);
      if (spouseCountLayout == null) {
        break missingId;
      }

      id = R.id.study_level;
      TextView studyLevel = rootView.findViewById(id);
      if (studyLevel == null) {
        break missingId;
      }

      id = R.id.study_level_layout;
      LinearLayout studyLevelLayout = rootView.findViewById(id);
      if (studyLevelLayout == null) {
        break missingId;
      }

      id = R.id.talents_chip_group;
      ChipGroup talentsChipGroup = rootView.findViewById(id);
      if (talentsChipGroup == null) {
        break missingId;
      }

      id = R.id.talents_layout;
      RelativeLayout talentsLayout = rootView.findViewById(id);
      if (talentsLayout == null) {
        break missingId;
      }

      id = R.id.yearly_income;
      TextView yearlyIncome = rootView.findViewById(id);
      if (yearlyIncome == null) {
        break missingId;
      }

      // The last lookup; getting past it means all 59 child views exist with the expected classes.
      id = R.id.yearly_income_layout;
      LinearLayout yearlyIncomeLayout = rootView.findViewById(id);
      if (yearlyIncomeLayout == null) {
        break missingId;
      }

      // The cast is the point where a root of the wrong class fails; the argument order here must
      // mirror the constructor's parameters one for one.
      return new ContentMemberViewLayoutBinding((RelativeLayout) rootView, addDisease, addHandicap,
          addLanguage, addProfession, addTalent, avatar, birthCountry, birthTownOrVillage,
          birthTownOrVillageLayout, birthday, birthdayLayout, birtyCountryLayout, childCount,
          childCountLayout, chronicDiseasesChipGroup, chronicDiseasesLayout, death, deathLayout,
          degreeOrAttestation, degreeOrAttestationLayout, editAvatarBtn, email, emailLayout, father,
          fatherLayout, firstname, firstnameLayout, gender, genderLayout, handicapsChipGroup,
          handicapsLayout, languagesChipGroup, languagesLayout, lastname, lastnameLayout, matricule,
          matriculeLayout, mother, motherLayout, phoneNumber, phoneNumberLayout, professionsChipGroup,
          professionsLayout, religion, religionLayout, residenceAddress, residenceAddressLayout,
          residenceCountry, residenceCountryLayout, residenceTownOrVillage,
          residenceTownOrVillageLayout, spouseCount, spouseCountLayout, studyLevel, studyLevelLayout,
          talentsChipGroup, talentsLayout, yearlyIncome, yearlyIncomeLayout);
    }
    // Turns the numeric id into a readable name of the form package:type/entry. For example, it
    // gives "net.galnovio.agatogbo:id/add_disease" when the first lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as an unchecked exception, so neither inflate nor bind declares it; callers learn at
    // binding time that a view is absent, instead of meeting a null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
