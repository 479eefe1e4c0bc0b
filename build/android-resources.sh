#!/usr/bin/env bash
# Unpacks the AARs and the pulltorefresh apklib that maven-dependency-plugin copied to target/aars,
# puts their classes into target/classes, and runs aapt once: R.java for the app and for each
# library package that has resources, plus the resource APK that Robolectric loads.
set -euo pipefail
framework_res=$1
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/aar $t/generated-sources/r $t/test-classes/com/android/tools
res_args=(-S src/main/res)
packages=()
for aar in $t/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qo "$jar" -x 'META-INF/*' -d $t/classes 2>/dev/null || [ $? -eq 11 ]
    done
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
apklib=$(ls $t/aars/*.apklib | head -1)
if [ ! -f $t/apklib/.done ]; then
  rm -rf $t/apklib; unzip -qo "$apklib" -d $t/apklib; touch $t/apklib/.done
fi
res_args+=(-S $t/apklib/res)
packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $t/apklib/AndroidManifest.xml | head -1)")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework_res" \
  "${res_args[@]}" --custom-package com.aldezo.communityclient --extra-packages "$extra" \
  -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.aldezo.communityclient
PROPS
