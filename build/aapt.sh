#!/usr/bin/env bash
# Called by Maven (antrun, generate-sources): unpacks the libraries' aars, puts their classes on the
# class paths, and compiles the app's res and assets with the libraries' res into target/resources.ap_
# and the libraries' R classes, with Debian's aapt. The committed R.java stays the app's R.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/aapt"

unpack() { # $1 = folder of aars, $2 = class folder
  find "$T/aars/$1" -name '*.aar' | sort | while read -r aar; do
    d=${aar%.aar}
    [ ! -d "$d" ] || continue
    mkdir -p "$d" && (cd "$d" && jar xf "$aar")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then (cd "$T/$2" && jar xf "$j" && rm -rf META-INF); fi
    done
  done
}
unpack main classes
unpack test test-classes

res() { find "$T/aars/main/$1" -type d -name res -path '*/res' | sort | while read -r r; do printf -- '-S\n%s\n' "$r"; done; }
mapfile -t RES < <(res com/google/android/material; res androidx; res com/afollestad; res me/zhanghai)

aapt package -f -m --auto-add-overlay --no-version-vectors \
  --min-sdk-version 21 --target-sdk-version 34 \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${RES[@]}" -A src/main/assets \
  -J "$T/generated-sources/aapt" --output-text-symbols "$T" \
  --extra-packages com.google.android.material:androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.transition:androidx.recyclerview:androidx.cardview:androidx.coordinatorlayout:androidx.viewpager2:com.afollestad.materialdialogs:me.zhanghai.android.materialprogressbar:android.support.v7.appcompat:android.support.compat:android.support.v7.recyclerview:android.support.coordinatorlayout \
  -F "$T/resources.ap_"
rm -f "$T/generated-sources/aapt/br/com/sytelix/metroconecta/R.java"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=br.com.sytelix.metroconecta
PROPS
