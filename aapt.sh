#!/bin/bash
# Run by Maven (generate-sources) after dependency:copy-dependencies put every AAR into target/aar.
# AAR classes.jar -> target/classes (on the compile and test class paths);
# app res + AAR res -> target/app.ap_ + R.java for the app and every AAR package with resources;
# Robolectric's com/android/tools/test_config.properties -> target/test-classes.
set -euo pipefail
cd "$(dirname "$0")"
target=${1:-$PWD/target}
rm -rf "$target/aar-x" "$target/generated-sources/r"
mkdir -p "$target/aar-x" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
res_args=() packages=()
for aar in "$target"/aar/*.aar; do
  dir="$target/aar-x/$(basename "$aar" .aar)"
  mkdir -p "$dir" && (cd "$dir" && jar xf "$aar" classes.jar AndroidManifest.xml res)
  if [ -f "$dir/classes.jar" ]; then (cd "$target/classes" && jar xf "$dir/classes.jar"); fi
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res_args+=(-S "$dir/res"); packages+=("$(pkg "$dir/AndroidManifest.xml")"); fi
done
rm -rf "$target/aar" "$target/classes/META-INF/MANIFEST.MF"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" -F "$target/app.ap_" \
  ${packages[0]+--extra-packages "$(IFS=:; echo "${packages[*]}")"}
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_custom_package=$(pkg src/main/AndroidManifest.xml)
EOP
