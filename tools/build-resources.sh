#!/usr/bin/env bash
# Run by Maven at generate-sources (pom.xml). Maven puts no AAR on a class path and cannot unpack
# one, so this unpacks the AARs that maven-dependency-plugin copied to target/aars: each one's
# classes go into target/classes (test-only AARs into target/test-classes), and its res/ is
# compiled together with the app's by aapt, which writes R for the app and for every library
# package, plus the resource APK and the config that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
pkg=com.quavidor.pip.camera.pip.collage.maker
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

res_args=(-S src/main/res)
extra=()
for aar in "$t"/aars/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar/$name"
  out="$t/test-classes"
  [ -f "$t/aars/main/$name.aar" ] && out="$t/classes"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out" -x 'META-INF/*' 2>/dev/null || true; fi
  done
  [ "$out" = "$t/classes" ] || continue
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" --custom-package "$pkg" \
  --extra-packages "$(IFS=:; echo "${extra[*]}")" \
  -F "$t/resources.ap_"

root=$(pwd)
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$t/resources.ap_
android_custom_package=$pkg
PROPS
