#!/bin/bash
# Unpacks every AAR that Maven copied (its classes.jar and libs/*.jar into the output directory), then runs
# Debian's aapt over the app's res and every AAR's res: writes each R.java (the app's two packages and every
# library package) and the resources package that Robolectric loads.
set -e
B="$1"; cd "$(dirname "$0")/.."
args=(); pkgs="com.ralvato.torvino.app"
mkdir -p "$B/classes" "$B/generated-sources/r"
for f in "$B"/aar/*.aar; do
  d="${f%.aar}"
  if [ ! -d "$d" ]; then
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d "$B/classes"; done
  fi
  [ -d "$d/res" ] && args+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$B/generated-sources/r" --extra-packages "$pkgs" -F "$B/resources.ap_"
