#!/usr/bin/env bash
# Build step (run by Maven before compiling): unpacks the AARs that Maven copied to target/aars,
# puts their classes on the main and test class paths, and links the app's and the libraries'
# resources with Debian's aapt into R classes and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")"
apk=target/resources.ap_
if [ -f "$apk" ] && [ -z "$(find pom.xml src/main/AndroidManifest.xml src/main/res -newer "$apk" | head -1)" ]; then
    exit 0
fi
res=() packages=()
for scope in main test; do
    classes=target/classes
    [ "$scope" = test ] && classes=target/test-classes
    mkdir -p "$classes"
    for aar in target/aars/"$scope"/*/*.aar; do
        dir=${aar%.aar}
        rm -rf "$dir"
        unzip -qqo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -x 'META-INF/*' -d "$classes"
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    done
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F "$apk" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
