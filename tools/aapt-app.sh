#!/bin/sh
# Builds an app's resources with Debian's aapt, merged with the resources of its AARs, and
# writes the R classes: the app's (its manifest package plus $EXTRA_PACKAGES) and each AAR's.
# ASSETS_DIR, if given, goes into the package as the app's assets.
# usage: aapt-app.sh AAR_DIR MANIFEST RES_DIR OUT_DIR [EXTRA_PACKAGES(colon separated)] [ASSETS_DIR]
set -e
aars=$1; manifest=$2; res=$3; out=$4; extra=${5:-}; assets=${6:-}
fw=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
work=$out/aars
rm -rf "$out"; mkdir -p "$work" "$out/r"
sopts=""
for aar in "$aars"/*.aar; do
  [ -e "$aar" ] || continue
  d=$work/$(basename "$aar" .aar)
  mkdir -p "$d"
  unzip -q -o "$aar" 'res/*' R.txt AndroidManifest.xml -d "$d" 2>/dev/null || true
  [ -d "$d/res" ] || continue
  # aapt2-only <id name="x"/> and framework attrs that API 29's framework-res lacks
  find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i \
    -e 's#<id name="\([^"]*\)"\s*/>#<item name="\1" type="id"/>#g' \
    -e '/<attr name="android:lStar"\s*\/>/d' {} +
  sopts="$sopts -S $d/res"
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && extra="$extra:$pkg"
  fi
done
extra=$(echo "$extra" | tr ':' '\n' | sed '/^$/d' | sort -u | paste -sd: -)
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay -M "$manifest" -S "$res" $sopts \
  ${assets:+-A "$assets"} \
  ${extra:+--extra-packages "$extra"} -I "$fw" -J "$out/r" -F "$out/resources.ap_"
