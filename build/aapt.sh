#!/usr/bin/env bash
# Links the app's resources with those of its AARs by Debian's aapt: writes R for the app and each
# library package, the .ap_ (resources and assets) and the config Robolectric reads, and puts the
# AARs' classes on the class path. The congress database asset is built from src/main/sql.
set -euo pipefail
framework="$1"
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar-res" "$t/assets" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/aar-res" "$t/assets" "$t/generated-sources/r" "$t/test-classes/com/android/tools"

res_args=()
packages=()
for aar in "$t"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$t/aar-res/$name"
    mkdir -p "$dir"
    unzip -q -o "$aar" classes.jar AndroidManifest.xml 'res/*' -d "$dir" 2>/dev/null || true
    [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d "$t/classes"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # Debian's aapt does not take the <id name="x"/> shorthand.
        { grep -rl "<id name=" "$dir/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g'
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

cp -r src/main/assets/. "$t/assets/"
sqlite3 "$t/assets/2019_WONCA" < src/main/sql/congress.sql

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A "$t/assets" \
    -I "$framework" -J "$t/generated-sources/r" ${extra:+--extra-packages "$extra"} \
    -F "$t/app.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<CONF
android_resource_apk=$PWD/$t/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.weltanor.gcon.wonca2019
CONF
