#!/bin/sh
# Run by exec-maven-plugin in generate-sources (cwd = project dir).
# Input: target/aars.txt = the .aar files, ':'-separated, in Maven order (dependency:build-classpath).
#  1. unpacks each AAR to target/aar/<n>-<name>/ and its classes.jar + libs/*.jar into target/classes
#     (so javac, kotlinc and surefire see them without any class path tricks);
#  2. Debian aapt: R.java for the app and for every AAR package that has resources
#     -> target/generated-sources/r, binary resources -> target/resources.ap_ (for Robolectric).
set -e
mkdir -p target/aar target/classes target/generated-sources/r
res="-S src/main/res"; pkgs=""; i=0
for aar in $(tr ':' ' ' < target/aars.txt); do
  i=$((i+1)); d=target/aar/$i-$(basename "$aar" .aar)
  rm -rf "$d"; unzip -qo "$aar" -d "$d"
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d target/classes; fi
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res="$res -S $d/res"; fi
  if [ -s "$d/R.txt" ]; then pkgs="$pkgs $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"; fi
done
# the data-binding library's R is kept in src/main/java; the helper library's R comes from the app's attrs
pkgs=$(echo $pkgs fr.obderia.library.utils.core | tr ' ' '\n' | grep -vx com.android.databinding.library | sort -u | paste -sd: -)
set -x
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_ --extra-packages "$pkgs"
