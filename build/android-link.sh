#!/bin/sh
# Run by Maven (generate-sources) from the project root, with the JDK's home as $1. Unpacks the
# AARs that dependency:copy put in target/aar, adds their classes to the class output, links their
# res/ with the app's through Debian's aapt into R classes and a resources apk for Robolectric,
# and builds native-lib for this machine.
set -e
t=$(pwd)/target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools" "$t/native"
res=""
pkgs=""
for aar in "$t"/aar/*.aar; do
    d="$t/aar-x/$(basename "$aar" .aar)"
    unzip -q "$aar" -d "$d"
    dest="$t/classes"
    case "$d" in */monitor-*) dest="$t/test-classes" ;; esac
    if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$dest"; fi
    if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml \
    -S src/main/res $res -I /usr/share/android-framework-res/framework-res.apk \
    -F "$t/resources.ap_" --extra-packages "${pkgs#:}"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.eltevik.indonesian_english.translator
EOF
g++ -shared -fPIC -I"$1/include" -I"$1/include/linux" src/main/cpp/native-lib.cpp -o "$t/native/libnative-lib.so"
