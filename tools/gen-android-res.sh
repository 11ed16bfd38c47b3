#!/usr/bin/env bash
# Generates R.java (app + every AAR package) and a binary resource apk with
# Debian's aapt, and puts the AARs' classes on the class path by unzipping
# their classes.jar into target/classes. Called from Maven (generate-sources).
set -euo pipefail
unz() { unzip -qo "$@" || [ $? = 11 ]; }  # 11 = nothing to extract (e.g. META-INF only)
BASEDIR="$1"; TARGET="$2"; APP_PKG="$3"; APKLIB_SRC="${4:-}"  # e.g. "com/x/A.java com/x/B.java"; empty = all
AARS="$TARGET/aars"; GEN="$TARGET/generated-sources/r"
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install -y android-framework-res" >&2; exit 1; }
mkdir -p "$GEN" "$TARGET/classes" "$TARGET/generated-test-resources/com/android/tools"
rm -rf "$AARS"; mkdir -p "$AARS"
for a in "$TARGET"/aar-files/*.aar; do
  n=$(basename "$a" .aar); mkdir -p "$AARS/$n"; unzip -qo "$a" -d "$AARS/$n"
done
S_ARGS=(); PKGS=()
for d in "$AARS"/*/; do
  d=${d%/}
  if [ -f "$d/classes.jar" ]; then unz "$d/classes.jar" -x 'META-INF/*' -d "$TARGET/classes"; fi
  for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unz "$j" -x 'META-INF/*' -d "$TARGET/classes"; fi; done
  [ -d "$d/res" ] && S_ARGS+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && PKGS+=("$p")
done
# apklibs (source + res, e.g. ViewPagerIndicator): sources compiled with the app;
# their bundled libs/*.jar (an old support-v4) are deliberately ignored.
rm -rf "$TARGET/apklibs" "$TARGET/generated-sources/apklib"; mkdir -p "$TARGET/generated-sources/apklib"
for a in "$TARGET"/apklib-files/*.apklib; do
  [ -f "$a" ] || continue
  d="$TARGET/apklibs/$(basename "$a" .apklib)"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  if [ -z "$APKLIB_SRC" ]; then cp -r "$d/src/." "$TARGET/generated-sources/apklib/"
  else for f in $APKLIB_SRC; do [ -f "$d/src/$f" ] && install -D -m644 "$d/src/$f" "$TARGET/generated-sources/apklib/$f"; done; fi
  [ -d "$d/res" ] && S_ARGS+=(-S "$d/res")
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
A_ARGS=(); [ -d "$BASEDIR/src/main/assets" ] && A_ARGS=(-A "$BASEDIR/src/main/assets")
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -S "$BASEDIR/src/main/res" "${S_ARGS[@]}" \
  "${A_ARGS[@]}" \
  -I "$FW" -J "$GEN" --extra-packages "$EXTRA" \
  -F "$TARGET/resources.ap_"
# The app keeps its own Manifest.java (the C2D_MESSAGE permission)
rm -f "$GEN/${APP_PKG//.//}/Manifest.java"
cat > "$TARGET/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$APP_PKG
PROPS
