#!/usr/bin/env bash
# Unpacks each library AAR (copied by Maven into target/aar and target/aar-test), rewrites the few
# aapt2-only forms that Debian's aapt 1 can't read, and compiles src/main/res with the libraries' res
# into the app's R, the R of each library package, and the resource apk that Robolectric loads.
# Usage: scripts/aapt.sh <path to the JDK's jar tool> <framework-res.apk>
set -euo pipefail
JAR=$1
FRAMEWORK=$2
cd "$(dirname "$0")/.."
T=target
for dir in "$T/aar" "$T/aar-test"; do
  [ -d "$dir" ] || continue
  for aar in "$dir"/*.aar; do
    [ -e "$aar" ] || continue
    out="${aar%.aar}"
    [ -d "$out" ] && continue
    mkdir -p "$out"
    (cd "$out" && "$JAR" xf "../$(basename "$aar")")
    if [ -d "$out/res" ]; then
      # framework-res.apk is API 29: resources for API 30 and up can't link against it
      find "$out/res" -maxdepth 1 -type d -regex '.*-v3[0-9].*' -exec rm -rf {} +
      find "$out/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"\s*/>#<attr name="\1"/>#g' \
        -e 's#<attr name="(android:[^"]+)" format="[^"]*"\s*/>#<attr name="\1"/>#g' \
        -e '/<attr name="android:lStar"\s*\/>/d' \
        -e '/<item name="android:lStar">/d' \
        -e 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
      find "$out/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E 's# android:lStar="[^"]*"##g'
      # aapt2 takes an @id defined further down the same layout; aapt 1 needs it declared with @+id
      find "$out/res" -path '*/layout*/*.xml' -print0 | xargs -0 -r sed -i -E 's#="@id/#="@+id/#g'
    fi
  done
done
res_args=(-S src/main/res)
packages=()
for d in "$T"/aar/*/; do
  d=${d%/}
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# R classes that the code names for packages that ship no R of their own
packages+=(com.firebase.ui.auth com.google.ads.mediation.facebook)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
mkdir -p "$T/generated-sources/aapt" "$T/aapt"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/aapt" -F "$T/aapt/resources.ap_" \
  --extra-packages "$extra"
