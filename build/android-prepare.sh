#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes go into
# target/classes (javac and surefire read it), their res/ and manifests feed Debian's aapt, which makes
# R for the app and every R package the code imports, plus target/resources.ap_ for Robolectric.
# R2 (ButterKnife's constant copy of R) is written beside each R.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }
mkdir -p $T/aar $T/classes $T/generated-sources/r
RES_ARGS=()
PKGS=""
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir" -x "jni/*" "prefab/*"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes -x 'META-INF/*'
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    PKGS="$PKGS:$pkg"
  fi
done
# R packages the project's code imports (the app's own package comes from the manifest)
APP_PKGS=com.torderix:com.torderix.metro:com.torderix.metro.authid:com.torderix.metro.basebiz:com.torderix.metro.bwtadui:com.torderix.metro.cashier:com.torderix.metro.reactnative:com.torderix.metro.ridecodebysdk:com.torderix.metro.scene:com.torderix.metro.userinfo:com.torderix.metro.usermanager:com.torderix.metro.wallet:com.torderix.metro.webview:com.torderix.msx.uiwidget:com.torderix.pekeyboard:com.torderix.yisdk:com.torderix.jsbridge:com.torderix.share:com.lansalix.metrolib:torderix.com.bwtonpay
STAMP=$T/aapt.stamp
if [ ! -f "$STAMP" ] || [ -n "$(find src/main/res src/main/assets src/main/AndroidManifest.xml build $T/aars -newer "$STAMP" 2>/dev/null | head -1)" ]; then
  rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
  aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
    -A src/main/assets -I "$FRAMEWORK" --auto-add-overlay --no-version-vectors \
    --extra-packages "${APP_PKGS}${PKGS}" -F $T/resources.ap_
  for p in ${APP_PKGS//:/ }; do
    r=$T/generated-sources/r/${p//.//}/R.java
    [ -f "$r" ] && sed 's/public final class R {/public final class R2 {/' "$r" > "${r%R.java}R2.java"
  done
  # tests inline R's constants: new ids need the test classes compiled again
  rm -rf $T/test-classes
  touch "$STAMP"
fi
