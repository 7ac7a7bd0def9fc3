#!/usr/bin/env bash
# Android resource step for the Maven build (called by exec-maven-plugin in generate-sources).
#  - unpacks the AAR dependencies Maven resolved (lists written by dependency:build-classpath)
#  - copies their classes.jar (+ libs/*.jar) contents into target/classes (for javac and tests)
#    and into target/android/classes (for kotlinc, see pom), or, for test-only AARs such as
#    androidx.test:monitor, into target/test-aar-classes (surefire additionalClasspathElements)
#  - runs aapt over the app res + every AAR res -> resources apk + R.java for the app package,
#    the extra packages given, and every AAR package that has resources.
set -euo pipefail

manifest=$1      # src/main/AndroidManifest.xml
app_res=$2       # src/main/res
out=$3           # target/android (lists, unpacked AARs, resources.ap_)
gen=$4           # target/generated-sources/r
classes=$5       # target/classes
test_classes=$6  # target/test-aar-classes
extra=${7:-}     # extra R packages, colon separated

framework=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null 2>&1 || ! command -v unzip >/dev/null 2>&1 || [ ! -f "$framework" ]; then
  "$(dirname "$0")/install-android-tools.sh"
fi

unpack_list() { # $1 = list file (path:path:...), $2.. = class output dirs; prints AAR dirs in order
  local list=$1 aar d j dest; shift
  [ -s "$list" ] || return 0
  tr ':' '\n' < "$list" | while IFS= read -r aar; do
    [ -n "$aar" ] || continue
    d="$out/aar/$(basename "$aar" .aar)"
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      for dest in "$@"; do mkdir -p "$dest"; unzip -q -o "$j" -d "$dest"; done
    done
    echo "$d"
  done
}

mkdir -p "$out/aar"
unpack_list "$out/aars-main.txt" "$classes" "$out/classes" > "$out/aar-dirs.txt"
unpack_list "$out/aars-test.txt" "$test_classes" > /dev/null
mapfile -t main_aars < "$out/aar-dirs.txt"

res_args=(-S "$app_res")
pkgs=()
[ -n "$extra" ] && IFS=: read -r -a pkgs <<< "$extra"
for d in "${main_aars[@]}"; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done

rm -rf "$gen"; mkdir -p "$gen"
extra_pkgs=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$manifest" "${res_args[@]}" -I "$framework" \
  -A "$(dirname "$app_res")/assets" \
  -J "$gen" ${extra_pkgs:+--extra-packages "$extra_pkgs"} \
  -F "$out/resources.ap_"
