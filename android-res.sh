#!/bin/bash
# Android build step for Maven (run by maven-antrun-plugin in generate-sources, from ${basedir}).
# Input: target/aar/*.aar (copied there by maven-dependency-plugin copy-dependencies).
# 1. unpacks each AAR; its classes.jar (+ libs/*.jar) go into target/classes
# 2. aapt v1 merges src/main/res + every AAR's res/ into target/app.apk and writes R.java
#    for the app package and for every AAR package that has resources (--extra-packages)
# 3. compiles those R.java files into target/classes
# 4. writes Robolectric's com/android/tools/test_config.properties (binary resources mode)
set -euo pipefail
T=$PWD/target
RES=(-S src/main/res)   # first -S wins: app resources override library ones
PKGS=()
for aar in "$T"/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    # androidx 1.0.0 res == support 28.0.0 res, and aapt v1 rejects the repeated enum attrs
    # ("already defined with incompatible format"): androidx AARs only get their R package.
    case "$(basename "$d")" in androidx.*) ;; *) RES+=(-S "$d/res") ;; esac
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf "$T/r" && mkdir -p "$T/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)" \
  -J "$T/r" -F "$T/app.apk"
javac -nowarn -encoding UTF-8 -d "$T/classes" $(find "$T/r" -name R.java)
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/app.apk
android_custom_package=com.dalderix.student
PROPS
