#!/bin/sh
# Unpacks the classes (classes.jar and libs/*.jar) of every AAR in $1 into $2.
# AARs whose file name also stands in $3 (already unpacked for main) are skipped.
set -e
src=$1; out=$2; skip=${3:-}
mkdir -p "$out"
tmp=$(mktemp -d)
for aar in "$src"/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar")
  [ -n "$skip" ] && [ -e "$skip/$name" ] && continue
  rm -rf "$tmp"/*
  unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
  for j in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [ -e "$j" ] && { unzip -q -o "$j" -x "META-INF/MANIFEST.MF" -d "$out" 2>/dev/null || [ $? -eq 11 ]; }
  done
done
rm -rf "$tmp"
