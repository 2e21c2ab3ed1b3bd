#!/bin/sh
# Unpacks the AAR dependencies (classes into target/classes, resources beside) and makes R with aapt.
set -e
T=${1:-target}
mkdir -p $T/classes $T/generated-sources/r
S="-S src/main/res"; P=
for f in $T/aar/*.aar; do
  d=$T/aar-res/$(basename $f .aar)
  mkdir -p $d
  unzip -o -q -d $d $f classes.jar AndroidManifest.xml 'res/*' || true
  [ -f $d/classes.jar ] && unzip -o -q -d $T/classes $d/classes.jar
  if [ -d $d/res ]; then
    # aapt reads ids only in the <item type="id"> form
    find $d/res -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/' -e '/android:lStar/d' {} +
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay ${P:+--extra-packages ${P#:}} -J $T/generated-sources/r \
  -M src/main/AndroidManifest.xml $S -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
