#!/usr/bin/env bash
# Unpacks the androidx (and other) AARs onto the class path and runs aapt to make R and the
# resource package that Robolectric loads. Run by Maven (exec-maven-plugin, generate-sources).
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-aar-classes $T/generated-sources/r $T/test-classes/com/android/tools $T/aar-unpacked

res_args=()
packages=()
for aar in $T/aar/*.aar; do
  [ -e "$aar" ] || continue
  dir=$T/aar-unpacked/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

# Test-scope AARs (androidx.test monitor, brought by Robolectric) go on the test class path only.
for aar in $T/aar-test/*.aar; do
  [ -e "$aar" ] || continue
  [ -e "$T/aar/$(basename "$aar")" ] && continue
  dir=$T/aar-unpacked/test-$(basename "$aar" .aar)
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/test-aar-classes -x 'META-INF/*' 2>/dev/null || true
done

extra=$(IFS=:; echo "${packages[*]}")
# The app's assets (src/main/assets) go into the resource package, where Robolectric reads them.
assets=$([ -d src/main/assets ] && echo src/main/assets || true)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r ${extra:+--extra-packages "$extra"} \
  ${assets:+-A "$assets"} -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_custom_package=com.ghost.sibyl
PROPS
