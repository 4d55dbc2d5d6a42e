#!/usr/bin/env bash
# Called by the Maven build (generate-sources). Maven puts no AAR on a class path, so this unpacks
# each AAR that the dependency plugin copied under target/aar, puts its classes into target/classes
# (main) or target/test-classes (test-only), and builds R and the resource table with aapt from the
# app's resources and every AAR's.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1 = folder of AARs, $2 = classes folder
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="${aar%.aar}"
        rm -rf "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
    done
}
unpack "$target/aar/main" "$target/classes"
unpack "$target/aar/test" "$target/test-classes"

# aapt -f rewrites every R.java and so forces a full recompile: skip it when nothing changed.
if [ -f "$target/resources.ap_" ] && [ -z "$(find src/main/AndroidManifest.xml src/main/res "$target"/aar/main/*.aar -newer "$target/resources.ap_" | head -1)" ]; then
    exit 0
fi

mkdir -p "$target/merged-assets" "$target/generated-sources/aapt"
resources=(-S src/main/res)
packages=()
for dir in "$target"/aar/main/*/; do
    [ -d "$dir/res" ] && resources+=(-S "$dir/res")
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$target/merged-assets/"
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${resources[@]}" \
    -A "$target/merged-assets" -I "$framework" --extra-packages "$extra" \
    -J "$target/generated-sources/aapt" -F "$target/resources.ap_"
