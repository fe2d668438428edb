#!/bin/bash
# Run by Maven (generate-sources): unpacks the AndroidX/Material AARs that target/aars holds, puts their classes in
# target/classes, compiles the app's and the AARs' resources with Debian's aapt (aapt1) into target/resources.ap_
# with R.java for every package, and writes the test_config.properties through which Robolectric finds them.
set -euo pipefail
base="$(cd "$(dirname "$0")/.." && pwd)"
target="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/aar"

res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
  name="$(basename "$aar" .aar)"
  dir="$target/aar/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
      # aapt1 fixes: <id name=".."/> items, format on android: attrs in styleables, @id/ references in files.
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]+")\s+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"\s+(name="android:[^"]+")#<attr \1#g' {} +
      find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    touch "$dir"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
  done
  pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  [ -n "$pkg" ] && packages+=("$pkg")
done

# The app's resources; aapt1 has no navigation type, so the graph is staged as an xml resource.
app_res="$target/res-app"
rm -rf "$app_res" && cp -r "$base/src/main/res" "$app_res"
if [ -n "$(ls -A "$app_res/navigation" 2>/dev/null)" ]; then
  mkdir -p "$app_res/xml" && mv "$app_res"/navigation/* "$app_res/xml/"
fi
rm -rf "$app_res/navigation"
find "$app_res" -name '*.xml' -exec sed -i -e 's#@navigation/#@xml/#g' {} +

gen="$target/generated-sources/r"
rm -rf "$gen" && mkdir -p "$gen"
extra="$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$app_res" "${res_args[@]}" \
  -I "$framework" -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"

mkdir -p "$target/test-config/com/android/tools"
cat > "$target/test-config/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=web.gov.orsac.odishaforestknowyourlocation
EOF
