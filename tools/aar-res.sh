#!/bin/sh
# Build step (run by Maven in initialize): unpacks each AAR's classes into target/classes
# and makes R for the app packages and every library with resources, with Debian's aapt.
set -e
cd target
rm -rf x gen && mkdir -p x gen classes
pkgs=com.fenneza.appcore:com.fenneza.hdwallpapersbycategory
res=""
for a in aars/*.aar; do
  d=x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd classes && unzip -qo "../$j"); fi
  done
  if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
  if [ -s "$d/R.txt" ]; then pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"; fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_ -J gen --extra-packages "$pkgs"
