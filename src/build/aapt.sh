#!/usr/bin/env bash
# Runs Debian's aapt over the app's res/ and assets/ and every unpacked AAR's res/ and assets/: writes R.java for
# chess.vendo and for each library package into $1/generated-sources/r and the resource apk Robolectric reads (with
# all those assets) into $1/resources.ap_.
# The hand-kept R classes of the tree (androidx.cardview, me.dm7.barcodescanner.core/zbar) are not generated:
# src/main/res/values/public.xml keeps their resources at the ids those files give.
set -euo pipefail
B=$1; FRAMEWORK=$2
ROOT=$(cd "$(dirname "$0")/../.." && pwd)
args=(-S "${APP_RES:-$ROOT/src/main/res}")
pkgs=()
for x in "$B"/aar-x/*/; do
  [ -d "$x/res" ] && args+=(-S "$x/res")
  [ -d "$x/assets" ] && args+=(-A "$x/assets")
  [ -f "$x/AndroidManifest.xml" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
  case "$p" in ""|androidx.cardview|me.dm7.barcodescanner.*) ;; *) pkgs+=("$p");; esac
done
[ -d "$ROOT/src/main/assets" ] && args+=(-A "$ROOT/src/main/assets")
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
mkdir -p "$B/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$ROOT/src/main/AndroidManifest.xml" "${args[@]}" -I "$FRAMEWORK" \
  --extra-packages "$extra" -J "$B/generated-sources/r" -F "$B/resources.ap_"
