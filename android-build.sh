#!/bin/sh
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin has copied
# every AAR of the dependency graph to target/aar/<scope>/. Needs: aapt android-framework-res unzip.
#  1. classes.jar of each AAR -> target/classes (compile/runtime AARs) or target/test-classes (test AARs)
#  2. aapt: app res + AAR res -> target/generated-sources/r/**/R.java (app package and every AAR
#     package, same ids) and target/resources.ap_ (binary manifest + resources.arsc) for Robolectric
#  3. com/android/tools/test_config.properties on the test class path tells Robolectric where they are
set -eu
cd "$(dirname "$0")"
T=${1:-$PWD/target}
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res="-S src/main/res" pkgs=""
for aar in "$T"/aar/*/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"; unzip -qo "$aar" -d "$d"
  case $aar in
    */aar/test/*) out=$T/test-classes ;;
    *) out=$T/classes
       if [ -d "$d/res" ]; then
         # aapt (v1) does not know the <id name=".."/> shorthand of newer AARs
         find "$d/res" -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' {} +
         res="$res -S $d/res"
       fi
       pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)" ;;
  esac
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$out"; fi
done
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"
aapt package -f -m --auto-add-overlay --extra-packages "${pkgs#:}" -M src/main/AndroidManifest.xml $res \
  -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.zhoubianderen.zbapp
PROPS
