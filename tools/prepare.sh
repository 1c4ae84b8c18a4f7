#!/bin/bash
# Run by Maven (generate-sources, after dependency:build-classpath wrote target/aars-*.txt):
# unpacks the AARs' classes into target/classes (test-only ones into target/test-classes),
# jetifies ucrop and uploadservice, links the resources with aapt into target/app.ap_ (the app's R
# source goes to target/generated-sources/r; the libraries' R classes are compiled here) and
# writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target A=$PWD/target/aars GEN=$PWD/target/generated-sources/r
FW=/usr/share/android-framework-res/framework-res.apk
# Kotlin and javac recompile everything anyway: drop the app's old classes so none goes stale
rm -rf "$T/classes/net/galnovio" "$T/test-classes/net/galnovio"

if ! cmp -s "$T/aars-all.txt" "$A/list"; then
  rm -rf "$A" && mkdir -p "$A" "$T/classes" "$T/test-classes"
  : > "$A/res" && : > "$A/packages"
  for aar in $(tr ':' ' ' < "$T/aars-all.txt"); do
    n=$(basename "$aar" .aar) d=$A/$(basename "$aar" .aar) out=$T/test-classes
    tr ':' '\n' < "$T/aars-main.txt" | grep -qxF "$aar" && out=$T/classes
    case $n in ucrop-*|uploadservice-*)
      java -cp "$T/jetifier/*" tools/Jetify.java "$aar" "$A/$n.aar" && aar=$A/$n.aar ;;
    esac
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    # an R class is generated only for the libraries whose classes use it
    [ -f "$d/classes.jar" ] && { unzip -p "$d/classes.jar" || :; } | grep -qaF "${pkg//.//}/R\$" && echo "$pkg" >> "$A/packages"
    if [ -d "$d/res" ]; then
      # aapt v1 does not take three aapt2-only forms
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
        -e 's#</id>#</item>#g' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
        -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' {} +
      find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
      echo "$d/res" >> "$A/res"
    fi
  done
  cp "$T/aars-all.txt" "$A/list"
fi

if [ ! -f "$T/app.ap_" ] || [ -n "$(find src/main/res src/main/AndroidManifest.xml "$A/list" -newer "$T/app.ap_")" ]; then
  rm -rf "$GEN" && mkdir -p "$GEN"
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
    $(sed 's/^/-S /' "$A/res") -I "$FW" -J "$GEN" --custom-package net.galnovio.agatogbo \
    --extra-packages "$(sort -u "$A/packages" | paste -sd:)" -F "$T/app.ap_.tmp"
  # the libraries' R classes change only with the resources: compiled here, not on every build
  find "$GEN" -name R.java ! -path '*/net/galnovio/agatogbo/*' > "$A/r-sources"
  javac -nowarn -d "$T/classes" @"$A/r-sources" && xargs rm < "$A/r-sources"
  mv "$T/app.ap_.tmp" "$T/app.ap_"
fi

mkdir -p "$T/test-classes/com/android/tools"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=net.galnovio.agatogbo\n' \
  "$T/app.ap_" "$PWD/src/main/AndroidManifest.xml" > "$T/test-classes/com/android/tools/test_config.properties"
