#!/usr/bin/env bash
# Android steps of the Maven build (called from pom.xml):
#   android.sh resources <target> <framework-res.apk>  AAR classes onto the class path, aapt, R check
#   android.sh natives <target> <java.home>             the native stand-ins in stubs/native
set -euo pipefail
step=$1 target=$2
top=$(cd "$(dirname "$0")/.." && pwd)
cd "$top"

aar_classes() { # $1 folder of AARs, $2 class output folder
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    stamp="$target/aar-unpacked/$(basename "$aar").$(basename "$2")"
    [ -e "$stamp" ] && continue
    tmp=$(mktemp -d)
    unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
    for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
      [ -e "$jar" ] || continue
      unzip -q -o "$jar" -x 'META-INF/*' -d "$2" 2>/dev/null || [ $? -eq 11 ] # 11: no META-INF to leave out
    done
    rm -rf "$tmp"
    mkdir -p "$(dirname "$stamp")" && touch "$stamp"
  done
}

resources() {
  local fw=$1 gen="$target/generated-sources/r" libres="$target/aar-res"
  aar_classes "$target/aars/main" "$target/classes"
  aar_classes "$target/aars/test" "$target/test-classes"
  rm -rf "$gen" "$libres" && mkdir -p "$gen" "$libres" "$target/r-txt"
  local args=() pkgs=()
  for aar in "$target"/aars/main/*.aar; do
    local name d
    name=$(basename "$aar" .aar) d="$libres/$name"
    mkdir -p "$d"
    unzip -q -o "$aar" 'res/*' 'R.txt' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
    if [ -d "$d/res" ]; then
      # aapt1 trips on three things in these AARs (BUILD.md)
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e '/<attr name="android:lStar"/d' {} +
      args+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
  local assets=()
  [ -d src/main/assets ] && assets=(-A src/main/assets)
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$fw" \
    -S src/main/res "${args[@]}" "${assets[@]}" -J "$gen" \
    --custom-package com.dalrovo.ppt.watch.aapt \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    --output-text-symbols "$target/r-txt" -F "$target/resources.ap_"
  # aapt's own copy of the app's R is not used: the first commit's R.java stands.
  rm -rf "$gen/com/dalrovo/ppt/watch/aapt"
  # androidx.core's ColorStateListItem gets back android:lStar (0x01010647), dropped above for aapt.
  find "$gen" -name R.java | while read -r r; do
    sed -i -E -e '/^\s*\/\*/,/\*\/\s*$/d' -e '/^\s*\*/d' "$r"
    perl -0pi -e '
      if (s/(int\[\] ColorStateListItem = \{\s*0x010101a5, 0x0101031f,)/$1 0x01010647,/) {
        s/(ColorStateListItem_(?:alpha|lStar) = )(\d+)/$1.($2+1)/ge;
        s/(\n(\s*)public static final int ColorStateListItem_android_alpha = 1;)/$1\n$2public static final int ColorStateListItem_android_lStar = 2;/;
      }' "$r"
  done
  check_ids "$target/r-txt/R.txt"
}

# Every id of the hand-kept R classes must be the one aapt gave the resource it names.
check_ids() {
  perl -e '
    open(T, $ARGV[0]) or die; while (<T>) { $have{"$1/$2"} = hex($3) if /^int (\w+) (\w+) 0x([0-9a-f]+)$/ }
    shift;
    for $f (@ARGV) {
      open(R, $f) or die; my $type;
      while (<R>) {
        $type = $1 if /static final class (\w+)/;
        next unless /static final int (\w+) = (0x[0-9a-fA-F]+|\d+);/;
        my ($n, $v) = ($1, $2 =~ /^0x/ ? hex($2) : $2);
        if (exists $have{"$type/$n"} && $have{"$type/$n"} != $v) {
          printf STDERR "R id mismatch in %s: %s.%s is 0x%08x, aapt gave 0x%08x\n", $f, $type, $n, $v, $have{"$type/$n"}; $bad++;
        }
      }
    }
    die "$bad resource ids differ from R.java: pin them in res/values/public.xml\n" if $bad;
  ' "$1" src/main/java/com/dalrovo/ppt/watch/R.java src/main/java/com/cymero/sdk/R.java
}

natives() {
  local jh=$1 out="$target/native" c
  mkdir -p "$out"
  for c in stubs/native/*.c; do
    [ -e "$c" ] || continue
    gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" -o "$out/lib$(basename "$c" .c).so" "$c" \
      -lopencore-amrnb -lm -lpthread
  done
}

case $step in
  resources) resources "$3" ;;
  natives) natives "$3" ;;
esac
