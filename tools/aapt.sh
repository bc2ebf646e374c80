#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars (classes into target/classes) and runs
# Debian's aapt over the app's and the AARs' resources: R.java and the resource APK.
set -e
cd "$(dirname "$0")/.."
out=target
rm -rf $out/aar $out/generated-sources/r
mkdir -p $out/aar $out/classes $out/generated-sources/r
res=""
packages=""
for aar in $out/aars/*.aar; do
    dir=$out/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    # Some AARs hold an empty classes.jar: unzip then exits 11.
    unzip -qo "$dir/classes.jar" -d $out/classes || [ $? -eq 11 ]
    if [ -d "$dir/res" ]; then
        res="$res -S $dir/res"
    fi
    if [ -s "$dir/R.txt" ]; then
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $out/generated-sources/r -F $out/resources.ap_ --extra-packages "${packages#:}"
