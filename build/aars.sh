#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into $1/aar/{main,test}: their classes.jar and
# libs/*.jar go into $1/classes (test ones into $1/test-classes), and aapt makes R for the app and for
# each library package that uses its own R, plus the resource apk that Robolectric reads.
set -euo pipefail
target=$1
cd "$(dirname "$0")/.."
res_args=()
for kind in main test; do
  out=$target/classes
  [ "$kind" = test ] && out=$target/test-classes
  mkdir -p "$out"
  for aar in "$target"/aar/$kind/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    [ "$kind" = main ] && [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  done
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" --extra-packages com.welbenor.jeuler.wingymandroidnative:android.support.design:android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.v7.recyclerview:android.support.v7.cardview:android.support.transition:android.support.mediacompat
