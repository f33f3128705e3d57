#!/usr/bin/env bash
# Android build steps Maven has no plugin for, run at generate-sources by pom.xml:
# AAR classes onto the class path, aapt's R classes and resource package, the native library,
# and the file that tells Robolectric where the manifest, resources and assets are.
# Arguments: target dir, java.home, then the native library's domain, key and secret.
set -euo pipefail
T=$1; JH=$2; DOMAIN=$3; KEY=$4; SECRET=$5
mkdir -p "$T/aars" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/native"
res=(-S src/main/res); pkgs=()
for aar in "$T"/aar-files/*.aar; do
  d="$T/aars/$(basename "$aar" .aar)/"; rm -rf "$d"; unzip -qo "$aar" -d "$d"
  out="$T/classes"; [[ $d == */androidx.test.* || $d == */androidx.tracing.* ]] && out="$T/test-classes"
  for jar in "$d"classes.jar "$d"libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$out"; done
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v '^com.myapplication$' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M "$T/manifest/AndroidManifest.xml" "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  -F "$T/resources.ap_" --extra-packages "$extra"
gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" \
  -DAPP_DOMAIN="\"$DOMAIN\"" -DAPP_KEY="\"$KEY\"" -DAPP_SECRET="\"$SECRET\"" \
  -o "$T/native/libnative-lib.so" src/main/cpp/native-lib.c
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$T/manifest/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.myapplication
PROPS
