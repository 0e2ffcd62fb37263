#!/bin/bash
# Build step (run by Maven in generate-sources): unpacks the AARs that Maven copied to
# target/aars, puts their classes on the class path, links the app's resources with theirs
# through Debian's aapt (v1) into target/app.ap_ and R sources, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target; A=$T/aars; X=$T/aar-x; GEN=$T/generated-sources/r
rm -rf "$X" "$GEN"; mkdir -p "$X" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"
res=(); pkgs=()
for f in "$A"/*.aar; do
  n=$(basename "$f" .aar); d=$X/$n
  unzip -qo "$f" -d "$d"
  dest=$T/classes; [[ $n == androidx.test.* ]] && dest=$T/test-classes
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$dest"; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && [[ $n != androidx.test.* ]]; then
    # aapt v1 knows neither <id name=".."/> in values nor the API 31 attribute android:lStar
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's|<id name="([^"]*)"[[:space:]]*/>|<item type="id" name="\1"/>|g' \
      -e '/<attr name="android:lStar"[[:space:]]*\/>/d' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$GEN" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/app.ap_"
# Robolectric asks for ColorStateListItem_android_lStar where ColorStateListItem_lStar stands
grep -rl 'ColorStateListItem_lStar' "$GEN" | xargs -r sed -i -E \
  's|^([[:space:]]*)public static (final )?int ColorStateListItem_lStar *= *([0-9]+);|&\n\1public static \2int ColorStateListItem_android_lStar = \3;|'
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_custom_package=zendator.org
P
