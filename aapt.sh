#!/usr/bin/env bash
# Unzips each AAR's classes into target/classes (test-only AARs into target/test-classes), then one
# aapt run makes R.java for the app and every AAR package and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
unpack() {  # <aar> <classes dir>
  local d=${1%.aar}
  rm -rf "$d"; unzip -qo "$1" -d "$d"; mkdir -p "$2"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi; done
}
res=() pkgs=()
for aar in target/aar/*.aar; do
  unpack "$aar" target/classes
  d=${aar%.aar}
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -n1 | cut -d'"' -f2)")
done
for aar in target/aar-test/*.aar; do if [ -f "$aar" ]; then unpack "$aar" target/test-classes; fi; done
rm -rf target/generated-sources/r; mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$FRAMEWORK_RES" -J target/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F target/resources.ap_
