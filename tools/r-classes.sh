#!/bin/sh
# Compiles the R classes that aapt-app.sh wrote into $1 into $2, so that a test run can put an
# app's own library R classes (with that app's resource ids) ahead of another app's.
# usage: r-classes.sh R_DIR OUT_DIR
set -e
rdir=$1; out=$2
rm -rf "$out"; mkdir -p "$out"
# shellcheck disable=SC2046
"${JAVA_HOME:+$JAVA_HOME/bin/}javac" -nowarn -encoding UTF-8 -d "$out" $(find "$rdir" -name R.java)
