#!/bin/bash
# Run by Maven (generate-sources) from the project folder, after the AARs were copied to target/aar
# (the app's) and target/test-aar (the tests'): puts their classes on the class paths, and has Debian's
# aapt make R for the app and each library and the resource apk that Robolectric loads.
set -e
t=target
res=()
packages=
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
for aar in $t/aar/*.aar; do
    d=${aar%.aar}
    rm -rf "$d"
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes -x 'META-INF/*'
    done
    if [ -d "$d/res" ]; then
        # Debian's aapt reads no <id name="x"/> shorthand
        find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' {} +
        res+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
        packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
    fi
done
for aar in $t/test-aar/*.aar; do
    [ -e "$t/aar/${aar##*/}" ] && continue
    unzip -p "$aar" classes.jar > $t/test-aar/classes.jar
    unzip -qo $t/test-aar/classes.jar -d $t/test-classes -x 'META-INF/*'
done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --extra-packages "${packages#:}" \
    -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.selbetia.vcodeinfosystems.vbc
END
