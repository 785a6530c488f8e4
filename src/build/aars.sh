#!/usr/bin/env bash
# Unpacks each AAR that Maven copied into $1/aar: res/ and the manifest stay in $1/aar-x/<artifact>/ for aapt,
# classes.jar and libs/*.jar go to $1/classes (androidx.test's to $1/test-classes).
# The libraries built on the old android.support classes are first rewritten to androidx with the jetifier
# (class path $2): ShowcaseView, slidingtutorial, materialdatetimepicker and the Glide jar ($3).
set -euo pipefail
B=$1; JETIFIER_CP=$2; GLIDE=$3
ROOT=$(cd "$(dirname "$0")/../.." && pwd)
mkdir -p "$B/aar-x" "$B/classes" "$B/test-classes" "$B/jetified"
if [ ! -f "$B/jetified/.done" ]; then
  pairs=("$GLIDE" "$B/jetified/glide.jar")
  for a in "$B"/aar/library-5.4.3-aar/*.aar "$B"/aar/slidingtutorial-*/*.aar "$B"/aar/materialdatetimepicker-*/*.aar; do
    pairs+=("$a" "$B/jetified/$(basename "$a")")
  done
  java -cp "$JETIFIER_CP" "$ROOT/src/build/Jetify.java" "${pairs[@]}"
  touch "$B/jetified/.done"
fi
for aar in "$B"/aar/*/*.aar; do
  name=$(basename "$aar" .aar)
  [ -f "$B/jetified/$name.aar" ] && aar="$B/jetified/$name.aar"
  x="$B/aar-x/$name"
  [ -f "$x/.done" ] && [ "$x/.done" -nt "$aar" ] && continue
  rm -rf "$x"; mkdir -p "$x"
  unzip -q -o "$aar" -d "$x"
  out="$B/classes"
  case "$aar" in */androidx.test*|*/espresso-idling-resource*|*/monitor-*) out="$B/test-classes";; esac
  for jar in "$x"/classes.jar "$x"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$out"
  done
  touch "$x/.done"
done
unzip -q -o "$B/jetified/glide.jar" -x 'META-INF/*' -d "$B/classes"
