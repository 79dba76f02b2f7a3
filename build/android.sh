#!/bin/bash
# Unpacks the AAR and apklib dependencies that Maven copied to target/archives, puts their classes on
# the class path (target/classes) and makes every package's R class with Debian's aapt from
# src/main/res and each library's res/.
set -e
T=target
rm -rf $T/android $T/generated-sources/r
mkdir -p $T/android $T/classes $T/generated-sources/r
RES=(-S src/main/res)
PKGS=com.example.lx.commlib
for a in $T/archives/*; do
  n=$(basename "${a%.*}")
  d=$T/android/$n
  mkdir -p "$d" && unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    PKGS="$PKGS:$p"
  fi
done
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  -F $T/resources.ap_ --extra-packages "$PKGS"
