#!/usr/bin/env bash
# Build step run by pom.xml in the initialize phase (argument: a class path holding jetifier-processor).
# 1. Jetifies the AARs and the jars that still use android.support.*, then unpacks their classes
#    into target/classes (test-only AARs into target/test-classes), where both compilers see them.
# 2. Compiles src/main/res with every AAR's res with Debian's aapt: R classes for the app and for
#    every R package the code imports, target/resources.ap_, and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
JETIFIER_CP="$1"
T=target
FW=/usr/share/android-framework-res/framework-res.apk
R_DIR=$T/generated-sources/r
# R packages the code imports besides the manifest's; the five androidx packages whose R.java
# is in src/main/java are left out.
CODE_R_PACKAGES="com.exmidea com.branoro.connect com.branoro.news com.branoro.map com.drarezo.sticker
 com.branoro.luckymoney butterknife com.branoro.serviceno com.drarezo.contacts com.branoro.filepicker
 com.branoro.liteavlib com.drarezo.ui com.branoro.wrap com.branoro.core com.meicoud.wx.scan com.drarezo.mam
 com.drarezo.mail com.drarezo.location com.drarezo.im com.drarezo.filedownloader com.branoro.brcode"
OWN_R="androidx.savedstate.ktx androidx.lifecycle.ktx androidx.lifecycle.runtime androidx.lifecycle.viewmodel.ktx androidx.lifecycle.viewmodel.savedstate"

mkdir -p $T/classes $T/test-classes $T/aar
sig=$( (ls $T/aars $T/test-aars $T/support-jars 2>/dev/null; sed -n "/^mkdir -p $T\/classes/,/^fi$/p" build/prepare.sh) | md5sum | cut -c1-32)
if [ "$(cat $T/aar/.sig 2>/dev/null)" != "$sig" ]; then
  rm -rf $T/aar $T/jetified $T/aar-res
  mkdir -p $T/aar $T/jetified $T/jetify-tool
  javac -nowarn -d $T/jetify-tool -cp "$JETIFIER_CP" build/Jetify.java
  args=()
  for f in $T/aars/*.aar $T/support-jars/*.jar; do args+=("$f" "$T/jetified/$(basename "$f")"); done
  java -cp "$T/jetify-tool:$JETIFIER_CP" Jetify "${args[@]}" > $T/jetify.log 2>&1
  unpack() { # aar, classes folder
    local d=$T/aar/$(basename "$1" .aar)
    unzip -q -o "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$2" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class'
    done
    return 0
  }
  for f in $T/jetified/*.aar; do unpack "$f" $T/classes; done
  for f in $T/test-aars/*.aar; do [ -f "$f" ] && unpack "$f" $T/test-classes; done
  for j in $T/jetified/*.jar; do unzip -q -o "$j" -d $T/classes -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'; done
  # (META-INF/*.kotlin_module stays: kotlinc finds the AARs' Kotlin extension functions through it)
  # aapt1 fixes on copies of the AARs' res
  mkdir -p $T/aar-res
  for f in $T/jetified/*.aar; do
    n=$(basename "$f" .aar)
    [ -d $T/aar/$n/res ] && [ -n "$(ls -A $T/aar/$n/res)" ] && cp -r $T/aar/$n/res $T/aar-res/$n
  done
  find $T/aar-res -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]+)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]+")[[:space:]]+format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]+")#<attr \1#g'
  find $T/aar-res -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'
  echo "$sig" > $T/aar/.sig
fi

# R packages: every AAR's manifest package, plus the code's own
pkgs=""
for m in $T/aar/*/AndroidManifest.xml; do
  p=$(grep -oE 'package="[^"]+"' "$m" | head -1 | cut -d'"' -f2)
  [ -d "$(dirname "$m")/res" ] || continue
  pkgs="$pkgs $p"
done
extra=$(for p in $pkgs $CODE_R_PACKAGES; do echo $p; done | sort -u | grep -vxF -f <(echo $OWN_R | tr ' ' '\n') | grep -vx com.branoro.mmp2 | paste -sd: -)
S_ARGS=(-S src/main/res)
for d in $T/aar-res/*; do [ -d "$d" ] && S_ARGS+=(-S "$d"); done
A_ARGS=(); [ -d src/main/assets ] && A_ARGS=(-A src/main/assets)
rm -rf $R_DIR; mkdir -p $R_DIR
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S_ARGS[@]}" "${A_ARGS[@]}" \
  -I $FW -J $R_DIR -F $T/resources.ap_ --extra-packages "$extra"
# butterknife's R2 for the luckymoney module: R's ids under the name the code binds with
sed 's/public final class R {/public final class R2 {/' $R_DIR/com/branoro/luckymoney/R.java > $R_DIR/com/branoro/luckymoney/R2.java
# the news module's ViewBinding classes name its ids as R.ViewIds: the same constants as R.id
NEWS_R=$R_DIR/com/branoro/news/R.java
awk '/^    public static final class id \{/{f=1} f{b=b $0 "\n"} f&&/^    \}/{f=0} {l[NR]=$0} END{for(i=1;i<NR;i++)print l[i]; sub(/class id \{/,"class ViewIds {",b); printf "%s", b; print l[NR]}' "$NEWS_R" > "$NEWS_R.tmp" && mv "$NEWS_R.tmp" "$NEWS_R"

mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.branoro.mmp2
PROPS
