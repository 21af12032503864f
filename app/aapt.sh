#!/usr/bin/env bash
# Links the app's resources with Debian's aapt against the AARs' resources: R for the manifest's package,
# for com.valdelix.yueyang and for each AAR's package (but androidx.cardview, whose R.java is in the sources),
# the linked resources for Robolectric, and its test_config.properties.
set -euo pipefail
root=$1 aars=$2 target=$3
res=(-S "$root/src/main/res")
packages=com.valdelix.yueyang
for dir in "$aars"/*/; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$package" ] && [ "$package" != androidx.cardview ] && packages+=":$package"
done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
mkdir -p "$target/generated-sources/r" "$target/robolectric/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" --extra-packages "$packages"
cat > "$target/robolectric/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.briverex.yueyang
PROPS
