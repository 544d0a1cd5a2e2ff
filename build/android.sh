#!/usr/bin/env bash
# Unpacks the AARs that Maven copied under target/aar (main ones into target/classes, test-only ones
# into target/test-classes), then makes R for the app and each library and the resource table
# target/resources.ap_ with aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
res=() packages=()
for aar in $t/aar/main/*.aar $t/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    out=$t/classes
    if [[ $aar == $t/aar/test/* ]]; then
        if [[ -e $t/aar/main/$name.aar ]]; then continue; fi
        out=$t/test-classes
    fi
    dir=$t/aar/unpacked/$name
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [[ -f $jar ]]; then unzip -q -o "$jar" -d "$out"; fi
    done
    [[ $out == $t/classes ]] || continue
    if [[ -n $(ls -A "$dir/res" 2>/dev/null) ]]; then res+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -J $t/generated-sources/r -F $t/resources.ap_
