#!/usr/bin/env bash
# Android resource step of the Maven build (exec-maven-plugin, phase generate-sources).
# Input: target/aapt/aars-main.txt and aars-test.txt, written by dependency:build-classpath
#        (includeTypes=aar; ':'-separated local-repository paths in resolution order).
#  1. unzips each AAR; its classes.jar (+ libs/*.jar) goes to target/classes (compile/runtime
#     scope) or target/test-classes (test-only AARs, e.g. androidx.test:monitor)
#     (SmartRefreshLayout's support-library names are pointed at AndroidX: scripts/Jetify.java)
#  2. aapt2 compile: one .zip of flat files per AAR res dir, one for src/main/res
#  3. aapt2 link pass 1 (--emit-ids) only to learn the real names ("Theme.AppCompat" for R's
#     "Theme_AppCompat")
#  4. stable-ids file: every id of the source R classes (app R + in-tree module Rs)
#  5. aapt2 link pass 2: target/resources.ap_ (for Robolectric), R.txt and the compiled R (final
#     ids) of the app and its two module packages; R.java for each AAR package from that AAR's
#     R.txt with the final values (scripts/lib-r.awk). All R sources go below gen-r/, a path that
#     only the generated source root has, so that the compiler's includes take these and never
#     the given R files of src/main/java, which stay the record of the ids
#  6. checks that every source-R id that names an existing resource kept its value
#  7. writes com/android/tools/test_config.properties for Robolectric
set -euo pipefail

BASE=${1:?basedir}
T=$BASE/target
W=$T/aapt
AAPT2=${AAPT2:-aapt2}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
JAR=${JAVA_HOME:+$JAVA_HOME/bin/}jar
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_PKG=com.sun.quickpay
# source R classes whose ids must be kept, and their packages (aapt2 generates the R that is compiled)
SRC_R=("$BASE/src/main/java/com/sun/quickpay/R.java"
       "$BASE/src/main/java/com/sun/datepickerview/R.java"
       "$BASE/src/main/java/com/calrolix/channel/R.java")
SRC_R_PKGS="com.sun.quickpay com.sun.datepickerview com.calrolix.channel"
GEN=$T/generated-sources/aapt/gen-r

command -v "$AAPT2" >/dev/null || { echo "aapt2 missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install android-framework-res" >&2; exit 1; }
rm -rf "$T/generated-sources/aapt" "$W/aar" "$W/flat" "$W/pass1" "$W/pass2"
mkdir -p "$GEN" "$W/aar" "$W/flat" "$W/pass1" "$W/pass2" "$T/classes" "$T/test-classes"

# ---- 1. AARs -------------------------------------------------------------------------------------
main_aars=$(tr ':' '\n' < "$W/aars-main.txt" | grep . || true)
test_aars=$(tr ':' '\n' < "$W/aars-test.txt" | grep . | grep -vxF -f <(printf '%s\n' "$main_aars") || true)
OVERLAYS=()     # -R args, dependencies before dependents (aapt2: the last conflicting one wins)
declare -A RTXT # package -> R.txt files of the AARs with that package
for a in $main_aars $test_aars; do
  n=$(basename "$a" .aar); d=$W/aar/$n
  mkdir -p "$d" && (cd "$d" && "$JAR" xf "$a")
  case $'\n'"$main_aars"$'\n' in *$'\n'"$a"$'\n'*) dest=$T/classes; main=1 ;; *) dest=$T/test-classes; main=0 ;; esac
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$dest" && "$JAR" xf "$j" && rm -f META-INF/MANIFEST.MF); fi
  done
  [ $main = 1 ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -f "$d/R.txt" ] && RTXT[$p]="${RTXT[$p]:-} $d/R.txt"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    "$AAPT2" compile --dir "$d/res" -o "$W/flat/$n.zip"
    OVERLAYS=(-R "$W/flat/$n.zip" "${OVERLAYS[@]}")   # build-classpath lists dependents first: reverse
  fi
done
# SmartRefreshLayout's classes still name the support library: point them at AndroidX
[ -d "$T/classes/com/scwang" ] && "${JAVA_HOME:+$JAVA_HOME/bin/}java" "$BASE/scripts/Jetify.java" "$T/classes/com/scwang"
"$AAPT2" compile --dir "$BASE/src/main/res" -o "$W/flat/app.zip"
OVERLAYS+=(-R "$W/flat/app.zip")                      # the app's own resources win

LINK=(link -I "$FW" --manifest "$MANIFEST" --auto-add-overlay "${OVERLAYS[@]}")

# ---- 3. pass 1: real resource names ------------------------------------------------------------------
"$AAPT2" "${LINK[@]}" -o "$W/pass1/resources.ap_" --emit-ids "$W/pass1/ids.txt"

# ---- 4. stable ids from the source R classes ---------------------------------------------------------
# "type name id" for every non-styleable int field of the source R files
awk '
  /static final class [A-Za-z_0-9]+/ { for (i = 1; i <= NF; i++) if ($i == "class") cls = $(i + 1); sub(/\{.*/, "", cls) }
  /static[ \t]+(final[ \t]+)?int[ \t]+[A-Za-z_0-9]+[ \t]*=/ {
    line = $0; sub(/^.*static[ \t]+(final[ \t]+)?int[ \t]+/, "", line); split(line, p, /[ \t]*=[ \t]*/); v = p[2]; sub(/[ \t]*;.*/, "", v)
    if (v !~ /^0x/) v = sprintf("0x%08x", v + 0)
    if (cls != "styleable") print cls, p[1], tolower(v) }' "${SRC_R[@]}" | sort -u > "$W/src-r.txt"
# ids.txt lines: "pkg:type/Real.Name = 0x7f..."; R field names replace . - : by _
awk -v pkg="$APP_PKG" '
  FNR == NR { split($1, a, ":"); split(a[2], b, "/"); f = b[2]; gsub(/[.:-]/, "_", f); real[b[1] " " f] = b[2]; next }
  { k = $1 " " $2; name = (k in real) ? real[k] : $2; print pkg ":" $1 "/" name " = " $3 }' \
  "$W/pass1/ids.txt" "$W/src-r.txt" > "$W/stable-ids.txt"

# ---- 5. pass 2 ---------------------------------------------------------------------------------------
"$AAPT2" "${LINK[@]}" -o "$T/resources.ap_" --stable-ids "$W/stable-ids.txt" --emit-ids "$W/pass2/ids.txt" \
  --output-text-symbols "$W/pass2/R.txt" \
  --java "$GEN" --extra-packages com.sun.datepickerview:com.calrolix.channel
# an R class per AAR package, holding only the symbols of that AAR's R.txt (as AGP does), with
# the final ids; no R for the packages whose R is in the sources
for p in "${!RTXT[@]}"; do
  case " $SRC_R_PKGS " in *" $p "*) continue ;; esac
  mkdir -p "$GEN/${p//.//}"
  awk -v pkg="$p" -f "$BASE/scripts/lib-r.awk" "$W/pass2/R.txt" ${RTXT[$p]} > "$GEN/${p//.//}/R.java"
done

# ---- 6. id check ---------------------------------------------------------------------------------------
awk '
  FNR == NR { if ($1 == "int") got[$2 " " $3] = tolower($4); next }
  { k = $1 " " $2; if (k in got) { if (got[k] == $3) ok++; else { bad++; print "MISMATCH " k " source R=" $3 " aapt2=" got[k] > "/dev/stderr" } } else gone++ }
  END { printf "aapt2 ids: %d source-R ids kept, %d changed, %d name no resource here\n", ok, bad, gone; exit bad > 0 }' \
  "$W/pass2/R.txt" "$W/src-r.txt"

# ---- 7. Robolectric build-system properties ------------------------------------------------------------
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
EOF
