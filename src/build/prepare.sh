#!/bin/sh
# Build step before compiling (Maven runs it in generate-sources):
#  1. mirrors src/main/java into target/src, leaving out the files still excluded from compilation;
#  2. unpacks the resolved AARs and puts their classes on the class path (target/classes, or
#     target/test-classes for test-only ones);
#  3. runs Debian's aapt once over the app's and the AARs' resources: R.java for the app and every
#     library package, and target/resources.ap_ with the binary manifest;
#  4. tells Robolectric where the resource apk and the android-all jar are.
# Arguments: <basedir> <target> <framework-res.apk> <app package> <android-all jar> <excludes>
set -e
BASE=$1; TARGET=$2; FRAMEWORK=$3; PKG=$4; ANDROID_ALL=$5; EXCLUDES=$6
NL='
'
IFS=$NL

unzip_to() { # <zip> <dir>
  mkdir -p "$2"
  if command -v unzip >/dev/null 2>&1; then unzip -qo "$1" -d "$2"
  else (cd "$2" && jar xf "$1"); fi
}

# 1. sources
rm -rf "$TARGET/src"; mkdir -p "$TARGET/src"
(cd "$BASE/src/main/java" && find . -type f) | while read -r f; do
  f=${f#./}
  skip=
  for e in $(printf '%s\n' "$EXCLUDES" | tr -s ' \t' '\n\n'); do [ "$e" = "$f" ] && skip=1; done
  [ -n "$skip" ] && continue
  mkdir -p "$TARGET/src/$(dirname "$f")"
  ln -sf "$BASE/src/main/java/$f" "$TARGET/src/$f"
done

# 2. AARs
RES_DIRS=; PACKAGES=
unpack() { # <path file> <classes dir>
  [ -f "$1" ] || return 0
  tr ':' '\n' < "$1" | while read -r aar || [ -n "$aar" ]; do
    [ -n "$aar" ] || continue
    name=$(basename "$aar" .aar); dir="$TARGET/aars/$name"
    if [ ! -d "$dir" ]; then
      unzip_to "$aar" "$dir"
      # aapt (API 29) rejects some aapt2-era constructs: rewrite the unpacked copies
      if [ -d "$dir/res" ]; then
        find "$dir/res" -maxdepth 1 -type d | grep -E -- '-v(3[0-9]|[4-9][0-9])$' | while read -r d; do rm -rf "$d"; done
        find "$dir/res" -name '*.xml' | while read -r x; do
          sed -i -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
                 -e 's|<attr format="[^"]*" name="\(android:[^"]*\)"|<attr name="\1"|g' \
                 -e 's|<attr name="\(android:[^"]*\)" format="[^"]*"|<attr name="\1"|g' \
                 -e 's|<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>|<item type="dimen" format="fraction" name="\1">\2</item>|g' "$x"
          case "$x" in */values*) ;; *) sed -i 's|"@id/|"@+id/|g' "$x" ;; esac
        done
      fi
    fi
    [ -f "$dir/classes.jar" ] && unzip_to "$dir/classes.jar" "$2"
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip_to "$j" "$2"; done
    echo "$dir"
  done
}
mkdir -p "$TARGET/classes" "$TARGET/test-classes"
MAIN_AARS=$(unpack "$TARGET/aars/main.path" "$TARGET/classes")
unpack "$TARGET/aars/test.path" "$TARGET/test-classes" >/dev/null
# keep the Kotlin module files: kotlinc finds the AARs' top-level functions through them
find "$TARGET/classes/META-INF" -type f ! -name '*.kotlin_module' -delete 2>/dev/null || true
rm -f "$TARGET/test-classes/META-INF/MANIFEST.MF"

ARGS=
for dir in $MAIN_AARS; do
  [ -d "$dir/res" ] && ARGS="$ARGS$NL-S$NL$dir/res"
  if [ -s "$dir/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PACKAGES="$PACKAGES${PACKAGES:+:}$p"
  fi
done

# 3. aapt
rm -rf "$TARGET/generated-sources/aapt"; mkdir -p "$TARGET/generated-sources/aapt"
ASSETS=
[ -d "$BASE/src/main/assets" ] && ASSETS="-A$NL$BASE/src/main/assets"
aapt package -f -m --auto-add-overlay --no-crunch --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  -F "$TARGET/resources.ap_" -J "$TARGET/generated-sources/aapt" \
  --custom-package "$PKG" --extra-packages "$PACKAGES" \
  -S "$BASE/src/main/res" $ARGS $ASSETS 2>&1 | grep -v -e 'entry count inconsistent' -e '^$' >&2 || true
[ -f "$TARGET/generated-sources/aapt/$(echo "$PKG" | tr . /)/R.java" ] || { echo "aapt failed" >&2; exit 1; }

# 4. Robolectric: binary resources from the apk, android-all from the local repository
mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_resources=$BASE/src/main/res
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$PKG
EOF
echo "org.robolectric\\:android-all\\:$(basename "$ANDROID_ALL" .jar | sed 's/^android-all-//')=$ANDROID_ALL" \
  > "$TARGET/test-classes/robolectric-deps.properties"
