#!/usr/bin/env bash
# Maven's generate-sources step: puts the classes of the AARs that Maven copied to target/aars
# into target/classes, and makes R and the resource apk with Debian's aapt
# (apt-get install -y aapt android-framework-res).
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
unz() { # unzip, or the JDK's jar where unzip is missing
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && "$JAVA_HOME/bin/jar" xf "$1"); fi
}
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=() pkgs=()
for aar in "$T"/aars/*.aar; do
  dir=$T/aar/$(basename "$aar" .aar)
  unz "$aar" "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$jar" ] && unz "$jar" "$dir/classes"; done
  [ -d "$dir/classes" ] || continue
  cp -r "$dir/classes/." "$T/classes/"
  # androidx 1.0.0 repeats support 28's attributes: its res stays out, its R still comes out below
  case "$(basename "$aar")" in androidx.*) ;; *) [ -d "$dir/res" ] && res+=(-S "$dir/res");; esac
  # an R only for the libraries whose classes read their own
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  grep -rqaF "${pkg//.//}/R\$" "$dir/classes" && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" -A src/main/assets \
  -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_"
# Robolectric's build-system file
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.pelrivik.love_calendar
PROPS
