#!/bin/bash
# Makes the Android side of the build from src/main and the AARs that Maven copied into <target>/aar:
#  - unzips each AAR; its classes.jar and libs/*.jar go into <target>/classes;
#  - runs Debian's aapt over src/main/res and each AAR's res/, giving the R classes
#    (<target>/generated-sources/r) and the resources apk (<target>/android/resources.ap_);
#  - writes com/android/tools/test_config.properties, which Robolectric reads from the class path.
# Usage: android-res.sh <src/main> <android-libs target> <R package>
set -euo pipefail
main=$(cd "$1" && pwd)
target=$2
pkg=$3
mkdir -p "$target"
target=$(cd "$target" && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
  echo "android-res.sh: aapt or $framework is missing: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

unzip_to() { # <zip> <dir> [pattern...]
  local zip=$1 dir=$2; shift 2
  mkdir -p "$dir"
  if command -v unzip >/dev/null; then
    # 1: warnings (an empty classes.jar), 11: no file matched
    unzip -qo "$zip" "$@" -d "$dir" || { rc=$?; [ $rc -eq 1 ] || [ $rc -eq 11 ]; }
  else
    (cd "$dir" && jar xf "$zip" "$@")
  fi
}

exploded=$target/aar-exploded
classes=$target/classes
gen=$target/generated-sources/r
rm -rf "$exploded" "$gen"
mkdir -p "$exploded" "$classes" "$gen" "$target/android"

res_args=()
packages=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$exploded/$name
  unzip_to "$aar" "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip_to "$jar" "$classes"; fi
  done
  if [ -d "$dir/res" ] || [ -s "$dir/R.txt" ]; then
    if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -n "$p" ] && [ "$p" != at.norvatix.inappupdater ]; then packages+=("$p"); fi
  fi
done
rm -f "$classes/META-INF/MANIFEST.MF"

args=(package -f -m --auto-add-overlay --no-version-vectors -M "$main/AndroidManifest.xml")
if [ -d "$main/res" ]; then args+=(-S "$main/res"); fi
args+=("${res_args[@]}")
if [ -d "$main/assets" ]; then args+=(-A "$main/assets"); fi
extra=$(IFS=:; echo "${packages[*]}")
args+=(-I "$framework" -J "$gen" --extra-packages "$extra" -F "$target/android/resources.ap_")
aapt "${args[@]}"

mkdir -p "$classes/com/android/tools"
cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$target/android/resources.ap_
android_custom_package=$pkg
PROPS
