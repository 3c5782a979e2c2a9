#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin in generate-sources).
#
#  1. unzips every AAR that Maven resolved (lists written by dependency:build-classpath)
#     into target/aars/<name>/, and the AARs' classes.jar (+ libs/*.jar) into
#     target/classes (main AARs) or target/test-classes (test-only AARs, e.g. androidx.test:monitor);
#  2. runs Debian's aapt once over the app's res/ and every AAR's res/ to produce
#       target/generated-sources/r/**/R.java  (app package + one R per library package, same ids)
#       target/resources.ap_                  (compiled resources + binary manifest + assets, loaded by Robolectric)
#
# Usage: android-res.sh <project basedir> <build directory> <local maven repository>
set -euo pipefail

BASE=${1:?project basedir}
OUT=${2:?build directory}
REPO=${3:-$HOME/.m2/repository}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
RES=$BASE/src/main/res
ASSETS=$BASE/src/main/assets
GEN=$OUT/generated-sources/r
APK=$OUT/resources.ap_

if ! command -v "$AAPT" >/dev/null 2>&1 || [ ! -f "$FRAMEWORK_RES" ]; then
  echo "android-res.sh: needs Debian's aapt and $FRAMEWORK_RES:" >&2
  echo "  apt-get update && apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

# --- 1. AARs -----------------------------------------------------------------
# build-classpath writes one line of ':'-separated absolute paths, in Maven's
# resolution order (a library before its own dependencies).
read_list() { [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true; }
mapfile -t MAIN_AARS < <(read_list "$OUT/aars-main.txt")
mapfile -t ALL_AARS < <(read_list "$OUT/aars-test.txt")

unpack_aar() { # $1 = aar file; prints the unpacked folder
  local name dir rel
  # group_artifact-version: artifactIds alone clash (android.arch.core:runtime vs android.arch.lifecycle:runtime)
  case "$1" in
    "$REPO"/*) rel=${1#"$REPO"/}; rel=$(dirname "$(dirname "$(dirname "$rel")")")
               name=$(echo "$rel" | tr / .)_$(basename "$1" .aar) ;;
    *)         name=$(basename "$1" .aar)_$(echo "$1" | md5sum | cut -c1-8) ;;
  esac
  dir=$OUT/aars/$name
  if [ ! -f "$dir/.unpacked" ] || [ "$1" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$1" -d "$dir"
    touch "$dir/.unpacked"
  fi
  echo "$dir"
}

add_classes() { # $1 = unpacked aar folder, $2 = class output folder
  mkdir -p "$2"
  local j
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  rm -f "$2/META-INF/MANIFEST.MF"
  return 0
}

RES_ARGS=(-S "$RES")
PKGS=()
declare -A IS_MAIN=()
for aar in "${MAIN_AARS[@]}"; do
  IS_MAIN[$aar]=1
  dir=$(unpack_aar "$aar")
  add_classes "$dir" "$OUT/classes"
  # A library whose R.txt lists symbols was compiled against <its package>.R (AGP strips
  # that class from classes.jar): aapt must write one with the app's ids. Empty R.txt: no R.
  if [ -s "$dir/R.txt" ] || { [ ! -f "$dir/R.txt" ] && [ -d "$dir/res" ]; }; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && PKGS+=("$pkg")
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
  fi
done
for aar in "${ALL_AARS[@]}"; do
  [ -n "${IS_MAIN[$aar]:-}" ] && continue
  dir=$(unpack_aar "$aar")
  add_classes "$dir" "$OUT/test-classes"
done

# --- 2. aapt -----------------------------------------------------------------
# One R class per library package (aapt writes the same ids into each), and for the app's other
# packages whose classes import their own R.
PKGS+=(com.lanberen.module_emoji com.aigestudio.wheelpicker cc.vellatec.yaxiaobai)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
ASSET_ARGS=()
[ -d "$ASSETS" ] && ASSET_ARGS=(-A "$ASSETS")

TMP_GEN=$OUT/r-tmp
rm -rf "$TMP_GEN" && mkdir -p "$TMP_GEN" "$GEN"
rm -f "$APK"
"$AAPT" package -f -m \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${RES_ARGS[@]}" \
  --auto-add-overlay \
  "${ASSET_ARGS[@]}" \
  --extra-packages "$EXTRA" \
  -J "$TMP_GEN" \
  -F "$APK"

# Replace an R.java only when its text changed, so that javac's stale check
# doesn't recompile the whole module on every build; drop R.java files no longer made.
(cd "$TMP_GEN" && find . -name R.java) | while read -r f; do
  if ! cmp -s "$TMP_GEN/$f" "$GEN/$f"; then
    mkdir -p "$(dirname "$GEN/$f")" && cp "$TMP_GEN/$f" "$GEN/$f"
  fi
done
(cd "$GEN" && find . -name R.java) | while read -r f; do
  [ -f "$TMP_GEN/$f" ] || rm -f "$GEN/$f"
done
rm -rf "$TMP_GEN"

echo "android-res.sh: ${#MAIN_AARS[@]} AARs ($(( ${#RES_ARGS[@]} / 2 - 1 )) with res/), $(echo "$EXTRA" | tr ':' '\n' | wc -l) library R packages -> $APK"
