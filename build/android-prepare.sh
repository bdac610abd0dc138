#!/usr/bin/env bash
# Android build steps Maven can't do by itself. Called by exec-maven-plugin in generate-sources.
#  1. unzip every AAR listed (in Maven's class path order) by maven-dependency-plugin:build-classpath,
#     and unzip its classes.jar + libs/*.jar into the class output folder;
#  2. run Debian's aapt (v1) over the app's res + every AAR's res/assets: it writes target/resources.ap_
#     and R.java (final ids) for the app package and for every AAR package with an R.txt;
#  3. write com/android/tools/test_config.properties so Robolectric finds the resource APK.
# usage: android-prepare.sh BASEDIR BUILD_DIR
set -euo pipefail
base=$1
target=$2
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
aapt=${AAPT:-aapt}

# $1: file written by dependency:build-classpath; $2: where classes go; $3: folder for the unpacked AARs
unpack_aars() {
  local list=$1 classes=$2 into=$3 i=0 aar dir jar
  rm -rf "$into"; mkdir -p "$into" "$classes"
  [ -s "$list" ] || return 0
  IFS=: read -r -a aars < "$list" || true   # the file has no final newline
  for aar in "${aars[@]}"; do
    i=$((i + 1))
    dir=$into/$(printf '%03d' "$i")-$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
    done
    echo "$dir"
  done
  rm -f "$classes/META-INF/MANIFEST.MF"
}

mkdir -p "$target/aar"
unpack_aars "$target/aar-main.txt" "$target/classes" "$target/aar/main" > "$target/aar/main-dirs.txt"
unpack_aars "$target/aar-test.txt" "$target/test-classes" "$target/aar/test" > /dev/null
mapfile -t main_aars < "$target/aar/main-dirs.txt"

# App resources first: with aapt v1 the left-most -S wins, the others are overlays (--auto-add-overlay).
# The base-library replacement in stubs/ brings resources of its own (R package com.milk).
res_args=(-S "$base/src/main/res" -S "$base/stubs/res")
asset_args=()
if [ -d "$base/src/main/assets" ]; then asset_args+=(-A "$base/src/main/assets"); fi
packages=(com.milk)
for dir in "${main_aars[@]}"; do
  if [ -n "$(find "$dir/res" -type f -print -quit 2>/dev/null)" ]; then res_args+=(-S "$dir/res"); fi
  if [ -n "$(find "$dir/assets" -type f -print -quit 2>/dev/null)" ]; then asset_args+=(-A "$dir/assets"); fi
  # Every library whose R.txt is not empty gets its own R class, as the Android Gradle plugin does.
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

gen=$target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
"$aapt" package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" \
  "${res_args[@]}" "${asset_args[@]}" \
  -J "$gen" --extra-packages "$extra" \
  -F "$target/resources.ap_"

pkg=$(grep -o 'package="[^"]*"' "$base/src/main/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
cfg=$target/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=$pkg
PROPS
printf '%s\n' "$pkg" "${packages[@]}" | sort -u > "$target/aar/r-packages.txt"
