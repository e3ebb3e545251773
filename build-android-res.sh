#!/usr/bin/env bash
# Unpacks the AARs copied by maven-dependency-plugin, puts their classes where
# javac/surefire see them, runs Debian's aapt (v1) over app + AAR resources,
# and writes Robolectric's com/android/tools/test_config.properties.
# Usage: build-android-res.sh <basedir> <app-package>
set -euo pipefail
BASE=$(cd "$1" && pwd); APP_PKG=$2
T=$BASE/target
AAPT=${AAPT:-/usr/bin/aapt}
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
GEN=$T/generated-sources/aapt
EXP=$T/aar-exploded
APK=$T/resources.ap_
rm -rf "$EXP" "$GEN"; mkdir -p "$EXP" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

explode() { # $1 = aar file, $2 = class output dir
  local aar=$1 out=$2 d
  d=$EXP/$(basename "$aar" .aar)
  mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$out"
  if [ -d "$d/libs" ]; then for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -d "$out"; done; fi
  return 0
}

RES_ARGS=(-S "$BASE/src/main/res")
PKGS=()
shopt -s nullglob
for aar in "$T"/aar/main/*.aar; do
  explode "$aar" "$T/classes"
  d=$EXP/$(basename "$aar" .aar)
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES_ARGS+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && PKGS+=("$p")
  fi
done
for aar in "$T"/aar/test/*.aar; do explode "$aar" "$T/test-classes"; done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)

ASSET_ARGS=(); [ -d "$BASE/src/main/assets" ] && ASSET_ARGS=(-A "$BASE/src/main/assets")
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK" -J "$GEN" --extra-packages "$EXTRA" -F "$APK"

# aapt v1 writes a Manifest.java (Manifest.permission.*) into the app package AND
# every --extra-packages package when the manifest declares <permission>s. The app
# has a hand-written com.solsarex.mediaonelive.Manifest, so drop all generated ones.
[ -n "${AAPT_KEEP_MANIFEST:-}" ] || find "$GEN" -name Manifest.java -delete

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$APK
android_custom_package=$APP_PKG
PROPS
