#!/usr/bin/env bash
# Puts the AAR libraries' classes on the class path and makes R with Debian's aapt (see README.md).
set -euo pipefail
T=target
rm -rf $T/aar-x $T/generated-sources/r $T/generated-sources/apklib
mkdir -p $T/aar-x $T/classes $T/generated-sources/r $T/generated-sources/apklib $T/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=()
for a in $T/aar/*.aar $T/aar/*.apklib; do
  d=$T/aar-x/$(basename "$a")
  mkdir -p "$d" && (cd "$d" && jar xf "$OLDPWD/$a")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd $T/classes && jar xf "$OLDPWD/$j")
  done
  # an apklib ships sources: they are compiled with the app (its WebView views use an API Android removed)
  if [ -d "$d/src" ]; then
    cp -r "$d"/src/. $T/generated-sources/apklib/
    find $T/generated-sources/apklib -name '*WebView*.java' -delete
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf $T/classes/META-INF
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.brimetia.box
P
