#!/usr/bin/env bash
# Puts the AARs that Maven copied into target/aar (target/aar-test: test scope) on the class path
# (their classes.jar into target/classes or target/test-classes), then runs Debian's aapt once over
# the app's resources and theirs: R (final ids) for the app and each AAR package, and the resource apk.
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/unpacked
res=(-S src/main/res)
pkgs=()
for aar in $t/aar-test/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$t/unpacked/$name
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    out=$t/test-classes
    [ -e "$t/aar/$name.aar" ] && out=$t/classes
    [ -f "$dir/classes.jar" ] && (cd "$out" && unzip -qq -o "$OLDPWD/$dir/classes.jar")
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
    # An AAR's classes read their resources through R in the AAR's own package.
    [ -s "$dir/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=()
[ ${#pkgs[@]} -gt 0 ] && extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" -I "$framework" \
    -J $t/generated-sources/r -F $t/resources.ap_ "${extra[@]}"
