#!/usr/bin/env bash
# Poor man's AGP for Maven + Robolectric (aapt v1, no Android SDK).
# Called by exec-maven-plugin in generate-sources (mode "main") and process-test-resources (mode "test").
#
#   android-res.sh main <basedir> <buildDir> <appPackage> <extraAppPackages colon-separated, may be empty>
#   android-res.sh test <basedir> <buildDir> <appPackage>
#
# Expects maven-dependency-plugin copy-dependencies (includeTypes=aar, prependGroupId=true) to have copied
#   main-scope AARs  -> <buildDir>/aars/main/<groupId>.<artifactId>-<version>.aar   (includeScope=compile)
#   all AARs         -> <buildDir>/aars/all/...aar                                  (includeScope=test)
# Each AAR is exploded to <buildDir>/aars/x/<file-name-without-.aar>/
set -euo pipefail
MODE=$1; BASE=$2; OUT=$3; APP_PKG=$4; EXTRA_APP_PKGS=${5:-}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
GEN=$OUT/generated-sources/r
RDIR=$OUT/robolectric            # merged manifest + resources.ap_ live here
MAIN_AARS=$OUT/aars/main
ALL_AARS=$OUT/aars/all

# Extract a jar's classes into a directory (JDK 'jar' tool, no unzip needed); never copy its MANIFEST/signatures.
explode() { # jar destDir
  local jar; jar=$(readlink -f "$1"); mkdir -p "$2"
  (cd "$2" && jar xf "$jar" && rm -f META-INF/MANIFEST.MF META-INF/*.SF META-INF/*.RSA META-INF/*.DSA)
}
aar_jars() { # aarDir -> classes.jar and libs/*.jar
  local d=$1; [ -f "$d/classes.jar" ] && echo "$d/classes.jar"
  if [ -d "$d/libs" ]; then find "$d/libs" -name '*.jar' | sort; fi
  return 0
}
# explode every *.aar of a dir into aars/x/<name>/ and print the exploded dirs
explode_aars() { # dir
  local a n
  for a in "$1"/*.aar; do
    n=$(basename "$a" .aar); rm -rf "$OUT/aars/x/$n"; mkdir -p "$OUT/aars/x/$n"
    (cd "$OUT/aars/x/$n" && jar xf "$(readlink -f "$a")")
    echo "$OUT/aars/x/$n"
  done
}
manifest_pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }

if [ "$MODE" = test ]; then
  # test-scope-only AARs (e.g. androidx.test:monitor brought by Robolectric): classes -> target/test-classes
  shopt -s nullglob
  for a in "$ALL_AARS"/*.aar; do
    n=$(basename "$a"); [ -f "$MAIN_AARS/$n" ] && continue
    d=$OUT/aars/x/${n%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$(readlink -f "$a")")
    for j in $(aar_jars "$d"); do explode "$j" "$OUT/test-classes"; done
  done
  mkdir -p "$OUT/test-classes/com/android/tools"
  cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$RDIR/AndroidManifest.xml
android_resource_apk=$RDIR/resources.ap_
android_custom_package=$APP_PKG
PROPS
  exit 0
fi

# ---- main ----
shopt -s nullglob
mkdir -p "$GEN" "$RDIR" "$OUT/classes"
res_args=(-S "$BASE/src/main/res")
asset_args=(); [ -d "$BASE/src/main/assets" ] && asset_args=(-A "$BASE/src/main/assets")
pkgs=()
[ -n "$EXTRA_APP_PKGS" ] && IFS=: read -r -a pkgs <<<"$EXTRA_APP_PKGS"
app_children=""   # <application> children of library manifests (providers, activities...)
for d in $(explode_aars "$MAIN_AARS"); do
  for j in $(aar_jars "$d"); do explode "$j" "$OUT/classes"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -d "$d/assets" ]; then asset_args+=(-A "$d/assets"); fi   # e.g. pdfbox-android's glyph lists/fonts
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(manifest_pkg "$d/AndroidManifest.xml"); [ -n "$p" ] && pkgs+=("$p")
    # children of <application ...> ... </application> (ignores self-closing <application/>)
    app_children+=$(awk '/<application[^>]*\/>/{next} /<application/{inapp=1; if ($0 ~ />/) {next} else {hdr=1; next}} hdr{ if ($0 ~ />/) hdr=0; next} /<\/application>/{inapp=0} inapp{print}' "$d/AndroidManifest.xml" | sed '/^[[:space:]]*$/d')$'\n'
  fi
done

# merged manifest: app manifest + library <application> children, ${applicationId} substituted
MERGED=$RDIR/AndroidManifest.xml
awk -v extra="$app_children" '/<\/application>/{printf "%s", extra} {print}' "$BASE/src/main/AndroidManifest.xml" \
  | sed -e "s/\${applicationId}/$APP_PKG/g" -e '/^[[:space:]]*$/d' > "$MERGED"

# unique, minus the app package itself (aapt generates that one from the manifest)
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v -x -F "$APP_PKG" | sort -u | paste -sd: -)

rm -rf "$GEN"; mkdir -p "$GEN"
# -S order = priority: app res first, so the app overrides library resources.
# aapt is chatty ("nothing matches overlay file ..., for flavor watch-v20" for play-services): log, show on failure.
if ! "$AAPT" package -f -m --auto-add-overlay \
  -M "$MERGED" -I "$FRAMEWORK" "${res_args[@]}" "${asset_args[@]}" \
  -J "$GEN" --custom-package "$APP_PKG" --extra-packages "$extra" \
  -F "$RDIR/resources.ap_" > "$RDIR/aapt.log" 2>&1; then
  cat "$RDIR/aapt.log" >&2; echo "android-res: aapt failed" >&2; exit 1
fi
echo "android-res: R for $APP_PKG + $(echo "$extra" | tr ':' '\n' | wc -l) extra packages; $(( ${#res_args[@]} / 2 )) res dirs -> $RDIR/resources.ap_"
