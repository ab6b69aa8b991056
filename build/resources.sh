#!/usr/bin/env bash
# Turns the AARs that Maven copied under target/aar into what an Android build would give:
# their classes unpacked onto the class paths, and the app's res linked with every library's res
# by Debian's aapt into R classes, a resources .ap_ and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T="$PWD/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
X="$T/aar-unpacked"
rm -rf "$X" "$T/generated-sources/r" "$T/generated-sources/cardview-r"
mkdir -p "$X" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" \
  "$T/generated-sources/cardview-r" "$T/assets"

res_args=(-S src/main/res)
packages=()
for kind in main test; do
  for aar in "$T"/aar/$kind/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$X/$name"
    unzip -q -o "$aar" -d "$dir"
    [ "$kind" = main ] && out="$T/classes" || out="$T/test-classes"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -d "$out" -x 'META-INF/*' 2>/dev/null
    done
    [ "$kind" = main ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # aapt v1 rejects some resources as the AARs ship them: rewrite these copies.
      find "$dir/res" -path '*/values*' -name '*.xml' -exec \
        sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
      find "$dir/res" -path '*/values*' -name '*.xml' -exec \
        sed -i -E 's#(<attr name="android:[^"]+")\s+format="[^"]*"#\1#g; s#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g' {} +
      find "$dir/res" -path '*/layout*' -name '*.xml' -exec \
        sed -i -E 's#"@id/#"@+id/#g' {} +
      res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^com.lanrotix.rapidreads$' | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  "${res_args[@]}" -J "$T/generated-sources/r" --custom-package com.lanrotix.rapidreads \
  --extra-packages "$extra" -F "$T/resources.ap_"

# src/main/java holds androidx.cardview's R, whose attr ids aapt cannot pin: the generated one
# is compiled over it in process-classes (pom.xml), so cards read the linked ids.
mkdir -p "$T/generated-sources/cardview-r/androidx/cardview"
mv "$T/generated-sources/r/androidx/cardview/R.java" "$T/generated-sources/cardview-r/androidx/cardview/"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.lanrotix.rapidreads
PROPS
