#!/bin/bash
# Build step (generate-sources): unpacks the AARs onto the class path, compiles and links the
# resources with aapt2 (R for every package the code imports one from), and copies the sources
# that are in the build (src/main/java and stubs/, less the files listed in build/excluded/*.txt)
# to target/src. Arguments: the build directory; optionally a work-in-progress name W, which adds
# wip/W/main (over src/main/java), wip/W/stubs, wip/W/test, wip/W/res and the listed files of wip/W.include to this build.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}; W=${2:-}
# Classes of an earlier build go, so that a class taken out again can't hide behind its old copy.
rm -rf $T/classes
mkdir -p $T/classes $T/flat $T/r-gen
T=$(cd $T && pwd)
FW=/usr/share/android-framework-res/framework-res.apk
# the framework attributes newer than that framework-res that the manifest uses (build/android-attrs)
aapt2 compile --dir build/android-attrs/res -o $T/flat/android-attrs.zip
aapt2 link --manifest build/android-attrs/AndroidManifest.xml -o $T/android-attrs.apk $T/flat/android-attrs.zip

# 1. AAR classes onto the class path, AAR resources compiled once
aars=(); pkgs=()
for a in $T/aar/*.aar; do
  n=$(basename "$a" .aar); d=$T/aar/$n
  [ -d "$d" ] || unzip -qo "$a" -d "$d"

  if [ -f "$d/classes.jar" ]; then
    unzip -qo "$d/classes.jar" -d $T/classes
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    [ -f $T/flat/$n.zip ] || aapt2 compile --dir "$d/res" -o $T/flat/$n.zip
    aars+=(-R $T/flat/$n.zip)
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done

# 2. the app's own resources, ids pinned to the values of the R$ tables in the tree
rm -f $T/flat/app.zip
aapt2 compile --dir src/main/res -o $T/flat/app.zip
wipres=""
if [ -n "$W" ] && [ -d wip/$W/res ]; then aapt2 compile --dir wip/$W/res -o $T/flat/wip.zip; wipres=$T/flat/wip.zip; fi
python3 build/stable_ids.py src/main/java > $T/stable-ids.txt
extra=$(printf '%s:' "${pkgs[@]}" $(grep -v '^#' build/r-packages.txt))
rm -rf $T/r-gen && mkdir -p $T/r-gen
aapt2 link -I $FW -I $T/android-attrs.apk --manifest src/main/AndroidManifest.xml --auto-add-overlay --stable-ids $T/stable-ids.txt \
  -A src/main/assets -o $T/resources.ap_ --java $T/r-gen --extra-packages "${extra%:}" "${aars[@]}" -R $T/flat/app.zip ${wipres:+-R $wipres}

# 3. the sources in the build
rm -rf $T/src && mkdir -p $T/src
(cd src/main/java && find . -type f) | sed 's|^\./||' | { grep -vxFf <(cat build/excluded/*.txt | grep -v '^#' | sed '/^$/d') || true; } \
  | (cd src/main/java && xargs -r cp --parents -t "$T/src")
[ -d stubs ] && cp -r stubs/. $T/src/
if [ -n "$W" ]; then
  [ -f wip/$W.include ] && (cd src/main/java && { grep -v '^#' ../../../wip/$W.include || true; } | sed '/^$/d' | xargs -r cp --parents -t "$T/src")
  for d in main stubs; do [ -d wip/$W/$d ] && cp -r wip/$W/$d/. $T/src/; done
fi
cp -r $T/r-gen/. $T/src/
rm -rf $T/test-src && mkdir -p $T/test-src && cp -r src/test/java/. $T/test-src/
[ -n "$W" ] && [ -d wip/$W/test ] && cp -r wip/$W/test/. $T/test-src/

# 4. where Robolectric finds the manifest and resources
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.hihonor.contacts
P
