#!/bin/sh
# Unpacks each Android library (.aar): its classes go into target/classes, its res is linked with ours.
# Then aapt builds the R classes and the resource package that Robolectric loads.
set -e
t=$PWD/target
res=""; pk=""
mkdir -p $t/classes
for f in $t/aar-files/*.aar; do
  d=$t/aar/$(basename $f .aar); mkdir -p $d
  (cd $d && jar xf $f AndroidManifest.xml classes.jar res 2>/dev/null || true)
  [ -f $d/classes.jar ] && (cd $t/classes && jar xf $d/classes.jar)
  # androidx.core only carries flexbox's classes: its res clashes with support-compat's, and its
  # R class is generated from ours below.
  if [ -d $d/res ] && [ "${d##*/androidx.core.core-}" = "$d" ]; then
    res="$res -S $d/res"
    pk="$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
# R classes that the code names in other packages are the app's own resources too.
pk="$pk:androidx.core:com.pelbelor.livelib:com.pelbelor.live.baidu"
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pk#:}" \
  -J $t/generated-sources/r -F $t/resources.ap_
