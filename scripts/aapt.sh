#!/usr/bin/env bash
# Runs in generate-sources (exec-maven-plugin): unpacks the AARs that maven-dependency-plugin listed,
# puts their classes on the class paths, and links the app's and the AARs' resources with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aars $T/classes $T/test-classes $T/generated-sources/aapt $T/android

unpack() { # aar, classes dir
  local aar=$1 out=$2 dir
  dir=$T/aars/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then # constructs that aapt v1 rejects
      find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
      find "$dir/res" -path '*layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    fi
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qqo "$jar" -d "$out" -x 'META-INF/*' > /dev/null || [ $? = 11 ]; }
  done
  echo "$dir"
}

RES=(-S src/main/res); PKGS=()
IFS=: read -ra MAIN <<< "$(cat $T/aars-main.txt)"
for aar in "${MAIN[@]}"; do
  [ -n "$aar" ] || continue
  dir=$(unpack "$aar" $T/classes)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES+=(-S "$dir/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
IFS=: read -ra TEST <<< "$(cat $T/aars-test.txt)"
for aar in "${TEST[@]}"; do
  [ -n "$aar" ] || continue
  case ":$(cat $T/aars-main.txt):" in *":$aar:"*) continue;; esac
  unpack "$aar" $T/test-classes > /dev/null
done

EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I $FRAMEWORK "${RES[@]}" \
  -J $T/generated-sources/aapt --extra-packages "$EXTRA" -F $T/android/resources.ap_
# the hand-written com.tallaria.seven_lockseries.R stays the only one of that name
rm -rf $T/generated-sources/aapt/com/tallaria
