#!/usr/bin/env bash
# Unpacks the library AARs that Maven copied to target/aar (their classes go onto the class
# path through target/classes or target/test-classes), then compiles src/main/res with every
# AAR's res/ in one aapt run: R sources in target/generated-sources/r, target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/test-classes $t/aar/x $t/generated-sources/r
unpack() { # aar, dir for its classes
  local name; name=$(basename "$1" .aar)
  local dir=$t/aar/x/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"; (cd "$dir" && jar xf "../../../../$1")
  fi
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd "$2" && jar xf "$OLDPWD/$j" && rm -rf META-INF/MANIFEST.MF)
  done
  return 0
}
res=(); pkgs=()
for a in $t/aar/main/*.aar; do
  unpack "$a" $t/classes
  d=$t/aar/x/$(basename "$a" .aar)
  case "$(basename "$a")" in androidx.*) continue;; esac
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
done
for a in $t/aar/test/*.aar; do
  [ -f "$t/aar/main/$(basename "$a")" ] || unpack "$a" $t/test-classes
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  -F $t/resources.ap_ --extra-packages "$extra"
